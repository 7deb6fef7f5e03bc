package com.melnero.gpad.application;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.net.ErrorCodeException;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.common.RequestFrame;
import com.melnero.gpad.trade.protocol.KeyMixer;
import com.melnero.gpad.trade.protocol.PacketCipher;
import com.melnero.gpad.trade.common.RequestBuilder;
import com.melnero.gpad.trade.common.SessionManager;
import com.melnero.gpad.trade.common.TradeClient;
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.model.TableRecord;
import com.melnero.gpad.trade.model.ConfigTable;
import com.melnero.gpad.trade.model.CsvRecord;
import com.melnero.gpad.trade.model.NamedValue;
import com.melnero.gpad.trade.model.DetailRecord;
import com.melnero.gpad.trade.model.ExtendedRecord;
import com.melnero.gpad.trade.model.ListPage;
import com.melnero.gpad.trade.model.TextRecord;
import com.melnero.gpad.trade.model.PipeUtil;
import com.melnero.gpad.trade.model.Triple;
import com.melnero.gpad.trade.model.Question;
import com.melnero.gpad.trade.model.RecordCsv;
import com.melnero.gpad.trade.model.ResultRow;
import com.melnero.gpad.trade.model.RiskLevel;
import com.melnero.gpad.trade.model.StockQuote;
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.trade.model.ShortKeyValue;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.view.InitScreen;
import com.brameria.gpad.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public final class TradeManager {
    public static int rHuanxiaRequestId;
    private Handler handler;
    private byte[] clientKey;
    private DecimalFormat priceFormat;
    private int decimalDigits;
    private String tradePassword;
    private String phoneNumber;
    private String activeCode;
    private String dictKey;
    String[] columnHeaders = null;
    String[] columnKeys = null;
    String[][] cachedColumnNames = null;
    Vector mOneTradeInfoList = null;
    String[] quoteFieldKeys = {"1171", "1166", "1170", "1165", "1169", "1164", "1168", "1163", "1167", "1162", "1156",
            "1151", "1157", "1152", "1158", "1153", "1160", "1154", "1161", "1155"};
    private boolean dictChanged = false;
    PadApplication app;

    public TradeManager(PadApplication app) {
        this.app = app;
    }

    static int loadAccountList(String text, TradeClient data) {
        return parseAccountList(text, data);
    }

    private static int maxOf(int[] values) {
        int max = 0;
        for (int i = 0; i < values.length; i++) {
            if (max <= values[i]) {
                max = values[i];
            }
        }
        return max;
    }

    // Largest single-digit group number among the numeric keys.
    private static int maxGroupNumber(String[][] rows) {
        int length = rows.length;
        int max = 0;
        for (int i = 0; i < length; i++) {
            String key = rows[i][0];
            int digits = 0;
            for (int j = 0; j < key.length(); j++) {
                char ch = key.charAt(j);
                if (ch >= '0' && ch <= '9') {
                    digits++;
                }
            }
            if (digits == key.length()) {
                int number = Integer.parseInt(rows[i][0]);
                if (number < 10) {
                    if (number <= max) {
                        number = max;
                    }
                    max = number;
                }
            }
        }
        return max;
    }

    private static int indexOfKey(String[][] rows, String key) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0].equalsIgnoreCase(key)) {
                return i;
            }
        }
        return 0;
    }

    // Each field takes at least one character of the field list.
    private static int parseFieldCount(String text, String fields) {
        int count = Integer.parseInt(text);
        if (count < 0 || count > fields.length()) {
            throw new IllegalArgumentException("field count out of range: " + count);
        }
        return count;
    }

    private static String nextFieldKey(String key, Boolean nextGroup) {
        int value = Integer.parseInt(key);
        if (nextGroup) {
            value += 10;
        } else {
            value++;
        }
        return String.valueOf(value);
    }

    private void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            sendHideProgress();
            Message message = handler.obtainMessage();
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    private void sendMessage(int what, Object obj) {
        if (handler != null) {
            sendHideProgress();
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    private void sendEmptyTable(int functionId, String[] headers, String[] keys) {
        TableData table = new TableData(headers, null, null);
        table.setFooters(keys);
        table.setSelected(0);
        if (functionId != 11133 && functionId != 12141) {
            if (functionId == 11909) {
                sendMessageWithArgs(11137, 11909, 0, table);
            } else {
                sendMessage(11137, table);
            }
        } else {
            sendMessageWithArgs(11137, 11133, 0, table);
        }
    }

    static void saveTradeDict(TradeManager manager, TradeClient data, int startRow, String newDictKey) {
        String accountKey = TradeSession.getTraderName();
        TradeDbHelper.getInstance(manager.app).deleteDictByTrader(accountKey);
        TradeDbHelper.getInstance(manager.app).beginTransaction();
        try {
            int count = data.getRowCount() - startRow - 1;
            String[] record = {accountKey, newDictKey, "", "", ""};
            for (int row = 0; row < count; row++) {
                String entry = data.getField(row + startRow + 1, "1326");
                int commaIndex = entry.indexOf(",");
                String functionId = entry.substring(0, commaIndex);
                String rest = entry.substring(commaIndex + 1);
                int countIndex = rest.indexOf(",");
                String fields = rest.substring(countIndex + 1);
                int fieldCount = parseFieldCount(rest.substring(0, countIndex), fields);
                String[] names = new String[fieldCount];
                String[] codes = new String[fieldCount];
                for (int i = 0; i < fieldCount; i++) {
                    int equalsIndex = fields.indexOf("=");
                    int colonIndex = fields.indexOf(":");
                    int nextIndex = fields.indexOf(",");
                    names[i] = "";
                    codes[i] = "";
                    String code = fields.substring(0, equalsIndex);
                    names[i] = fields.substring(equalsIndex + 1, colonIndex);
                    codes[i] = code;
                    fields = fields.substring(nextIndex + 1);
                }
                record[2] = functionId;
                for (int i = 0; i < names.length; i++) {
                    record[3] = codes[i];
                    record[4] = names[i];
                    TradeDbHelper.getInstance(manager.app).saveRecord("trade_dict", record);
                }
            }
            TradeDbHelper.getInstance(manager.app).setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TradeDbHelper.getInstance(manager.app).endTransaction();
        }
    }

    public static void sendRequest(Request request) {
        ScreenManager.getInstance().getListeners().sendToSecondary(request, 0, false);
    }

    void sendTradeRequest(Request request, int tag) {
        if (handler != null) {
            sendShowProgress();
        }
        ScreenManager.getInstance().getListeners().sendToSecondary(request, tag, true);
    }

    private void sendRawRequest(Request request, boolean showProgress) {
        if (showProgress && handler != null) {
            Logger.clearLog();
            sendShowProgress();
        }
        ScreenManager.getInstance().getListeners().sendToPrimary(request, false);
    }

    private void handleCapitalInfo(Response response, int functionId) {
        String[][] dict = TradeDbHelper.getInstance(app).getFieldPairs(TradeSession.getTraderName(),
                String.valueOf(functionId));
        String[] headers;
        String[] keys;
        if (dict != null && dict.length > 0) {
            int length = dict.length;
            keys = new String[length];
            headers = new String[length];
            for (int i = 0; i < length; i++) {
                keys[i] = dict[i][0];
                headers[i] = dict[i][1];
            }
        } else if (functionId == 12133) {
            headers = new String[]{"\u8d44\u91d1\u4f59\u989d", "\u53ef\u7528\u8d44\u91d1",
                    "\u878d\u5238\u5356\u51fa\u8d44\u91d1\u5f53\u524d\u4f59\u989d",
                    "\u878d\u5238\u5356\u51fa\u91d1\u989d\u53ef\u7528", "\u6d6e\u52a8\u76c8\u4e8f",
                    "\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd"};
            keys = new String[]{"1077", "1078", "1471", "1490", "1064", "1017", "1028"};
        } else {
            headers = app.getResources().getStringArray(R.array.CAPITAL_INFO_ITEM_HEADERS);
            keys = new String[]{"1028", "1077", "1078", "1065", "1087"};
        }
        ResultRow.fieldNames = headers;
        ResultRow.fieldCodes = keys;
        String currency = "--";
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        int rowCount = data.getRowCount();
        Vector<ResultRow> rows = new Vector<>(rowCount);
        for (int row = 0; row < rowCount; row++) {
            String[] values = new String[headers.length];
            for (int col = 0; col < headers.length; col++) {
                values[col] = data.getField(row, keys[col]);
                if (values[col] == null) {
                    values[col] = "--";
                }
                if (keys[col].equals("1028")) {
                    currency = values[col];
                }
            }
            String extra = data.getField(row, "1415") == null ? "0" : data.getField(row, "1415");
            rows.add(new ResultRow(values, currency, extra));
        }
        sendMessage(11105, rows);
    }

    private void handleEntrustResult(Response response, boolean notify) {
        int success = 0;
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        String contractNo = data.getField(0, "1042");
        String text;
        if (contractNo != null && !contractNo.equals("")) {
            text = "\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u6210\u529f\u3002\u5408\u540c\u53f7\u4e3a\uff1a" + contractNo;
            success = 1;
        } else {
            text = data.getField(0, "1208");
        }
        if (notify) {
            int functionId = Integer.parseInt(data.getFunctionCode());
            if (handler != null) {
                sendHideProgress();
                Message message = handler.obtainMessage();
                message.arg1 = success;
                message.what = functionId;
                message.obj = text;
                handler.sendMessage(message);
            }
        } else {
            sendError(text);
        }
    }

    private void sendTradeClient(TradeClient data) {
        SessionManager[] packets = {new SessionManager(data.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    private static int parseAccountList(String text, TradeClient data) {
        int index = text.indexOf("\u000121000=");
        int count;
        if (index != -1) {
            index += 7;
            int start = text.indexOf("\u000121000=", index) + 7;
            int end = text.indexOf("\u0001", start);
            if (end != -1 && end > start) {
                count = CommonUtils.parseIntSafe(text.substring(start, end).trim());
            } else {
                count = 0;
            }
        } else {
            count = 0;
        }
        String[][] accounts = new String[count][2];
        String[] attributes = new String[count];
        for (int i = 0; i < count; i++) {
            accounts[i][0] = data.getField(i + 1, "1021");
            accounts[i][1] = data.getField(i + 1, "1019");
            attributes[i] = data.getField(i + 1, "1394") == null ? "0" : data.getField(i + 1, "1394");
        }
        if (count > 0) {
            com.melnero.gpad.trade.common.TradeSession.setSessionTable(accounts);
            com.melnero.gpad.trade.common.TradeSession.setAccountAttributes(attributes);
        }
        return count;
    }

    private void handleRiskScores(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        String[] keys = {"1322", "1336", "1354", "1355"};
        int rowCount = data.getRowCount();
        if (rowCount > 0) {
            Vector<RiskLevel> scores = new Vector<>();
            for (int row = 0; row < rowCount; row++) {
                RiskLevel score = new RiskLevel();
                score.capability = data.getIntField(row, keys[0]);
                score.riskName = data.getField(row, keys[1]);
                score.minGrade = data.getIntField(row, keys[2]);
                score.maxGrade = data.getIntField(row, keys[3]);
                score.note = data.getField(row, "1273");
                scores.add(score);
            }
            sendMessage(12079, scores);
            return;
        }
        sendError("\u672a\u80fd\u53d6\u5230\u98ce\u9669\u6d4b\u8bc4\u7684\u8bc4\u5206\u4fe1\u606f\uff0c\u8bf7\u91cd\u8bd5\u3002");
    }

    private void handleHoldings(Response response, int functionId) {
        String[][] dict = TradeDbHelper.getInstance(app).getFieldPairs(TradeSession.getTraderName(),
                String.valueOf(functionId));
        String[] keys;
        String[] headers;
        if (dict != null && dict.length > 0) {
            int length = dict.length;
            keys = new String[length];
            headers = new String[length];
            for (int i = 0; i < length; i++) {
                keys[i] = dict[i][0];
                headers[i] = dict[i][1];
            }
        } else if (functionId == 12131) {
            headers = new String[]{"\u5e01\u79cd", "\u5e10\u53f7\u7c7b\u522b", "\u4ea4\u6613\u6240\u540d\u79f0",
                    "\u80a1\u4e1c\u4ee3\u7801", "\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0",
                    "\u6301\u4ed3\u6570\u91cf", "\u8bc1\u5238\u6570\u91cf", "\u53ef\u5356\u6570\u91cf",
                    "\u80a1\u4efd\u53ef\u7528\u51bb\u7ed3\u6570", "\u6210\u672c\u4ef7\u683c",
                    "\u6d6e\u52a8\u76c8\u4e8f", "\u5b9e\u73b0\u76c8\u4e8f", "\u6700\u65b0\u5e02\u503c",
                    "\u5f53\u524d\u4ef7", "\u767e \u5143\u5229\u606f"};
            keys = new String[]{"1028", "1021", "1004", "1019", "1036", "1037", "1132", "1060", "1061", "1559",
                    "1062", "1064", "1231", "1065", "1181", "1560"};
        } else {
            headers = app.getResources().getStringArray(R.array.STOCK_DETAIL_INFO_HEADERS);
            keys = new String[]{"1037", "1060", "1061", "1181", "1062", "1064", "1065", "1036"};
        }
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        int rowCount = data.getRowCount();
        if (rowCount > 0) {
            int total = data.getInt("1289");
            String[][] cells = new String[rowCount][headers.length];
            int[][] colors = new int[rowCount][headers.length];
            String[] codes = new String[rowCount];
            int color = -1;
            for (int row = 0; row < rowCount; row++) {
                boolean colored = false;
                for (int col = 0; col < headers.length; col++) {
                    cells[row][col] = data.getField(row, keys[col]);
                    if (cells[row][col] == null) {
                        cells[row][col] = "--";
                    }
                    if (keys[col].equals("1028")) {
                        cells[row][col] = com.melnero.gpad.trade.common.TradeSession.currencyName(cells[row][col]);
                    } else if (keys[col].equals("1214")) {
                        cells[row][col] = com.melnero.gpad.trade.common.TradeSession.cancelFlagName(cells[row][col]);
                    } else if (keys[col].equals("1021")) {
                        cells[row][col] = com.melnero.gpad.trade.common.TradeSession.accountTypeName(cells[row][col]);
                    }
                    colors[row][col] = com.melnero.gpad.trade.common.TradeSession.errorCodeFor(col);
                    if (keys[col].equals("1036")) {
                        codes[row] = cells[row][col];
                    }
                    if (keys[col].equals("1064") && !cells[row][col].equals("--")) {
                        try {
                            double profit = Double.parseDouble(cells[row][col]);
                            // red for profit, green for loss, white otherwise
                            color = profit > 0.0 ? -65536 : profit < 0.0 ? -16711936 : -1;
                            colored = true;
                        } catch (NumberFormatException e) {
                            Logger.releaseResources();
                            e.printStackTrace();
                        }
                    }
                }
                if (colored) {
                    for (int col = 0; col < headers.length; col++) {
                        colors[row][col] = color;
                    }
                }
            }
            String[][] stockRows = new String[2][rowCount];
            for (int row = 0; row < rowCount; row++) {
                stockRows[0][row] = data.getField(row, "1036");
                stockRows[1][row] = data.getField(row, "1037");
            }
            TableData table = new TableData(headers, cells, colors);
            table.setTransposedRows(stockRows);
            table.setSelected(total);
            sendMessage(11147, table);
            return;
        }
        TableData table = new TableData(headers, null, null);
        table.setSelected(0);
        sendMessage(11147, table);
    }

    static void notifyLoginFinished(TradeManager manager) {
        manager.sendMessageWithArgs(11101, 13006, 0, null);
    }

    private void handleRiskQuestions(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        String[] keys = {"1360", "1381"};
        int rowCount = data.getRowCount();
        if (rowCount > 0) {
            Vector<Question> questions = new Vector<>();
            for (int row = 0; row < rowCount; row++) {
                Question question = new Question();
                question.text = data.getField(row, keys[0]);
                question.optionCount = Integer.parseInt(data.getField(row, keys[1]));
                int optionCount = question.optionCount;
                Question.nextId = Math.max(optionCount, Question.nextId);
                String key = keys[0];
                for (int i = 0; i < optionCount; i++) {
                    key = nextFieldKey(key, Boolean.valueOf(false));
                    String valueKey = nextFieldKey(key, Boolean.valueOf(true));
                    question.optionLabels.add(data.getField(row, key));
                    question.optionValues.add(data.getField(row, valueKey));
                }
                questions.add(question);
            }
            sendMessage(12185, questions);
            return;
        }
        sendError("\u672a\u80fd\u53d6\u5230\u98ce\u9669\u6d4b\u8bc4\u7684\u9898\u76ee\u4fe1\u606f\uff0c\u8bf7\u91cd\u8bd5\u3002");
    }

    private void handleClientInfo(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        if (data.getRowCount() <= 0) {
            sendError("\u672a\u80fd\u53d6\u5230\u5ba2\u6237\u76f8\u5173\u7684\u4fe1\u606f\uff0c\u8bf7\u91cd\u8bd5\u3002");
        } else {
            String[] keys = data.getKeys();
            if (keys != null && keys.length > 0) {
                String[][] fields = new String[keys.length][2];
                for (int i = 0; i < keys.length; i++) {
                    fields[i][0] = keys[i];
                    fields[i][1] = data.getField(0, keys[i]);
                }
                TableRecord info = new TableRecord();
                info.rows = fields;
                info.title = data.getField(0, "1182");
                info.subtitle = data.getField(0, "1185");
                info.header = data.getField(0, "1290");
                info.footer = data.getField(0, "2002");
                info.type = data.getField(0, "1025");
                sendMessage(12053, info);
            }
        }
    }

    private static boolean isTableQuery(int functionId) {
        boolean result;
        switch (functionId) {
            case 11125:
            case 11133:
            case 11135:
            case 11137:
            case 11141:
            case 11143:
            case 11149:
            case 11151:
            case 11153:
            case 11165:
            case 11909:
            case 11913:
            case 11925:
            case 11927:
            case 12025:
            case 12029:
            case 12051:
            case 12075:
            case 12093:
            case 12097:
            case 12099:
            case 12123:
            case 12127:
            case 12139:
            case 12141:
            case 12143:
            case 12145:
            case 12147:
            case 12149:
            case 12153:
            case 12155:
            case 12181:
            case 12321:
            case 12323:
            case 12325:
            case 12469:
            case 12535:
            case 13083:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private static TradeClient createMarginOrder(String functionCode, String direction, String market,
            String accountType, String code, String price, String amount) {
        return com.melnero.gpad.trade.common.TradeSession.createFullClient(functionCode).set("1026", direction).set("1019", market)
                .set("1021", accountType).set("1003", "").set("1036", code).set("1041", price).set("1040", amount);
    }

    private void loadColumns(int functionId) {
        cachedColumnNames = TradeDbHelper.getInstance(app).getFieldPairs(TradeSession.getTraderName(),
                String.valueOf(functionId));
        if (cachedColumnNames == null) {
            switch (functionId) {
                case 11125:
                case 12535:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_TRANSFER_RECORD_HEADERS);
                    columnKeys = new String[]{"1191", "1187", "1083", "1192", "1195", "1196"};
                    return;
                case 11133:
                case 12141:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_DEAL_RECORD_HEADERS);
                    columnKeys = new String[]{"1037", "1040", "1041", "1026", "1039", "1036", "1042"};
                    return;
                case 11135:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_CURRENT_ENTRUSTMENT_HEADERS);
                    columnKeys = new String[]{"1037", "1043", "1040", "1041", "1026", "1039", "1047", "1048", "1036",
                            "1042"};
                    return;
                case 11137:
                case 12145:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_HISTORY_ENTRUSTMENT_HEADERS);
                    columnKeys = new String[]{"1036", "1037", "1026", "1027", "1043", "1041", "1040", "1047", "1054",
                            "1019", "1038", "1039"};
                    return;
                case 11141:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_CURRENT_TRANSACTION_HEADERS);
                    columnKeys = new String[]{"1037", "1047", "1048", "1026", "1046"};
                    return;
                case 11143:
                case 12147:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_HISTORY_TRANSACTION_HEADERS);
                    columnKeys = new String[]{"1037", "1047", "1048", "1026", "1045", "1046"};
                    return;
                case 11149:
                    break;
                case 11151:
                case 12149:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_CASH_FLOW_INFO_HEADERS);
                    columnKeys = new String[]{"1045", "1047", "1083", "1080", "1081"};
                    return;
                case 12025:
                    columnHeaders = new String[]{"\u4e2d\u7b7e\u65e5\u671f", "\u8bc1\u5238\u4ee3\u7801",
                            "\u6210\u4ea4\u6570\u91cf", "\u6210\u4ea4\u4ef7\u683c"};
                    columnKeys = new String[]{"1279", "1036", "1047", "1048"};
                    return;
                case 11153:
                    columnHeaders = new String[]{"\u4ea4\u5272\u65e5\u671f", "\u6210\u4ea4\u65f6\u95f4",
                            "\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0", "\u4e1a\u52a1\u540d\u79f0",
                            "\u6210\u4ea4\u4ef7\u683c", "\u6210\u4ea4\u91d1\u989d", "\u53d1\u751f\u91d1\u989d",
                            "\u5269\u4f59\u91d1\u989d", "\u624b\u7eed\u8d39\u91d1\u989d",
                            "\u4ea4\u6613\u6240\u8fc7\u6237\u8d39", "\u5176\u4ed6\u8d39", "\u80a1\u4e1c\u4ee3\u7801",
                            "\u6210\u4ea4\u7f16\u53f7", "\u59d4\u6258\u7f16\u53f7", "\u5907\u6ce8"};
                    columnKeys = new String[]{"3126", "1046", "1036", "1037", "1083", "1048", "1049", "1080", "1081",
                            "1137", "1344", "1345", "1019", "1050", "1042", "1273"};
                    return;
                case 11907:
                    columnHeaders = new String[]{"\u57fa\u91d1\u540d\u79f0", "\u5b9e\u9645\u4efd\u989d",
                            "\u53ef\u7528\u4efd\u989d", "\u57fa\u91d1\u5e02\u503c", "\u57fa\u91d1\u72b6\u6001",
                            "\u57fa\u91d1\u4ee3\u7801"};
                    columnKeys = new String[]{"1091", "1092", "1098", "1065", "1123", "1090"};
                    return;
                case 11909:
                    columnHeaders = new String[]{"\u57fa\u91d1\u540d\u79f0", "\u59d4\u6258\u72b6\u6001",
                            "\u59d4\u6258\u4efd\u989d", "\u59d4\u6258\u91d1\u989d", "\u59d4\u6258\u7c7b\u522b",
                            "\u7533\u62a5\u65f6\u95f4", "\u5408\u540c\u53f7", "\u57fa\u91d1\u4ee3\u7801"};
                    columnKeys = new String[]{"1091", "1043", "1111", "1093", "1283", "1038", "1042", "1090"};
                    return;
                case 11913:
                    columnHeaders = new String[]{"\u57fa\u91d1\u540d\u79f0", "\u7533\u8bf7\u65e5\u671f",
                            "\u6210\u4ea4\u4efd\u989d", "\u59d4\u6258\u7c7b\u522b", "\u9884\u7ea6\u65e5\u671f",
                            "\u57fa\u91d1\u4ee3\u7801"};
                    columnKeys = new String[]{"1091", "1045", "1112", "1027", "1287", "1090"};
                    return;
                case 11917:
                    columnHeaders = new String[]{"\u57fa\u91d1\u4ee3\u7801", "\u57fa\u91d1\u540d\u79f0",
                            "\u57fa\u91d1\u72b6\u6001", "\u57fa\u91d1\u98ce\u9669\u7b49\u7ea7",
                            "\u57fa\u91d1\u51c0\u503c", "\u57fa\u91d1\u516c\u53f8",
                            "\u57fa\u91d1\u8ba4\u8d2d\u65b9\u5f0f", "\u57fa\u91d1\u603b\u4efd\u989d"};
                    columnKeys = new String[]{"1090", "1091", "1123", "1323", "1094", "1089", "1286", "1259"};
                    return;
                case 11925:
                    columnHeaders = new String[]{"\u540d\u79f0", "\u57fa\u91d1\u516c\u53f8\u4ee3\u7801"};
                    columnKeys = new String[]{"1089", "1115"};
                    return;
                case 11927:
                    columnHeaders = new String[]{"\u57fa\u91d1\u516c\u53f8", "\u57fa\u91d1\u8d26\u53f7",
                            "\u5ba2\u6237\u59d3\u540d", "\u5f00\u6237\u65e5\u671f"};
                    columnKeys = new String[]{"1089", "1114", "1020", "1288"};
                    return;
                case 12029:
                    columnHeaders = new String[]{"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801",
                            "\u53d1\u751f\u65e5\u671f", "\u5f53\u524d\u4ef7", "\u6700\u65b0\u5e02\u503c",
                            "\u878d\u5238\u6210\u672c", "\u6d6e\u52a8\u76c8\u4e8f", "\u603b\u76c8\u4e8f",
                            "\u5e94\u8fd8\u5238\u603b\u91cf", "\u5e94\u8fd8\u5238\u5f53\u524d\u91cf",
                            "\u5e94\u8fd8\u51bb\u7ed3\u91cf",
                            "\u878d\u5238\u5356\u51fa\u8d44\u91d1\u5f53\u524d\u4f59\u989d",
                            "\u878d\u5238\u5356\u51fa\u51bb\u7ed3\u8d44\u91d1 ", "\u80a1\u4e1c\u4ee3\u7801",
                            "\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd", "\u4ea4\u6613\u6240\u540d\u79f0",
                            "\u59d4\u6258\u7f16\u53f7"};
                    columnKeys = new String[]{"1037", "1036", "1218", "1181", "1065", "1466", "1064", "1467", "1468",
                            "1469", "1470", "1471", "1472", "1019", "1017", "1028", "1004", "1042"};
                    return;
                case 12051:
                    columnHeaders = new String[]{"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0",
                            "\u4e13\u6237\u4f59\u5238", "\u878d\u8d44\u5141\u8bb8", "\u878d\u5238\u5141\u8bb8",
                            "\u878d\u8d44\u4fdd\u8bc1\u91d1\u6bd4\u4f8b",
                            "\u878d\u5238\u4fdd\u8bc1\u91d1\u6bd4\u4f8b", "\u4ea4\u6613\u6240\u540d\u79f0",
                            "\u5e10\u53f7\u7c7b\u522b"};
                    columnKeys = new String[]{"1036", "1037", "1464", "1494", "1495", "1477", "1487", "1004", "1021"};
                    return;
                case 12075:
                    columnHeaders = new String[]{"\u6d41\u6c34\u53f7", "\u8bc1\u5238\u4ee3\u7801",
                            "\u8bc1\u5238\u540d\u79f0", "\u59d4\u6258\u6570\u91cf", "\u59d4\u6258\u4ef7\u683c",
                            "\u4e70\u5356\u6807\u5fd7", "\u5e2d\u4f4d\u4ee3\u7801", "\u5ba2\u6237\u540d\u79f0",
                            "\u7528\u6237\u7535\u8bdd", "\u7533\u62a5\u65f6\u95f4", "\u7ea6\u5b9a\u5e8f\u53f7",
                            "\u884c\u60c5\u5237\u65b0\u65f6\u95f4"};
                    columnKeys = new String[]{"1346", "1036", "1037", "1040", "1041", "1026", "1059", "1018", "1024",
                            "1248", "1347", "1348"};
                    return;
                case 12093:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_ALL_MERGE_ACCOUNTS_INFO_HEADERS);
                    columnKeys = new String[]{"1186", "1187", "1028", "1017", "1077", "1078", "1079"};
                    return;
                case 12097:
                    columnHeaders = app.getResources()
                            .getStringArray(R.array.TRADE_HISTORY_CAPITAL_TRANSFER_HEADERS);
                    columnKeys = new String[]{"1045", "1028", "1221", "1080", "1045", "1046", "1405", "1406", "1409",
                            "1410"};
                    return;
                case 12099:
                    columnHeaders = app.getResources().getStringArray(R.array.TRADE_DAILY_CAPITAL_TRANSFER_HEADERS);
                    columnKeys = new String[]{"1045", "1028", "1221", "1080", "1405", "1406", "1409", "1410"};
                    return;
                case 12123:
                    columnHeaders = new String[]{"\u5e01\u79cd", "\u8d44\u91d1\u5e10\u53f7",
                            "\u7ef4\u6301\u62c5\u4fdd\u6bd4\u4f8b", "\u603b \u8d44 \u4ea7", "\u603b\u8d1f\u503a",
                            "\u8d44\u91d1\u4f59\u989d", "\u53ef\u7528\u8d44\u91d1",
                            "\u8d44\u91d1\u53ef\u7528\u6570\u51bb\u7ed3\u6570",
                            "\u878d\u5238\u5356\u51fa\u8d44\u91d1",
                            "\u878d\u5238\u5356\u51fa\u91d1\u989d\u53ef\u7528\u51bb\u7ed3",
                            "\u62c5\u4fdd\u8bc1\u5238\u5e02\u503c ", "\u5e94\u4ed8\u878d\u8d44\u6b3e",
                            "\u878d\u8d44\u606f\u8d39", "\u878d\u8d44\u8d1f\u503a\u5408\u8ba1",
                            "\u5e94\u4ed8\u878d\u5238\u5e02\u503c", "\u878d\u5238\u606f\u8d39",
                            "\u878d\u5238\u8d1f\u503a\u5408\u8ba1", "\u53ef\u53d6\u8d44\u91d1",
                            "\u8865\u4ed3\u91d1\u989d", "\u6388\u4fe1\u989d\u5ea6",
                            "\u6388\u4fe1\u53ef\u7528\u989d\u5ea6", "\u878d\u8d44\u6388\u4fe1\u989d\u5ea6",
                            "\u878d\u8d44\u53ef\u7528\u989d\u5ea6 ", "\u878d\u5238\u6388\u4fe1\u989d\u5ea6",
                            "\u878d\u5238\u53ef\u7528\u989d\u5ea6", "\u603b\u76c8\u4e8f"};
                    columnKeys = new String[]{"1028", "1017", "1496", "1087", "1497", "1077", "1078", "1479", "1492",
                            "1491", "1480", "1498", "1499", "1500", "1501", "1502", "1503", "1079", "1504", "1505",
                            "1506", "1475", "1476", "1485", "1486", "1467"};
                    return;
                case 12127:
                    columnHeaders = new String[]{"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801",
                            "\u53d1\u751f\u65e5\u671f", "\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd",
                            "\u59d4\u6258\u7f16\u53f7", "\u4ea4\u6613\u6240\u540d\u79f0",
                            "\u878d\u8d44\u80a1\u4efd\u4f59\u989d", "\u878d\u8d44\u80a1\u4efd\u53ef\u7528\u6570",
                            "\u5e94\u4ed8\u878d\u8d44\u6b3e\u4f59\u989d",
                            "\u5f53\u524d\u5e94\u4ed8\u878d\u8d44\u6b3e", "\u878d\u8d44\u9884\u8ba1\u5229\u606f",
                            "\u878d\u8d44\u672a\u6210\u4ea4\u6570\u91cf",
                            "\u878d\u8d44\u672a\u6210\u4ea4\u91d1\u989d", " \u6d6e\u52a8\u76c8\u4e8f"};
                    columnKeys = new String[]{"1037", "1036", "1218", "1017", "1028", "1042", "1004", "1509", "1510",
                            "1511", "1512", "1513", "1514", "1478", "1064"};
                    return;
                case 12139:
                    columnHeaders = new String[]{"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801",
                            "\u4e70\u5356\u8bf4\u660e", "\u72b6\u6001\u8bf4\u660e", "\u59d4\u6258\u6570\u91cf",
                            "\u59d4\u6258\u4ef7\u683c", " \u6210\u4ea4\u6570\u91cf", "\u6210\u4ea4\u4ef7\u683c",
                            "\u64a4\u5355\u6570\u91cf", "\u59d4\u6258\u65f6\u95f4", "\u6210\u4ea4\u65f6\u95f4",
                            "\u59d4\u6258\u91d1\u989d", "\u6210\u4ea4\u91d1\u989d", "\u59d4\u6258\u7f16\u53f7",
                            "\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd", "\u4ea4\u6613\u6240\u540d\u79f0",
                            "\u80a1\u4e1c\u4ee3\u7801", "\u53ef\u5426\u64a4\u5355"};
                    columnKeys = new String[]{"1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054",
                            "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019", "1214"};
                    return;
                case 12143:
                    columnHeaders = new String[]{"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801",
                            "\u4e70\u5356\u8bf4\u660e", "\u6210\u4ea4\u4ef7\u683c", "\u6210\u4ea4\u6570\u91cf",
                            "\u64a4\u5355\u6570\u91cf", "\u6210\u4ea4\u91d1\u989d", "\u59d4\u6258\u65f6\u95f4",
                            "\u6210\u4ea4\u65f6\u95f4", "\u59d4\u6258\u7f16\u53f7", "\u6210\u4ea4\u7f16\u53f7",
                            "\u64a4\u5355\u6570\u91cf", "\u59d4\u6258\u6570\u91cf", "\u59d4\u6258\u4ef7\u683c",
                            "\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd", "\u4ea4\u6613\u6240\u540d\u79f0",
                            "\u80a1\u4e1c\u4ee3\u7801"};
                    columnKeys = new String[]{"1037", "1036", "1027", "1048", "1047", "1054", "1049", "1039", "1046",
                            "1042", "1050", "1054", "1040", "1041", "1017", "1028", "1004", "1019"};
                    return;
                case 12153:
                    columnHeaders = new String[]{"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0",
                            "\u80a1\u7968\u6298\u7b97\u7387", "\u878d\u8d44\u4fdd\u8bc1\u91d1\u6bd4\u4f8b",
                            "\u878d\u5238\u4fdd\u8bc1\u91d1\u6bd4\u4f8b", " \u5907\u6ce8\u4fe1\u606f",
                            "\u4ea4\u6613\u6240\u540d\u79f0"};
                    columnKeys = new String[]{"1036", "1037", "1567", "1477", "1487", "1273", "1004"};
                    return;
                case 12155:
                    columnHeaders = new String[]{"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0",
                            "\u4e13\u6237\u4f59\u5238", "\u4ea4\u6613\u6240\u540d\u79f0"};
                    columnKeys = new String[]{"1036", "1037", "1464", "1004"};
                    return;
                case 13083:
                    columnHeaders = new String[]{"\u8bc1\u5238\u540d\u79f0", "\u7533\u8d2d\u4ee3\u7801",
                            "\u53d1\u884c\u4ef7\u683c", "\u53d1\u884c\u6570\u91cf", "\u7533\u8d2d\u65e5\u671f",
                            "\u53d1\u884c\u5e02\u76c8\u7387", "\u7533\u8d2d\u4e0a\u9650", "\u4e0a\u5e02\u65e5\u671f"};
                    columnKeys = new String[]{"1037", "9017", "1116", "9013", "9018", "9014", "9015", "9016"};
                    return;
                default:
                    columnHeaders = new String[]{"---", "---", "---"};
                    columnKeys = new String[]{"", "", ""};
                    return;
            }
            columnHeaders = app.getResources().getStringArray(R.array.TRADE_NEW_STOCKS_INFO_HEADERS);
            columnKeys = new String[]{"1037", "1057", "1058", "1056", "1036"};
        }
    }

    private void handleAccountList(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        int rowCount = data.getRowCount();
        String[][] accounts = new String[rowCount][2];
        for (int row = 0; row < rowCount; row++) {
            accounts[row][0] = data.getField(row, "1021");
            accounts[row][1] = data.getField(row, "1019");
        }
        com.melnero.gpad.trade.common.TradeSession.setSessionTable(accounts);
        sendMessageWithArgs(12065, 13006, 0, null);
    }

    private void sendEmptyTableFor(int functionId) {
        String[][] dict = this.cachedColumnNames;
        String[] headers;
        String[] keys;
        if (dict != null && dict.length > 0) {
            int length = dict.length;
            keys = new String[length];
            headers = new String[length];
            for (int i = 0; i < length; i++) {
                keys[i] = dict[i][0];
                headers[i] = dict[i][1];
            }
        } else {
            headers = columnHeaders;
            keys = columnKeys;
        }
        sendEmptyTable(functionId, headers, keys);
    }

    private void handleFundList(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        String dump = "dh" + data.toString();
        Logger.releaseResources();
        String[] keys = {"1091", "1094", "1414", "1043", "1090", "1336"};
        int rowCount = data.getRowCount();
        if (rowCount > 0) {
            Vector<ExtendedRecord> funds = new Vector<>();
            for (int row = 0; row < rowCount; row++) {
                ExtendedRecord fund = new ExtendedRecord();
                fund.name = data.getField(row, keys[0]);
                fund.price = data.getField(row, keys[1]);
                fund.type = data.getField(row, keys[2]);
                fund.market = data.getField(row, keys[3]);
                fund.code = data.getField(row, keys[4]);
                fund.note = data.getField(row, keys[5]);
                funds.add(fund);
            }
            sendMessage(11917, funds);
            return;
        }
        sendError("\u672a\u80fd\u53d6\u5230\u57fa\u91d1\u7684\u76f8\u5173\u4fe1\u606f\uff0c\u8bf7\u91cd\u8bd5\u3002");
    }

    private void handleFundCompanies(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        int total = data.getInt("1289");
        String countText = "table items count: " + String.valueOf(total);
        Logger.releaseResources();
        String dump = "dh" + data.toString();
        Logger.releaseResources();
        String[] keys = {"1115", "1089"};
        int rowCount = data.getRowCount();
        if (rowCount > 0) {
            Vector<NamedValue> companies = new Vector<>();
            for (int row = 0; row < rowCount; row++) {
                NamedValue company = new NamedValue();
                company.value = data.getField(row, keys[0]);
                company.name = data.getField(row, keys[1]);
                company.count = total;
                companies.add(company);
            }
            sendMessage(11925, companies);
            return;
        }
        sendError("\u672a\u80fd\u53d6\u5230\u57fa\u91d1\u7684\u76f8\u5173\u4fe1\u606f\uff0c\u8bf7\u91cd\u8bd5\u3002");
    }

    private void handleNoticeList(Response response) {
        SessionManager[] packets = response.getQuotes();
        if (packets != null) {
            TradeClient data = TradeClient.fromBytes(packets[0].getBody());
            if (data.isSuccess()) {
                String list = data.getField("2007");
                if (list == null) {
                    throw new NullPointerException();
                }
                String separator = ",";
                if (separator.length() <= 0) {
                    throw new IllegalArgumentException();
                }
                ArrayList<String> parts = new ArrayList<>();
                int length = list.length();
                int separatorLength = separator.length();
                int start = 0;
                while (true) {
                    int index = list.indexOf(separator, start);
                    if (index < 0) {
                        index = length;
                    }
                    parts.add(list.substring(start, index).trim());
                    if (index == length) {
                        break;
                    }
                    start = index + separatorLength;
                    if (start == length) {
                        parts.add("");
                        break;
                    }
                }
                StringBuilder builder = new StringBuilder();
                int pairCount = parts.size() / 2;
                for (int i = 0; i < pairCount; i++) {
                    builder.append(parts.get(i * 2));
                    builder.append(" ");
                    builder.append(parts.get(i * 2 + 1));
                    builder.append(" ");
                }
                String text = builder.toString();
                String message = data.getField("1208").trim();
                if (text.length() > 0) {
                    sendMessage(13056, new String[]{text, message});
                }
                return;
            }
            sendError(data.getErrorMessage());
        }
    }

    private void sendError(String text) {
        if (handler != null) {
            sendHideProgress();
            Message message = handler.obtainMessage();
            message.what = 112;
            message.obj = text;
            handler.sendMessage(message);
        }
    }

    private String formatPrice(String text) {
        double value;
        try {
            value = Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            Logger.clearLog();
            value = 0.0;
        }
        return priceFormat.format(value);
    }

    private void handleSellableAmount(Response response) {
        String stockName = null;
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        String amount;
        String market;
        if (data.getRowCount() == 0) {
            amount = "0";
            market = null;
        } else {
            amount = data.getField(0, "1061");
            market = data.getField(0, "1019");
            stockName = data.getField(0, "1037");
        }
        sendMessage(1111100, new String[]{amount, market, stockName});
    }

    private void handleServiceList(Response response) {
        String[] keys = {"1296", "1295"};
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        int rowCount = data.getRowCount();
        String[][] rows = new String[rowCount][keys.length];
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < keys.length; col++) {
                String value = data.getField(row, keys[col]);
                String[] line = rows[row];
                if (value == null) {
                    value = "--";
                }
                line[col] = value;
            }
        }
        sendMessage(12059, rows);
    }

    private void handleServiceDetails(Response response) {
        String[] keys = {"1006", "1005"};
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        int rowCount = data.getRowCount();
        String[][] rows = new String[rowCount][keys.length];
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < keys.length; col++) {
                String value = data.getField(row, keys[col]);
                String[] line = rows[row];
                if (value == null) {
                    value = "--";
                }
                line[col] = value;
            }
        }
        sendMessage(12057, rows);
    }

    private void handleAccountTypes(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        int rowCount = data.getRowCount();
        String[] types = new String[rowCount];
        for (int row = 0; row < rowCount; row++) {
            types[row] = data.getField(row, "1021");
            System.out.println(new StringBuilder(String.valueOf(types[row])).append("1021").toString());
        }
        sendMessage(12011, com.melnero.gpad.trade.common.TradeSession.buildAccountTable(types));
    }

    private void handleMarginLogin(Response response) {
        getDictKey();
        SessionManager[] packets = response.getQuotes();
        RequestBuilder.decodeText(packets[0].getBody());
        TradeClient data = TradeClient.fromBytes(packets[0].getBody());
        Log.i("", "");
        int rowCount = data.getRowCount();
        String account = new StringBuilder(String.valueOf(data.getField(0, "1016"))).toString();
        String logText = "str1016:" + account;
        Logger.releaseResources();
        String[][] accounts = new String[rowCount][2];
        for (int row = 0; row < rowCount; row++) {
            accounts[row][0] = data.getField(row, "1021");
            accounts[row][1] = data.getField(row, "1019");
        }
        com.melnero.gpad.trade.common.TradeSession.setUserCode(account);
        com.melnero.gpad.trade.common.TradeSession.setTableData(accounts);
        sendMessage(12235, null);
    }

    private void handleDictUpdate(Response response) {
        if (dictChanged) {
            String accountKey = TradeSession.getTraderName();
            TradeDbHelper.getInstance(app).deleteDictByTrader(accountKey);
            TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
            String[] record = {accountKey, dictKey, "", "", ""};
            int rowCount = data.getRowCount();
            for (int row = 0; row < rowCount; row++) {
                String entry = data.getField(row, "1326");
                int commaIndex = entry.indexOf(",");
                String functionId = entry.substring(0, commaIndex);
                String rest = entry.substring(commaIndex + 1);
                int countIndex = rest.indexOf(",");
                String fields = rest.substring(countIndex + 1);
                int fieldCount = parseFieldCount(rest.substring(0, countIndex), fields);
                String[] names = new String[fieldCount];
                String[] codes = new String[fieldCount];
                for (int i = 0; i < fieldCount; i++) {
                    int equalsIndex = fields.indexOf("=");
                    int colonIndex = fields.indexOf(":");
                    int nextIndex = fields.indexOf(",");
                    names[i] = "";
                    codes[i] = "";
                    String code = fields.substring(0, equalsIndex);
                    names[i] = fields.substring(equalsIndex + 1, colonIndex);
                    codes[i] = code;
                    fields = fields.substring(nextIndex + 1);
                }
                record[2] = functionId;
                for (int i = 0; i < names.length; i++) {
                    record[3] = codes[i];
                    record[4] = names[i];
                    TradeDbHelper.getInstance(app).saveRecord("trade_dict", record);
                }
            }
        }
        sendMessageWithArgs(12065, 13006, 0, null);
    }

    private void handleTableResponse(Response response) {
        String[][] dict = this.cachedColumnNames;
        String[] keys;
        String[] headers;
        if (dict != null && dict.length > 0) {
            int length = dict.length;
            keys = new String[length];
            headers = new String[length];
            for (int i = 0; i < length; i++) {
                keys[i] = dict[i][0];
                headers[i] = dict[i][1];
            }
        } else {
            headers = columnHeaders;
            keys = columnKeys;
        }
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        int rowCount = data.getRowCount();
        int functionId = Integer.parseInt(data.getFunctionCode());
        if (rowCount > 0) {
            int total = data.getInt("1289");
            String countText = "table items count: " + String.valueOf(total);
            Logger.releaseResources();
            String[][] cells = new String[rowCount][headers.length];
            int[][] colors = new int[rowCount][headers.length];
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < headers.length; col++) {
                    cells[row][col] = data.getField(row, keys[col]);
                    if (cells[row][col] == null) {
                        cells[row][col] = "--";
                    }
                    if (keys[col].equals("1183") && cells[row][col].length() > 2) {
                        cells[row][col] = com.melnero.gpad.trade.common.TradeSession.maskAccountNumber(cells[row][col]);
                    }
                    if (keys[col].equals("1028")) {
                        cells[row][col] = com.melnero.gpad.trade.common.TradeSession.currencyName(cells[row][col]);
                    } else if (keys[col].equals("1214")) {
                        cells[row][col] = com.melnero.gpad.trade.common.TradeSession.cancelFlagName(cells[row][col]);
                    } else if (keys[col].equals("1021")) {
                        cells[row][col] = com.melnero.gpad.trade.common.TradeSession.accountTypeName(cells[row][col]);
                    }
                    if (keys[col].equals("1338")) {
                        cells[row][col] = com.melnero.gpad.trade.common.TradeSession.stockAuthName(cells[row][col]);
                    }
                    colors[row][col] = com.melnero.gpad.trade.common.TradeSession.errorCodeFor(col);
                }
            }
            String[] orderKeys = {"1036", "1037", "1026", "1042", "1019", "1003"};
            String[][] orderCells = new String[rowCount][orderKeys.length];
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < orderKeys.length; col++) {
                    orderCells[row][col] = data.getField(row, orderKeys[col]);
                    if (orderCells[row][col] == null) {
                        orderCells[row][col] = "--";
                    }
                }
            }
            String[] fundOrderKeys = {"1090", "1042", "1038"};
            if (functionId == 11909) {
                String[][] fundOrderCells = new String[rowCount][fundOrderKeys.length];
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < fundOrderKeys.length; col++) {
                        fundOrderCells[row][col] = data.getField(row, fundOrderKeys[col]);
                    }
                }
            }
            String[][] fundRows;
            if (functionId == 11917) {
                fundRows = new String[2][rowCount];
                for (int row = 0; row < rowCount; row++) {
                    fundRows[0][row] = data.getField(row, "1338");
                    fundRows[1][row] = data.getField(row, "1090");
                    if (fundRows[0][row] == null) {
                        fundRows[0][row] = "--";
                    }
                    if (fundRows[1][row] == null) {
                        fundRows[1][row] = "--";
                    }
                }
            } else {
                fundRows = null;
            }
            String[][] blockRows;
            if (functionId == 12075) {
                blockRows = new String[2][rowCount];
                for (int row = 0; row < rowCount; row++) {
                    String direction = data.getField(row, "1382");
                    if (direction == null) {
                        direction = data.getField(row, "1026");
                    }
                    if (direction != null) {
                        String code = data.getField(row, "1036");
                        if (code == null) {
                            code = "--";
                        }
                        String market = data.getField(row, "1019");
                        if (market == null) {
                            market = "--";
                        }
                        String price = data.getField(row, "1041");
                        if (price == null) {
                            price = "--";
                        }
                        String seat = data.getField(row, "1059");
                        if (seat == null) {
                            seat = "--";
                        }
                        String agreementNo = data.getField(row, "1347");
                        if (agreementNo == null) {
                            agreementNo = "--";
                        }
                        int type = !direction.equals("01") && !direction.equals("66")
                                ? !direction.equals("10") && !direction.equals("67") ? 0 : 299
                                : 300;
                        blockRows[0][row] = RecordCsv.join(type, code, market, price, seat, agreementNo);
                        blockRows[1][row] = "";
                    }
                }
            } else {
                blockRows = null;
            }
            String[][] creditRows = null;
            if (functionId == 12181) {
                creditRows = new String[2][rowCount];
                for (int row = 0; row < rowCount; row++) {
                    String business = data.getField(row, "1083");
                    String code = data.getField(row, "1036");
                    String name = data.getField(row, "1037");
                    String accountType = data.getField(row, "1021");
                    String market = data.getField(row, "1019");
                    String contractNo = data.getField(row, "1042");
                    String extra = data.getField(row, "1800") == null ? "" : data.getField(row, "1800");
                    creditRows[0][row] = CsvRecord.join(business, code, name, accountType, market, contractNo, extra);
                    creditRows[1][row] = "";
                }
            }
            TableData table = new TableData(headers, cells, colors);
            table.setFooters(keys);
            table.setSelected(total);
            if (functionId == 11917) {
                table.setTransposedRows(fundRows);
            }
            if (functionId == 12029 || functionId == 12155 || functionId == 12051) {
                String[][] stockRows = new String[2][rowCount];
                for (int row = 0; row < rowCount; row++) {
                    stockRows[0][row] = data.getField(row, "1036");
                    stockRows[1][row] = data.getField(row, "1037");
                }
                table.setTransposedRows(stockRows);
            }
            if (functionId == 12075) {
                table.setTransposedRows(blockRows);
            }
            if (functionId == 12181) {
                table.setTransposedRows(creditRows);
            }
            if (functionId != 11133 && functionId != 12141) {
                if (functionId == 11909) {
                    String[][] cancelRows = new String[2][rowCount];
                    PipeUtil.setDepth(3);
                    for (int row = 0; row < rowCount; row++) {
                        String fundCode = data.getField(row, "1090");
                        String contractNo = data.getField(row, "1042");
                        String date = data.getField(row, "1038");
                        String extra = data.getField(row, "1800") == null ? "" : data.getField(row, "1800");
                        cancelRows[0][row] = PipeUtil.join(new String[]{fundCode, contractNo, date, extra});
                    }
                    table.setTransposedRows(cancelRows);
                    sendMessageWithArgs(11137, 11909, 0, table);
                    return;
                }
                if (functionId == 13083) {
                    sendMessageWithArgs(11137, 13083, 0, table);
                    return;
                }
                sendMessage(11137, table);
                return;
            }
            String[][] dealRows = new String[2][rowCount];
            String[] dealKeys = {"1036", "1037", "1026", "1042", "1019", "1021", "1003", "1800"};
            PipeUtil.setDepth(6);
            for (int row = 0; row < rowCount; row++) {
                String code = data.getField(row, dealKeys[0]);
                String name = data.getField(row, dealKeys[1]);
                String direction = data.getField(row, dealKeys[2]);
                String contractNo = data.getField(row, dealKeys[3]);
                String market = data.getField(row, dealKeys[4]);
                String account = data.getField(row, dealKeys[5]);
                String extra = data.getField(row, dealKeys[7]) == null ? "" : data.getField(row, dealKeys[7]);
                if (account == null) {
                    account = data.getField(row, dealKeys[6]);
                }
                dealRows[0][row] = PipeUtil.join(new String[]{code, name, direction, contractNo, market, account, extra});
            }
            table.setTransposedRows(dealRows);
            sendMessageWithArgs(11137, 11133, 0, table);
            return;
        }
        sendEmptyTable(functionId, headers, keys);
    }

    final void sendShowProgress() {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 111;
            handler.sendMessage(message);
        }
    }

    private void handleBankAccounts(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        String[] keys = ConfigTable.DEFAULT_CODES;
        int rowCount = data.getRowCount();
        if (rowCount > 0) {
            String[][] cells = new String[rowCount][keys.length];
            String[] names = new String[rowCount];
            int[] currencies = new int[rowCount];
            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < keys.length; col++) {
                    cells[row][col] = data.getField(row, keys[col]);
                    if (cells[row][col] == null) {
                        cells[row][col] = "";
                    }
                    if (keys[col].equals("1028")) {
                        String currency = data.getField(row, "1028");
                        if (currency == null) {
                            currency = "0";
                        }
                        String currencyName = com.melnero.gpad.trade.common.TradeSession.currencyName(currency);
                        currencies[row] = Integer.parseInt(currency);
                        names[row] = new StringBuilder(String.valueOf(data.getField(row, "1187"))).append(" (")
                                .append(currencyName).append(")").toString();
                    }
                }
            }
            sendMessage(11131, new ConfigTable(cells, names, currencies));
            return;
        }
        sendError("Client Bank INFO is unavailable");
    }

    final void sendHideProgress() {
        if (handler != null) {
            Logger.clearLog();
            Message message = handler.obtainMessage();
            message.what = 119;
            handler.sendMessage(message);
        }
    }

    private void handleGroupedInfo(Response response) {
        TradeClient data = TradeClient.fromBytes(response.getQuotes()[0].getBody());
        String[][] dict = TradeDbHelper.getInstance(app).getFieldPairs(TradeSession.getTraderName(), String.valueOf(12327));
        ListPage page = new ListPage();
        page.setToken(data.getField(0, "1613"));
        page.items = new ArrayList<>();
        if (dict != null && dict.length > 0) {
            int groupCount = maxGroupNumber(dict);
            page.pageSize = groupCount;
            Log.i("TB", "group amount:" + groupCount);
            int[] groupSizes = new int[groupCount];
            for (int i = 0; i < groupCount; i++) {
                groupSizes[i] = indexOfKey(dict, Integer.toString(i + 2));
                if (i > 0 && i < groupCount - 1) {
                    groupSizes[i] = indexOfKey(dict, Integer.toString(i + 2)) - indexOfKey(dict, Integer.toString(i + 1));
                } else if (i == groupCount - 1) {
                    groupSizes[i] = dict.length - indexOfKey(dict, Integer.toString(i + 1));
                }
            }
            String[][] rows = new String[dict.length][2];
            for (int i = 0; i < dict.length; i++) {
                rows[i][0] = data.getField(0, dict[i][0]);
                rows[i][1] = dict[i][1];
            }
            page.pageNo = maxOf(groupSizes);
            Log.i("TB", "max rowline:" + page.pageNo);
            String[][][] groups = new String[groupCount][page.pageNo][2];
            for (int group = 0; group < groupCount; group++) {
                for (int line = 0; line < page.pageNo; line++) {
                    for (int col = 0; col < 2; col++) {
                        groups[group][line][col] = " ";
                    }
                }
            }
            for (int group = 0; group < groupCount; group++) {
                for (int line = 0; line < groupSizes[group]; line++) {
                    if (group > 0) {
                        for (int col = 0; col < 2; col++) {
                            groups[group][line][col] = rows[indexOfKey(dict, Integer.toString(group + 1)) + line][col];
                        }
                    } else {
                        for (int col = 0; col < 2; col++) {
                            groups[group][line][col] = rows[line][col];
                        }
                    }
                }
                page.items.add(groups[group]);
            }
        }
        sendMessage(12327, page);
    }

    final void sendLoginCompleted() {
        com.melnero.gpad.trade.common.TradeSession.loggedIn = true;
        if (handler != null) {
            sendHideProgress();
            Message message = handler.obtainMessage();
            message.what = 13007;
            handler.sendMessage(message);
        }
    }

    private void handleQuote(Response response) {
        SessionManager[] packets = response.getQuotes();
        TradeClient data = TradeClient.fromBytes(packets[0].getBody());
        if (data.getRowCount() != 0) {
            String[] values = new String[quoteFieldKeys.length];
            String accountType = data.getField(0, "1021");
            String stockName = data.getField(0, "1037");
            String text = RequestBuilder.decodeText(packets[0].getBody());
            int index = text.indexOf("\u00013801=");
            String digitsText;
            if (index != -1) {
                index += 6;
                int end = text.indexOf("\u0001", index);
                if (end != -1 && end > index) {
                    digitsText = text.substring(index, end).trim();
                } else {
                    digitsText = "";
                }
            } else {
                digitsText = "";
            }
            int digits = 2;
            if (digitsText != null && digitsText != "") {
                try {
                    digits = Integer.parseInt(digitsText);
                } catch (NumberFormatException e) {
                    Logger.releaseResources();
                }
            }
            if (priceFormat == null || decimalDigits != digits) {
                decimalDigits = digits;
                String pattern;
                if (decimalDigits > 0) {
                    pattern = "##0.";
                    for (int i = 0; i < decimalDigits; i++) {
                        pattern = new StringBuilder(String.valueOf(pattern)).append("0").toString();
                    }
                } else {
                    pattern = "##0.";
                }
                priceFormat = new DecimalFormat(pattern);
            }
            for (int i = 0; i < quoteFieldKeys.length; i++) {
                values[i] = data.getField(0, quoteFieldKeys[i]);
                if (values[i] == null) {
                    values[i] = "--";
                }
                if (i % 2 == 0 && digitsText.equals("")) {
                    values[i] = formatPrice(values[i]);
                }
            }
            String currentPrice = data.getField(0, "1181") != null ? digitsText.equals("")
                    ? formatPrice(data.getField(0, "1181").trim()) : data.getField(0, "1181").trim() : "--";
            String previousClose = data.getField(0, "1178") != null ? digitsText.equals("")
                    ? formatPrice(data.getField(0, "1178").trim()) : data.getField(0, "1178").trim() : "--";
            String highPrice = data.getField(0, "1172") != null ? digitsText.equals("")
                    ? formatPrice(data.getField(0, "1172").trim()) : data.getField(0, "1172").trim() : "--";
            String lowPrice = data.getField(0, "1173") != null ? digitsText.equals("")
                    ? formatPrice(data.getField(0, "1173").trim()) : data.getField(0, "1173").trim() : "--";
            StockQuote quote = new StockQuote(values, highPrice, lowPrice, previousClose, currentPrice);
            sendMessage(11103, new FundQueryResult(quote, accountType, accountType, stockName));
        }
    }

    private String getPhoneNumber() {
        if (phoneNumber == null) {
            Cursor cursor = TradeDbHelper.getInstance(app).queryCommByTrader(TradeSession.getTraderName());
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("phone_num");
                if (columnIndex != -1) {
                    phoneNumber = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return phoneNumber;
    }

    private String getDictKey() {
        if (dictKey == null) {
            String key = null;
            Cursor cursor = TradeDbHelper.getInstance(app).queryDictByTrader(TradeSession.getTraderName());
            int columnIndex = cursor.getColumnIndex("dict_key");
            if (columnIndex != -1 && cursor.getCount() > 0) {
                key = cursor.getString(columnIndex);
            }
            cursor.close();
            dictKey = key == null ? "" : key;
        }
        return dictKey;
    }

    public final AccountRequestTask createTradeTask(String type, String code, String price, String amount,
            String account) {
        return new AccountRequestTask(this, type, code, price, amount, account);
    }

    public final void requestTradeInfo() {
        short version = app.getProtectionGuard().readStoredCrc();
        PacketWriter writer = new PacketWriter(1003);
        writer.writeShort(3);
        writer.writeShort(version);
        sendRawRequest(new Request(writer, 1001), true);
        writer.close();
    }

    public final void requestServiceList(int index) {
        Cursor cursor = TradeDbHelper.getInstance(app).queryCommByTrader(TradeSession.getTraderName());
        int columnIndex = cursor.getColumnIndex("phone_num");
        int count = cursor.getCount();
        if (columnIndex != -1 && count > 0) {
            String phone = phoneNumber = cursor.getString(columnIndex);
            TradeClient request = new TradeClient("12058").set("1203", phone).set("1206", "").set("1277", "")
                    .set("1205", "17");
            SessionManager[] packets = {new SessionManager(request.toBytes())};
            sendTradeRequest(new Request(packets, 21000, index), 1);
        }
        cursor.close();
    }

    public final void queryCurrentTransactions(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11140").set("1206", start).set("1277", count)
                .set("1217", "1").set("1036", "").set("1026", "");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryHoldings(int start, int count, int index) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11146").set("1019", "").set("1036", "").set("1206", start)
                .set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, index), 2);
    }

    public final void queryCurrentEntrustments(int start, int count, String direction) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11134").set("1206", start).set("1277", count)
                .set("1036", "").set("1026", direction);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryMarginStocks(int start, int count, String startDate, String endDate) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12322").set("1022", startDate).set("1023", endDate)
                .set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void fundSubscribe(int type, String fundCode, String amount) {
        rHuanxiaRequestId = 11900;
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11900").set("1088", type).set("1090", fundCode)
                .set("1093", amount).set("1092", "").set("1097", "").set("1396", 1);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 4);
    }

    public final void openFundAccount(int type, String companyCode, String fundAccount, TableRecord info) {
        if (info != null) {
            TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11918");
            String[][] fields = info.rows;
            if (fields != null) {
                int length = fields.length;
                for (int i = 0; i < length; i++) {
                    request.set(fields[i][0], fields[i][1]);
                }
            }
            request.set("1115", companyCode).set("1031", "").set("1182", info.title).set("1185", info.subtitle)
                    .set("1290", info.header).set("2002", info.footer).set("1025", info.type)
                    .set("1293", String.valueOf(type)).set("1114", type != 1 ? "" : fundAccount);
            SessionManager[] packets = {new SessionManager(request.toBytes())};
            sendTradeRequest(new Request(packets, 21000, 0), 1);
        }
    }

    public final void bankTransfer(int direction, String bankCode, String bankPassword, String fundPassword,
            String amount, int currency) {
        rHuanxiaRequestId = 11122;
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11122").set("1193", direction).set("1186", bankCode)
                .set("1189", bankPassword).set("1031", fundPassword).set("1192", amount).set("1028", currency);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void creditCollateralOrder(int direction, String accountType, String market, String shareholder,
            String code, String amount) {
        rHuanxiaRequestId = 12018;
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12018").set("1026", direction).set("1021", accountType)
                .set("1019", market).set("1003", shareholder == null ? "0" : shareholder).set("1036", code)
                .set("1041", "").set("1040", amount);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void blockTrade(int type, String accountType, String market, String code, String price,
            String amount, String seat, String agreementNo) {
        rHuanxiaRequestId = 12072;
        if (type != 4 && type != 5) {
            agreementNo = "";
            seat = "";
        }
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12072").set("1026", String.valueOf(type + 64))
                .set("1021", accountType).set("1019", market).set("1036", code).set("1041", price)
                .set("1040", amount).set("1059", seat).set("1347", agreementNo);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void bindHandler(Handler handler) {
        if (handler == null) {
            throw new NullPointerException(" Unbinded Activity, Handler cannot be NULL");
        }
        if (handler != this.handler) {
            Logger.clearLog();
            this.handler = handler;
        }
    }

    public final void handleResponse(Response response) {
        boolean handled;
        if (response.getRecord(1001) != null) {
            handled = true;
        } else if (response.getRecord(1003) != null) {
            byte[] bytes = response.getRecord(1003);
            if (bytes == null) {
                Logger.clearLog();
            } else {
                PacketReader reader = new PacketReader(bytes);
                short version = (short) reader.readUnsignedShort();
                if (version != 0) {
                    int tradeCount = reader.readUnsignedShort();
                    mOneTradeInfoList = new Vector<>();
                    for (int i = 0; i < tradeCount; i++) {
                        ConfigInfo info = new ConfigInfo();
                        info.name = reader.readString();
                        info.separator = (char) reader.readByte();
                        new StringBuilder(String.valueOf(info.name)).append(" ").append(info.separator).toString();
                        Logger.clearLog();
                        HashMap<String, String> properties = new HashMap<>();
                        int propertyCount = reader.readUnsignedShort();
                        for (int j = 0; j < propertyCount; j++) {
                            properties.put(String.valueOf(reader.readByte()), String.valueOf(reader.readByte()));
                        }
                        info.options = properties;
                        int functionCount = reader.readUnsignedShort();
                        Vector<ShortKeyValue> functions = new Vector<>(functionCount);
                        for (int j = 0; j < functionCount; j++) {
                            ShortKeyValue function = new ShortKeyValue();
                            function.key = reader.readString();
                            function.index = (short) reader.readUnsignedShort();
                            function.kind = (byte) reader.readByte();
                            function.status = (byte) reader.readByte();
                            functions.add(function);
                        }
                        info.items = functions;
                        mOneTradeInfoList.add(info);
                    }
                    if (mOneTradeInfoList.size() > 0) {
                        TradeSession.setTraders(mOneTradeInfoList);
                        TradeSession.setTradersCrc(version);
                        app.getProtectionGuard().saveTraders(mOneTradeInfoList, version);
                        sendMessage(101, app.getString(R.string.allTradeInfoTip2));
                        sendHideProgress();
                    }
                } else {
                    Logger.clearLog();
                    app.getProtectionGuard().deleteCache();
                    sendMessage(101, app.getString(R.string.allTradeInfoTip1));
                    sendHideProgress();
                }
            }
            handled = true;
        } else if (response.getCommand() == 1904) {
            com.melnero.gpad.trade.common.TradeSession.resetAuth();
            RequestFrame[] packets = response.getTradeRecords();
            if (packets != null && packets.length > 0) {
                RequestBuilder reader = new RequestBuilder(packets[0].getBody());
                boolean valid = reader.isSuccess();
                String message = reader.readString();
                if (valid) {
                    sendMessage(1904, message);
                } else {
                    sendError(new StringBuilder(String.valueOf(app.getString(R.string.YanZhengShiBai))).append(message)
                            .toString());
                }
            }
            handled = true;
        } else if (response.getRecord(1000) != null) {
            byte[] bytes = response.getRecord(1000);
            if (bytes != null) {
                PacketReader reader = new PacketReader(bytes);
                reader.readStringArray();
                String[] servers = reader.readStringArray();
                String noticeText = "\u516c\u544a\u4fe1\u606f = " + UrlNavigator.stripCarriageReturns(reader.readString());
                Logger.releaseResources();
                String newVersion = reader.readString();
                GlobalState.searchHint = newVersion.trim();
                String versionText = "\u65b0\u7248\u672c\u53f7 = " + newVersion;
                Logger.releaseResources();
                String downloadUrl = reader.readString();
                GlobalState.searchFilter = downloadUrl.trim();
                String urlText = "\u4e0b\u8f7d\u5730\u5740 = " + downloadUrl;
                Logger.releaseResources();
                reader.readByte();
                reader.readByte();
                // pick one of the trade servers at random
                String server = servers[Math.abs((int) System.currentTimeMillis()) % servers.length];
                int colonIndex = server.indexOf(":");
                RequestManager.password = server;
                RequestManager.accountNo = server.substring(0, colonIndex);
                RequestManager.loginState = Integer.valueOf(server.substring(colonIndex + 1, server.length())).intValue();
                sendMessage(1000, app.getString(R.string.zhengZaiYanZheng));
            }
            handled = true;
        } else {
            byte[] bytes = response.getRecord(2939);
            if (bytes == null) {
                bytes = response.getRecord(2957);
                if (bytes == null) {
                    bytes = response.getRecord(2942);
                }
            }
            if (bytes != null) {
                sendMessage(100001, response);
                handled = true;
            } else {
                handled = false;
            }
        }
        if (!handled) {
            SessionManager[] packets = response.getQuotes();
            if (packets != null) {
                if (response.getCommand() == 20000) {
                    if (response.getPriority() == 1) {
                        handleNoticeList(response);
                    } else if (response.getPriority() == 2) {
                        SessionManager[] codePackets = response.getQuotes();
                        if (codePackets != null) {
                            TradeClient data = TradeClient.fromBytes(codePackets[0].getBody());
                            if (!data.isSuccess()) {
                                sendError(data.getErrorMessage());
                            } else {
                                sendMessage(13054, data.getField("2007"));
                            }
                        }
                    } else if (response.getPriority() == 0) {
                        String message = TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField("1208");
                        sendMessage(13029, message.contains("\u901a\u8baf\u5bc6\u7801")
                                ? "\u624b\u673a\u53f7\u7801\u5df2\u7ecf\u6ce8\u518c,\u8bf7\u67e5\u6536\u9a8c\u8bc1\u7801"
                                : message);
                    } else if (response.getPriority() == 5) {
                        handleFundList(response);
                    } else if (response.getPriority() == 6) {
                        handleFundCompanies(response);
                    } else if (response.getPriority() == 8) {
                        sendMessageWithArgs(13085,
                                TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField("21009") != null ? 0 : 1,
                                0, "");
                    } else {
                        SessionManager[] keyPackets = response.getQuotes();
                        RequestBuilder reader = new RequestBuilder(keyPackets[0].getBody());
                        boolean valid = reader.isSuccess();
                        byte[] serverKey = reader.readBytes(16);
                        byte[] mixKey = reader.readBytes(16);
                        int sequence = reader.readInt();
                        com.melnero.gpad.trade.common.TradeSession.resetSession();
                        if (valid) {
                            if (activeCode == null) {
                                Cursor cursor = TradeDbHelper.getInstance(app)
                                        .queryCommByTrader(TradeSession.getTraderName());
                                if (cursor != null) {
                                    int columnIndex = cursor.getColumnIndex("active_code");
                                    if (columnIndex != -1) {
                                        activeCode = cursor.getString(columnIndex);
                                    }
                                    cursor.close();
                                }
                            }
                            byte[] codeBytes = activeCode.getBytes();
                            byte[] buffer = new byte[serverKey.length + codeBytes.length + this.clientKey.length];
                            System.arraycopy(serverKey, 0, buffer, 0, serverKey.length);
                            System.arraycopy(codeBytes, 0, buffer, serverKey.length, codeBytes.length);
                            byte[] clientKey = this.clientKey;
                            int serverKeyLength = serverKey.length;
                            System.arraycopy(clientKey, 0, buffer, codeBytes.length + serverKeyLength,
                                    this.clientKey.length);
                            byte[] sessionKey = PacketCipher.encrypt(buffer);
                            if (!SessionManager.verify(serverKey, KeyMixer.mix(mixKey, sessionKey))) {
                                phoneNumber = null;
                                activeCode = null;
                                sendMessageWithArgs(20000, -1, 0, app.getString(R.string.responseDProtoPacketTip1));
                            } else {
                                SessionManager.store(sessionKey, sequence);
                                sendMessageWithArgs(20000, 1, 0, app.getString(R.string.responseDProtoPacketTip2));
                            }
                        } else {
                            phoneNumber = null;
                            activeCode = null;
                            sendMessageWithArgs(20000, -1, 0, app.getString(R.string.responseDProtoPacketTip3));
                        }
                    }
                } else {
                    TradeClient data = TradeClient.fromBytes(packets[0].getBody());
                    int functionId = Integer.parseInt(data.getFunctionCode());
                    if (!data.isSuccess()) {
                        String message;
                        if (functionId == 12101) {
                            message = data.getField("1208");
                        } else {
                            message = data.getErrorMessage();
                        }
                        if (functionId == 11100) {
                            com.melnero.gpad.trade.common.TradeSession.setLastAccount(data.getField("1459"));
                            sendMessageWithArgs(11100, -1, 0, message);
                        } else if (functionId == 11122) {
                            sendMessage(11122, message);
                        } else if (functionId == 12064) {
                            sendMessageWithArgs(12065, 11154, 0, null);
                        } else if (functionId == 11102) {
                            sendMessage(11102, message);
                        } else if (functionId == 11110) {
                            sendMessage(11110, message);
                        } else if (functionId == 12124) {
                            sendMessage(functionId, message);
                        } else {
                            if (isTableQuery(functionId + 1)) {
                                loadColumns(functionId + 1);
                                functionId++;
                                sendEmptyTableFor(functionId);
                            }
                            int requestFunction = Integer.parseInt(data.getFunctionCode());
                            if (handler != null) {
                                sendHideProgress();
                                Message msg = handler.obtainMessage();
                                msg.what = 112;
                                msg.arg1 = requestFunction;
                                msg.obj = message;
                                handler.sendMessage(msg);
                            }
                        }
                    } else if (isTableQuery(functionId)) {
                        loadColumns(functionId);
                        handleTableResponse(response);
                    } else {
                        switch (functionId) {
                            case 11101: {
                                String oldDictKey = getDictKey();
                                SessionManager[] loginPackets = response.getQuotes();
                                String text = RequestBuilder.decodeText(loginPackets[0].getBody());
                                TradeClient loginData = TradeClient.fromBytes(loginPackets[0].getBody());
                                boolean fromMarginLogin;
                                if (response.getPriority() == 1111) {
                                    fromMarginLogin = true;
                                } else {
                                    fromMarginLogin = false;
                                }
                                com.melnero.gpad.trade.common.TradeSession.setTradeClient(new TradeClient(null)
                                        .set("21010", loginData.getField(0, "21010")).set("1205", "17")
                                        .set("1207", loginData.getField(0, "1207")).set("1203", getPhoneNumber())
                                        .set("1005", loginData.getField(0, "1005"))
                                        .set("1016", loginData.getField(0, "1016")).set("1030", tradePassword)
                                        .set("1750", "2"));
                                com.melnero.gpad.trade.common.TradeSession.markLoggedIn();
                                com.melnero.gpad.trade.common.TradeSession.setCalendarDateTime(loginData.getField(0, "1215"),
                                        loginData.getField(0, "1216"));
                                String newDictKey = loginData.getField(0, "1329");
                                String logText = "old: " + oldDictKey + " | new : " + newDictKey;
                                Logger.clearLog();
                                if (newDictKey != null && !oldDictKey.equals(newDictKey)) {
                                    dictKey = newDictKey;
                                    dictChanged = true;
                                } else {
                                    newDictKey = oldDictKey;
                                }
                                com.melnero.gpad.trade.common.TradeSession.setSessionKey(loginData.getField(0, "1460"));
                                com.melnero.gpad.trade.common.TradeSession.setLoginEnabled(loginData.getField(0, "1403"));
                                com.melnero.gpad.trade.common.TradeSession.setQuotePushFlag(loginData.getField(0, "1562"));
                                String status = loginData.getField(0, "1393");
                                if (status != null && !status.equals("")) {
                                    try {
                                        com.melnero.gpad.trade.common.TradeSession.setLastStatus(Integer.parseInt(status));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String standAlone = loginData.getField(0, "1249");
                                if (standAlone != null && standAlone.equals("1")) {
                                    com.melnero.gpad.trade.common.TradeSession.setTradeMode(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
                                }
                                String lastMessage = loginData.getField(0, "1755");
                                String lastUserName = loginData.getField(0, "1756");
                                if (lastMessage != null) {
                                    com.melnero.gpad.trade.common.TradeSession.setLastMessage(lastMessage);
                                    com.melnero.gpad.trade.common.TradeSession.setLastUserName(lastUserName);
                                }
                                String messageText = "Str1755:" + lastMessage;
                                Logger.releaseResources();
                                String userText = "str1756:" + lastUserName;
                                Logger.releaseResources();
                                String startupFlag = loginData.getField(0, "1570");
                                if (startupFlag != null && !startupFlag.startsWith("1")) {
                                    com.melnero.gpad.trade.common.TradeSession.setStartupFlag(false);
                                } else {
                                    com.melnero.gpad.trade.common.TradeSession.setStartupFlag(true);
                                }
                                String readyFlag = loginData.getField(0, "1563");
                                if (readyFlag != null && readyFlag.equals("1")) {
                                    com.melnero.gpad.trade.common.TradeSession.markReady();
                                }
                                String verifiedFlag = loginData.getField(0, "1831");
                                if (verifiedFlag == null) {
                                    com.melnero.gpad.trade.common.TradeSession.setVerified(true);
                                } else if (verifiedFlag.equals("1")) {
                                    com.melnero.gpad.trade.common.TradeSession.setVerified(true);
                                } else {
                                    com.melnero.gpad.trade.common.TradeSession.setVerified(false);
                                }
                                String lockedFlag = loginData.getField(0, "1832");
                                if (lockedFlag == null) {
                                    com.melnero.gpad.trade.common.TradeSession.setLocked(false);
                                } else if (lockedFlag.equals("0")) {
                                    com.melnero.gpad.trade.common.TradeSession.setLocked(false);
                                } else {
                                    com.melnero.gpad.trade.common.TradeSession.setLocked(true);
                                }
                                com.melnero.gpad.trade.common.TradeSession.setLastRequest(loginData.getField(0, "1017"));
                                String functionFlags = loginData.getField(0, "1331");
                                if (functionFlags != null && functionFlags.length() != 0) {
                                    if (!functionFlags.substring(1, 2).equals("1")) {
                                        parseAccountList(text, loginData);
                                        if (fromMarginLogin) {
                                            sendMessageWithArgs(11101, 13006, 0, null);
                                            break;
                                        }
                                        sendLoginCompleted();
                                        break;
                                    }
                                    new StartupThread(this, fromMarginLogin, loginData, text, newDictKey).start();
                                    break;
                                }
                                sendMessageWithArgs(11101, 12064, 0, null);
                                break;
                            }
                            case 11103:
                                handleQuote(response);
                                break;
                            case 11105:
                            case 12133:
                                handleCapitalInfo(response, functionId);
                                break;
                            case 11107:
                            case 11109:
                                sendMessage(functionId,
                                        TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField(0, "1208"));
                                break;
                            case 11111:
                                handleSellableAmount(response);
                                break;
                            case 11115:
                            case 11903:
                            case 12137:
                            case 12183: {
                                String message = TradeClient.fromBytes(response.getQuotes()[0].getBody())
                                        .getField(0, "1208");
                                Logger.releaseResources();
                                sendMessage(functionId, message);
                                break;
                            }
                            case 11117:
                                handleEntrustResult(response, true);
                                break;
                            case 11123:
                                sendMessage(11123,
                                        TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField(0, "1208"));
                                break;
                            case 11127: {
                                String balance = TradeClient.fromBytes(response.getQuotes()[0].getBody())
                                        .getField(0, "1194");
                                sendMessage(11127, balance == null || balance.equals("") ? "0" : balance);
                                break;
                            }
                            case 11131:
                                handleBankAccounts(response);
                                break;
                            case 11147:
                                if (response.getPriority() == 2) {
                                    handleHoldings(response, functionId);
                                    break;
                                }
                                if (response.getPriority() == 3) {
                                    handleSellableAmount(response);
                                }
                                break;
                            case 11155:
                                handleAccountList(response);
                                break;
                            case 11901: {
                                TradeClient result = TradeClient.fromBytes(response.getQuotes()[0].getBody());
                                int resultFunction = Integer.parseInt(result.getFunctionCode());
                                String contractNo = result.getField(0, "1042");
                                if (contractNo != null) {
                                    sendMessageWithArgs(resultFunction, 1, 0,
                                            "\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u6210\u529f\u3002\u5408\u540c\u53f7\u4e3a\uff1a"
                                                    + contractNo);
                                    break;
                                }
                                sendMessageWithArgs(resultFunction, -1, 0, result.getField(0, "1208"));
                                break;
                            }
                            case 11905: {
                                TradeClient result = TradeClient.fromBytes(response.getQuotes()[0].getBody());
                                int resultFunction = Integer.parseInt(result.getFunctionCode());
                                String riskFlag = result.getField(0, "1396");
                                if (riskFlag != null && riskFlag.equals("1")) {
                                    sendMessageWithArgs(resultFunction, -1, 0, result.getField(0, "1208"));
                                    break;
                                }
                                sendMessageWithArgs(resultFunction, 1, 0, result.getField(0, "1208"));
                                break;
                            }
                            case 11907:
                                if (response.getPriority() == 9) {
                                    loadColumns(functionId);
                                    handleTableResponse(response);
                                    break;
                                }
                                if (response.getPriority() == 1) {
                                    TradeClient result = TradeClient.fromBytes(response.getQuotes()[0].getBody());
                                    sendMessage(11907, result.isSuccess()
                                            ? result.getRowCount() > 0 ? result.getField(0, "1098") : "0" : "0");
                                }
                                break;
                            case 11915:
                                sendError(TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField(0, "1208"));
                                break;
                            case 11917:
                                if (response.getPriority() == 9) {
                                    loadColumns(functionId);
                                    handleTableResponse(response);
                                    break;
                                }
                                if (response.getPriority() == 1) {
                                    TradeClient result = TradeClient.fromBytes(response.getQuotes()[0].getBody());
                                    if (result.getRowCount() > 0) {
                                        DetailRecord detail = new DetailRecord();
                                        detail.id = result.getField(0, "1091") == null ? ""
                                                : result.getField(0, "1091");
                                        detail.date = result.getField(0, "1323") == null ? ""
                                                : result.getField(0, "1323");
                                        detail.amount = result.getField(0, "1123") == null ? ""
                                                : result.getField(0, "1123");
                                        detail.type = result.getField(0, "1094") == null ? ""
                                                : result.getField(0, "1094");
                                        detail.status = result.getField(0, "1089") == null ? ""
                                                : result.getField(0, "1089");
                                        sendMessageWithArgs(11917, 1, response.getSequence(), detail);
                                        break;
                                    }
                                    sendError("\u672a\u80fd\u67e5\u8be2\u5230\u8be5\u57fa\u91d1\u7684\u4fe1\u606f\uff0c\u8bf7\u91cd\u8bd5\u3002");
                                }
                                break;
                            case 11919:
                                sendMessage(11919,
                                        "\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u6210\u529f\u3002\u5408\u540c\u53f7\u4e3a\uff1a"
                                                + TradeClient.fromBytes(response.getQuotes()[0].getBody())
                                                        .getField(0, "1042"));
                                break;
                            case 12011:
                                handleAccountTypes(response);
                                break;
                            case 12019:
                                handleEntrustResult(response, true);
                                break;
                            case 12021:
                                handleEntrustResult(response, false);
                                break;
                            case 12027:
                            case 12135:
                                handleEntrustResult(response, true);
                                break;
                            case 12053:
                                handleClientInfo(response);
                                break;
                            case 12057:
                                handleServiceDetails(response);
                                break;
                            case 12059:
                                handleServiceList(response);
                                break;
                            case 12065:
                                handleDictUpdate(response);
                                break;
                            case 12073:
                                handleEntrustResult(response, true);
                                break;
                            case 12079:
                                handleRiskScores(response);
                                break;
                            case 12095: {
                                String message = TradeClient.fromBytes(response.getQuotes()[0].getBody())
                                        .getField(0, "1208");
                                sendError(message == null ? app.getString(R.string.allocateCapitalTip) : message);
                                break;
                            }
                            case 12101:
                                sendError(TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField(0, "1208"));
                                break;
                            case 12121:
                                sendMessage(12121,
                                        TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField(0, "1208"));
                                break;
                            case 12125: {
                                TradeClient result = TradeClient.fromBytes(response.getQuotes()[0].getBody());
                                TextRecord info = new TextRecord();
                                info.value = result.getField(0, "1462");
                                info.extra = result.getField(0, "1463");
                                info.label = result.getField(0, "1460");
                                info.hint = result.getField(0, "1568");
                                sendMessage(12125, info);
                                break;
                            }
                            case 12131:
                                if (response.getPriority() == 1) {
                                    handleSellableAmount(response);
                                    break;
                                }
                                if (response.getPriority() == 9) {
                                    handleHoldings(response, functionId);
                                }
                                break;
                            case 12151:
                                sendMessage(12151,
                                        "\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u6210\u529f\u3002\u5408\u540c\u53f7\u4e3a\uff1a"
                                                + TradeClient.fromBytes(response.getQuotes()[0].getBody())
                                                        .getField(0, "1042"));
                                break;
                            case 12185:
                                handleRiskQuestions(response);
                                break;
                            case 12187: {
                                TradeClient result = TradeClient.fromBytes(response.getQuotes()[0].getBody());
                                sendMessage(12187, result.getRowCount() > 0 ? result.getField(0, "1336") : null);
                                break;
                            }
                            case 12235:
                                handleMarginLogin(response);
                                break;
                            case 12327:
                                handleGroupedInfo(response);
                                break;
                            case 12333: {
                                TradeClient result = TradeClient.fromBytes(response.getQuotes()[0].getBody());
                                Triple quota = new Triple();
                                quota.second = result.getField(0, "1819");
                                if (quota.second == null) {
                                    quota.second = "0";
                                }
                                quota.third = result.getField(0, "1208");
                                quota.first = result.getField(0, "1021");
                                sendMessage(12333, quota);
                                break;
                            }
                            case 12335:
                                sendMessage(12335,
                                        TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField(0, "1208"));
                                break;
                            case 13007:
                                sendLoginCompleted();
                                break;
                            case 13009: {
                                String text = RequestBuilder.decodeText(response.getQuotes()[0].getBody());
                                if (!TradeClient.fromText(text).isSuccess()) {
                                    sendMessage(13009, app.getString(R.string.responseClientAccountsTip1));
                                    break;
                                }
                                GlobalState.accountVerifyResult = null;
                                GlobalState.accountVerifyInfo = null;
                                int resultIndex = text.indexOf("\u000132003=");
                                if (resultIndex != -1) {
                                    resultIndex += 7;
                                    int resultEnd = text.indexOf("\u0001", resultIndex);
                                    if (resultEnd != -1 && resultEnd > resultIndex) {
                                        GlobalState.accountVerifyResult = text.substring(resultIndex, resultEnd).trim();
                                    }
                                }
                                int infoIndex = text.indexOf("\u000132002=");
                                if (infoIndex != -1) {
                                    infoIndex += 7;
                                    int infoEnd = text.indexOf("\u0001", infoIndex);
                                    if (infoEnd != -1 && infoEnd > infoIndex) {
                                        GlobalState.accountVerifyInfo = text.substring(infoIndex, infoEnd).trim();
                                    }
                                }
                                if (GlobalState.accountVerifyResult != null
                                        && GlobalState.accountVerifyResult.equals("1")) {
                                    sendMessageWithArgs(13009, 1, 0, app.getString(R.string.responseClientAccountsTip2));
                                    break;
                                }
                                sendMessage(13009, app.getString(R.string.responseClientAccountsTip3));
                                break;
                            }
                            case 13065: {
                                SessionManager[] resultPackets = response.getQuotes();
                                if (resultPackets != null) {
                                    TradeClient result = TradeClient.fromBytes(resultPackets[0].getBody());
                                    sendMessage(13065, new String[]{result.getField("2002"), result.getField("2007")});
                                }
                                break;
                            }
                            case 13069:
                                sendMessage(13069,
                                        TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField("1208"));
                                break;
                            case 13071:
                                sendMessage(13071,
                                        TradeClient.fromBytes(response.getQuotes()[0].getBody()).getField("1208"));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    public final void handleException(Exception exception) {
        if (handler != null) {
            sendHideProgress();
            if (exception instanceof ErrorCodeException) {
                int requestId = ((ErrorCodeException) exception).getErrorCode();
                if (handler != null) {
                    sendHideProgress();
                    Message message = handler.obtainMessage();
                    message.what = 113;
                    message.arg1 = requestId;
                    message.arg2 = rHuanxiaRequestId;
                    handler.sendMessage(message);
                }
                String logText = "handleException--requstid:" + requestId;
                Logger.releaseResources();
            } else {
                sendError(app.getString(R.string.communication_exception_tip1));
            }
        }
    }

    public final void queryStockInfo(String code) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11102").set("1003", "0").set("1036", code);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void requestVerifyCode(String mobile, int index) {
        TradeClient request = new TradeClient("13028").set("2002", mobile).set("1205", "17");
        SessionManager[] packets = {new SessionManager(15, request.toBytes())};
        sendTradeRequest(new Request(packets, 20000, index), 0);
    }

    public final void queryTransferRecords(String bankCode, int start, int count, int currency) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12534").set("1186", bankCode)
                .set("1022", com.melnero.gpad.trade.common.TradeSession.getDateBefore30Days()).set("1023", com.melnero.gpad.trade.common.TradeSession.getTodayDate()).set("1206", start)
                .set("1277", count).set("1028", currency);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void checkVerifyCode(String mobile, String code) {
        TradeClient request = new TradeClient("13084").set("2002", mobile).set("2007", code);
        SessionManager[] packets = {new SessionManager(15, request.toBytes())};
        sendTradeRequest(new Request(packets, 20000, 0), 8);
    }

    public final void activate(String phoneNumber, String activeCode, int index) {
        com.melnero.gpad.trade.common.TradeSession.resetSession();
        this.phoneNumber = phoneNumber;
        this.activeCode = activeCode;
        clientKey = SessionManager.newSessionKey();
        RequestBuilder builder = new RequestBuilder();
        builder.writeBytes(SessionManager.encodeKey(TradeSession.getTraderName()));
        builder.writeInt(0);
        builder.writeBytes(SessionManager.encodeKey(phoneNumber));
        builder.writeBytes(clientKey);
        int sequence = SessionManager.nextSequence();
        int encodedSequence = 2139062143;
        try {
            // zero bytes are replaced so the value never contains a 0 byte
            byte[] bytes = com.melnero.gpad.trade.common.TradeSession.intToBytes(sequence);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    bytes[i] = 1;
                }
            }
            encodedSequence = com.melnero.gpad.trade.common.TradeSession.bytesToInt(bytes);
        } catch (Exception e) {
            // keeps the default value
        }
        builder.writeInt(encodedSequence);
        SessionManager[] packets = {new SessionManager(13, builder.toBytes())};
        sendTradeRequest(new Request(packets, 20000, index), 9999);
    }

    public final void queryHistoryEntrustments(String startDate, String endDate, int start, int count) {
        TradeClient request;
        if (com.melnero.gpad.trade.common.TradeSession.isCommonMode()) {
            request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11136");
        } else {
            request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12144");
        }
        request.set("1022", startDate).set("1023", endDate).set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void queryDeliveryOrders(String startDate, String endDate, int start, int count, int currency) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11152").set("1022", startDate).set("1023", endDate)
                .set("1206", start).set("1277", count).set("1028", currency);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryFundEntrustments(String startDate, String endDate, int start, int count,
            String cancelFlag) {
        String logText = "startDate:" + startDate + ";endDate:" + endDate;
        Logger.releaseResources();
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11908").set("1022", startDate).set("1023", endDate)
                .set("1206", start).set("1277", count).set("1214", cancelFlag);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryHolding(String market, String code, String direction) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11146").set("1019", market).set("1036", code)
                .set("1206", "0").set("1026", direction).set("1277", "1");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void queryBankBalance(String bankCode, String bankPassword, String fundPassword, int currency) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11126").set("1186", bankCode).set("1189", bankPassword)
                .set("1031", fundPassword).set("1028", currency);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 4);
    }

    public final void queryTransferRecordsByDate(String bankCode, String startDate, String endDate, int start,
            int count, int currency) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12534").set("1186", bankCode).set("1022", startDate)
                .set("1023", endDate).set("1206", start).set("1277", count).set("1028", currency);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void marginLogin(String account, String password, String accountType, String branch) {
        String phone = getPhoneNumber();
        String key = null;
        Cursor cursor = TradeDbHelper.getInstance(app).queryDictByTrader(TradeSession.getTraderName());
        int columnIndex = cursor.getColumnIndex("dict_key");
        if (columnIndex != -1 && cursor.getCount() > 0) {
            key = cursor.getString(columnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        String currentDictKey = key == null ? "" : key;
        tradePassword = password;
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createAccountClient("12234").set("1205", "17").set("1207", "0")
                .set("1203", phone).set("1016", account).set("1019", account).set("1005", branch == null ? "" : branch)
                .set("1030", password).set("1325", com.melnero.gpad.trade.common.TradeSession.buildFieldList()).set("1329", currentDictKey)
                .set("1330", "1").set("1021", accountType).set("1750", "2");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1111);
    }

    public final void login(String account, String password, String accountType, String branch, int tag,
            boolean withAuth, String authPassword, String authType) {
        String phone = getPhoneNumber();
        String key = null;
        Cursor cursor = TradeDbHelper.getInstance(app).queryDictByTrader(TradeSession.getTraderName());
        int columnIndex = cursor.getColumnIndex("dict_key");
        if (columnIndex != -1 && cursor.getCount() > 0) {
            key = cursor.getString(columnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        String currentDictKey = key == null ? "" : key;
        tradePassword = password;
        TradeClient request = new TradeClient("11100").set("1205", "17").set("1203", phone).set("1016", account)
                .set("1019", account).set("1005", branch == null ? "" : branch).set("1030", password)
                .set("1325", com.melnero.gpad.trade.common.TradeSession.buildFieldList()).set("1329", currentDictKey).set("1330", "1")
                .set("1021", accountType).set("1750", "2");
        if (withAuth) {
            ConfigInfo info = TradeSession.getConfigInfo();
            // property "5" selects which extra credentials the broker expects
            if (info.options.containsKey("5")) {
                if (((String) info.options.get("5")).equals("2")) {
                    request.set("1324", authPassword);
                } else if (((String) info.options.get("5")).equals("3")) {
                    request.set("1332", authType);
                    request.set("1324", authPassword);
                } else if (((String) info.options.get("5")).equals("4")) {
                    request.set("1332", authType);
                    if (authType.equals("2")) {
                        request.set("1324", authPassword);
                    }
                } else if (((String) info.options.get("5")).equals("5")) {
                    request.set("1332", authType);
                    if (!authType.equals("0") && !authType.equals("5")) {
                        if (authType.equals("6")) {
                            request.set("1324", "");
                        }
                    } else {
                        request.set("1324", authPassword);
                    }
                }
            }
        }
        if (com.melnero.gpad.trade.common.TradeSession.getTradeMode().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            request.set("1552", "1");
        }
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), tag);
    }

    public final void queryMaxAmount(String accountType, String market, String code, String shareholder,
            String price, int direction) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11110").set("1021", accountType).set("1019", market)
                .set("1003", shareholder == null ? "0" : shareholder).set("1036", code).set("1041", price)
                .set("1078", "0").set("1247", "0").set("1026", direction);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void queryMaxAmountByType(String accountType, String market, String code, String shareholder,
            String price, String direction) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11110").set("1021", accountType).set("1019", market)
                .set("1003", shareholder == null ? "0" : shareholder).set("1036", code).set("1041", price)
                .set("1078", "0").set("1247", "0").set("1026", direction);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void entrust(String direction, String accountType, String market, String shareholder, String code,
            String price, String amount) {
        rHuanxiaRequestId = 11116;
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11116").set("1026", direction).set("1021", accountType)
                .set("1019", market).set("1003", shareholder == null ? "0" : shareholder).set("1036", code)
                .set("1041", price).set("1029", "1").set("1040", amount);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 4);
    }

    public final void entrustWithConfirm(String direction, String accountType, String market, String shareholder,
            String code, String price, String amount, String riskFlag, String confirmFlag) {
        rHuanxiaRequestId = 11116;
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11116").set("1026", direction).set("1021", accountType)
                .set("1019", market).set("1003", shareholder == null ? "0" : shareholder).set("1036", code)
                .set("1041", price).set("1029", "1").set("1040", amount).set("1396", riskFlag)
                .set("1515", confirmFlag);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 4);
    }

    public final void connectServer(String host, short port) {
        com.melnero.gpad.trade.common.TradeSession.resetConnection();
        com.melnero.gpad.trade.common.TradeSession.setServerAddress(host, port);
        PacketWriter writer = new PacketWriter(1000);
        writer.writeString("1.20");
        if (GlobalState.deviceId == null || GlobalState.deviceId.length() == 0) {
            GlobalState.deviceId = InitScreen.generateSessionId();
        }
        writer.writeString(GlobalState.deviceId);
        writer.writeString("gpad");
        writer.writeInt(0);
        sendRawRequest(new Request(writer), false);
    }

    public final void creditRepayBySecurity(boolean buy, String accountType, String market, String code,
            String amount, String contractNo) {
        int direction = buy ? 1 : 2;
        sendTradeClient(com.melnero.gpad.trade.common.TradeSession.createFullClient("12150").set("1026", direction).set("1021", accountType)
                .set("1019", market).set("1036", code).set("1040", amount).set("1661", contractNo).set("1715", ""));
    }

    public final void queryShareholderAccounts() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11154").set("1206", "0").set("1277", "40");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void requestAccountTypes(int index) {
        TradeClient request = new TradeClient("12010").set("1205", "17").set("1208", "0");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, index), 4);
    }

    public final void queryTodayDeals(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11132").set("1206", start).set("1277", count)
                .set("1036", "").set("1026", "");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryMarginTargetStocks(int start, int count, String code) {
        sendTradeClient(com.melnero.gpad.trade.common.TradeSession.createFullClient("12154").set("1206", start).set("1277", count).set("1036", code));
    }

    public final void fundSubscribeConfirmed(int type, String fundCode, String amount) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11900").set("1088", type).set("1090", fundCode)
                .set("1093", amount).set("1092", "").set("1097", "").set("1515", 1).set("1396", 0);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 4);
    }

    public final void unbindHandler(Handler handler) {
        if (handler == null) {
            throw new NullPointerException("Unbinded Activity, Handler cannot be NULL.");
        }
        if (handler != this.handler) {
            Log.w("TradeManager", "Activity is trying to unsubscribe with a different handler");
        } else {
            Logger.clearLog();
            this.handler = null;
        }
    }

    public final void verifyClient(String text) {
        RequestBuilder builder = new RequestBuilder();
        builder.writeString(text);
        RequestFrame[] packets = {new RequestFrame(1904, builder.toBytes())};
        sendTradeRequest(new Request(packets, 1904), 1);
    }

    public final void requestServiceDetails(String serviceId, int index) {
        if (phoneNumber == null) {
            Cursor cursor = TradeDbHelper.getInstance(app).queryCommByTrader(TradeSession.getTraderName());
            int columnIndex = cursor.getColumnIndex("phone_num");
            if (columnIndex != -1) {
                phoneNumber = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        TradeClient request = new TradeClient("12056").set("1203", phoneNumber).set("1295", serviceId)
                .set("1206", "").set("1277", "").set("1205", "17");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, index), 1);
    }

    public final void queryCreditTargets(String code, int direction, int start, int count) {
        sendTradeClient(com.melnero.gpad.trade.common.TradeSession.createFullClient("12050").set("1036", code).set("1026", direction).set("1206", start)
                .set("1277", count));
    }

    public final void setCommunicationPassword(String password, String currency) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("13070").set("1324", password).set("1028", currency);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void bindAccount(String mobile, String password, int index) {
        TradeClient request = new TradeClient("13008").set("1205", "17").set("2002", mobile).set("2007", password)
                .set("32003", "-1");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, index), 1);
    }

    public final void queryHistoryDeals(String startDate, String endDate, int start, int count) {
        TradeClient request;
        if (com.melnero.gpad.trade.common.TradeSession.isCommonMode()) {
            request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11142");
        } else {
            request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12146");
        }
        request.set("1022", startDate).set("1023", endDate).set("1206", start).set("1277", count).set("1217", "1")
                .set("1036", "").set("1026", "");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void creditAccountLogin(String account, String password, String branch) {
        String phone = getPhoneNumber();
        TradeClient request = new TradeClient("12120").set("1205", "17").set("1203", phone).set("1016", account)
                .set("1030", password).set("1005", branch).set("1207", "0");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 9);
    }

    public final void queryHoldingWithPassword(String market, String code, String direction, String password) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createBasicClient("11146").set("1019", market).set("1036", code)
                .set("1206", "0").set("1026", direction).set("1277", "1").set("1030", password)
                .set("1016", com.melnero.gpad.trade.common.TradeSession.getUserCode());
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void allocateCapital(String fromAccount, String toAccount, String currency, String amount,
            String password) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12094").set("1405", fromAccount).set("1406", toAccount)
                .set("1028", currency).set("1192", amount);
        if (!password.equals("")) {
            request.set("1031", password);
        }
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void queryCreditMaxAmount(String accountType, String market, String shareholder, String code,
            String price, String amount) {
        rHuanxiaRequestId = 12020;
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12020").set("1021", accountType).set("1019", market)
                .set("1003", shareholder == null ? "0" : shareholder).set("1036", code).set("1041", price)
                .set("1040", amount);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 4);
    }

    public final void cancelEntrust(String code, String name, String direction, String contractNo, String market,
            String shareholder, String extra) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11114").set("1212", "1");
        String[] keys = {"1036", "1037", "1026", "1042", "1019", "1003"};
        request.set(keys[0], code).set(keys[1], name).set(keys[2], direction).set(keys[3], contractNo)
                .set(keys[4], market).set(keys[5], shareholder);
        request.set("1800", extra);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void queryCapital() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11104").set("1028", "").set("1234", "1");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void requestDict(int index) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12064").set("1325",
                "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, index), 3);
    }

    public final void queryDailyTransfers(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12098").set("1028", "").set("1206", start)
                .set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryMarginRatios(int start, int count, String code) {
        sendTradeClient(com.melnero.gpad.trade.common.TradeSession.createFullClient("12152").set("1206", start).set("1277", count).set("1036", code));
    }

    public final void requestSmsCode(String mobile) {
        TradeClient request = new TradeClient("13054").set("2002", mobile);
        SessionManager[] packets = {new SessionManager(15, request.toBytes())};
        sendTradeRequest(new Request(packets, 20000, 0), 2);
    }

    public final void queryFundInfo(String fundCode, int index) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11916").set("1090", fundCode).set("1206", "0")
                .set("1277", "1");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, index), 1);
    }

    public final void setFundDividendMode(String fundCode, String mode) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11914").set("1090", fundCode).set("1096", mode);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void queryLotteryResults(String startDate, String endDate, int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12024").set("1022", startDate).set("1023", endDate)
                .set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void transferCapital(String toAccount, String currency, String password) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12100").set("1406", toAccount).set("1028", currency);
        if (!password.equals("")) {
            request.set("1031", password);
        }
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void cancelFundEntrust(String fundCode, String contractNo, String date, String extra) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11902");
        request.set("1090", fundCode);
        request.set("1042", contractNo);
        request.set("1038", date);
        request.set("1092", "");
        request.set("1800", extra);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void queryCreditAvailable(String direction, String market, String accountType, String code,
            String price) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12124").set("1026", direction).set("1019", market)
                .set("1021", accountType).set("1036", code).set("1041", price).set("1552", "1");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void creditEntrust(String direction, String market, String accountType, String code, String price,
            String amount) {
        TradeClient request = createMarginOrder("12134", direction, market, accountType, code, price, amount);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void creditTrade(String direction, String market, String accountType, String code, String price,
            String amount, String currency) {
        TradeClient request = createMarginOrder("12026", direction, market, accountType, code, price, amount);
        if (direction.equals("5")) {
            request.set("1028", currency);
        } else if (direction.equals("6")) {
            request.set("1558", 0);
        }
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryBankAccounts() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11130");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryFundList(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11916").set("1090", "").set("1206", start)
                .set("1277", count).set("1321", "1");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 9);
    }

    public final void verifyCommunicationPassword(String password) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("13068").set("1324", password);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void changePassword(String oldPassword, String newPassword) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11108").set("1349", 0).set("1031", oldPassword)
                .set("1033", newPassword);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryNewStockNumbers(String startDate, String endDate, int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11148").set("1022", startDate).set("1023", endDate)
                .set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void fundRedeem(String fundCode, String shares, String mode) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11900").set("1088", 2).set("1090", fundCode)
                .set("1097", "").set("1093", "").set("1092", shares).set("1583", mode);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 4);
    }

    public final void cancelCreditEntrust(String accountType, String market, String contractNo, String code,
            String name, String extra) {
        sendTradeClient(com.melnero.gpad.trade.common.TradeSession.createFullClient("12182").set("1021", accountType).set("1019", market)
                .set("1042", contractNo).set("1036", code).set("1037", name).set("1800", extra));
    }

    public final void cancelCreditOrder(String code, String name, String direction, String contractNo, String market,
            String shareholder, String extra) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12136").set("1212", "1").set("1208", "");
        String[] keys = {"1036", "1037", "1026", "1042", "1019", "1003"};
        request.set(keys[0], code).set(keys[1], name).set(keys[2], direction).set(keys[3], contractNo)
                .set(keys[4], market).set(keys[5], shareholder);
        request.set("1800", extra);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void requestNoticeList() {
        TradeClient request = new TradeClient("13056");
        SessionManager[] packets = {new SessionManager(15, request.toBytes())};
        sendTradeRequest(new Request(packets, 20000, 0), 1);
    }

    public final void queryFundHoldings(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11906").set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 9);
    }

    public final void queryFund(String fundCode) {
        queryFundInfo(fundCode, 0);
    }

    public final void queryCreditHolding(String market, String code) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12130").set("1019", market).set("1036", code)
                .set("1206", "0").set("1277", "1").set("1552", "1");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void queryCashFlow(String startDate, String endDate, int start, int count) {
        TradeClient request;
        if (com.melnero.gpad.trade.common.TradeSession.isCommonMode()) {
            request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11150");
        } else {
            request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12148");
        }
        request.set("1022", startDate).set("1023", endDate).set("1028", 0).set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void fundRedeemConfirmed(String fundCode, String shares, String mode) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11900").set("1088", 2).set("1090", fundCode)
                .set("1097", "").set("1093", "").set("1092", shares).set("1583", mode).set("1515", 1)
                .set("1396", 0);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 4);
    }

    public final void requestServerInfo() {
        TradeClient request = new TradeClient("13064");
        SessionManager[] packets = {new SessionManager(15, request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1000);
    }

    public final void queryFundAccounts(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11926").set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryFundHolding(String fundCode) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11906").set("1090", fundCode).set("1206", "0")
                .set("1277", "1");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void queryQuota(String quotaType, String accountType) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12332").set("1820", quotaType).set("1021", accountType);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryHistoryTransfers(String startDate, String endDate, int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12096").set("1028", 9).set("1022", startDate)
                .set("1023", endDate).set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void fundConvert(String fundCode, String targetCode, String amount) {
        rHuanxiaRequestId = 11904;
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11904").set("1090", fundCode).set("1095", targetCode)
                .set("1093", amount).set("1092", amount).set("1396", 1);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void queryMergedAccounts() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12092");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryRiskQuestions(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12184").set("1352", start).set("1353", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void verifyTradePassword(String password) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11106").set("1032", password);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryMarginDeposits(String startDate, String endDate) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12324").set("1022", startDate).set("1023", endDate);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryFundDeals(String startDate, String endDate, int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11912").set("1022", startDate).set("1023", endDate)
                .set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void fundConvertConfirmed(String fundCode, String targetCode, String amount) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11904").set("1090", fundCode).set("1095", targetCode)
                .set("1093", amount).set("1092", amount).set("1396", 0).set("1515", 1);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 3);
    }

    public final void queryFundCompanies() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11924").set("1011", "").set("1206", 0).set("1277", 100);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void queryCreditTodayDeals(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12140").set("1026", "2").set("1036", "").set("1206", start)
                .set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryCollateralRatios(String startDate, String endDate) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12320").set("1022", startDate).set("1023", endDate);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryBlockEntrusts(String code, String direction, int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12074").set("1036", code).set("1026", direction)
                .set("1206", start).set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void submitRiskAnswers(String answers, String score, String extra) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12186").set("1333", answers).set("1350", score)
                .set("1671", extra);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 1);
    }

    public final void queryClientProfile() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12052");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryCreditTodayEntrusts(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12138").set("1206", start).set("1277", count)
                .set("1036", "").set("1026", "2");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryStatements(String startDate, String endDate, int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("11164").set("1022", startDate).set("1023", endDate)
                .set("1206", start).set("1277", count).set("1028", "0");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void applyQuota(String accountType, String market, String quotaType) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12334").set("1026", "0").set("1021", accountType)
                .set("1019", market).set("1820", quotaType);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryCreditAssets() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12122").set("1028", "0");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryCreditCancelable(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12142").set("1206", start).set("1277", count)
                .set("1217", new StringBuilder(String.valueOf(start)).toString()).set("1036", "").set("1026", "2");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryCreditCapital() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12132").set("1028", "0");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryFinancingContracts(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12126").set("1206", start).set("1277", count)
                .set("1028", "0");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryCreditCancelList() {
        sendTradeClient(com.melnero.gpad.trade.common.TradeSession.createFullClient("12180").set("1214", 1));
    }

    public final void queryShortContracts(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12028").set("1019", "").set("1036", "").set("1206", start)
                .set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryNewStockCalendar() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("13082");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 0);
    }

    public final void queryCreditHoldings(int start, int count) {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12130").set("1019", "").set("1036", "").set("1206", start)
                .set("1277", count);
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 9);
    }

    public final void queryCreditInfo() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12326").set("1028", "0");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }

    public final void queryCreditStatus() {
        TradeClient request = com.melnero.gpad.trade.common.TradeSession.createFullClient("12468").set("1552", "1").set("1036", "").set("1026", "");
        SessionManager[] packets = {new SessionManager(request.toBytes())};
        sendTradeRequest(new Request(packets, 21000, 0), 2);
    }
}
