/*
 * Shows one stock, chosen by GlobalState.lastInput, as a chart with three word panels, a scrolling
 * symbol table and a bottom panel, and fills them from batched server records. initViews builds
 * the views, runs refreshScreen once and sends the first batch through sendRequestForType.
 * onResponse reads each record by its numeric id, takes the 2939 header into priceArray and
 * screenType2, and hands the rest to parseMarketPacket, parseKlinePacket or parseDetailPacket
 * according to screenType2. Stock switching goes through GlobalState.lastInput, lastSearch,
 * tableRows and pendingAction, followed by refreshAll. The layout methods read the GlobalState
 * regions that onScreenReady builds, so those regions must be set before updateLayout or
 * updatePankouLayout runs.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnero.gpad.ActivityStack;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.SortColumns;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ctrl.MinuteChartView;
import com.melnero.gpad.ctrl.MinuteWordsView;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.trade.PadMobileLogin;
import com.melnero.gpad.trade.PadQuickBuySell;
import com.melnero.gpad.trade.PadTradeLoginGuangfa;
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.ui.component.BargainOptionPopup;
import com.melnero.gpad.ui.component.DropdownMenu;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.MinuteInfoPanel;
import com.melnero.gpad.ui.component.ScrollButton;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.listener.ChartListener;
import com.melnero.gpad.ui.component.listener.ScrollListener;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UiHelper;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

import java.lang.reflect.Array;
import java.util.Vector;

public class MinuteScreen extends WindowActivity implements ResponseListener, TableEventListener, ChartListener,
        ScrollListener {
    /**
     * Sent as the closing short of the 2929 request in requestPankouData and of the 2931 record in
     * sendRequestForType.
     */
    private static final int PANKOU_TICK_INTERVAL = 20;
    /**
     * Sent as the closing short of the 2932 request and of every 2941 record: in
     * sendRequestForType, in requestFullMinuteData and in the follow-up request that onResponse
     * builds.
     */
    private static final int REFRESH_INTERVAL = 30;
    Button pankouButton;
    Button dadanButton;
    MinuteChartView minuteChart;
    MinuteInfoPanel bottomPanel;
    private MinuteWordsView fiveLevelView;
    MinuteWordsView pankouView;
    private MinuteWordsView buySellDetailView;
    private ScrollView pankouScroll;
    private ScrollView detailScroll;
    Button zhibiaoButton;
    private View klineSwitchView;
    DropdownMenu symbolList;
    ScrollTableView symbolTable;
    /**
     * The last batch registered by sendRequestForType, or the follow-up built in onResponse;
     * openKlineScreen registers it again before leaving.
     */
    Request currentRequest;
    /**
     * The last int from a 2957 reply, passed to the chart and echoed in the 2957 record of the
     * follow-up request.
     */
    private int extraValue;
    private int touchAction;
    /**
     * Set by setMarketFromCode from the code prefix; it decides which records sendRequestForType
     * and the follow-up request include.
     */
    int marketType;
    private FrameLayout rootContainer;
    private View containerView;
    private FrameLayout titleLayout;
    private FrameLayout fenshiLayout;
    private FrameLayout fenshiBrowerLayout;
    private FrameLayout fiveLevelLayout;
    private FrameLayout pankouContentLayout;
    private FrameLayout buySellDetailLayout;
    private FrameLayout pankouLayout;
    private RelativeLayout wordsButtonLayout;
    private RelativeLayout mainFenshiPart = null;
    private RelativeLayout mainFenshiWordPart = null;
    private RelativeLayout titleView = null;
    private TextView currentPriceText = null;
    private TextView zhangfuText = null;
    private TextView zuigaoText = null;
    private TextView zhangDieText = null;
    private TextView zuidiText = null;
    private ImageButton addButton = null;
    private ImageButton inOutArrowButton = null;
    private TextView addTipText = null;
    /**
     * Read by updateLayout to hide the words part and give the chart the full itemPadding width.
     */
    boolean inFullScreen = false;
    /**
     * Decimal count from priceArray[1] of the last accepted header; parseMarketPacket,
     * parseDetailPacket and the title texts use it.
     */
    private int decimalDigits = 0;
    /**
     * Selects the panel layout and the parser that handles replies: 0, the group 7/8/17, or any
     * other value. It starts at -1, is set from the "type" extra in initViews (-1 becomes 1), and
     * is replaced by priceArray[0] whenever a matching 2939 header arrives.
     */
    int screenType2 = -1;
    /**
     * The screenType2 that refreshScreen last rebuilt the panels for. It starts at -1 and
     * initViews never leaves screenType2 at -1, so the first refreshScreen call rebuilds. Later
     * calls rebuild only after a header changes the type.
     */
    private int lastScreenType = -1;
    /**
     * Codes from the last 2932 record, kept in the same reversed order as the rows given to
     * pankouView.
     */
    private String[] stockCodes = null;
    /**
     * Reused buffer for the ten unsigned shorts at the head of a 2931 record. Each parse
     * overwrites all ten slots before passing the array to pankouView.setStats.
     */
    private int[] pankouValues = new int[10];
    /**
     * Read from the "checkInputSymbol" extra. While it is true, a 2939 header is accepted even
     * when its code does not match lastInput. The first accepted header rebuilds tableRows from
     * the later list and clears this flag.
     */
    private boolean checkSymbolInput = false;
    /**
     * Set by requestFullMinuteData. Once it is true, the follow-up request that onResponse builds
     * for markets 0 and 1 grows from ten to thirteen records by adding 2922, 2924 and 2930.
     */
    boolean showExtraFields = false;
    String[] headerTitles = null;
    String[] minuteColumnNames = {"时间", "价格", "量", "增仓", "性质"};
    String[] stockFieldNames = {"股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "代码"};
    String[] ddxColumnNames = {"分时DDX", "成交单数", "买卖总量", "还原"};
    /**
     * Eight header values from the last accepted 2939 record, read as two bytes, one unsigned
     * short and five ints. In this class, [0] becomes screenType2 and [1] the decimal count, and
     * [2] feeds formatBigOrder. [3] is the reference price for the parsers, [6] is the first
     * baseline for amount deltas, and [7] is the preclose for types 7, 8 and 17 when it is
     * non-zero.
     */
    protected int[] priceArray = new int[8];
    private final int screenVersion = 1;
    /**
     * Page index passed to symbolTable.setStartIndex; in this class it is only ever reset to 0.
     * Comparing it with lastRenderedPage picks the update mode: 0 when the same page is already
     * shown and the table has rows, 1 otherwise.
     */
    private int lastPage = 0;
    private int lastRenderedPage = 0;
    /**
     * Labels for the trade sign computed in parseKlinePacket, indexed by sign minus one. Sign 0
     * means no classification and shows "-" instead.
     */
    String[] tradeSignNames = {"多开仓", "多平仓", "空开仓", "空平仓", "双开仓", "双平仓", "多换手", "空换手"};

    /**
     * Sets all three word views to the current screenType2 on every call. Panels, chart type and
     * symbol table are rebuilt only when the type differs from lastScreenType. updateLayout runs
     * in both cases, so sizes follow the current orientation and full-screen flag.
     */
    private void refreshScreen() {
        this.fiveLevelView.setMode(this.screenType2);
        this.pankouView.setMode(this.screenType2);
        this.buySellDetailView.setMode(this.screenType2);
        if (this.lastScreenType != this.screenType2) {
            // Type 0 hides the words-button bar, puts a fresh three-column table in the detail
            // scroll, and requests the rows that parseMarketPacket writes into it through
            // requestPankouData.
            if (this.screenType2 == 0) {
                this.pankouButton.setVisibility(View.VISIBLE);
                this.minuteChart.setChartType(0);
                this.fiveLevelView.setPage(0);
                this.pankouView.setPage(1);
                this.buySellDetailView.setPage(2);
                if (this.wordsButtonLayout.getVisibility() == View.VISIBLE) {
                    this.wordsButtonLayout.setVisibility(View.GONE);
                }
                this.detailScroll.removeAllViews();
                // Both page markers return to 0, so the first reply after a rebuild compares
                // equal. Because the new table is still empty, the row-count check then gives
                // update mode 1.
                this.lastPage = 0;
                this.lastRenderedPage = 0;
                // A new table for each rebuild drops the rows of the previous type; after
                // removeAllViews the detail scroll holds only this child.
                this.symbolTable = new ScrollTableView(this, 0.8f);
                this.headerTitles = new String[]{getResources().getString(R.string.symbol_name), "涨幅", "贡献点数"};
                this.symbolTable.setRegion(GlobalState.newsScreen, ScrollView.class);
                this.symbolTable.useSingleFixedColumn();
                this.symbolTable.setHeaders(this.headerTitles);
                this.symbolTable.setSortableColumns((boolean[]) null);
                this.symbolTable.useFlatBackground();
                this.symbolTable.setCenterAlign();
                ScrollTableView.noop();
                this.symbolTable.setFrozen(true);
                this.detailScroll.addView(this.symbolTable);
                // Each rebuild installs a new touch listener; setOnTouchListener replaces the
                // previous one instead of adding to it.
                this.detailScroll.setOnTouchListener(new MinuteChartTouchListener(this));
                requestPankouData();
            } else if (this.screenType2 == 7 || this.screenType2 == 8 || this.screenType2 == 17) {
                this.pankouButton.setVisibility(View.VISIBLE);
                if (this.minuteChart.getChartType() != 4) {
                    this.minuteChart.setChartType(4);
                }
                this.fiveLevelView.setPage(0);
                this.pankouView.setPage(11);
                this.buySellDetailView.setPage(2);
                this.detailScroll.removeAllViews();
                this.lastPage = 0;
                this.lastRenderedPage = 0;
                this.symbolTable = new ScrollTableView(this, 0.8f);
                this.headerTitles = new String[]{"时间", "价格", "量", "增仓", "性质"};
                this.symbolTable.setRegion(GlobalState.newsScreen, ScrollView.class);
                this.symbolTable.useSingleFixedColumn();
                this.symbolTable.setHeaders(this.headerTitles);
                this.symbolTable.setSortableColumns((boolean[]) null);
                this.symbolTable.useFlatBackground();
                this.symbolTable.setCenterAlign();
                this.symbolTable.setFrozen(true);
                this.detailScroll.addView(this.symbolTable);
                this.detailScroll.setOnTouchListener(new MinuteChartTouchListener(this));
                this.pankouButton.setBackgroundResource(R.drawable.minute_words_button_press);
                if (this.wordsButtonLayout.getVisibility() == View.GONE) {
                    this.wordsButtonLayout.setVisibility(View.VISIBLE);
                }
            } else {
                this.pankouButton.setVisibility(View.VISIBLE);
                this.minuteChart.setChartType(0);
                this.fiveLevelView.setPage(0);
                this.pankouView.setPage(1);
                this.buySellDetailView.setPage(2);
                this.detailScroll.removeAllViews();
                this.detailScroll.addView(this.buySellDetailView);
                this.pankouButton.setBackgroundResource(R.drawable.minute_words_button_press);
                if (this.wordsButtonLayout.getVisibility() == View.GONE) {
                    this.wordsButtonLayout.setVisibility(View.VISIBLE);
                }
            }
            // Pankou sizing depends on whether the type is 0, so it is redone right after a
            // switch. lastScreenType is stored only after the rebuild has run.
            updatePankouLayout();
            this.lastScreenType = this.screenType2;
        }
        updateLayout();
    }

    /**
     * For type 0 only, sends two separate requests that carry the first two characters of
     * lastInput. 2932 gets them as a string followed by 0 and REFRESH_INTERVAL. 2929 gets them as
     * two raw bytes, then a byte 1, 0 and PANKOU_TICK_INTERVAL. For lastInput "SH600000" both
     * carry "SH". lastInput needs at least two characters or substring throws. Unlike
     * sendRequestForType, neither request is registered through setDataListener.
     */
    final void requestPankouData() {
        PacketWriter pw1;
        if (this.screenType2 == 0) {
            pw1 = new PacketWriter(2932);
            pw1.writeString(GlobalState.lastInput.substring(0, 2));
            pw1.writeShort(0);
            pw1.writeShort(REFRESH_INTERVAL);
            Request headReq1 = new Request(pw1, this.screenId);
            ScreenManager.getInstance().getListeners().sendToPrimary(headReq1, false);
            pw1.close();
            PacketWriter pw2 = new PacketWriter(2929);
            // getBytes uses the platform default charset; indexes 0 and 1 are read, so the prefix
            // must encode to at least two bytes.
            byte[] filterConditionBytes = GlobalState.lastInput.substring(0, 2).getBytes();
            pw2.writeByte(filterConditionBytes[0]);
            pw2.writeByte(filterConditionBytes[1]);
            pw2.writeByte(1);
            pw2.writeShort(0);
            pw2.writeShort(PANKOU_TICK_INTERVAL);
            Request headReq2 = new Request(pw2, this.screenId);
            ScreenManager.getInstance().getListeners().sendToPrimary(headReq2, false);
            pw2.close();
        }
    }

    /**
     * Fills the views for type 0 from up to four records, each handled only if present: 2940 price
     * summary, 2206 counts and limits, 2929 table rows and 2932 detail rows. The 2940 values are
     * colored against priceArray[3], so the 2939 header must be taken first; onResponse does that
     * earlier in the same call.
     */
    private void parseMarketPacket(Response response, int decimals) {
        String[] detailValues = null;
        int[] detailColors = null;
        int preClose = 0;
        byte[] dataBytes3 = response.getRecord(2940);
        if (dataBytes3 != null) {
            // All fifteen slots start as "" so the views never receive null text. Slots 8 to 14
            // stay empty unless a 2206 record comes in the same response.
            detailValues = new String[15];
            for (int i = 0; i < detailValues.length; i++) {
                detailValues[i] = "";
            }
            detailColors = new int[15];
            PacketReader reader = new PacketReader(dataBytes3);
            // The format byte decides the layout: format 1 has three more ints after the ninth,
            // which are read and dropped so the counts that follow line up. field7 to field9 are
            // read only to move the reader forward.
            int format = reader.readByte();
            int latestPrice = reader.readInt32();
            // This local shadows the extraValue field; the field, set from 2957, is not touched
            // here.
            int extraValue = reader.readInt32();
            int lowValue = reader.readInt32();
            int highValue = reader.readInt32();
            long totalVolume = PriceFormatter.expandValue(reader.readInt32());
            long totalAmount = PriceFormatter.expandValue(reader.readInt32());
            int field7 = reader.readInt32();
            int field8 = reader.readInt32();
            int field9 = reader.readInt32();
            if (format == 1) {
                reader.readInt32();
                reader.readInt32();
                reader.readInt32();
            }
            reader.readUnsignedShort();
            // Depth entries are two ints each and are consumed unused in this layout.
            int depthCount = reader.readUnsignedShort();
            for (int i2 = 0; i2 < depthCount; i2++) {
                reader.readInt32();
                reader.readInt32();
            }
            // Slot order is 0 price, 1 change, 2 change percent, 3 expanded amount as raw digits,
            // 4 reference price with a fixed color, and 5 to 7 the three ints read after the
            // price.
            detailValues[3] = String.valueOf(totalAmount);
            detailColors[3] = -16711681;
            preClose = this.priceArray[3];
            detailValues[0] = PriceFormatter.formatPrice(latestPrice, decimals);
            detailColors[0] = PriceFormatter.priceColor(latestPrice, preClose);
            detailValues[1] = PriceFormatter.formatChange(latestPrice, preClose, decimals);
            detailColors[1] = PriceFormatter.priceColor(latestPrice, preClose);
            detailValues[2] = PriceFormatter.formatChangePercent(latestPrice, preClose);
            detailColors[2] = PriceFormatter.priceColor(latestPrice, preClose);
            detailValues[4] = PriceFormatter.formatPrice(preClose, decimals);
            detailColors[4] = -1;
            detailValues[5] = PriceFormatter.formatPrice(extraValue, decimals);
            detailColors[5] = PriceFormatter.priceColor(extraValue, preClose);
            detailValues[6] = PriceFormatter.formatPrice(lowValue, decimals);
            detailColors[6] = PriceFormatter.priceColor(lowValue, preClose);
            detailValues[7] = PriceFormatter.formatPrice(highValue, decimals);
            detailColors[7] = PriceFormatter.priceColor(highValue, preClose);
            this.fiveLevelView.setMainData(detailValues, detailColors);
            this.pankouView.setMainData(detailValues, detailColors);
            this.buySellDetailView.setMainData(detailValues, detailColors);
            String lowText = PriceFormatter.formatPrice(extraValue, decimals);
            int lowColor = PriceFormatter.priceColor(extraValue, preClose);
            String midText = PriceFormatter.formatPrice(preClose, decimals);
            // The chart range takes the fourth int of the record first and the third second, and
            // its labels reuse the strings already formatted for slots 6 and 7.
            this.minuteChart.setRange(highValue, lowValue);
            this.minuteChart.setLabels(detailValues[6], detailValues[7], lowText, midText);
            this.minuteChart.setLabelColors(detailColors[6], detailColors[7], lowColor, -1);
            this.minuteChart.setOffset((int) totalVolume);
        }
        byte[] dataBytes4 = response.getRecord(2206);
        if (dataBytes4 != null) {
            // Without a 2940 record in the same response, fresh arrays are made and preClose stays
            // 0. Slots 10 and 11 are then colored against 0, and slots 8 and 9 copy slot 0's
            // color, which is also 0.
            if (detailValues == null) {
                detailValues = new String[15];
                for (int i3 = 0; i3 < detailValues.length; i3++) {
                    detailValues[i3] = "";
                }
                detailColors = new int[15];
            }
            PacketReader reader2 = new PacketReader(dataBytes4);
            // Read order: three unsigned shorts into slots 12 to 14, two ints for slots 10 and 11,
            // then two amounts written to slot 9 first and slot 8 second.
            detailValues[12] = String.valueOf(reader2.readUnsignedShort());
            detailValues[13] = String.valueOf(reader2.readUnsignedShort());
            detailValues[14] = String.valueOf(reader2.readUnsignedShort());
            int upLimit = reader2.readInt32();
            int downLimit = reader2.readInt32();
            detailValues[9] = UrlNavigator.formatAmount(reader2.readInt32());
            detailColors[9] = detailColors[0];
            detailValues[8] = UrlNavigator.formatAmount(reader2.readInt32());
            detailColors[8] = detailColors[0];
            detailValues[10] = PriceFormatter.formatPrice(upLimit, decimals);
            detailValues[11] = PriceFormatter.formatPrice(downLimit, decimals);
            detailColors[12] = -65536;
            detailColors[13] = -16711681;
            detailColors[14] = -16711936;
            detailColors[10] = PriceFormatter.priceColor(upLimit, preClose);
            detailColors[11] = PriceFormatter.priceColor(downLimit, preClose);
            this.fiveLevelView.setMainData(detailValues, detailColors);
            this.pankouView.setMainData(detailValues, detailColors);
            this.buySellDetailView.setMainData(detailValues, detailColors);
        }
        byte[] dataBytes5 = response.getRecord(2929);
        if (dataBytes5 != null) {
            PacketReader reader3 = new PacketReader(dataBytes5);
            // Each row holds a code string, a second string, an int shown with two decimals and a
            // signed short change. The table columns are second string, change percent, price and
            // code. barData keeps codes in row 0 and the second strings in row 1 under
            // ScrollTableView.pairKeys; onRowClick reads those two keyed lists back as code and
            // name.
            int entries = reader3.readUnsignedShort();
            String[][] tableData = (String[][]) Array.newInstance(String.class, entries, 4);
            String[][] barData = (String[][]) Array.newInstance(String.class, 2, entries);
            String[] stockNames = new String[entries];
            int[] nameColors = new int[entries];
            int[][] tableColors = (int[][]) Array.newInstance(Integer.TYPE, entries, 4);
            this.symbolTable.setTotalCount(entries);
            for (int i5 = 0; i5 < entries; i5++) {
                String stockCode = reader3.readString();
                tableData[i5][0] = reader3.readString();
                stockNames[i5] = stockCode;
                nameColors[i5] = getResources().getColor(R.color.symbol_code_color);
                barData[0][i5] = stockCode;
                barData[1][i5] = tableData[i5][0];
                tableData[i5][2] = PriceFormatter.formatPrice(reader3.readInt32(), 2);
                int changeValue = reader3.readSignedShort();
                // The short is an offset on a base of 10000, so the percent is computed as for a
                // price of 10000 + change against 10000. A change of 250 is formatted as 10250
                // against 10000, and the color comes from the same pair.
                tableData[i5][1] = PriceFormatter.formatChangePercent(changeValue + 10000, 10000);
                tableData[i5][3] = stockCode;
                tableColors[i5][0] = getResources().getColor(R.color.symbol_stock_name_color);
                tableColors[i5][1] = PriceFormatter.priceColor(10000 + changeValue, 10000);
                tableColors[i5][2] = -1;
                tableColors[i5][3] = -256;
            }
            this.symbolTable.setStartIndex(this.lastPage);
            // Mode 0 when the same page is redrawn into a table that already has rows, mode 1 for
            // a first fill or a page change. The main, keyed and sub data all get the same mode.
            int updateMode = (this.lastPage == this.lastRenderedPage && this.symbolTable.getRowCount() > 0) ? 0 : 1;
            this.symbolTable.setData(updateMode, tableData, tableColors);
            this.symbolTable.setKeyedData(updateMode, ScrollTableView.pairKeys, barData);
            // The sub data is a single column of codes in their own color; new int[1] is a
            // one-element array holding 0.
            this.symbolTable.setSubData(updateMode, new int[1], new String[][]{stockNames}, new int[][]{nameColors});
            this.symbolTable.finishLoading();
            this.lastRenderedPage = this.lastPage;
        }
        byte[] dataBytes6 = response.getRecord(2932);
        if (dataBytes6 != null) {
            PacketReader reader4 = new PacketReader(dataBytes6);
            reader4.readUnsignedShort();
            // The first short is skipped and the second gives the row count.
            int detailCount = reader4.readUnsignedShort();
            String[][] detailTableData = (String[][]) Array.newInstance(String.class, detailCount, 5);
            this.stockCodes = new String[detailCount];
            // Rows are filled from the last index down, so they appear in reverse order of
            // arrival; stockCodes keeps the same reversed order.
            for (int i6 = detailCount - 1; i6 >= 0; i6--) {
                detailTableData[i6][4] = reader4.readString();
                this.stockCodes[i6] = detailTableData[i6][4];
                detailTableData[i6][1] = reader4.readString();
                detailTableData[i6][2] = String.valueOf(reader4.readByte()).trim();
                // The time arrives as a number such as 935 or 1435 and becomes "9:35" or "14:35".
                // A value with one, two or five digits leaves column 0 null.
                String timeStr = String.valueOf(reader4.readUnsignedShort());
                if (timeStr.length() == 4) {
                    detailTableData[i6][0] = String.valueOf(timeStr.substring(0, 2)) + ":" + timeStr.substring(2, 4);
                } else if (timeStr.length() == 3) {
                    detailTableData[i6][0] = String.valueOf(timeStr.substring(0, 1)) + ":" + timeStr.substring(1, 3);
                }
                detailTableData[i6][3] = String.valueOf(reader4.readInt32());
            }
            this.pankouView.setAltDetailRows(detailTableData);
        }
    }

    /** Moves to the next (direction 1) or previous (direction 0) stock of the current list. */
    static void switchStock(MinuteScreen screen, int direction) {
        // Nothing happens if no list is stored or its code row is empty. The index wraps: with
        // five codes, next from index 4 gives (4 + 1) % 5 = 0, and previous from index 0 gives (0
        // + 5 - 1) % 5 = 4. Adding the length before subtracting keeps the operand non-negative.
        if (GlobalState.tableRows != null && GlobalState.tableRows[0].length != 0) {
            if (direction == 1) {
                GlobalState.pendingAction = (GlobalState.pendingAction + 1) % GlobalState.tableRows[0].length;
            } else if (direction == 0) {
                GlobalState.pendingAction = (GlobalState.pendingAction + GlobalState.tableRows[0].length - 1)
                        % GlobalState.tableRows[0].length;
            }
            // The name comes from tableRows[1] when that row exists and has a non-null entry at
            // the index; otherwise it is cleared. A direction other than 0 or 1 leaves the index
            // unchanged but still reloads the stock.
            GlobalState.lastInput = GlobalState.tableRows[0][GlobalState.pendingAction];
            if (GlobalState.tableRows[1] != null && GlobalState.tableRows[1].length > GlobalState.pendingAction
                    && GlobalState.tableRows[1][GlobalState.pendingAction] != null) {
                GlobalState.lastSearch = GlobalState.tableRows[1][GlobalState.pendingAction];
            } else {
                GlobalState.lastSearch = "";
            }
            screen.refreshAll();
        }
    }

    /**
     * Builds one batched request for lastInput whose records depend on marketType. Markets 0 and 1
     * get eleven records, values above 1 other than 6 get five, and 6 or anything below 0 gets
     * seven. requestType follows the code in the 2942 record, and callers pass
     * minuteChart.getDataCount(). The request is sent, registered through setDataListener and
     * stored in currentRequest, which openKlineScreen registers again later.
     */
    private void sendRequestForType(int requestType) {
        PacketWriter[] reqWriters;
        if (this.marketType == 1 || this.marketType == 0) {
            reqWriters = new PacketWriter[11];
            reqWriters[0] = new PacketWriter(2939);
            reqWriters[0].writeString(GlobalState.lastInput);
            reqWriters[1] = new PacketWriter(2940);
            reqWriters[1].writeString(GlobalState.lastInput);
            reqWriters[2] = new PacketWriter(2942);
            reqWriters[2].writeString(GlobalState.lastInput);
            reqWriters[2].writeShort(requestType);
            reqWriters[3] = new PacketWriter(2204);
            reqWriters[3].writeString(GlobalState.lastInput);
            reqWriters[4] = new PacketWriter(2206);
            reqWriters[4].writeString(GlobalState.lastInput);
            reqWriters[5] = new PacketWriter(2941);
            reqWriters[5].writeString(GlobalState.lastInput);
            reqWriters[5].writeInt(0);
            reqWriters[5].writeShort(REFRESH_INTERVAL);
            reqWriters[6] = new PacketWriter(2915);
            reqWriters[6].writeString(GlobalState.lastInput);
            reqWriters[7] = new PacketWriter(2917);
            reqWriters[7].writeString(GlobalState.lastInput);
            reqWriters[7].writeInt(0);
            reqWriters[8] = new PacketWriter(2923);
            reqWriters[8].writeString(GlobalState.lastInput);
            reqWriters[8].writeInt(0);
            reqWriters[9] = new PacketWriter(2957);
            reqWriters[9].writeString(GlobalState.lastInput);
            reqWriters[9].writeInt(0);
            reqWriters[10] = new PacketWriter(2931);
            reqWriters[10].writeString(GlobalState.lastInput);
            reqWriters[10].writeShort(0);
            reqWriters[10].writeShort(PANKOU_TICK_INTERVAL);
        } else if (this.marketType > 1 && this.marketType != 6) {
            reqWriters = new PacketWriter[5];
            reqWriters[0] = new PacketWriter(2942);
            reqWriters[0].writeString(GlobalState.lastInput);
            reqWriters[0].writeShort(requestType);
            reqWriters[1] = new PacketWriter(2939);
            reqWriters[1].writeString(GlobalState.lastInput);
            reqWriters[2] = new PacketWriter(2940);
            reqWriters[2].writeString(GlobalState.lastInput);
            reqWriters[3] = new PacketWriter(2941);
            reqWriters[3].writeString(GlobalState.lastInput);
            reqWriters[3].writeInt(0);
            reqWriters[3].writeShort(REFRESH_INTERVAL);
            reqWriters[4] = new PacketWriter(2957);
            reqWriters[4].writeString(GlobalState.lastInput);
            reqWriters[4].writeInt(0);
        } else {
            reqWriters = new PacketWriter[7];
            reqWriters[0] = new PacketWriter(2939);
            reqWriters[0].writeString(GlobalState.lastInput);
            reqWriters[1] = new PacketWriter(2940);
            reqWriters[1].writeString(GlobalState.lastInput);
            reqWriters[2] = new PacketWriter(2942);
            reqWriters[2].writeString(GlobalState.lastInput);
            reqWriters[2].writeShort(requestType);
            reqWriters[3] = new PacketWriter(2204);
            reqWriters[3].writeString(GlobalState.lastInput);
            reqWriters[4] = new PacketWriter(2206);
            reqWriters[4].writeString(GlobalState.lastInput);
            reqWriters[5] = new PacketWriter(2941);
            reqWriters[5].writeString(GlobalState.lastInput);
            reqWriters[5].writeInt(0);
            reqWriters[5].writeShort(REFRESH_INTERVAL);
            reqWriters[6] = new PacketWriter(2957);
            reqWriters[6].writeString(GlobalState.lastInput);
            reqWriters[6].writeInt(0);
        }
        Request headReq = new Request(reqWriters, this.screenId);
        ScreenManager.getInstance().getListeners().sendToPrimary(headReq, true);
        setDataListener(headReq);
        this.currentRequest = headReq;
        // The writers are closed only after the Request has been built and sent.
        for (PacketWriter pw : reqWriters) {
            pw.close();
        }
    }

    /**
     * Fills the views for types 7, 8 and 17 from two records. 2940 becomes thirteen raw ints plus
     * depth pairs for the word views. 2941 becomes rows of the five-column symbolTable that
     * refreshScreen built for these types. The decimal count for prices comes from priceArray[1]
     * instead of a parameter.
     */
    private void parseKlinePacket(Response response) {
        byte[] dataBytes = response.getRecord(2940);
        if (dataBytes != null) {
            int[] klineData = new int[13];
            PacketReader reader = new PacketReader(dataBytes);
            int format = reader.readByte();
            klineData[0] = reader.readInt32();
            klineData[1] = reader.readInt32();
            klineData[2] = reader.readInt32();
            klineData[3] = reader.readInt32();
            klineData[4] = reader.readInt32();
            klineData[5] = reader.readInt32();
            klineData[6] = reader.readInt32();
            klineData[7] = reader.readInt32();
            klineData[8] = reader.readInt32();
            // Format 1 adds three values, the last read as a 24-bit int; with format 0, slots 9 to
            // 11 stay 0. Slot 12 is read in both layouts.
            if (format == 1) {
                klineData[9] = reader.readInt32();
                klineData[10] = reader.readInt32();
                klineData[11] = reader.readInt24();
            }
            klineData[12] = reader.readUnsignedShort();
            int depthCount = reader.readUnsignedShort();
            // Depth pairs are stored flat: pair i goes to indexes 2i and 2i + 1, so three pairs
            // fill six ints.
            int[] depthData = new int[depthCount * 2];
            for (int i = 0; i < depthCount; i++) {
                depthData[i * 2] = reader.readInt32();
                depthData[(i * 2) + 1] = reader.readInt32();
            }
            this.fiveLevelView.setPriceData(klineData, depthData);
            this.pankouView.setPriceData(klineData, depthData);
            this.buySellDetailView.setPriceData(klineData, depthData);
            this.minuteChart.setOffset(klineData[4]);
            // The chart labels are read from fiveLevelView's text and color fields after
            // setPriceData, so they reflect whatever that call stored.
            this.minuteChart.setLabels(this.fiveLevelView.rightTexts[6], this.fiveLevelView.rightTexts[7], this.fiveLevelView.rightTexts[8], this.fiveLevelView.leftLabels[4]);
            this.minuteChart.setLabelColors(this.fiveLevelView.rightColors[6], this.fiveLevelView.rightColors[7], this.fiveLevelView.rightColors[8], this.fiveLevelView.leftColors[4]);
            this.minuteChart.setRange(klineData[3], klineData[2]);
        }
        byte[] dataBytes2 = response.getRecord(2941);
        if (dataBytes2 != null) {
            PacketReader reader2 = new PacketReader(dataBytes2);
            int format2 = reader2.readByte();
            int historyFlag = reader2.readInt32();
            int rowCount = reader2.readUnsignedShort();
            int[] sellAmounts = new int[rowCount];
            int[] buyAmounts = new int[rowCount];
            String[] timeStrings = new String[rowCount];
            // With a non-zero historyFlag, the first row is read only as a baseline and is not
            // shown: 30 rows give 29 table rows, and row i lands at index i - 1. With historyFlag
            // 0, every row is shown at its own index. A rowCount of 0 gives an empty table either
            // way.
            int actualRows = rowCount - 1 > 0 ? rowCount - 1 : 0;
            if (historyFlag == 0) {
                actualRows = rowCount;
            }
            String[][] tableData = (String[][]) Array.newInstance(String.class, actualRows, 5);
            int[][] tableColors = (int[][]) Array.newInstance(Integer.TYPE, actualRows, 5);
            this.symbolTable.setTotalCount(actualRows);
            int startIdx = historyFlag == 0 ? 0 : 1;
            for (int i = 0; i < rowCount; i++) {
                int buyPrice = reader2.readInt32();
                int rawVolume = reader2.readInt32();
                // The top bit of the second int is a side flag. The arithmetic shift gives -1 when
                // it is set and 0 otherwise, and the mask keeps the low 31 bits; for 0x80000064
                // that is direction -1 and value 100.
                int direction = rawVolume >> 31;
                int volume = rawVolume & Integer.MAX_VALUE;
                buyAmounts[i] = volume;
                int sellPrice = reader2.readInt32();
                // Only format 1 carries a fourth int. Otherwise every amount is 0, which turns the
                // delta column into "-" and leaves the sign unclassified.
                sellAmounts[i] = format2 == 1 ? reader2.readInt32() : 0;
                // The skipped baseline row has already filled buyAmounts[0] and sellAmounts[0],
                // which the next row compares against.
                if (historyFlag != 0 && i <= 0) {
                    continue;
                }
                int rowIdx = Math.abs(i - startIdx);
                timeStrings[i] = PriceFormatter.formatTime(buyPrice);
                // The time column shows the first five characters only when they differ from the
                // previous row's, and just the rest otherwise. The first shown row has no usable
                // previous entry (index -1, or a null string for the skipped baseline). The
                // exception is caught, and that row shows its first five characters, or the whole
                // string if it is shorter.
                try {
                    String timeHead = timeStrings[i].substring(0, 5);
                    if (timeHead.equals(timeStrings[i - 1].substring(0, 5))) {
                        tableData[rowIdx][0] = timeStrings[i].substring(5);
                    } else {
                        tableData[rowIdx][0] = timeHead;
                    }
                } catch (Exception e) {
                    if (timeStrings[i].length() >= 5) {
                        tableData[rowIdx][0] = timeStrings[i].substring(0, 5);
                    } else {
                        tableData[rowIdx][0] = timeStrings[i];
                    }
                }
                tableColors[rowIdx][0] = -1;
                tableData[rowIdx][1] = PriceFormatter.formatPrice(volume, this.priceArray[1]);
                tableColors[rowIdx][1] = PriceFormatter.priceColor(volume, this.priceArray[7]);
                // The arrow compares the masked value with the previous row's, or with
                // priceArray[7] for the first row. 1005 after 1000 gets ↑, 995 gets ↓, and an
                // equal value gets none.
                int sign = volume - (i > 0 ? buyAmounts[i - 1] : this.priceArray[7]);
                if (sign > 0) {
                    tableData[rowIdx][1] = String.valueOf(tableData[rowIdx][1]) + "↑";
                } else if (sign < 0) {
                    tableData[rowIdx][1] = String.valueOf(tableData[rowIdx][1]) + "↓";
                }
                // The delta column uses priceArray[6] as the baseline for row 0 and the previous
                // row's amount after that.
                int previousAmount = i > 0 ? sellAmounts[i - 1] : this.priceArray[6];
                int delta = sellAmounts[i] - previousAmount;
                if (format2 == 1) {
                    tableData[rowIdx][3] = PriceFormatter.formatPrice(delta, 0);
                } else {
                    tableData[rowIdx][3] = "-";
                }
                tableColors[rowIdx][3] = -16711681;
                // A sign is set only when the third int, this row's amount and the baseline are
                // all non-zero. Example: baseline 1000, amount 1040 and third int 60 give netDelta
                // (1040 + 60 - 1000) / 2 = 50 and omitted 60 - 50 = 10. Direction 0 then gives
                // sign 3 and direction -1 gives sign 1, shown as tradeSignNames[sign - 1].
                // netDelta 0 with omitted above 0 gives 6, and netDelta above 0 with omitted 0
                // gives 5, whatever the direction.
                int tradeSign = 0;
                if (sellPrice != 0 && sellAmounts[i] != 0 && previousAmount != 0) {
                    int netDelta = ((sellAmounts[i] + sellPrice) - previousAmount) / 2;
                    int omitted = sellPrice - netDelta;
                    if (netDelta == 0 && omitted > 0) {
                        tradeSign = 6;
                    } else if (netDelta > 0 && omitted == 0) {
                        tradeSign = 5;
                    } else if (direction == 0) {
                        if (netDelta > omitted) {
                            tradeSign = 3;
                        } else if (netDelta < omitted) {
                            tradeSign = 2;
                        } else {
                            tradeSign = 8;
                        }
                    } else if (netDelta > omitted) {
                        tradeSign = 1;
                    } else if (netDelta < omitted) {
                        tradeSign = 4;
                    } else {
                        tradeSign = 7;
                    }
                }
                tableData[rowIdx][4] = (tradeSign <= 0 || tradeSign > 8) ? "-" : this.tradeSignNames[tradeSign - 1];
                tableColors[rowIdx][4] = PriceFormatter.signColor(direction);
                // Column 2 shows the third int unformatted, colored like the sign column by
                // direction.
                tableData[rowIdx][2] = String.valueOf(sellPrice);
                tableColors[rowIdx][2] = tableColors[rowIdx][4];
            }
            this.symbolTable.setStartIndex(this.lastPage);
            int updateMode2 = (this.lastPage == this.lastRenderedPage && this.symbolTable.getRowCount() > 0) ? 0 : 1;
            // Checked before setData replaces the rows; a changed row count resets the table's
            // vertical scroll after loading finishes.
            boolean sizeChanged = this.symbolTable.getRowCount() != tableData.length;
            this.symbolTable.setData(updateMode2, tableData, tableColors);
            this.symbolTable.finishLoading();
            if (sizeChanged) {
                this.symbolTable.resetVerticalScroll();
            }
            this.lastRenderedPage = this.lastPage;
        }
    }

    /**
     * Fills the views for every type other than 0, 7, 8 and 17 from up to eleven records, each
     * handled only if present. referencePrice is taken from priceArray[3] in the 2940 branch and
     * replaced by the first int of a 2204 record. The later 2915, 2941 and 2916 branches color
     * against whichever value it then holds, or 0 if neither record came.
     */
    private void parseDetailPacket(Response response, int decimals) {
        int referencePrice = 0;
        byte[] dataBytes = response.getRecord(2940);
        if (dataBytes != null) {
            // Fourteen text slots are filled below; all start as "" so any slot left unset shows
            // empty.
            String[] mainStrings = new String[14];
            for (int i = 0; i < mainStrings.length; i++) {
                mainStrings[i] = "";
            }
            int[] mainColors = new int[14];
            PacketReader reader = new PacketReader(dataBytes);
            int format = reader.readByte();
            int lastPrice = reader.readInt32();
            int currentPrice = reader.readInt32();
            int high = reader.readInt32();
            int low = reader.readInt32();
            int fixedField1 = reader.readInt32();
            long totalAmount = PriceFormatter.expandValue(reader.readInt32());
            int fixedField2 = reader.readInt32();
            int buyVol = reader.readInt32();
            reader.readInt32();
            if (format == 1) {
                reader.readInt32();
                reader.readInt32();
                reader.readInt32();
            }
            int stat1 = reader.readUnsignedShort();
            int depthCount = reader.readUnsignedShort();
            for (int i2 = 0; i2 < depthCount; i2++) {
                reader.readInt32();
                reader.readInt32();
            }
            referencePrice = this.priceArray[3];
            int dayClose = this.priceArray[6];
            String openColorStr = PriceFormatter.formatPrice(currentPrice, decimals);
            int openColor = PriceFormatter.priceColor(currentPrice, referencePrice);
            mainStrings[0] = PriceFormatter.formatPrice(lastPrice, decimals);
            mainColors[0] = PriceFormatter.priceColor(lastPrice, referencePrice);
            // A derived price: 10000 times the expanded amount divided by fixedField1, or 100000
            // times when there are more than two decimals. Amount 5000 and fixedField1 2000000 at
            // two decimals give 50000000 / 2000000 = 25, formatted with two decimals. A
            // fixedField1 of 0 or below leaves 0 and skips the division.
            long extraVal = 0;
            if (fixedField1 > 0 && decimals <= 2) {
                extraVal = (10000 * totalAmount) / fixedField1;
            } else if (fixedField1 > 0 && decimals > 2) {
                extraVal = (100000 * totalAmount) / fixedField1;
            }
            mainStrings[1] = PriceFormatter.formatPrice((int) extraVal, decimals);
            mainColors[1] = PriceFormatter.priceColor((int) extraVal, referencePrice);
            mainStrings[2] = PriceFormatter.formatChange(lastPrice, referencePrice, decimals);
            mainColors[2] = PriceFormatter.priceColor(lastPrice, referencePrice);
            // Slot 3 is fixedField1 as a percent of priceArray[6], computed as the change percent
            // of fixedField1 + dayClose against dayClose, with its leading "+" removed.
            mainStrings[3] = PriceFormatter.formatChangePercent(fixedField1 + dayClose, dayClose);
            if (mainStrings[3].startsWith("+")) {
                mainStrings[3] = mainStrings[3].substring(1);
            }
            mainColors[3] = -256;
            mainStrings[4] = PriceFormatter.formatChangePercent(lastPrice, referencePrice);
            mainColors[4] = PriceFormatter.priceColor(lastPrice, referencePrice);
            mainStrings[5] = openColorStr;
            mainColors[5] = openColor;
            mainStrings[6] = UrlNavigator.formatAmount(fixedField1);
            mainColors[6] = -11337729;
            mainStrings[7] = PriceFormatter.formatPrice(high, decimals);
            mainColors[7] = PriceFormatter.priceColor(high, referencePrice);
            mainStrings[8] = UrlNavigator.formatAmount(buyVol);
            mainColors[8] = -11337729;
            mainStrings[9] = PriceFormatter.formatPrice(low, decimals);
            mainColors[9] = PriceFormatter.priceColor(low, referencePrice);
            // Slot 10 multiplies the expanded amount by 10000 before formatting. Slots 12 and 13
            // split fixedField1 into fixedField2 and the remainder.
            mainStrings[10] = UrlNavigator.formatAmount(10000 * totalAmount);
            mainColors[10] = -256;
            mainStrings[11] = PriceFormatter.formatPrice(stat1, 2);
            mainColors[11] = -256;
            mainStrings[12] = UrlNavigator.formatAmount(fixedField2);
            mainColors[12] = -16711936;
            mainStrings[13] = UrlNavigator.formatAmount(fixedField1 - fixedField2);
            mainColors[13] = -65536;
            this.fiveLevelView.setMainData(mainStrings, mainColors);
            this.pankouView.setMainData(mainStrings, mainColors);
            this.buySellDetailView.setMainData(mainStrings, mainColors);
            String[] summaryStrings = new String[3];
            int[] summaryColors = new int[3];
            summaryStrings[0] = mainStrings[0];
            summaryColors[0] = mainColors[0];
            summaryStrings[1] = mainStrings[3];
            summaryColors[1] = mainColors[3];
            summaryStrings[2] = mainStrings[4];
            // All three parsers pass the fourth int of the 2940 record to setRange first and the
            // third int second.
            this.minuteChart.setRange(low, high);
            this.minuteChart.setLabels(mainStrings[10], mainStrings[11], openColorStr, mainStrings[12]);
            this.minuteChart.setLabelColors(mainColors[10], mainColors[11], openColor, mainColors[12]);
            this.minuteChart.setOffset(fixedField1);
        }
        byte[] dataBytes2 = response.getRecord(2204);
        if (dataBytes2 != null) {
            String[] orderStrings = new String[20];
            String[] orderAltStrings = new String[20];
            int[] orderColors = new int[10];
            int[] orderAltColors = new int[10];
            PacketReader reader2 = new PacketReader(dataBytes2);
            // This record's first int replaces referencePrice for the rest of the method.
            referencePrice = reader2.readInt32();
            int levelCount = reader2.readUnsignedShort();
            String[] levelStrings = new String[levelCount * 2];
            for (int i3 = 0; i3 < levelStrings.length; i3++) {
                levelStrings[i3] = "";
            }
            int[] levelColors = new int[levelCount];
            for (int i4 = 0; i4 < levelCount; i4++) {
                int price = reader2.readInt32();
                levelStrings[i4 * 2] = PriceFormatter.formatPrice(price, decimals);
                levelStrings[(i4 * 2) + 1] = UrlNavigator.formatAmount(reader2.readInt32());
                levelColors[i4] = PriceFormatter.priceColor(price, referencePrice);
            }
            this.fiveLevelView.setTickData(levelStrings, levelColors);
            this.pankouView.setTickData(levelStrings, levelColors);
            this.buySellDetailView.setTickData(levelStrings, levelColors);
            // This copy needs at least ten levels. Levels 0 to 4 go to orderAltStrings slots 10 to
            // 19 and levels 5 to 9 to orderStrings slots 0 to 9, so level 0's price lands in
            // orderAltStrings[10] and level 5's in orderStrings[0]. Colors move the same way:
            // levelColors[i] goes to orderAltColors[i + 5] and levelColors[i + 5] to
            // orderColors[i].
            for (int i5 = 0; i5 < 5; i5++) {
                orderAltStrings[(i5 * 2) + 10] = levelStrings[i5 * 2];
                orderAltStrings[(i5 * 2) + 1 + 10] = levelStrings[(i5 * 2) + 1];
                orderStrings[i5 * 2] = levelStrings[(i5 * 2) + 10];
                orderStrings[(i5 * 2) + 1] = levelStrings[(i5 * 2) + 1 + 10];
                orderAltColors[i5 + 5] = levelColors[i5];
                orderColors[i5] = levelColors[i5 + 5];
            }
            // 2915 is read only inside the 2204 branch because it fills the other halves of the
            // same two order arrays; a 2915 record without a 2204 record is ignored.
            byte[] dataBytes3 = response.getRecord(2915);
            if (dataBytes3 != null) {
                PacketReader reader3 = new PacketReader(dataBytes3);
                reader3.readInt32();
                reader3.readInt32();
                reader3.readInt32();
                reader3.readInt32();
                int ordCount = reader3.readUnsignedShort();
                // Entries 0 to 4 fill orderAltStrings slots 0 to 9 and orderAltColors 0 to 4.
                // Entries from 5 on fill orderStrings from slot 10 and orderColors from index 5.
                // The arrays hold twenty strings and ten colors, so at most ten entries fit.
                for (int i6 = 0; i6 < ordCount; i6++) {
                    int price2 = reader3.readInt32();
                    if (i6 < 5) {
                        orderAltStrings[i6 * 2] = PriceFormatter.formatPrice(price2, decimals);
                        orderAltColors[i6] = PriceFormatter.priceColor(price2, referencePrice);
                    } else {
                        orderStrings[i6 * 2] = PriceFormatter.formatPrice(price2, decimals);
                        orderColors[i6] = PriceFormatter.priceColor(price2, referencePrice);
                    }
                    int buySellSign = reader3.readInt32();
                    if (i6 < 5) {
                        orderAltStrings[(i6 * 2) + 1] = UrlNavigator.formatAmount(buySellSign);
                    } else {
                        orderStrings[(i6 * 2) + 1] = UrlNavigator.formatAmount(buySellSign);
                    }
                }
                this.fiveLevelView.setBuySellDetails(orderStrings, orderColors, orderAltStrings, orderAltColors);
                this.pankouView.setBuySellDetails(orderStrings, orderColors, orderAltStrings, orderAltColors);
                this.buySellDetailView.setBuySellDetails(orderStrings, orderColors, orderAltStrings, orderAltColors);
            }
        }
        byte[] dataBytes4 = response.getRecord(2941);
        if (dataBytes4 != null) {
            // Each tick is a time int, then an int whose top bit gives the side and whose low 31
            // bits give the price, then a volume; format 1 adds a fourth int that is skipped. Side
            // 0 gets one fixed color and a set bit gets the other.
            PacketReader reader5 = new PacketReader(dataBytes4);
            int format2 = reader5.readByte();
            reader5.readInt32();
            int tickCount = reader5.readUnsignedShort();
            int[][] tickNumericData = (int[][]) Array.newInstance(Integer.TYPE, tickCount, 3);
            int[] tickColors2 = new int[tickCount];
            int[] tickDirections = new int[tickCount];
            String[][] tickStringData = (String[][]) Array.newInstance(String.class, tickCount, 3);
            for (int i7 = 0; i7 < tickCount; i7++) {
                int timeValue = reader5.readInt32();
                int rawDir = reader5.readInt32();
                int direction2 = rawDir >> 31;
                int absPrice = rawDir & Integer.MAX_VALUE;
                int volume2 = reader5.readInt32();
                if (format2 == 1) {
                    reader5.readInt32();
                }
                tickNumericData[i7][0] = timeValue;
                tickNumericData[i7][1] = absPrice;
                tickNumericData[i7][2] = volume2;
                tickColors2[i7] = PriceFormatter.priceColor(absPrice, referencePrice);
                if (direction2 == 0) {
                    tickDirections[i7] = -16711936;
                } else {
                    tickDirections[i7] = -65536;
                }
                tickStringData[i7][0] = PriceFormatter.formatTime(tickNumericData[i7][0]);
                tickStringData[i7][1] = PriceFormatter.formatPrice(tickNumericData[i7][1], decimals);
                tickStringData[i7][2] = UrlNavigator.formatAmount(tickNumericData[i7][2]);
            }
            this.fiveLevelView.setRankData(tickStringData, tickColors2, tickDirections);
            this.pankouView.setRankData(tickStringData, tickColors2, tickDirections);
            this.buySellDetailView.setRankData(tickStringData, tickColors2, tickDirections);
        }
        byte[] dataBytes6 = response.getRecord(2916);
        if (dataBytes6 != null) {
            PacketReader reader7 = new PacketReader(dataBytes6);
            reader7.readInt32();
            int dealCount = reader7.readUnsignedShort();
            int[][] dealNumericData = (int[][]) Array.newInstance(Integer.TYPE, dealCount, 3);
            for (int i8 = 0; i8 < dealCount; i8++) {
                dealNumericData[i8][0] = reader7.readInt32();
                dealNumericData[i8][1] = reader7.readInt32();
                int rawVol = reader7.readInt32();
                // Volumes are divided by 100 with a floor of 1: 250 becomes 2, and 50 becomes 0
                // and is raised to 1.
                dealNumericData[i8][2] = rawVol / 100;
                if (dealNumericData[i8][2] == 0) {
                    dealNumericData[i8][2] = 1;
                }
            }
            int[] dealColors2 = new int[dealNumericData.length];
            if (dealNumericData.length > 0) {
                for (int i9 = 0; i9 < dealNumericData.length; i9++) {
                    dealColors2[i9] = PriceFormatter.priceColor(dealNumericData[i9][1], referencePrice);
                }
            }
            // The first deal is colored against referencePrice. Each later deal is recolored
            // against the previous deal's price only when its price changes; otherwise it keeps
            // the last color. For prices 1000, 1000, 1002, the second row repeats the first row's
            // color and the third gets the color of 1002 against 1000.
            int[] dealDirections = new int[dealCount];
            if (dealCount > 0) {
                int lastDealColor = PriceFormatter.priceColor(dealNumericData[0][1], referencePrice);
                dealDirections[0] = lastDealColor;
                if (dealNumericData.length > 0) {
                    for (int i10 = 1; i10 < dealNumericData.length; i10++) {
                        if (dealNumericData[i10][1] != dealNumericData[i10 - 1][1]) {
                            lastDealColor = PriceFormatter.priceColor(dealNumericData[i10][1], dealNumericData[i10 - 1][1]);
                        }
                        dealDirections[i10] = lastDealColor;
                    }
                }
            }
            String[][] dealStringData = (String[][]) Array.newInstance(String.class, dealCount, 3);
            // A run of equal times shows the time once and then a running count: times t, t, t, u
            // show as t, "2", "3", u.
            int repeatCount = 0;
            for (int i11 = 0; i11 < dealCount; i11++) {
                if (i11 > 0 && dealNumericData[i11 - 1][0] == dealNumericData[i11][0]) {
                    repeatCount = repeatCount == 0 ? 2 : repeatCount + 1;
                    dealStringData[i11][0] = String.valueOf(repeatCount);
                } else {
                    repeatCount = 0;
                    dealStringData[i11][0] = PriceFormatter.formatTime(dealNumericData[i11][0]);
                }
                dealStringData[i11][1] = PriceFormatter.formatPrice(dealNumericData[i11][1], decimals);
                dealStringData[i11][2] = UrlNavigator.formatAmount(dealNumericData[i11][2]);
            }
            // This runs after the 2941 branch, so when both records arrive, the deal rows are the
            // last ones passed to setRankData.
            this.fiveLevelView.setRankData(dealStringData, dealColors2, dealDirections);
            this.pankouView.setRankData(dealStringData, dealColors2, dealDirections);
            this.buySellDetailView.setRankData(dealStringData, dealColors2, dealDirections);
        }
        byte[] dataBytes7 = response.getRecord(2917);
        if (dataBytes7 != null && dataBytes7.length != 0) {
            PacketReader reader8 = new PacketReader(dataBytes7);
            reader8.readInt32();
            int sectionCount = reader8.readByte();
            String[] sectionAStrings = null;
            String[] sectionASubStrings = null;
            String[] sectionBStrings = null;
            String[] sectionBSubStrings = null;
            // setBigOrderData runs inside the loop, once per section, so after the first of two
            // sections the views get the other side as null; the last call carries both. Section
            // type 0 fills the A arrays and any other value fills the B arrays, and the B pair is
            // passed first.
            for (int i12 = 0; i12 < sectionCount; i12++) {
                int sectionType = reader8.readByte();
                int sectionPrice = reader8.readInt32();
                int sectionVol = reader8.readInt32();
                int[] detailSections = reader8.readIntArray();
                if (sectionType == 0) {
                    sectionAStrings = new String[]{PriceFormatter.formatPrice(sectionPrice, decimals), String.valueOf(sectionVol)};
                    if (detailSections.length > 0) {
                        sectionASubStrings = new String[detailSections.length];
                        for (int i13 = 0; i13 < detailSections.length; i13++) {
                            sectionASubStrings[i13] = PriceFormatter.formatBigOrder(detailSections[i13], this.priceArray[2]);
                        }
                    }
                } else {
                    sectionBStrings = new String[]{PriceFormatter.formatPrice(sectionPrice, decimals), String.valueOf(sectionVol)};
                    if (detailSections.length > 0) {
                        sectionBSubStrings = new String[detailSections.length];
                        for (int i14 = 0; i14 < detailSections.length; i14++) {
                            sectionBSubStrings[i14] = PriceFormatter.formatBigOrder(detailSections[i14], this.priceArray[2]);
                        }
                    }
                }
                this.fiveLevelView.setBigOrderData(sectionBStrings, sectionBSubStrings, sectionAStrings, sectionASubStrings);
                this.pankouView.setBigOrderData(sectionBStrings, sectionBSubStrings, sectionAStrings, sectionASubStrings);
                this.buySellDetailView.setBigOrderData(sectionBStrings, sectionBSubStrings, sectionAStrings, sectionASubStrings);
            }
        }
        // These three records go to the chart as raw bytes, without parsing here.
        byte[] dataBytes8 = response.getRecord(2923);
        if (dataBytes8 != null) {
            this.minuteChart.loadTradeCountDiff(dataBytes8);
        }
        byte[] dataBytes9 = response.getRecord(2922);
        if (dataBytes9 != null) {
            this.minuteChart.loadDdx(dataBytes9);
        }
        byte[] dataBytes10 = response.getRecord(2924);
        if (dataBytes10 != null) {
            this.minuteChart.loadBuySell(dataBytes10);
        }
        byte[] dataBytes11 = response.getRecord(2931);
        if (dataBytes11 != null) {
            PacketReader reader11 = new PacketReader(dataBytes11);
            // The ten leading shorts overwrite pankouValues in place, one short is then skipped,
            // and the row count follows. Rows are filled in reverse, as in the 2932 detail, with
            // the same time formatting, so 935 becomes "9:35".
            for (int i15 = 0; i15 < this.pankouValues.length; i15++) {
                this.pankouValues[i15] = reader11.readUnsignedShort();
            }
            this.pankouView.setStats(this.pankouValues);
            reader11.readUnsignedShort();
            int count10 = reader11.readUnsignedShort();
            String[][] detail2Data = (String[][]) Array.newInstance(String.class, count10, 3);
            for (int i16 = count10 - 1; i16 >= 0; i16--) {
                detail2Data[i16][1] = String.valueOf(reader11.readByte()).trim();
                String timeStr2 = String.valueOf(reader11.readUnsignedShort());
                if (timeStr2.length() == 4) {
                    detail2Data[i16][0] = String.valueOf(timeStr2.substring(0, 2)) + ":" + timeStr2.substring(2, 4);
                } else if (timeStr2.length() == 3) {
                    detail2Data[i16][0] = String.valueOf(timeStr2.substring(0, 1)) + ":" + timeStr2.substring(1, 3);
                }
                detail2Data[i16][2] = String.valueOf(reader11.readInt32());
            }
            this.pankouView.setDetailRows(detail2Data);
        }
        byte[] dataBytes12 = response.getRecord(2930);
        if (dataBytes12 != null) {
            PacketReader reader12 = new PacketReader(dataBytes12);
            // Java evaluates array initializer elements left to right, so the values are read in
            // the order written: an int, a price, an int, a price, a signed short with three
            // decimals, then seven ints.
            String[] statStrings = {String.valueOf(reader12.readInt32()), PriceFormatter.formatPrice(reader12.readInt32(), decimals), String.valueOf(reader12.readInt32()), PriceFormatter.formatPrice(reader12.readInt32(), decimals), PriceFormatter.formatPrice(reader12.readSignedShort(), 3), String.valueOf(reader12.readInt32()), String.valueOf(reader12.readInt32()), String.valueOf(reader12.readInt32()), String.valueOf(reader12.readInt32()), String.valueOf(reader12.readInt32()), String.valueOf(reader12.readInt32()), String.valueOf(reader12.readInt32())};
            this.fiveLevelView.setRightLabels(statStrings);
            this.pankouView.setRightLabels(statStrings);
            this.buySellDetailView.setRightLabels(statStrings);
        }
    }

    /**
     * Static entry point that lets other classes trigger the private batch request.
     */
    static void requestMinuteData(MinuteScreen screen, int requestType) {
        screen.sendRequestForType(requestType);
    }

    /**
     * Sets marketType from the first two characters: SH gives 0, SZ and FE give 1, SC, DC and ZC
     * give 3, SF gives 4, SG gives 5, and any other prefix gives 6. A null or one-character code
     * throws inside the try and leaves marketType unchanged, which is 0 on a fresh screen.
     */
    private void setMarketFromCode(String maybeCode) {
        try {
            String market = maybeCode.substring(0, 2);
            if (market.equals("SH")) {
                this.marketType = 0;
                return;
            }
            if (market.equals("SZ")) {
                this.marketType = 1;
                return;
            }
            if (market.equals("FE")) {
                this.marketType = 1;
                return;
            }
            if (market.equals("SC") || market.equals("DC") || market.equals("ZC")) {
                this.marketType = 3;
                return;
            }
            if (market.equals("SF")) {
                this.marketType = 4;
            } else if (market.equals("SG")) {
                this.marketType = 5;
            } else {
                this.marketType = 6;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the current code from the free list.
     */
    public static void persistCurrentStock() {
        GlobalState.removeFromFreeList(GlobalState.lastInput);
    }

    /**
     * Sizes and attaches the panels for the current orientation. The portrait branch uses
     * newsScreen for the table and detail view and startScreen or tradeScreen for the chart. The
     * other branch uses helpScreen, mainScreen and quoteScreen, and only that branch resizes
     * detailScroll and shows the browser layout. containerHeight is itemHeight less the arrow
     * bitmap height, title width and flash height: 800, 20, 60 and 40 give 680.
     */
    final void updateLayout() {
        int containerHeight = (GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()) - this.contentPanel.getTitleWidth() - this.contentPanel.getFlashHeight();
        int containerWidth = GlobalState.itemPadding;
        if (CommonUtils.isPortrait(this)) {
            updatePankouLayout();
            // For type 0 the pankou scroll is GONE, so the table's region grows by settingScreen's
            // height plus the pankou button height; types 7, 8 and 17 keep the plain region.
            // updateLoadState runs after the region changes.
            if ((this.screenType2 == 0 || this.screenType2 == 7 || this.screenType2 == 8 || this.screenType2 == 17) && this.symbolTable != null) {
                if (this.screenType2 == 0) {
                    this.symbolTable.setRegion(new Region(GlobalState.newsScreen.getX(), GlobalState.newsScreen.getY(), GlobalState.newsScreen.getDx(), GlobalState.newsScreen.getDy() + GlobalState.settingScreen.getDy() + CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPankouButtonHeight)), ScrollView.class);
                } else {
                    this.symbolTable.setRegion(GlobalState.newsScreen, ScrollView.class);
                }
                this.symbolTable.updateLoadState();
            }
            this.buySellDetailView.init(GlobalState.newsScreen, FrameLayout.class);
            this.buySellDetailView.adjustHeightForRank();
            CommonUtils.postLayout(this.detailScroll, this.buySellDetailView);
            // Full screen hides the words part and gives the chart the whole itemPadding width.
            // Otherwise the chart gets the fixed dimension width and the words part is shown
            // again. The arrow button's background shows which state is active.
            if (this.inFullScreen) {
                this.mainFenshiWordPart.setVisibility(View.GONE);
                this.minuteChart.attachTo(GlobalState.tradeScreen, FrameLayout.class);
                this.mainFenshiPart.setLayoutParams(new RelativeLayout.LayoutParams(GlobalState.itemPadding, (GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()) - this.contentPanel.getTitleWidth() - this.contentPanel.getFlashHeight()));
                this.inOutArrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.minute_in_arrow_bg));
            } else {
                this.mainFenshiWordPart.setVisibility(View.VISIBLE);
                this.minuteChart.attachTo(GlobalState.startScreen, FrameLayout.class);
                this.mainFenshiPart.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.minuteScreenLandFenShiXianWidth), (GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()) - this.contentPanel.getTitleWidth() - this.contentPanel.getFlashHeight()));
                this.inOutArrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.minute_out_arrow_bg));
            }
            // Existing layout params are changed in place; only a view without params gets new
            // ones.
            ViewGroup.LayoutParams layoutParam = this.containerView.getLayoutParams();
            if (layoutParam != null) {
                layoutParam.width = containerWidth;
                layoutParam.height = containerHeight;
            } else {
                this.containerView.setLayoutParams(new ViewGroup.LayoutParams(containerWidth, containerHeight));
            }
            if (this.fenshiBrowerLayout.getVisibility() != View.GONE) {
                this.fenshiBrowerLayout.setVisibility(View.GONE);
            }
        } else {
            updatePankouLayout();
            if ((this.screenType2 == 0 || this.screenType2 == 7 || this.screenType2 == 8 || this.screenType2 == 17) && this.symbolTable != null) {
                if (this.screenType2 == 0) {
                    this.symbolTable.setRegion(new Region(GlobalState.helpScreen.getX(), GlobalState.helpScreen.getY(), GlobalState.helpScreen.getDx(), GlobalState.helpScreen.getDy() + GlobalState.settingScreen.getDy() + CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPankouButtonHeight)), ScrollView.class);
                } else {
                    this.symbolTable.setRegion(GlobalState.helpScreen, ScrollView.class);
                }
                this.symbolTable.updateLoadState();
            }
            // In this branch the detail scroll is resized as well, with the same extra height for
            // type 0 as the table.
            if (this.screenType2 == 0) {
                this.detailScroll.setLayoutParams(new FrameLayout.LayoutParams(GlobalState.helpScreen.getDx(), GlobalState.helpScreen.getDy() + GlobalState.settingScreen.getDy() + CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPankouButtonHeight)));
                this.buySellDetailView.init(new Region(GlobalState.helpScreen.getX(), GlobalState.helpScreen.getY(), GlobalState.helpScreen.getDx(), GlobalState.helpScreen.getDy() + GlobalState.settingScreen.getDy() + CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPankouButtonHeight)), FrameLayout.class);
            } else {
                this.detailScroll.setLayoutParams(new FrameLayout.LayoutParams(GlobalState.helpScreen.getDx(), GlobalState.helpScreen.getDy()));
                this.buySellDetailView.init(GlobalState.helpScreen, FrameLayout.class);
            }
            this.buySellDetailView.adjustHeightForRank();
            CommonUtils.postLayout(this.detailScroll, this.buySellDetailView);
            if (this.inFullScreen) {
                this.mainFenshiWordPart.setVisibility(View.GONE);
                this.minuteChart.attachTo(GlobalState.quoteScreen, FrameLayout.class);
                this.mainFenshiPart.setLayoutParams(new RelativeLayout.LayoutParams(GlobalState.itemPadding, (GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()) - this.contentPanel.getTitleWidth() - this.contentPanel.getFlashHeight()));
                this.inOutArrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.minute_in_arrow_bg));
            } else {
                this.mainFenshiWordPart.setVisibility(View.VISIBLE);
                this.minuteChart.attachTo(GlobalState.mainScreen, FrameLayout.class);
                this.mainFenshiPart.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.minuteScreenPortFenShiXianWidth), (GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()) - this.contentPanel.getTitleWidth() - this.contentPanel.getFlashHeight()));
                this.inOutArrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.minute_out_arrow_bg));
            }
            ViewGroup.LayoutParams layoutParam2 = this.containerView.getLayoutParams();
            if (layoutParam2 != null) {
                layoutParam2.width = containerWidth;
                layoutParam2.height = containerHeight;
            } else {
                this.containerView.setLayoutParams(new ViewGroup.LayoutParams(containerWidth, containerHeight));
            }
            if (this.fenshiBrowerLayout.getVisibility() != View.VISIBLE) {
                this.fenshiBrowerLayout.setVisibility(View.VISIBLE);
            }
        }
        this.bottomPanel.adjustLayout();
    }

    /**
     * Sends a twelve-record batch like the one sendRequestForType builds for markets 0 and 1, but
     * without 2957 and 2931 and with 2922, 2924 and 2930 added, whatever marketType is. The
     * chart's current data count goes into 2942 and 2923. showExtraFields is set so that later
     * follow-up requests keep the three added records. The request is sent but not registered
     * through setDataListener.
     */
    static void requestFullMinuteData(MinuteScreen screen) {
        PacketWriter[] reqWriters = new PacketWriter[12];
        reqWriters[0] = new PacketWriter(2939);
        reqWriters[0].writeString(GlobalState.lastInput);
        reqWriters[1] = new PacketWriter(2940);
        reqWriters[1].writeString(GlobalState.lastInput);
        reqWriters[2] = new PacketWriter(2942);
        reqWriters[2].writeString(GlobalState.lastInput);
        reqWriters[2].writeShort(screen.minuteChart.getDataCount());
        reqWriters[3] = new PacketWriter(2204);
        reqWriters[3].writeString(GlobalState.lastInput);
        reqWriters[4] = new PacketWriter(2206);
        reqWriters[4].writeString(GlobalState.lastInput);
        reqWriters[5] = new PacketWriter(2941);
        reqWriters[5].writeString(GlobalState.lastInput);
        reqWriters[5].writeInt(0);
        reqWriters[5].writeShort(REFRESH_INTERVAL);
        reqWriters[6] = new PacketWriter(2915);
        reqWriters[6].writeString(GlobalState.lastInput);
        reqWriters[7] = new PacketWriter(2917);
        reqWriters[7].writeString(GlobalState.lastInput);
        reqWriters[7].writeInt(0);
        reqWriters[8] = new PacketWriter(2923);
        reqWriters[8].writeString(GlobalState.lastInput);
        reqWriters[8].writeInt(screen.minuteChart.getDataCount());
        reqWriters[9] = new PacketWriter(2922);
        reqWriters[9].writeString(GlobalState.lastInput);
        reqWriters[9].writeInt(0);
        reqWriters[10] = new PacketWriter(2924);
        reqWriters[10].writeString(GlobalState.lastInput);
        reqWriters[10].writeInt(0);
        reqWriters[11] = new PacketWriter(2930);
        reqWriters[11].writeString(GlobalState.lastInput);
        screen.showExtraFields = true;
        Request fullReq = new Request(reqWriters, screen.screenId);
        ScreenManager.getInstance().getListeners().sendToPrimary(fullReq, false);
        for (PacketWriter pw : reqWriters) {
            pw.close();
        }
    }

    /**
     * For types other than 0, the pankou scroll and view get settingScreen's size and the scroll
     * is shown. For type 0 the view is still sized, with the pankou button height added, but the
     * scroll is set to GONE; updateLayout gives that space to the symbol table.
     */
    final void updatePankouLayout() {
        if (this.screenType2 != 0) {
            this.pankouScroll.setLayoutParams(new FrameLayout.LayoutParams(GlobalState.settingScreen.getDx(), GlobalState.settingScreen.getDy()));
            this.pankouView.init(GlobalState.settingScreen, FrameLayout.class);
            this.pankouView.adjustHeightForDetail();
            this.pankouScroll.setVisibility(View.VISIBLE);
            return;
        }
        this.pankouScroll.setLayoutParams(new FrameLayout.LayoutParams(GlobalState.settingScreen.getDx(), GlobalState.settingScreen.getDy() + CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPankouButtonHeight)));
        this.pankouView.init(new Region(GlobalState.settingScreen.getX(), GlobalState.settingScreen.getY(), GlobalState.settingScreen.getDx(), GlobalState.settingScreen.getDy() + CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPankouButtonHeight)), FrameLayout.class);
        this.pankouView.adjustHeightForDetail();
        this.pankouScroll.setVisibility(View.GONE);
    }

    /**
     * Shows the add icon and text when the code is not in the free list, and the delete ones when
     * it is. Only INVISIBLE controls are made visible; a GONE control stays hidden.
     */
    final void updateStockFavoriteButton() {
        if (!GlobalState.containsFreeStock(GlobalState.lastInput)) {
            this.addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.finish_download_bg));
            this.addTipText.setText(R.string.addMyStock);
        } else {
            this.addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_mystock_fenshi_bg));
            this.addTipText.setText(R.string.delMyStock);
        }
        if (this.addButton.getVisibility() == View.INVISIBLE) {
            this.addButton.setVisibility(View.VISIBLE);
        }
        if (this.addTipText.getVisibility() == View.INVISIBLE) {
            this.addTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is the name, a space, and the code after stripMarketPrefix; nothing changes when
     * the panel has no title bar.
     */
    private void updateStockTitle() {
        if (this.contentPanel.hasTitleBar()) {
            this.contentPanel.setTitleText(String.valueOf(GlobalState.lastSearch) + " " + UrlNavigator.stripMarketPrefix(GlobalState.lastInput));
        }
    }

    /**
     * Reloads everything for the current lastInput. The chart is reset to 241 slots and cleared
     * before its data count is read for the request, so the count sent reflects the emptied chart.
     */
    final void refreshAll() {
        updateStockTitle();
        this.minuteChart.allocate(241);
        this.minuteChart.clearData();
        sendRequestForType(this.minuteChart.getDataCount());
        updateStockFavoriteButton();
        this.bottomPanel.refresh();
    }

    /**
     * Registers currentRequest again as a data listener before KlineScreen opens.
     */
    static void openKlineScreen(MinuteScreen screen) {
        addDataListener(screen.currentRequest);
        screen.openScreen(KlineScreen.class, true);
    }

    /**
     * Rebuilds the GlobalState regions from dimension resources, all anchored at 0,0. Two chart
     * regions use the Land dimensions and two use the Port dimensions, and one region of each pair
     * uses the full itemPadding width. The five-level, pankou and two detail regions share the
     * five-level width. onConfigurationChanged calls this again before updateLayout so the regions
     * match the new resources.
     */
    @Override
    public final void onScreenReady() {
        int startWidth = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenLandFenShiXianWidth);
        int startHeight = (int) getResources().getDimension(R.dimen.minuteScreenLandFenShiXianHeight);
        int mainWidth = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPortFenShiXianWidth);
        int mainHeight = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPortFenShiXianHeight);
        int fiveLevelHeight = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenFiveLevelHeight);
        int fiveLevelWidth = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenFiveLevelWidth);
        int buySellLandHeight = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenBuySellDetailLandHeight);
        int buySellPortHeight = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenBuySellDetailPortHeight);
        GlobalState.startScreen = new Region(0, 0, startWidth, startHeight);
        GlobalState.tradeScreen = new Region(0, 0, GlobalState.itemPadding, startHeight);
        GlobalState.mainScreen = new Region(0, 0, mainWidth, mainHeight);
        GlobalState.quoteScreen = new Region(0, 0, GlobalState.itemPadding, mainHeight);
        GlobalState.infoScreen = new Region(0, 0, fiveLevelWidth, fiveLevelHeight);
        GlobalState.settingScreen = new Region(0, 0, fiveLevelWidth, CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPankouHeight));
        GlobalState.newsScreen = new Region(0, 0, fiveLevelWidth, buySellLandHeight);
        GlobalState.helpScreen = new Region(0, 0, fiveLevelWidth, buySellPortHeight);
    }

    @Override
    public final void onSetupViews() {
        // The arrow is scaled by scaleFactor on both axes and kept in dividerBitmap. Its
        // small-icon copy goes to smallIconBitmap.
        GlobalState.smallIconBitmap = BitmapUtil.mirror(GlobalState.dividerBitmap = CommonUtils.loadScaledBitmap(getResources(), R.drawable.larrow, GlobalState.scaleFactor, GlobalState.scaleFactor));
    }

    @Override
    public final void onReturn() {
    }

    /**
     * The bottom panel is rebuilt only when its table's row count differs from the free list size;
     * the favorite button is refreshed every time.
     */
    @Override
    public final void updateScreenMetrics() {
        if (this.bottomPanel != null && this.bottomPanel.getStockTable() != null && this.bottomPanel.getStockTable().getRowCount() != GlobalState.freeStockList.size()) {
            this.bottomPanel.refreshMinutePanel();
        }
        updateStockFavoriteButton();
    }

    /**
     * Handles the records of a response in a fixed order. A 2943 list opens InquireListScreen and
     * ends this screen. 2955 fills the bottom table, 2939 updates the header and type, and 2957
     * and 2942 update the chart; then the type's parser and the title texts run. The header is
     * applied before the parser is chosen, so a reply that changes the type is parsed with the new
     * type.
     */
    @Override
    public final void onResponse(Response cacheResp) {
        byte[] dataBytes3 = cacheResp.getRecord(2943);
        if (dataBytes3 != null) {
            PacketReader reader3 = new PacketReader(dataBytes3);
            int count = reader3.readUnsignedShort();
            String[] filteredNames = new String[count];
            String[] filteredCodes = new String[count];
            int filteredCount = 0;
            // An entry is dropped when its sort byte matches any id in SortColumns.sortColumnIds.
            // The arrays keep their full length with nulls after filteredCount, and the "count"
            // extra tells the receiver how many entries are valid: five entries with two dropped
            // give count 3.
            for (int i = 0; i < count; i++) {
                String stockCode = reader3.readString();
                String stockName = reader3.readString();
                int sortType = reader3.readByte();
                boolean include;
                int sc = 0;
                while (true) {
                    if (sc >= SortColumns.sortColumnIds.length) {
                        include = true;
                        break;
                    }
                    if (sortType == SortColumns.sortColumnIds[sc]) {
                        include = false;
                        break;
                    }
                    sc++;
                }
                if (include) {
                    filteredCodes[filteredCount] = stockCode;
                    filteredNames[filteredCount] = stockName;
                    filteredCount++;
                }
            }
            Bundle inquireData = new Bundle();
            inquireData.putStringArray("names", filteredNames);
            inquireData.putStringArray("codes", filteredCodes);
            inquireData.putInt("count", filteredCount);
            // The screen finishes after passing on the list, and the return skips all remaining
            // records.
            openScreen(InquireListScreen.class, inquireData);
            finish();
            return;
        }
        byte[] dataBytes4 = cacheResp.getRecord(2955);
        if (dataBytes4 != null) {
            PacketReader reader5 = new PacketReader(dataBytes4);
            reader5.readUnsignedShort();
            int groupFlag = reader5.readUnsignedShort();
            // Only group flag 1 is parsed. After the decimals byte each row has a skipped byte,
            // preClose, a skipped int, the latest price, three skipped ints, a skipped short and
            // the turnover.
            if (1 == groupFlag) {
                reader5.readUnsignedShort();
                int count2 = reader5.readUnsignedShort();
                String[][] headData = (String[][]) Array.newInstance(String.class, 2, count2);
                String[][] barStrings = (String[][]) Array.newInstance(String.class, count2, 6);
                int[][] barColors = (int[][]) Array.newInstance(Integer.TYPE, count2, 6);
                String[] headerNames = new String[count2];
                int[] headerColors = new int[count2];
                this.bottomPanel.getStockTable().setTotalCount(count2);
                for (int i2 = 0; i2 < count2; i2++) {
                    headerNames[i2] = reader5.readString();
                    headerColors[i2] = getResources().getColor(R.color.symbol_code_color);
                    barStrings[i2][0] = reader5.readString();
                    barColors[i2][0] = getResources().getColor(R.color.symbol_stock_name_color);
                    headData[0][i2] = headerNames[i2];
                    headData[1][i2] = barStrings[i2][0];
                    int decimals = reader5.readByte();
                    reader5.readByte();
                    int preClose = reader5.readInt32();
                    reader5.readInt32();
                    int latestPrice = reader5.readInt32();
                    reader5.readInt32();
                    reader5.readInt32();
                    reader5.readInt32();
                    reader5.readUnsignedShort();
                    int turnoverAmount = reader5.readInt32();
                    barStrings[i2][1] = PriceFormatter.formatPrice(latestPrice, decimals);
                    barColors[i2][1] = PriceFormatter.priceColor(latestPrice, preClose);
                    barStrings[i2][2] = PriceFormatter.formatChangePercent(latestPrice, preClose);
                    barColors[i2][2] = barColors[i2][1];
                    barStrings[i2][3] = PriceFormatter.formatChange(latestPrice, preClose, decimals);
                    barColors[i2][3] = barColors[i2][1];
                    barStrings[i2][4] = PriceFormatter.formatPrice(preClose, decimals);
                    barColors[i2][4] = -1;
                    barStrings[i2][5] = UrlNavigator.formatAmount(PriceFormatter.expandValue(turnoverAmount));
                    barColors[i2][5] = -256;
                }
                this.bottomPanel.getStockTable().setStartIndex(0);
                // Mode 0 when the bottom table already has rows and 1 for its first fill; the
                // start index is reset to 0 each time.
                int data1CacheMode = this.bottomPanel.getStockTable().getRowCount() > 0 ? 0 : 1;
                this.bottomPanel.getStockTable().setData(data1CacheMode, barStrings, barColors);
                this.bottomPanel.getStockTable().setKeyedData(data1CacheMode, ScrollTableView.pairKeys, headData);
                this.bottomPanel.getStockTable().setSubData(data1CacheMode, new int[1], new String[][]{headerNames}, new int[][]{headerColors});
                this.bottomPanel.getStockTable().finishLoading();
            }
        }
        byte[] dataBytes5 = cacheResp.getRecord(2939);
        if (dataBytes5 != null) {
            // An empty header calls updateNavigator(3) and stops handling this response.
            if (dataBytes5.length == 0) {
                updateNavigator(3, null, null);
                return;
            }
            PacketReader reader6 = new PacketReader(dataBytes5);
            String stockCode2 = reader6.readString();
            String stockName2 = reader6.readString();
            // A reply for another stock than the one on screen is ignored.
            if (!GlobalState.lastInput.equals(stockCode2) && !stockCode2.endsWith(GlobalState.lastInput) && !this.checkSymbolInput) {
                return;
            }
            // A new array is allocated for each header, and the views and chart are given that new
            // array.
            this.priceArray = new int[8];
            this.priceArray[0] = reader6.readByte();
            this.priceArray[1] = reader6.readByte();
            this.priceArray[2] = reader6.readUnsignedShort();
            this.priceArray[3] = reader6.readInt32();
            this.priceArray[4] = reader6.readInt32();
            this.priceArray[5] = reader6.readInt32();
            this.priceArray[6] = reader6.readInt32();
            this.priceArray[7] = reader6.readInt32();
            this.fiveLevelView.setStockData(this.priceArray);
            this.pankouView.setStockData(this.priceArray);
            this.buySellDetailView.setStockData(this.priceArray);
            this.minuteChart.setPreVolumes(this.priceArray);
            setMarketFromCode(stockCode2);
            // The reply's code and name become the current ones, so a lastInput that matched only
            // by suffix is replaced and the title is updated.
            if (!stockCode2.equals(GlobalState.lastInput) || !stockName2.equals(GlobalState.lastSearch)) {
                GlobalState.lastInput = stockCode2;
                GlobalState.lastSearch = stockName2;
                updateStockTitle();
            }
            GlobalState.addToLaterList(GlobalState.lastInput);
            GlobalState.saveLaterList();
            // On the first accepted header while checkSymbolInput is set, the switch list becomes
            // the later list with no names, and pendingAction points at its last entry, which is
            // where switchStock moves from.
            if (this.checkSymbolInput) {
                GlobalState.tableRows = (String[][]) Array.newInstance(String.class, 2, GlobalState.laterStockList.size());
                GlobalState.laterStockList.toArray(GlobalState.tableRows[0]);
                GlobalState.pendingAction = GlobalState.tableRows[0].length - 1;
                this.checkSymbolInput = false;
            }
            // The type is taken before refreshScreen, which rebuilds the panels if it changed.
            // decimalDigits is set afterwards and is first used by the parsers below.
            this.screenType2 = this.priceArray[0];
            this.minuteChart.setPriceMode(this.screenType2);
            refreshScreen();
            this.decimalDigits = this.priceArray[1];
        }
        byte[] dataBytes = cacheResp.getRecord(2957);
        if (dataBytes != null && dataBytes.length > 0) {
            PacketReader reader = new PacketReader(dataBytes);
            // The value is kept for the 2957 record of the follow-up request and also given to the
            // chart.
            this.extraValue = reader.readInt32();
            this.minuteChart.setExtraValue(this.extraValue);
        }
        byte[] dataBytes7 = cacheResp.getRecord(2942);
        if (dataBytes7 != null) {
            // For types 7, 8 and 17 the chart's preclose is priceArray[7] when it is non-zero;
            // otherwise, and for all other types, it is priceArray[3].
            if ((this.screenType2 == 7 || this.screenType2 == 8 || this.screenType2 == 17) && this.priceArray[7] != 0) {
                this.minuteChart.setPreClose(this.priceArray[7]);
            } else {
                this.minuteChart.setPreClose(this.priceArray[3]);
            }
            this.minuteChart.getDataCount();
            this.minuteChart.loadTrendData(dataBytes7, (byte) this.decimalDigits);
            this.currentPriceText.setText(this.minuteChart.getLatestPriceText());
            int priceColor = PriceFormatter.priceColor(this.minuteChart.getLatestPrice(), this.minuteChart.getPreClose());
            this.currentPriceText.setTextColor(priceColor);
            // A follow-up request is built only while the chart holds fewer points than its slot
            // count and the code does not start with "HK". No sendToPrimary call is made for it in
            // this method; it goes to setDataListener and currentRequest. Its 2957 record carries
            // the last extraValue, and 2942 and 2923 carry the chart's current data count.
            if (this.minuteChart.getTotalCount() < this.minuteChart.slotCount && !GlobalState.lastInput.startsWith("HK")) {
                ScreenManager.getInstance().getListeners().clearLoginCache();
                PacketWriter[] reqWriters = null;
                // Markets 0 and 1 get ten records, or thirteen once showExtraFields is set, which
                // adds 2922, 2924 and 2930.
                if (this.marketType == 1 || this.marketType == 0) {
                    if (!this.showExtraFields) {
                        reqWriters = new PacketWriter[10];
                    } else {
                        reqWriters = new PacketWriter[13];
                    }
                    reqWriters[0] = new PacketWriter(2939);
                    reqWriters[0].writeString(GlobalState.lastInput);
                    reqWriters[1] = new PacketWriter(2940);
                    reqWriters[1].writeString(GlobalState.lastInput);
                    reqWriters[2] = new PacketWriter(2942);
                    reqWriters[2].writeString(GlobalState.lastInput);
                    reqWriters[2].writeShort(this.minuteChart.getDataCount());
                    reqWriters[3] = new PacketWriter(2204);
                    reqWriters[3].writeString(GlobalState.lastInput);
                    reqWriters[4] = new PacketWriter(2206);
                    reqWriters[4].writeString(GlobalState.lastInput);
                    reqWriters[5] = new PacketWriter(2941);
                    reqWriters[5].writeString(GlobalState.lastInput);
                    reqWriters[5].writeInt(0);
                    reqWriters[5].writeShort(REFRESH_INTERVAL);
                    reqWriters[6] = new PacketWriter(2915);
                    reqWriters[6].writeString(GlobalState.lastInput);
                    reqWriters[7] = new PacketWriter(2917);
                    reqWriters[7].writeString(GlobalState.lastInput);
                    reqWriters[7].writeInt(0);
                    reqWriters[8] = new PacketWriter(2923);
                    reqWriters[8].writeString(GlobalState.lastInput);
                    reqWriters[8].writeInt(this.minuteChart.getDataCount());
                    reqWriters[9] = new PacketWriter(2957);
                    reqWriters[9].writeString(GlobalState.lastInput);
                    reqWriters[9].writeInt(this.extraValue);
                    if (this.showExtraFields) {
                        reqWriters[10] = new PacketWriter(2922);
                        reqWriters[10].writeString(GlobalState.lastInput);
                        reqWriters[10].writeInt(this.minuteChart.getDataCount());
                        reqWriters[11] = new PacketWriter(2924);
                        reqWriters[11].writeString(GlobalState.lastInput);
                        reqWriters[11].writeInt(this.minuteChart.getDataCount());
                        reqWriters[12] = new PacketWriter(2930);
                        reqWriters[12].writeString(GlobalState.lastInput);
                    }
                } else if (this.marketType > 1 && this.marketType != 6) {
                    // priceArray is set at construction and is only ever replaced by new arrays,
                    // so this branch builds four records; the fifth, 2939, is added only for a
                    // null priceArray.
                    int paramCount = this.priceArray != null ? 4 : 5;
                    reqWriters = new PacketWriter[paramCount];
                    reqWriters[0] = new PacketWriter(2942);
                    reqWriters[0].writeString(GlobalState.lastInput);
                    reqWriters[0].writeShort(this.minuteChart.getDataCount());
                    reqWriters[1] = new PacketWriter(2940);
                    reqWriters[1].writeString(GlobalState.lastInput);
                    reqWriters[2] = new PacketWriter(2957);
                    reqWriters[2].writeString(GlobalState.lastInput);
                    reqWriters[2].writeInt(this.extraValue);
                    reqWriters[3] = new PacketWriter(2941);
                    reqWriters[3].writeString(GlobalState.lastInput);
                    reqWriters[3].writeInt(0);
                    reqWriters[3].writeShort(REFRESH_INTERVAL);
                    if (this.priceArray == null) {
                        reqWriters[4] = new PacketWriter(2939);
                        reqWriters[4].writeString(GlobalState.lastInput);
                    }
                } else {
                    reqWriters = new PacketWriter[7];
                    reqWriters[0] = new PacketWriter(2939);
                    reqWriters[0].writeString(GlobalState.lastInput);
                    reqWriters[1] = new PacketWriter(2940);
                    reqWriters[1].writeString(GlobalState.lastInput);
                    reqWriters[2] = new PacketWriter(2942);
                    reqWriters[2].writeString(GlobalState.lastInput);
                    reqWriters[2].writeShort(this.minuteChart.getDataCount());
                    reqWriters[3] = new PacketWriter(2204);
                    reqWriters[3].writeString(GlobalState.lastInput);
                    reqWriters[4] = new PacketWriter(2206);
                    reqWriters[4].writeString(GlobalState.lastInput);
                    reqWriters[5] = new PacketWriter(2941);
                    reqWriters[5].writeString(GlobalState.lastInput);
                    reqWriters[5].writeInt(0);
                    reqWriters[5].writeShort(REFRESH_INTERVAL);
                    reqWriters[6] = new PacketWriter(2957);
                    reqWriters[6].writeString(GlobalState.lastInput);
                    reqWriters[6].writeInt(this.extraValue);
                }
                Request fenShiReq = new Request(reqWriters, this.screenId);
                setDataListener(fenShiReq);
                this.currentRequest = fenShiReq;
            } else {
                addDataListener(this.dataListener);
                ScreenManager.getInstance().getListeners().clearLoginCache();
            }
        }
        // The parser runs for every response, even one without its records, because each branch
        // checks for its own record ids.
        if (this.screenType2 == 0) {
            parseMarketPacket(cacheResp, this.decimalDigits);
        } else if (this.screenType2 == 7 || this.screenType2 == 8 || this.screenType2 == 17) {
            parseKlinePacket(cacheResp);
        } else {
            parseDetailPacket(cacheResp, this.decimalDigits);
        }
        // The local zhangfuText shadows the TextView field, which is reached through this. The
        // field shows the change percent, and zhangDieText shows the absolute change.
        String latestPriceText = PriceFormatter.formatChangePercent(this.minuteChart.getLatestPrice(), this.minuteChart.getPreClose());
        String zhangfuText = PriceFormatter.formatChange(this.minuteChart.getLatestPrice(), this.minuteChart.getPreClose(), this.decimalDigits);
        int priceColor2 = PriceFormatter.priceColor(this.minuteChart.getLatestPrice(), this.minuteChart.getPreClose());
        this.zhangfuText.setTextColor(priceColor2);
        this.zhangDieText.setTextColor(priceColor2);
        this.zhangfuText.setText(latestPriceText);
        this.zhangDieText.setText(zhangfuText);
        // The high and low labels use the chart's range, colored against its preclose.
        int highColor = PriceFormatter.priceColor(this.minuteChart.getRangeHigh(), this.minuteChart.getPreClose());
        int lowColor = PriceFormatter.priceColor(this.minuteChart.getRangeLow(), this.minuteChart.getPreClose());
        this.zuigaoText.setTextColor(highColor);
        this.zuidiText.setTextColor(lowColor);
        this.zuigaoText.setText(PriceFormatter.formatPrice(this.minuteChart.getRangeHigh(), this.decimalDigits));
        this.zuidiText.setText(PriceFormatter.formatPrice(this.minuteChart.getRangeLow(), this.decimalDigits));
        // The loading screen with id 502 opens only while isRefreshing is false; this class sets
        // the flag but never clears it.
        if (!GlobalState.isRefreshing) {
            Bundle loadingOptions = new Bundle();
            loadingOptions.putInt("screenId", 502);
            openScreen(LoadingHelper.class, loadingOptions);
            GlobalState.isRefreshing = true;
        }
    }

    /**
     * For states 0 and 1, copies the clicked table's keyed lists (0 for codes, 1 for names) into
     * lastInput, lastSearch, pendingAction and tableRows, so switchStock can step through the same
     * list later. A table without keyed codes, or an index out of range, returns without
     * reloading. Any other state skips the copy and just reloads the current stock.
     */
    @Override
    public final void onRowClick(ScrollTableView source, int itemIndex, int state) {
        if (state == 1 || state == 0) {
            Vector selectedCode = source.getKeyedList(0);
            Vector selectedName = source.getKeyedList(1);
            if (selectedCode == null) {
                return;
            }
            int totalItems = selectedCode.size();
            if (itemIndex < 0 || itemIndex >= totalItems) {
                return;
            }
            GlobalState.lastInput = (String) selectedCode.elementAt(itemIndex);
            GlobalState.lastSearch = itemIndex < selectedName.size() ? (String) selectedName.elementAt(itemIndex) : "";
            GlobalState.pendingAction = itemIndex;
            GlobalState.tableRows = (String[][]) Array.newInstance(String.class, 2, totalItems);
            for (int i = 0; i < selectedCode.size(); i++) {
                GlobalState.tableRows[0][i] = (String) selectedCode.elementAt(i);
                // A names list shorter than the codes leaves trailing nulls, which switchStock
                // turns into an empty name.
                if (selectedName.size() > i) {
                    GlobalState.tableRows[1][i] = (String) selectedName.elementAt(i);
                }
            }
        }
        setCurrentStock(GlobalState.lastInput, GlobalState.lastSearch);
    }

    /**
     * A null name becomes "" before the full reload.
     */
    public final void setCurrentStock(String code, String name) {
        GlobalState.lastInput = code;
        if (name != null) {
            GlobalState.lastSearch = name;
        } else {
            GlobalState.lastSearch = "";
        }
        refreshAll();
    }

    /**
     * With a trade client, the stand-alone securities mode shows a popup. Otherwise the quick
     * buy-sell screen opens with biz_type 1 for tab 0 and 0 for any other tab, plus the code under
     * "codes" and the name under "data". Without a client, frozenText "0" opens the mobile login
     * screen and any other value opens the other trade login screen.
     */
    @Override
    public final void onQuickTrade(String symbolCode, String symbolName, int tabIndex) {
        if (TradeSession.hasTradeClient()) {
            if (TradeSession.getTradeMode().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
                BargainOptionPopup popup = new BargainOptionPopup(this, symbolCode);
                popup.show();
                return;
            }
            Bundle bundleObj = new Bundle();
            if (tabIndex == 0) {
                bundleObj.putInt("biz_type", 1);
            } else {
                bundleObj.putInt("biz_type", 0);
            }
            bundleObj.putString("codes", symbolCode);
            bundleObj.putString("data", symbolName);
            openScreen(PadQuickBuySell.class, bundleObj);
            return;
        }
        if (GlobalState.frozenText.equals("0")) {
            openScreen(PadMobileLogin.class);
        } else {
            openScreen(PadTradeLoginGuangfa.class);
        }
    }

    public final boolean isFullScreen() {
        return this.inFullScreen;
    }

    /**
     * Sends a 2955 request with the shorts 107 and 1 followed by the free list. onResponse parses
     * the reply into the bottom panel's table when its group flag is 1.
     */
    public final void requestFiveLevel() {
        PacketWriter pw = new PacketWriter(2955);
        pw.writeShort(107);
        pw.writeShort(1);
        pw.writeVector(GlobalState.freeStockList);
        Request headReq = new Request(pw, this.screenId);
        ScreenManager.getInstance().getListeners().sendToPrimary(headReq, false);
        pw.close();
    }

    @Override
    public final void onLoadData(int page) {
    }

    @Override
    public final void onSortColumn(int tab) {
    }

    /**
     * Builds the screen in a fixed order: read the extras, create the title panel and its
     * listeners, inflate the containers and buttons, create and attach the chart and three word
     * views, then call refreshScreen, attach the container and send the first batch. refreshScreen
     * uses pankouButton, wordsButtonLayout, detailScroll and the three views, so it must stay
     * after they are created.
     */
    @Override
    public final void initViews() {
        Bundle inputBundle = getIntent().getExtras();
        if (inputBundle != null) {
            this.checkSymbolInput = inputBundle.getBoolean("checkInputSymbol");
            this.screenType2 = inputBundle.getInt("type");
            String bundleMessage = "MINUTE_TYPE_GET_BUNDLEL:" + this.screenType2;
            Logger.log();
        }
        // With no extras at all, screenType2 stays -1 and becomes 1. An extras bundle without
        // "type" gives 0, the default of Bundle.getInt.
        if (this.screenType2 == -1) {
            this.screenType2 = 1;
        }
        String typeMessage = "MINUTE_TYPE:" + this.screenType2;
        Logger.log();
        this.screenId = 2000;
        this.contentPanel = new MainContainer(this, this.screenId);
        this.contentPanel.setTitleButtonListener(0, new MinuteCloseListener(this, (byte) 0));
        this.contentPanel.setTitleButtonListener(1, new MinuteSwitchFirstListener(this, (byte) 0));
        this.contentPanel.setTitleButtonListener(2, new MinuteSwitchSecondListener(this, (byte) 0));
        this.contentPanel.setTitleOptionListener(0, new KlineScreenRefreshListener(this));
        this.contentPanel.setTitleItemListener(0, new MinuteShareListener(this, (byte) 0));
        this.contentPanel.setTitleItemListener(1, new MinuteRefreshDataListener(this, (byte) 0));
        this.rootContainer = this.contentPanel.getPartThreeFrame();
        updateStockTitle();
        this.containerView = UiHelper.inflateView(R.layout.minute_container_view_layout, this);
        this.containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()) - this.contentPanel.getTitleWidth() - this.contentPanel.getFlashHeight()));
        this.mainFenshiPart = (RelativeLayout) this.containerView.findViewById(R.id.main_fenshi_part);
        this.mainFenshiWordPart = (RelativeLayout) this.containerView.findViewById(R.id.mainFenshiWordPart);
        this.titleLayout = (FrameLayout) this.containerView.findViewById(R.id.fenshiTitleLayout);
        this.fenshiLayout = (FrameLayout) this.containerView.findViewById(R.id.fenshiXianLayout);
        this.fenshiBrowerLayout = (FrameLayout) this.containerView.findViewById(R.id.fenshiBrower);
        this.fiveLevelLayout = (FrameLayout) this.containerView.findViewById(R.id.fiveLevelLayout);
        this.pankouContentLayout = (FrameLayout) this.containerView.findViewById(R.id.pankouContentLayout);
        this.buySellDetailLayout = (FrameLayout) this.containerView.findViewById(R.id.buySellDetailLayout);
        this.pankouLayout = (FrameLayout) this.containerView.findViewById(R.id.pankouLayout);
        this.wordsButtonLayout = (RelativeLayout) UiHelper.inflateView(R.layout.minute_line_ctrl_words_button_layout, this);
        this.pankouButton = (Button) this.wordsButtonLayout.findViewById(R.id.pankou_button);
        this.dadanButton = (Button) this.wordsButtonLayout.findViewById(R.id.dadan_button);
        // The second words button is hidden from the start; refreshScreen shows only the pankou
        // button.
        this.dadanButton.setVisibility(View.GONE);
        this.pankouButton.setOnClickListener(new KlineScreenMinuteButtonListener(this));
        this.dadanButton.setOnClickListener(new MinuteWordsAltListener(this));
        this.pankouLayout.addView(this.wordsButtonLayout);
        this.titleView = (RelativeLayout) UiHelper.inflateView(R.layout.minute_line_title_view_layout, this);
        this.titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.minuteScreenfenShiXianTitleHeight)));
        this.currentPriceText = (TextView) this.titleView.findViewById(R.id.minuteLineTitleCurrentPriceText);
        this.addButton = (ImageButton) this.titleView.findViewById(R.id.minuteLineTitleAddButton);
        this.inOutArrowButton = (ImageButton) this.titleView.findViewById(R.id.minuteInOutArrowButton);
        this.addTipText = (TextView) this.titleView.findViewById(R.id.minuteLineTitleAddTipText);
        this.zhangfuText = (TextView) this.titleView.findViewById(R.id.minuteLineTitleZhangfuValueText);
        this.zuigaoText = (TextView) this.titleView.findViewById(R.id.minuteLineTitleZuigaoValueText);
        this.zhangDieText = (TextView) this.titleView.findViewById(R.id.minuteLineTitleZhangDieValueText);
        this.zuidiText = (TextView) this.titleView.findViewById(R.id.minuteLineTitleZuidiValueText);
        this.zhibiaoButton = (Button) this.titleView.findViewById(R.id.minute_zhibiao_button);
        this.zhibiaoButton.setVisibility(View.GONE);
        this.klineSwitchView = this.titleView.findViewById(R.id.qiehuan_to_kline_button);
        ((ScrollButton) this.klineSwitchView).setOnSwitchListener(new MinuteTabChangeListener(this));
        this.zhibiaoButton.setOnClickListener(new MinutePeriodOpenListener(this, (byte) 0));
        TextPaint tp = this.currentPriceText.getPaint();
        tp.setFakeBoldText(true);
        tp.setTypeface(Typeface.DEFAULT_BOLD);
        updateStockFavoriteButton();
        this.titleLayout.addView(this.titleView);
        this.addButton.setOnClickListener(new MinuteFavoriteListener(this, (byte) 0));
        this.addTipText.setOnClickListener(new MinuteFavoriteListener(this, (byte) 0));
        this.inOutArrowButton.setOnClickListener(new MinuteToggleListener(this));
        // marketType is set from lastInput before any request, because sendRequestForType uses it
        // to pick the record set.
        setMarketFromCode(GlobalState.lastInput);
        this.minuteChart = new MinuteChartView(this);
        // The chart gets 241 slots, the same count refreshAll resets it to.
        this.minuteChart.allocate(241);
        this.bottomPanel = new MinuteInfoPanel(this);
        this.fiveLevelView = new MinuteWordsView(this);
        this.pankouView = new MinuteWordsView(this);
        this.buySellDetailView = new MinuteWordsView(this);
        this.detailScroll = new ScrollView(this);
        this.pankouScroll = new ScrollView(this);
        this.fiveLevelView.init(GlobalState.infoScreen, FrameLayout.class);
        this.fenshiLayout.addView(this.minuteChart);
        this.fiveLevelLayout.addView(this.fiveLevelView);
        this.pankouScroll.addView(this.pankouView);
        this.pankouContentLayout.addView(this.pankouScroll);
        this.buySellDetailLayout.addView(this.detailScroll);
        this.fenshiBrowerLayout.addView(this.bottomPanel.getView());
        // selectIndex(-1) starts with no point selected, as onKeyUp does on every key release.
        this.minuteChart.selectIndex(-1);
        // lastScreenType is still -1 here, so this call rebuilds the panels for the starting type;
        // for type 0 it also sends requestPankouData before the batch below.
        refreshScreen();
        this.rootContainer.addView(this.containerView);
        sendRequestForType(this.minuteChart.getDataCount());
    }

    /**
     * Schedules a redraw of each view that exists; the bottom panel's table is redrawn whenever
     * the panel exists.
     */
    @Override
    public final void refreshData() {
        if (this.minuteChart != null) {
            this.minuteChart.postInvalidate();
        }
        if (this.fiveLevelView != null) {
            this.fiveLevelView.postInvalidate();
        }
        if (this.pankouView != null) {
            this.pankouView.postInvalidate();
        }
        if (this.buySellDetailView != null) {
            this.buySellDetailView.postInvalidate();
        }
        if (this.symbolTable != null) {
            this.symbolTable.postInvalidate();
        }
        if (this.bottomPanel != null) {
            this.bottomPanel.getStockTable().postInvalidate();
        }
    }

    @Override
    public final void releaseResources() {
        MinuteChartView.doNothing();
    }

    /**
     * The regions are rebuilt from the new configuration's resources before updateLayout reads
     * them, and then the five-column table's scroll is reset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenReady();
        updateLayout();
        if ((this.screenType2 == 7 || this.screenType2 == 8 || this.screenType2 == 17) && this.symbolTable != null && this.screenType2 != 0) {
            this.symbolTable.resetVerticalScroll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Before finishing, the current activity stores its page index, and a FundLineScreen
            // restores its stock. The method returns false for every key, even after finish.
            case KeyEvent.KEYCODE_BACK:
                if (ActivityStack.getCurrent() != null) {
                    ActivityStack.getCurrent().computeLastPageIndex();
                    if (ActivityStack.getCurrent() instanceof FundLineScreen) {
                        FundLineScreen fundLineScreen = (FundLineScreen) ActivityStack.getCurrent();
                        fundLineScreen.restoreStock();
                    }
                }
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Any key release clears the chart selection and the five-level cursor before the default
     * handling runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.minuteChart.selectIndex(-1);
        this.fiveLevelView.resetCursor();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The type is stored under the same "type" key that initViews reads.
        super.onSaveInstanceState(outState);
        outState.putInt("type", this.screenType2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchY is measured from the top of the chart by subtracting screenFlagA, the title width
        // and the chart title height. The five-level view gets its own coordinates: y without the
        // chart title height, and x relative to the chart's right edge, so a touch at x 700 with
        // the right edge at 600 reaches it as 100.
        this.touchAction = event.getAction();
        int touchX = (int) event.getX();
        int touchY = (int) (((int) event.getY()) - (GlobalState.screenFlagA + this.contentPanel.getTitleWidth() + getResources().getDimension(R.dimen.minuteScreenfenShiXianTitleHeight)));
        // On a move the chart hot spot wins over the five-level view; a touch outside both clears
        // both active flags. The event is always consumed.
        switch (this.touchAction) {
            case MotionEvent.ACTION_DOWN:
                if (!this.minuteChart.getBounds().canMove(touchX, touchY)) {
                    int adjustedY = ((int) event.getY()) - (GlobalState.screenFlagA + this.contentPanel.getTitleWidth());
                    int adjustedX = ((int) event.getX()) - this.minuteChart.getBoundsRight();
                    this.fiveLevelView.onTouchDown(adjustedX, adjustedY);
                    break;
                } else {
                    this.minuteChart.setTouchActive(true);
                    this.fiveLevelView.setTouchActive(false);
                    this.minuteChart.onTouchDown(touchX, touchY);
                    break;
                }
            // On release, the chart is told only if the point lies inside it, while the five-level
            // view is told on every release.
            case MotionEvent.ACTION_UP:
                if (this.minuteChart.getBounds().canMove(touchX, touchY)) {
                    this.minuteChart.onTouchUp(touchX, touchY);
                }
                int adjustedY2 = ((int) event.getY()) - (GlobalState.screenFlagA + this.contentPanel.getTitleWidth());
                int adjustedX2 = ((int) event.getX()) - this.minuteChart.getBoundsRight();
                this.fiveLevelView.onTouchUp(adjustedX2, adjustedY2);
                break;
            case MotionEvent.ACTION_MOVE:
                // During a move, the five-level hit test and onTouchMove use the chart-relative
                // touchX and touchY, not the adjusted coordinates used for down and up.
                if (!this.minuteChart.getBounds().canMove(touchX, touchY)) {
                    if (!this.fiveLevelView.getBounds().canMove(touchX, touchY)) {
                        this.fiveLevelView.setTouchActive(false);
                        this.minuteChart.setTouchActive(false);
                        break;
                    } else {
                        this.fiveLevelView.setTouchActive(true);
                        this.minuteChart.setTouchActive(false);
                        this.fiveLevelView.onTouchMove(touchX, touchY);
                        break;
                    }
                } else {
                    this.minuteChart.setTouchActive(true);
                    this.fiveLevelView.setTouchActive(false);
                    this.minuteChart.onTouchMove(touchX, touchY);
                    break;
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Adds the current code to the free list and saves it, returning true only in that case. If
     * the add fails and the list already holds 100 or more codes, updateNavigator(32) is called; a
     * failed add below 100 returns false with no message.
     */
    @Override
    public final boolean isTitleHidden() {
        boolean added = false;
        if (GlobalState.addToFreeList(GlobalState.lastInput)) {
            GlobalState.saveFreeList();
            added = true;
        } else if (GlobalState.freeStockList.size() >= 100) {
            updateNavigator(32, null, null);
        }
        return added;
    }
}
