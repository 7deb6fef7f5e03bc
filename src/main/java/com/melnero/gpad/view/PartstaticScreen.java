/*
 * Shows a stock table for one of nine lists, picked by the screenId in the launching intent, with
 * account details and sorting. initViews builds the title bar listeners, a button bar over the
 * nine titles and a ScrollTableView, then calls requestPage, which sends a 2955 packet followed by
 * a 2963 packet. onResponse reads each record that is present: 2910 fills account text in
 * GlobalState, 2955 fills five parallel row arrays that are handed to the table, and 2963 sets
 * three GlobalState values. List type 1 is paged by the server as the table scrolls through
 * onLoadData. Types 2 and 3 send codes from stockList in chunks of 50 and publish once every chunk
 * has been parsed. startIndex, lastStartIndex and isActive are shared by request building,
 * response parsing and onSortColumn, so any change to one path must keep the other two in step.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.ErrorListener;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.AccountTitleBar;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.ui.component.HorizontalButtonBar;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.ui.component.IndexSelectListener;
import com.melnero.gpad.ui.component.listener.ScrollListener;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.brameria.gpad.R;

import java.util.Vector;

/**
 * Acts as its own listener for network errors and responses, button bar selection, table scrolling
 * and table events. All state lives in instance fields, and callbacks may arrive in any order, so
 * each handler works from startIndex, lastStartIndex and isActive rather than from its own
 * arguments alone.
 */
public class PartstaticScreen extends WindowActivity implements ErrorListener, ResponseListener,
        IndexSelectListener, ScrollListener, TableEventListener {
    /**
     * The third unsigned short of the 2955 header. For server-paged lists it is passed to
     * table.setTotalCount so the table knows how many rows exist beyond the loaded window.
     */
    private int totalCount;
    RegisterPopup registerPopup;
    ContentDialog contentDialog;
    WebDialog webDialog;
    private FrameLayout contentFrame;
    ScrollTableView table;
    private HorizontalButtonBar buttonBar;
    /**
     * Only ever 0 or 1. onSortColumn toggles it, requestPage sends it as a byte, and
     * table.setSortOrder receives the same value so the header marker matches the order the server
     * uses.
     */
    private byte sortDirection;
    /**
     * Working copy of the codes for list types 2 and 3. requestPage sends ranges of it, frozen
     * tables match parsed rows against it, and onSortColumn replaces it with the codes in sorted
     * order.
     */
    private Vector stockList = new Vector();
    /**
     * Eight headers. Their count sets the second dimension of cellTexts, cellColors and
     * sortValues, so the parser writes columns 0 to 7 and nothing beyond.
     */
    String[] columnHeaders = new String[]{"代码", "名称", "7日涨幅%", "7日换手%",
            "30日涨幅%", "30日换手%", "最新", "涨幅%"};
    /**
     * Column byte sent to the server. initViews sets 5 for server lists and 0 for local lists, and
     * onReturn and updateScreenMetrics reset it to 0 when they rebuild a local list.
     */
    private int sortColumn = 5;
    /**
     * Passed to table.setSortableColumns, one flag per header in the same order, so the first two
     * columns are not offered for sorting.
     */
    boolean[] columnVisible = new boolean[]{false, false,
            true, true, true, true, true, true};
    /**
     * sortValues, cellTexts, cellColors and nameTexts are indexed by the same row number. A row in
     * one array always describes the same row in the others, and they are reallocated together,
     * either when a local list starts at chunk 0 or on every paged response.
     */
    private long[][] sortValues = null;
    private String[][] cellTexts = null;
    private int[][] cellColors = null;
    /**
     * Row 0 holds codes and row 1 holds names, both copied from cellTexts columns 0 and 1, and the
     * pair is passed to table.setKeyedData with ScrollTableView.pairKeys.
     */
    private String[][] nameTexts = null;
    /**
     * Nine entries, index aligned with screenIds, requestCodes and listTypes. The same array
     * labels the button bar, so a button index from onIndexSelect selects the matching screenId.
     */
    private String[] titles = new String[]{"沪深Ａ股",
            "上证Ａ股", "上证Ｂ股", "深证Ａ股", "深证Ｂ股", "中小板块", "板块市场", "我的自选", "最新浏览"};
    /**
     * initViews looks up the incoming screenId here, and the position found becomes screenIndex,
     * which is the index into every other per-screen array.
     */
    private int[] screenIds = new int[]{4601,
            4602, 4603, 4604, 4605, 4606, 4607, 4608, 4609};
    /**
     * First short of a server-list request. The entries for the last two screens are never sent,
     * because their list types take the branches in requestPage that write 107 or 106 instead.
     */
    private int[] requestCodes = new int[]{0, 11,
            12, 21, 22, 1, 105, 0, 0};
    /**
     * 1 means the server pages and sorts the list. 2 means rows come from
     * GlobalState.freeStockList and 3 means rows come from GlobalState.laterStockList; for both of
     * these the client sends the codes and sorts locally.
     */
    private int[] listTypes = new int[]{1, 1,
            1, 1, 1, 1, 1, 2, 3};
    /**
     * Code parsed for each row. It stays null until the first 2955 record is parsed. onReturn and
     * updateScreenMetrics compare it with the global lists to spot a changed list, and
     * onSortColumn reorders it.
     */
    private String[] lastCodes = null;
    private int screenIndex = 0;
    /**
     * Row count sent in a paged request. It starts at 35 and returns to 35 after a sort;
     * updateRowLimit lowers it to 10 or 25 before scroll loads.
     */
    private int rowsPerPage = 0;
    /**
     * First absolute row of the window being requested. For local lists it is instead the offset
     * of the chunk being parsed, and 0 marks the first chunk, which makes the parser reallocate
     * the row arrays.
     */
    private int startIndex = 0;
    /**
     * Start of the window currently shown. A paged response compares it with startIndex to choose
     * the setData mode and the scroll adjustment, and the error path in onResponse restores
     * startIndex from it.
     */
    private int lastStartIndex = 0;
    private int marketCode = 1152;
    /**
     * Sent instead of marketCode only for screenIndex 6.
     */
    private int secondaryMarketCode = 1024;

    /**
     * Builds and sends one page request. For list types 2 and 3, count is the first code to send
     * and seconds is how many codes to take from stockList; startIndex is set to count so the
     * parser writes rows at that offset. For type 1 both arguments are ignored and the window
     * comes from startIndex and rowsPerPage. For example, initViews calls it with 0 and 50, and
     * onResponse later asks for the second chunk with 50 and 50.
     */
    private void requestPage(boolean showProgress,
                                      int count, int seconds) {
        PacketWriter[] packets = new PacketWriter[2];
        if (listTypes[screenIndex] == 2) {
            startIndex = count;
            // isActive stays true until the whole list is published. While it is set,
            // onSortColumn does nothing on local lists.
            isActive = true;
            PacketWriter packet = new PacketWriter(2955);
            packet.writeShort(107);
            packet.writeShort(marketCode);
            packet.writeVectorRange(stockList, count, seconds);
            packets[0] = packet;
        } else if (listTypes[screenIndex] == 3) {
            startIndex = count;
            isActive = true;
            PacketWriter packet = new PacketWriter(2955);
            packet.writeShort(106);
            packet.writeShort(marketCode);
            packet.writeVectorRange(stockList, count, seconds);
            packets[0] = packet;
        } else {
            // Sets the table's sort order before sending, so the header shows the direction that
            // the server is asked for.
            table.setSortOrder(sortDirection);
            PacketWriter packet = new PacketWriter(2955);
            packet.writeShort(requestCodes[screenIndex]);
            // Field order is request code, market, sort column byte, direction byte, start row,
            // row count; the server reads them in this order, so none may be moved.
            if (screenIndex == 6) {
                packet.writeShort(secondaryMarketCode);
            } else {
                packet.writeShort(marketCode);
            }
            packet.writeByte(sortColumn);
            packet.writeByte(sortDirection);
            packet.writeShort(startIndex);
            packet.writeShort(rowsPerPage);
            packets[0] = packet;
        }
        // Every request carries this second packet, and onResponse reads its 2963 record on every
        // reply that contains it.
        PacketWriter ping = new PacketWriter(2963);
        packets[1] = ping;
        Request request = new Request(packets, screenId);
        // showProgress is true for full loads and false for the scroll loads from onLoadData.
        ScreenManager.getInstance().getListeners().sendToPrimary(request, showProgress);
    }

    /**
     * Builds a request of the same shape as requestPage but does not send it. Local lists always
     * take codes 0 to 50 and paged lists use the table's current first index and row count.
     * startIndex and isActive are left alone. The request is handed to setDataListener and kept in
     * dataListener, which onLoadData and the 2963 check later pass to addDataListener.
     */
    private void sendRequest() {
        PacketWriter[] packets = new PacketWriter[2];
        if (listTypes[screenIndex] == 2) {
            PacketWriter packet = new PacketWriter(2955);
            packet.writeShort(107);
            packet.writeShort(marketCode);
            packet.writeVectorRange(stockList, 0, 50);
            packets[0] = packet;
        } else if (listTypes[screenIndex] == 3) {
            PacketWriter packet = new PacketWriter(2955);
            packet.writeShort(106);
            packet.writeShort(marketCode);
            packet.writeVectorRange(stockList, 0, 50);
            packets[0] = packet;
        } else {
            table.setSortOrder(sortDirection);
            PacketWriter packet = new PacketWriter(2955);
            packet.writeShort(requestCodes[screenIndex]);
            if (screenIndex == 6) {
                packet.writeShort(secondaryMarketCode);
            } else {
                packet.writeShort(marketCode);
            }
            packet.writeByte(sortColumn);
            packet.writeByte(sortDirection);
            packet.writeShort(table.getFirstIndex());
            packet.writeShort(table.getRowCount());
            packets[0] = packet;
        }
        PacketWriter ping = new PacketWriter(2963);
        packets[1] = ping;
        Request request = new Request(packets, screenId);
        setDataListener(request);
        dataListener = request;
    }

    /**
     * Static helper taking the screen explicitly. The popup is created on first use, then reused,
     * and onResponse forwards responses to it while its status is not -1.
     */
    static void showRegisterPopup(PartstaticScreen screen) {
        if (screen.registerPopup == null) {
            screen.registerPopup = new RegisterPopup(screen);
        }
        screen.registerPopup.showAccountLogin();
        screen.registerPopup.showAt(screen.getContentPanel().getContainer());
    }

    /**
     * Page size for scroll loads depends on getScreenType: 10 rows for type 0 and 25 for any
     * other. onLoadData calls it before each load.
     */
    private void updateRowLimit() {
        if (getScreenType() == 0) {
            rowsPerPage = 10;
        } else {
            rowsPerPage = 25;
        }
    }

    // Requests the user's points and level (record 2910).
    static void requestUserInfo(PartstaticScreen screen) {
        PacketWriter packet = new PacketWriter(2910);
        Request request = new Request(packet, screen.screenId);
        ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
        packet.close();
    }

    /**
     * Loads the larrow drawable scaled by GlobalState.scaleFactor on both axes into
     * GlobalState.dividerBitmap and a mirrored version into GlobalState.smallIconBitmap. Both are
     * globals, so other views that read them see the result of this call.
     */
    @Override
    public final void onSetupViews() {
        GlobalState.dividerBitmap = CommonUtils.loadScaledBitmap(getResources(),
                R.drawable.larrow, GlobalState.scaleFactor, GlobalState.scaleFactor);
        GlobalState.smallIconBitmap = BitmapUtil.mirror(GlobalState.dividerBitmap);
    }

    @Override
    public final void onReturn() {
        // For a type 2 list, only the size of GlobalState.freeStockList is compared with lastCodes
        // here. A list with the same count but different codes is not reloaded by this method;
        // updateScreenMetrics compares code by code.
        contentPanel.setMenuItem(4);
        if (listTypes[screenIndex] == 2
                && lastCodes != null
                && GlobalState.freeStockList.size() != lastCodes.length) {
            stockList.removeAllElements();
            for (int idx = 0; idx < GlobalState.freeStockList.size(); idx++) {
                stockList.add((String) GlobalState.freeStockList.get(idx));
            }
            // sortColumn, startIndex and lastStartIndex all go to 0 before the reload, so the next
            // 2955 record is treated as a first chunk and the row arrays are resized to the new
            // list length.
            sortColumn = 0;
            ScrollTableView.noop();
            startIndex = 0;
            lastStartIndex = 0;
            table.clearData();
            table.resetVerticalScroll();
            requestPage(true, 0, 50);
        }
    }

    /**
     * Detects a changed local list. A different length, or any position whose stored code is null
     * or unequal, sets changed. For example, a global list A, B, C against lastCodes A, C, B has
     * equal length but differs at position 1. The scan keeps going after a mismatch, and the
     * result is the same. Nothing is checked before the first response, while lastCodes is null.
     */
    @Override
    public final void updateScreenMetrics() {
        boolean changed = false;
        if (lastCodes != null) {
            if (listTypes[screenIndex] == 2) {
                if (GlobalState.freeStockList.size() != lastCodes.length) {
                    changed = true;
                } else {
                    for (int idx = 0; idx < GlobalState.freeStockList.size();
                            idx++) {
                        if (lastCodes[idx] == null
                                || !lastCodes[idx].equals(GlobalState.freeStockList
                                .get(idx))) {
                            changed = true;
                        }
                    }
                }
            } else if (listTypes[screenIndex] == 3) {
                if (GlobalState.laterStockList.size() != lastCodes.length) {
                    changed = true;
                } else {
                    for (int idx = 0; idx < GlobalState.laterStockList.size();
                            idx++) {
                        if (lastCodes[idx] == null
                                || !lastCodes[idx].equals(GlobalState.laterStockList
                                .get(idx))) {
                            changed = true;
                        }
                    }
                }
            }
        }
        // The reload runs only for list type 2. It follows the same reset and first-chunk request
        // as onReturn.
        if (changed && listTypes[screenIndex] == 2) {
            stockList.removeAllElements();
            for (int idx = 0; idx < GlobalState.freeStockList.size(); idx++) {
                stockList.add((String) GlobalState.freeStockList.get(idx));
            }
            sortColumn = 0;
            ScrollTableView.noop();
            startIndex = 0;
            lastStartIndex = 0;
            table.clearData();
            table.resetVerticalScroll();
            requestPage(true, 0, 50);
        }
    }

    @Override
    public final void onIndexSelect(int mIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", screenIds[mIndex]);
        openScreen(PartstaticScreen.class, bundle);
        finish();
    }

    @Override
    public final void onResponse(Response response) {
        try {
            // The registration popup sees every response first, but only once it exists and its
            // status is not -1.
            if (registerPopup != null) {
                if (registerPopup.getRegisterStatus() != -1) {
                    registerPopup.handleResponse(response);
                }
            }
            byte[] tokenData = response.getRecord(2910);
            if (tokenData != null) {
                // The record holds two int32 values, points first and then level.
                PacketReader packet = new PacketReader(tokenData);
                int points = packet.readInt32();
                int level = packet.readInt32();
                String pointsText = "积分 = " + points;
                Logger.trace();
                String levelText = "等级 = " + level;
                Logger.trace();
                // sb1 collects labels and sb2 the matching values, one line each, so line n of one
                // string belongs to line n of the other when the dialog shows them side by side.
                StringBuffer sb1 = new StringBuffer();
                StringBuffer sb2 = new StringBuffer();
                sb1.append("您的等级\n");
                sb2.append(String.valueOf(level) + "\n");
                sb1.append("您的积分\n");
                sb2.append(String.valueOf(points) + "\n");
                // An empty userCode shows a fixed placeholder value rather than an empty line,
                // while an empty subscriber name below leaves its value line blank.
                if (GlobalState.userCode.length() > 0) {
                    sb1.append("您的号码\n");
                    sb2.append(GlobalState.userCode + "\n");
                } else {
                    sb1.append("您的号码\n");
                    sb2.append("未绑定\n");
                }
                if (GlobalState.subscriberName.length() > 0) {
                    sb1.append("您的用户名\n");
                    sb2.append(GlobalState.subscriberName + "\n");
                } else {
                    sb1.append("您的用户名\n");
                    sb2.append("\n");
                }
                // The permission lines are added only when GlobalState.columnOrder is non-null and
                // non-empty. Otherwise the text ends after the user name.
                if (GlobalState.columnOrder != null
                        && GlobalState.columnOrder.length != 0) {
                    // Each permission is one bit of GlobalState.lastUpdateTime. For bits 7 to 13 a
                    // set bit prints a packed int from HomePageScreen.getPermissionLevel for that
                    // bit: 7 bits from bit 16 plus 2000, 4 bits from bit 23 and 5 bits from bit
                    // 27, joined by slashes.
                    int flag = (int) ((GlobalState.lastUpdateTime >>> 7) & 0x1L);
                    if (flag == 1) {
                        int expiry = HomePageScreen.getPermissionLevel(7);
                        sb1.append("LEVEL2(深市)\n");
                        sb2.append(((expiry >>> 16) & 0x7F) + 2000);
                        sb2.append("/" + ((expiry >>> 23) & 0xF));
                        sb2.append("/" + ((expiry >>> 27) & 0x1F));
                        sb2.append("\n");
                    } else {
                        sb1.append("LEVEL2(深市)\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 8) & 0x1L);
                    if (flag == 1) {
                        int expiry = HomePageScreen.getPermissionLevel(8);
                        sb1.append("LEVEL2(沪市)\n");
                        sb2.append(((expiry >>> 16) & 0x7F) + 2000);
                        sb2.append("/" + ((expiry >>> 23) & 0xF));
                        sb2.append("/" + ((expiry >>> 27) & 0x1F));
                        sb2.append("\n");
                    } else {
                        sb1.append("LEVEL2(沪市)\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 9) & 0x1L);
                    if (flag == 1) {
                        int expiry = HomePageScreen.getPermissionLevel(9);
                        sb1.append("BS指标信号\n");
                        sb2.append(((expiry >>> 16) & 0x7F) + 2000);
                        sb2.append("/" + ((expiry >>> 23) & 0xF));
                        sb2.append("/" + ((expiry >>> 27) & 0x1F));
                        sb2.append("\n");
                    } else {
                        sb1.append("BS指标信号:\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 12) & 0x1L);
                    if (flag == 1) {
                        int expiry = HomePageScreen.getPermissionLevel(12);
                        sb1.append("DDE决策\n");
                        sb2.append(((expiry >>> 16) & 0x7F) + 2000);
                        sb2.append("/" + ((expiry >>> 23) & 0xF));
                        sb2.append("/" + ((expiry >>> 27) & 0x1F));
                        sb2.append("\n");
                    } else {
                        sb1.append("DDE决策\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 10) & 0x1L);
                    if (flag == 1) {
                        int expiry = HomePageScreen.getPermissionLevel(10);
                        sb1.append("黄金内参\n");
                        sb2.append(((expiry >>> 16) & 0x7F) + 2000);
                        sb2.append("/" + ((expiry >>> 23) & 0xF));
                        sb2.append("/" + ((expiry >>> 27) & 0x1F));
                        sb2.append("\n");
                    } else {
                        sb1.append("黄金内参\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 11) & 0x1L);
                    if (flag == 1) {
                        int expiry = HomePageScreen.getPermissionLevel(11);
                        sb1.append("股票池\n");
                        sb2.append(((expiry >>> 16) & 0x7F) + 2000);
                        sb2.append("/" + ((expiry >>> 23) & 0xF));
                        sb2.append("/" + ((expiry >>> 27) & 0x1F));
                        sb2.append("\n");
                    } else {
                        sb1.append("股票池\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 13) & 0x1L);
                    if (flag == 1) {
                        int expiry = HomePageScreen.getPermissionLevel(13);
                        sb1.append("分析家\n");
                        sb2.append(((expiry >>> 16) & 0x7F) + 2000);
                        sb2.append("/" + ((expiry >>> 23) & 0xF));
                        sb2.append("/" + ((expiry >>> 27) & 0x1F));
                        sb2.append("\n");
                    } else {
                        sb1.append("分析家\n");
                        sb2.append("无权限\n");
                    }
                    // Bits 0 to 6 only switch between the open text and the no-permission text;
                    // they carry no packed value. Lines appear in the order written here, which is
                    // not bit order, since bit 6 comes before bit 5.
                    flag = (int) ((GlobalState.lastUpdateTime >>> 0) & 0x1L);
                    if (flag == 1) {
                        sb1.append("全球指数\n");
                        sb2.append("权限开放\n");
                    } else {
                        sb1.append("全球指数\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 1) & 0x1L);
                    if (flag == 1) {
                        sb1.append("外汇市场\n");
                        sb2.append("权限开放\n");
                    } else {
                        sb1.append("外汇市场\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 2) & 0x1L);
                    if (flag == 1) {
                        sb1.append("港股市场\n");
                        sb2.append("权限开放\n");
                    } else {
                        sb1.append("港股市场\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 3) & 0x1L);
                    if (flag == 1) {
                        sb1.append("股市直播\n");
                        sb2.append("权限开放\n");
                    } else {
                        sb1.append("股市直播\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 4) & 0x1L);
                    if (flag == 1) {
                        sb1.append("阶段统计\n");
                        sb2.append("权限开放\n");
                    } else {
                        sb1.append("阶段统计\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 6) & 0x1L);
                    if (flag == 1) {
                        sb1.append("大智慧研究\n");
                        sb2.append("权限开放\n");
                    } else {
                        sb1.append("大智慧研究\n");
                        sb2.append("无权限\n");
                    }
                    flag = (int) ((GlobalState.lastUpdateTime >>> 5) & 0x1L);
                    if (flag == 1) {
                        sb1.append("专家荐股\n");
                        sb2.append("权限开放\n");
                    } else {
                        sb1.append("专家荐股\n");
                        sb2.append("无权限\n");
                    }
                }
                // The text is kept in GlobalState, so a dialog opened later shows the latest
                // values. A dialog already on screen is updated in place.
                GlobalState.accountInfoLabels = sb1.toString();
                GlobalState.accountInfoValues = sb2.toString();
                if (contentDialog != null && contentDialog.isShowing()) {
                    contentDialog.setMessage(GlobalState.accountInfoLabels);
                    contentDialog
                            .setSubtitle(GlobalState.accountInfoValues);
                }
            }
            byte[] data = response.getRecord(2955);
            if (data != null) {
                PacketReader packet = new PacketReader(data);
                // The 2955 header is two skipped unsigned shorts, then the total count, then the
                // number of rows in this packet.
                packet.readUnsignedShort();
                packet.readUnsignedShort();
                totalCount = packet.readUnsignedShort();
                int rowCount = packet.readUnsignedShort();
                int addon = 0;
                String chkcode = null;
                int totalRows = 0;
                // A type 2 list is filled in chunks. A chunk with startIndex 0 allocates arrays
                // for the whole GlobalState.freeStockList and tells the table the total, and later
                // chunks write into the same arrays at their own offsets.
                if (listTypes[screenIndex] == 2) {
                    int startRow = 0;
                    totalRows = GlobalState.freeStockList.size();
                    if (startIndex == 0) {
                        cellTexts = new String[totalRows][columnHeaders.length];
                        sortValues = new long[totalRows][columnHeaders.length];
                        lastCodes = new String[totalRows];
                        cellColors = new int[totalRows][columnHeaders.length];
                        nameTexts = new String[2][totalRows];
                        table.setTotalCount(totalRows);
                    }
                    // Rows are parsed only while the arrays still match the current list length.
                    // If the list changed size between chunks, this record is skipped.
                    if (totalRows > 0 && lastCodes != null
                            && totalRows == lastCodes.length) {
                        Vector searchList = new Vector();
                        // A frozen table matches rows against stockList, which onSortColumn may
                        // have reordered, and an unfrozen one against the global list.
                        if (table.isFrozen()) {
                            searchList = stockList;
                        } else {
                            searchList = GlobalState.freeStockList;
                        }
                        // startRow is the number of rows in this chunk. The first chunk holds the
                        // first 50 codes or fewer, and a later chunk holds all remaining codes.
                        // With 70 codes, the first chunk fills rows 0 to 49 and the second, at
                        // startIndex 50, fills rows 50 to 69.
                        if (startIndex == 0) {
                            startRow = searchList.size() >= 50 ? 50 :
                                    searchList
                                    .size();
                        } else {
                            startRow = searchList.size() - 50 >= 0 ? searchList
                                    .size()
                                    - 50
                                    : 0;
                        }
                        // The server may leave out codes. chkcode holds a code read ahead. If it
                        // does not match the expected code, that row gets placeholders and chkcode
                        // is kept for the next row. When it matches, the row is parsed and chkcode
                        // is cleared. For example, expecting A, B, C and receiving A and C, row B
                        // becomes a placeholder and C still lands in its own row.
                        for (int idx = startIndex; idx < startIndex + startRow; idx++) {
                            if (chkcode == null) {
                                chkcode = packet.readString();
                            }
                            if (!chkcode.equals(searchList.get(idx))) {
                                lastCodes[idx] = (String) searchList.get(idx);
                                cellTexts[idx][0] = (String) searchList.get(idx);
                                // Placeholder rows mark the code with this ARGB value instead of
                                // the full white used for parsed rows, and every other column
                                // shows "-".
                                cellColors[idx][0] = 0xffff9c00;
                                cellTexts[idx][1] = "-";
                                cellColors[idx][1] = getResources().getColor(
                                        R.color.symbol_stock_name_color);
                                nameTexts[0][idx] = cellTexts[idx][0];
                                nameTexts[1][idx] = cellTexts[idx][1];
                                sortValues[idx][0] = 0;
                                sortValues[idx][1] = 0;
                                for (int subIdx = 2; subIdx < cellTexts[idx].length;
                                        subIdx++) {
                                    cellTexts[idx][subIdx] = "-";
                                }
                                for (int subIdx = 1;
                                        subIdx < cellColors[idx].length; subIdx++) {
                                    cellColors[idx][subIdx] = 0xffffffff;
                                }
                            } else {
                                lastCodes[idx] = chkcode;
                                cellTexts[idx][0] = lastCodes[idx];
                                cellColors[idx][0] = 0xffffffff;
                                cellTexts[idx][1] = packet.readString();
                                cellColors[idx][1] = getResources().getColor(
                                        R.color.symbol_stock_name_color);
                                nameTexts[0][idx] = cellTexts[idx][0];
                                nameTexts[1][idx] = cellTexts[idx][1];
                                sortValues[idx][0] = 0;
                                sortValues[idx][1] = 0;
                                // Per-row layout: decimals byte, trend byte, six int32 values,
                                // then either an unsigned short for screen 4607 or a flag byte for
                                // every other screen, then four more int32 values. Every field
                                // must be read even when it is not shown, or the next row starts
                                // at the wrong byte.
                                int decimals = packet.readByte();
                                int trend = packet.readByte();
                                int openPrice = packet.readInt32();
                                int lastPrice = packet.readInt32();
                                int price = packet.readInt32();
                                int item5 = packet.readInt32();
                                int item6 = packet.readInt32();
                                int highPrice = packet.readInt32();
                                if (screenId == 4607) {
                                    packet.readUnsignedShort();
                                }
                                int flag = 0;
                                if (screenId != 4607) {
                                    flag = packet.readByte();
                                }
                                int amount = packet.readInt32();
                                int volume = packet.readInt32();
                                int dividend = packet.readInt32();
                                int rights = packet.readInt32();
                                // Columns 2 to 5 come as offsets from 10000. Adding 10000 and
                                // formatting against 10000 shows them as a change percent, so a
                                // raw 250 is formatted as the change from 10000 to 10250. Columns
                                // 2 and 3 sort by calcChangeRate, while 4 and 5 sort by the raw
                                // value.
                                cellTexts[idx][2] = PriceFormatter
                                        .formatChangePercent(amount + 10000, 10000);
                                cellColors[idx][2] = PriceFormatter.priceColor(
                                        amount + 10000, 10000);
                                sortValues[idx][2] = PriceFormatter.calcChangeRate(
                                        amount + 10000, 10000);
                                cellTexts[idx][3] = PriceFormatter
                                        .formatChangePercent(volume + 10000, 10000);
                                // Columns 3 and 5 use one fixed ARGB colour and drop a leading
                                // "+", so they show no sign for rises.
                                cellColors[idx][3] = 0xff00ffff;
                                if (cellTexts[idx][3].startsWith("+")) {
                                    cellTexts[idx][3] = cellTexts[idx][3]
                                            .substring(1);
                                }
                                sortValues[idx][3] = PriceFormatter.calcChangeRate(
                                        volume + 10000, 10000);
                                cellTexts[idx][4] = PriceFormatter
                                        .formatChangePercent(dividend + 10000, 10000);
                                cellColors[idx][4] = PriceFormatter.priceColor(
                                        dividend + 10000, 10000);
                                sortValues[idx][4] = dividend;
                                cellTexts[idx][5] = PriceFormatter
                                        .formatChangePercent(rights + 10000, 10000);
                                cellColors[idx][5] = 0xff00ffff;
                                if (cellTexts[idx][5].startsWith("+")) {
                                    cellTexts[idx][5] = cellTexts[idx][5]
                                            .substring(1);
                                }
                                sortValues[idx][5] = rights;
                                // Column 6 is the price with the packet's decimal count. Columns 6
                                // and 7 take their colour from price against openPrice, and column
                                // 7 shows the change percent against openPrice.
                                cellTexts[idx][6] = PriceFormatter.formatPrice(
                                        price, decimals);
                                cellColors[idx][6] = PriceFormatter.priceColor(
                                        price, openPrice);
                                sortValues[idx][6] = price;
                                cellTexts[idx][7] = PriceFormatter.formatChangePercent(
                                        price, openPrice);
                                cellColors[idx][7] = cellColors[idx][6];
                                sortValues[idx][7] = PriceFormatter.calcChangeRate(
                                        price, openPrice);
                                // A flag of 1 overrides the name colour set above with white.
                                if (flag == 1) {
                                    cellColors[idx][1] = 0xffffffff;
                                }
                                chkcode = null;
                            }
                        }
                        // After the first chunk of a list longer than 50, the second chunk is
                        // requested and nothing is shown yet. Otherwise every chunk is in, so the
                        // full arrays are published and isActive is cleared, which re-enables
                        // local sorting.
                        if (startIndex <= 0 && searchList.size() > 50) {
                            if (startRow < searchList.size()) {
                                requestPage(true, 50, 50);
                            }
                        } else {
                            Logger.trace();
                            int count1 = 0;
                            table.setStartIndex(0);
                            // setData mode 0 is used when the table already has rows, and mode
                            // 1 when it is empty.
                            if (table.getRowCount() > 0) {
                                count1 = 0;
                            } else {
                                count1 = 1;
                            }
                            String typeText = "type = " + count1;
                            Logger.trace();
                            // Both the cell arrays and the code and name pairs go to the table
                            // with the same mode, then finishLoading ends the load. sendRequest
                            // registers a request for the first chunk.
                            table.setData(count1, cellTexts, cellColors);
                            table.setKeyedData(count1,
                                    ScrollTableView.pairKeys, nameTexts);
                            table.finishLoading();
                            startIndex = 0;
                            isActive = false;
                            sendRequest();
                        }
                    }
                } else if (listTypes[screenIndex] == 3) {
                    // Same chunked flow as the type 2 branch, but sized and matched against
                    // GlobalState.laterStockList.
                    int startRow = 0;
                    totalRows = GlobalState.laterStockList.size();
                    if (startIndex == 0) {
                        cellTexts = new String[totalRows][columnHeaders.length];
                        sortValues = new long[totalRows][columnHeaders.length];
                        lastCodes = new String[totalRows];
                        cellColors = new int[totalRows][columnHeaders.length];
                        nameTexts = new String[2][totalRows];
                        table.setTotalCount(totalRows);
                    }
                    if (totalRows > 0 && lastCodes != null
                            && totalRows == lastCodes.length) {
                        Vector searchList = new Vector();
                        if (table.isFrozen()) {
                            searchList = stockList;
                        } else {
                            searchList = GlobalState.laterStockList;
                        }
                        if (startIndex == 0) {
                            startRow = searchList.size() >= 50 ? 50 :
                                    searchList
                                    .size();
                        } else {
                            startRow = searchList.size() - 50 >= 0 ? searchList
                                    .size()
                                    - 50
                                    : 0;
                        }
                        for (int idx = startIndex; idx < startIndex + startRow; idx++) {
                            if (chkcode == null) {
                                chkcode = packet.readString();
                            }
                            if (!chkcode.equals(searchList.get(idx))) {
                                lastCodes[idx] = (String) searchList.get(idx);
                                cellTexts[idx][0] = (String) searchList.get(idx);
                                cellColors[idx][0] = 0xffff9c00;
                                cellTexts[idx][1] = "-";
                                cellColors[idx][1] = getResources().getColor(
                                        R.color.symbol_stock_name_color);
                                nameTexts[0][idx] = cellTexts[idx][0];
                                nameTexts[1][idx] = cellTexts[idx][1];
                                sortValues[idx][0] = 0;
                                sortValues[idx][1] = 0;
                                for (int subIdx = 2; subIdx < cellTexts[idx].length;
                                        subIdx++) {
                                    cellTexts[idx][subIdx] = "-";
                                }
                                for (int subIdx = 1;
                                        subIdx < cellColors[idx].length; subIdx++) {
                                    cellColors[idx][subIdx] = 0xffffffff;
                                }
                            } else {
                                lastCodes[idx] = chkcode;
                                cellTexts[idx][0] = lastCodes[idx];
                                cellColors[idx][0] = 0xffffffff;
                                cellTexts[idx][1] = packet.readString();
                                cellColors[idx][1] = getResources().getColor(
                                        R.color.symbol_stock_name_color);
                                nameTexts[0][idx] = cellTexts[idx][0];
                                nameTexts[1][idx] = cellTexts[idx][1];
                                sortValues[idx][0] = 0;
                                sortValues[idx][1] = 0;
                                int decimals = packet.readByte();
                                int trend = packet.readByte();
                                int openPrice = packet.readInt32();
                                int lastPrice = packet.readInt32();
                                int price = packet.readInt32();
                                int item5 = packet.readInt32();
                                int item6 = packet.readInt32();
                                int highPrice = packet.readInt32();
                                if (screenId == 4607) {
                                    packet.readUnsignedShort();
                                }
                                int flag = 0;
                                if (screenId != 4607) {
                                    flag = packet.readByte();
                                }
                                int amount = packet.readInt32();
                                int volume = packet.readInt32();
                                int dividend = packet.readInt32();
                                int rights = packet.readInt32();
                                cellTexts[idx][2] = PriceFormatter
                                        .formatChangePercent(amount + 10000, 10000);
                                cellColors[idx][2] = PriceFormatter.priceColor(
                                        amount + 10000, 10000);
                                sortValues[idx][2] = PriceFormatter.calcChangeRate(
                                        amount + 10000, 10000);
                                cellTexts[idx][3] = PriceFormatter
                                        .formatChangePercent(volume + 10000, 10000);
                                cellColors[idx][3] = 0xff00ffff;
                                if (cellTexts[idx][3].startsWith("+")) {
                                    cellTexts[idx][3] = cellTexts[idx][3]
                                            .substring(1);
                                }
                                sortValues[idx][3] = PriceFormatter.calcChangeRate(
                                        volume + 10000, 10000);
                                cellTexts[idx][4] = PriceFormatter
                                        .formatChangePercent(dividend + 10000, 10000);
                                cellColors[idx][4] = PriceFormatter.priceColor(
                                        dividend + 10000, 10000);
                                sortValues[idx][4] = dividend;
                                cellTexts[idx][5] = PriceFormatter
                                        .formatChangePercent(rights + 10000, 10000);
                                cellColors[idx][5] = 0xff00ffff;
                                if (cellTexts[idx][5].startsWith("+")) {
                                    cellTexts[idx][5] = cellTexts[idx][5]
                                            .substring(1);
                                }
                                sortValues[idx][5] = rights;
                                cellTexts[idx][6] = PriceFormatter.formatPrice(
                                        price, decimals);
                                cellColors[idx][6] = PriceFormatter.priceColor(
                                        price, openPrice);
                                sortValues[idx][6] = price;
                                cellTexts[idx][7] = PriceFormatter.formatChangePercent(
                                        price, openPrice);
                                cellColors[idx][7] = cellColors[idx][6];
                                sortValues[idx][7] = PriceFormatter.calcChangeRate(
                                        price, openPrice);
                                if (flag == 1) {
                                    cellColors[idx][1] = 0xffffffff;
                                }
                                chkcode = null;
                            }
                        }
                        if (startIndex <= 0 && searchList.size() > 50) {
                            if (startRow < searchList.size()) {
                                requestPage(true, 50, 50);
                            }
                        } else {
                            Logger.trace();
                            int count1 = 0;
                            table.setStartIndex(0);
                            if (table.getRowCount() > 0) {
                                count1 = 0;
                            } else {
                                count1 = 1;
                            }
                            String typeText = "type = " + count1;
                            Logger.trace();
                            table.setData(count1, cellTexts, cellColors);
                            table.setKeyedData(count1,
                                    ScrollTableView.pairKeys, nameTexts);
                            table.finishLoading();
                            startIndex = 0;
                            isActive = false;
                            sendRequest();
                        }
                    }
                } else {
                    int startRow = 0;
                    int count2 = 0;
                    if (listTypes[screenIndex] == 2) {
                        startRow = 0;
                        totalRows = GlobalState.freeStockList.size();
                        if (startIndex == 0) {
                            cellTexts = new String[totalRows][columnHeaders.length];
                            sortValues = new long[totalRows][columnHeaders.length];
                            lastCodes = new String[totalRows];
                            cellColors = new int[totalRows][columnHeaders.length];
                            nameTexts = new String[2][totalRows];
                            table.setTotalCount(totalRows);
                        }
                        startRow = startIndex;
                    } else if (listTypes[screenIndex] == 3) {
                        startRow = 0;
                        totalRows = GlobalState.laterStockList.size();
                        if (startIndex == 0) {
                            cellTexts = new String[totalRows][columnHeaders.length];
                            sortValues = new long[totalRows][columnHeaders.length];
                            lastCodes = new String[totalRows];
                            cellColors = new int[totalRows][columnHeaders.length];
                            nameTexts = new String[2][totalRows];
                            table.setTotalCount(totalRows);
                        }
                        startRow = startIndex;
                    } else {
                        // For server-paged lists the arrays are reallocated on every response,
                        // sized to this packet's rows. They hold only the current window, starting
                        // at index 0, while the server's total goes to setTotalCount.
                        startRow = 0;
                        createRowArrays(rowCount);
                        table.setTotalCount(totalCount);
                    }
                    // Every row here is present, so each one reads its code, name and full record
                    // in the fixed layout, with the same column rules as the local lists.
                    for (int idx = startRow + addon; idx < rowCount + startRow;
                            idx++) {
                        lastCodes[idx] = packet.readString();
                        cellTexts[idx][0] = lastCodes[idx];
                        cellColors[idx][0] = 0xffffffff;
                        cellTexts[idx][1] = packet.readString();
                        cellColors[idx][1] = getResources().getColor(
                                R.color.symbol_stock_name_color);
                        nameTexts[0][idx] = cellTexts[idx][0];
                        nameTexts[1][idx] = cellTexts[idx][1];
                        sortValues[idx][0] = 0;
                        sortValues[idx][1] = 0;
                        int decimals = packet.readByte();
                        int trend = packet.readByte();
                        int openPrice = packet.readInt32();
                        int lastPrice = packet.readInt32();
                        int price = packet.readInt32();
                        int item5 = packet.readInt32();
                        int item6 = packet.readInt32();
                        int highPrice = packet.readInt32();
                        if (screenId == 4607) {
                            packet.readUnsignedShort();
                        }
                        int flag = 0;
                        if (screenId != 4607) {
                            flag = packet.readByte();
                        }
                        int amount = packet.readInt32();
                        int volume = packet.readInt32();
                        int dividend = packet.readInt32();
                        int rights = packet.readInt32();
                        cellTexts[idx][2] = PriceFormatter
                                .formatChangePercent(amount + 10000, 10000);
                        cellColors[idx][2] = PriceFormatter.priceColor(
                                amount + 10000, 10000);
                        sortValues[idx][2] = PriceFormatter.calcChangeRate(
                                amount + 10000, 10000);
                        cellTexts[idx][3] = PriceFormatter
                                .formatChangePercent(volume + 10000, 10000);
                        cellColors[idx][3] = 0xff00ffff;
                        if (cellTexts[idx][3].startsWith("+")) {
                            cellTexts[idx][3] = cellTexts[idx][3].substring(1);
                        }
                        sortValues[idx][3] = PriceFormatter.calcChangeRate(
                                volume + 10000, 10000);
                        cellTexts[idx][4] = PriceFormatter
                                .formatChangePercent(dividend + 10000, 10000);
                        cellColors[idx][4] = PriceFormatter.priceColor(
                                dividend + 10000, 10000);
                        sortValues[idx][4] = dividend;
                        cellTexts[idx][5] = PriceFormatter
                                .formatChangePercent(rights + 10000, 10000);
                        cellColors[idx][5] = 0xff00ffff;
                        if (cellTexts[idx][5].startsWith("+")) {
                            cellTexts[idx][5] = cellTexts[idx][5].substring(1);
                        }
                        sortValues[idx][5] = rights;
                        cellTexts[idx][6] = PriceFormatter.formatPrice(price,
                                decimals);
                        cellColors[idx][6] = PriceFormatter.priceColor(price,
                                openPrice);
                        sortValues[idx][6] = price;
                        cellTexts[idx][7] = PriceFormatter.formatChangePercent(price,
                                openPrice);
                        cellColors[idx][7] = cellColors[idx][6];
                        sortValues[idx][7] = PriceFormatter.calcChangeRate(price,
                                openPrice);
                        if (flag == 1) {
                            cellColors[idx][1] = 0xffffffff;
                        }
                    }
                    if (listTypes[screenIndex] == 2) {
                        if (startIndex <= 0
                                && rowCount < GlobalState.freeStockList.size()) {
                            if (rowCount < GlobalState.freeStockList.size()) {
                                requestPage(true, 50, 50);
                            }
                        } else {
                            Logger.trace();
                            count2 = 0;
                            table.setStartIndex(0);
                            if (table.getRowCount() > 0) {
                                count2 = 0;
                            } else {
                                count2 = 1;
                            }
                            String typeText = "type = " + count2;
                            Logger.trace();
                            table.setData(count2, cellTexts, cellColors);
                            table.setKeyedData(count2,
                                    ScrollTableView.pairKeys, nameTexts);
                            table.finishLoading();
                            lastStartIndex = startIndex;
                            startIndex = 0;
                            isActive = false;
                            sendRequest();
                        }
                    } else if (listTypes[screenIndex] == 3) {
                        if (startIndex <= 0
                                && rowCount < GlobalState.laterStockList.size()) {
                            if (rowCount < GlobalState.laterStockList.size()) {
                                requestPage(true, 50, 50);
                            }
                        } else {
                            Logger.trace();
                            count2 = 0;
                            table.setStartIndex(0);
                            if (table.getRowCount() > 0) {
                                count2 = 0;
                            } else {
                                count2 = 1;
                            }
                            String typeText = "type = " + count2;
                            Logger.trace();
                            table.setData(count2, cellTexts, cellColors);
                            table.setKeyedData(count2,
                                    ScrollTableView.pairKeys, nameTexts);
                            table.finishLoading();
                            lastStartIndex = startIndex;
                            startIndex = 0;
                            isActive = false;
                            sendRequest();
                        }
                    } else {
                        // setStartIndex tells the table which absolute row index 0 of the arrays
                        // stands for. Mode 0 is used only when the same window is refreshed and
                        // the table already has rows; any moved window uses mode 1.
                        table.setStartIndex(startIndex);
                        if (startIndex == lastStartIndex && table.getRowCount() > 0) {
                            count2 = 0;
                        } else {
                            count2 = 1;
                        }
                        table.setData(count2, cellTexts, cellColors);
                        table.setKeyedData(count2,
                                ScrollTableView.pairKeys, nameTexts);
                        table.finishLoading();
                        // When the window moved, the table's offset is adjusted so the visible
                        // rows stay in place: offsetAfterAppend when moving down with at least 50
                        // rows, and offsetAfterPrepend when moving up. For example, moving from
                        // start 0 to start 35 with a 50-row table takes the append path.
                        if (startIndex != lastStartIndex) {
                            if (startIndex > lastStartIndex) {
                                if (table.getRowCount() >= 50) {
                                    table.offsetAfterAppend();
                                }
                            } else {
                                table.offsetAfterPrepend();
                            }
                        }
                        lastStartIndex = startIndex;
                        // A new request is registered only after new data, mode 1. A refresh of
                        // the same window keeps the request that is already registered.
                        if (count2 == 1) {
                            sendRequest();
                        }
                    }
                }
                // The title is rebuilt after every 2955 record, as a fixed prefix plus the title
                // of the current list.
                super.setCustomTitle("阶段统计-" + titles[screenIndex]);
            }
            byte[] pingData = response.getRecord(2963);
            if (pingData != null) {
                // After an unsigned short and two skipped bytes, three bytes go to
                // GlobalState.rowHeight, cursorX and cursorY. dataListener is re-added when
                // rowHeight is below 9 or above 15, or is 15 with cursorX at 30 or more. For
                // example, 14 adds nothing, while 8, or 15 with 30, re-adds it.
                PacketReader packet = new PacketReader(pingData);
                packet.readUnsignedShort();
                packet.readByte();
                packet.readByte();
                GlobalState.rowHeight = packet.readByte();
                GlobalState.cursorX = packet.readByte();
                GlobalState.cursorY = packet.readByte();
                if (GlobalState.rowHeight < 9 || GlobalState.rowHeight > 15
                        || (GlobalState.rowHeight == 15 && GlobalState.cursorX >= 30)) {
                    addDataListener(dataListener);
                }
            }
        } catch (Exception ex) {
            // Any parse failure, such as a short packet or an index outside the arrays, rolls
            // startIndex back to the last shown window and redraws. isActive is cleared so
            // sorting is allowed again.
            ex.printStackTrace();
            startIndex = lastStartIndex;
            isActive = false;
            table.finishLoading();
        }
    }

    /**
     * Replaces all five row arrays with empty ones for count rows of eight columns. Rows from the
     * previous window are dropped.
     */
    private void createRowArrays(int count) {
        cellTexts = new String[count][columnHeaders.length];
        lastCodes = new String[count];
        cellColors = new int[count][columnHeaders.length];
        sortValues = new long[count][columnHeaders.length];
        nameTexts = new String[2][count];
    }

    @Override
    public final void onRowClick(ScrollTableView mTable, int row,
            int col) {
        // Opening a row goes through CommonUtils.openMinuteScreenAt with this screen's table field
        // and the clicked row and column.
        CommonUtils.openMinuteScreenAt(table, row, col, this, null);
    }

    @Override
    public final void onError(Exception ex) {
        // Only isActive is cleared, so local sorting works again after a failed load. startIndex
        // and the table are left as they were.
        isActive = false;
    }

    @Override
    public final void onSortColumn(int code) {
        String idText = "seqtable id = " + code;
        Logger.trace();
        int col;
        switch (code - 1) {
            case 1:
                col = 5;
                break;
            case 2:
                col = 6;
                break;
            case 3:
                col = 7;
                break;
            case 4:
                col = 8;
                break;
            case 5:
                col = 4;
                break;
            case 6:
                col = 1;
                break;
            default:
                col = 0;
                break;
        }
        // Screens 4608 and 4609 sort in memory. Nothing happens before the first rows arrive or
        // while a chunked load still has isActive set.
        if (screenId == 4608 || screenId == 4609) {
            if (sortValues == null || isActive) {
                return;
            }
            // Choosing the current column again while the direction is 0 switches it to 1. Any
            // other choice sets 0. For example, with sortColumn 3 and direction 0, a code of 4
            // gives direction 1.
            sortDirection = (byte) (((code - 1 == sortColumn) && sortDirection == 0) ?
                    1 : 0);
            sortColumn = code - 1;
            // Bubble sort on the chosen column of sortValues. Direction 1 swaps when a smaller
            // value comes first, and direction 0 when a larger one does. Each swap moves the
            // paired entry in lastCodes too, so codes follow their values.
            for (int m = 0; m < sortValues.length - 1; m++) {
                for (int n = 0; n < sortValues.length - m - 1; n++) {
                    if ((sortDirection == 1)
                            && (sortValues[n][code] < sortValues[(n + 1)][code])
                            || (sortDirection == 0)
                            && (sortValues[n][code] > sortValues[(n + 1)][code])) {
                        long d = sortValues[n][code];
                        sortValues[n][code] = sortValues[(n + 1)][code];
                        sortValues[(n + 1)][code] = d;
                        String str = lastCodes[n];
                        lastCodes[n] = lastCodes[(n + 1)];
                        lastCodes[(n + 1)] = str;
                    }
                }
            }
            // stockList is rebuilt by inserting each code at the front, so it ends up holding
            // lastCodes in reverse order. The reload below sends codes in that order, and a frozen
            // table matches against it.
            if (listTypes[screenIndex] == 2) {
                stockList = new Vector();
                for (int m = 0; m < lastCodes.length; m++) {
                    stockList.add(0, lastCodes[m]);
                }
            } else if (listTypes[screenIndex] == 3) {
                stockList = new Vector();
                for (int m = 0; m < lastCodes.length; m++) {
                    stockList.add(0, lastCodes[m]);
                }
            }
        } else {
            // Server lists keep only the new column and direction; the server sorts when the next
            // page is requested.
            sortDirection = (byte) (((col == sortColumn) && sortDirection == 0) ?
                    1 : 0);
            sortColumn = col;
        }
        // Both paths restart at the top: the window indices are reset, the table is emptied and
        // scrolled up, the page size returns to 35, and the first page or chunk is requested.
        startIndex = 0;
        lastStartIndex = 0;
        table.clearData();
        table.resetVerticalScroll();
        table.setSortOrder(sortDirection);
        rowsPerPage = 35;
        requestPage(true, 0, 50);
    }

    @Override
    public final void onLoadData(int direction) {
        // Direction 2 loads an earlier window, unless the top is already loaded. The new start is
        // the table's first index minus the page size, clamped at 0. For example, first index 30
        // with 25 rows gives 5, and first index 20 gives 0.
        if (direction == 2) {
            if (startIndex != 0) {
                addDataListener(dataListener);
                updateRowLimit();
                startIndex = table.getFirstIndex() - rowsPerPage > 0 ?
                        table.getFirstIndex() - rowsPerPage : 0;
                // The zero arguments only matter in the local-list branches of requestPage. A
                // paged list builds its window from startIndex and rowsPerPage.
                requestPage(false, 0, 0);
            }
        } else if (direction == 3) {
            // Direction 3 loads the rows after the last one shown, but only when the table has
            // rows and reports more data.
            if (table.getRows() != null && table.hasMoreData()) {
                addDataListener(dataListener);
                startIndex = table.getLastIndex() + 1;
                updateRowLimit();
                requestPage(false, 0, 0);
            }
        }
    }

    @Override
    public final void initViews() {
        // Without extras the screen falls back to 4601, the first entry in screenIds.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            screenId = bundle.getInt("screenId");
        } else {
            screenId = 4601;
        }
        contentPanel = new MainContainer(this, screenId);
        contentPanel.setTitleButtonListener(0,
                new PartstaticActionListener(this, (byte) 0));
        contentPanel.setTitleButtonListener(1,
                new RegisterUrlClickListener(this, (byte) 0));
        ((AccountTitleBar) contentPanel.getTitleBar()).getLoginNameButton()
                .setOnClickListener(new PartstaticAccountInfoListener(this));
        ((AccountTitleBar) contentPanel.getTitleBar()).getLogoutButton()
                .setOnClickListener(new PartstaticLogoutListener(this));
        contentPanel.setTitleOptionListener(0,
                new  PartstaticRefreshListener(this));
        contentPanel.setTitleOptionListener(1,
                new PartstaticUpdateListener(this));
        contentPanel.setTitleOptionListener(2,
                new ClearHistoryClickListener(this));
        // The button bar is placed above the main_container_flash view, and its buttonSpace is
        // subtracted from the table height below.
        buttonBar = new HorizontalButtonBar(this, titles);
        contentPanel.getContainer().addView(buttonBar.getView());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ABOVE, R.id.main_container_flash);
        buttonBar.getView().setLayoutParams(buttonParams);
        contentFrame = contentPanel.getPartTwoFrame();
        table = new ScrollTableView(this);
        table.setSortableColumns(columnVisible);
        table.setHeaders(columnHeaders);
        table.setFrozen(true);
        // Table height is itemHeight minus the arrow bitmap height, the title width, the flash
        // height and the button space. GlobalState.arrowBitmap must therefore be loaded before
        // this runs. onConfigurationChanged repeats the same formula.
        table.setRegion(new Region(0, 0, GlobalState.itemPadding,
                        GlobalState.itemHeight -
                                GlobalState.arrowBitmap.getHeight()
                                - contentPanel.getTitleWidth() - contentPanel
                                .getFlashHeight()
                                - buttonBar.getButtonSpace()), FrameLayout.class);
        table.setTouchOffsetY(GlobalState.screenFlagA + contentPanel.getTitleWidth());
        contentFrame.addView(table);
        startIndex = 0;
        lastStartIndex = 0;
        if ((screenId == 4608) || (screenId == 4609)) {
            ScrollTableView.noop();
        } else {
            ScrollTableView.noop();
        }
        rowsPerPage = 35;
        // If screenId matches no entry, screenIndex stays 0 and the screen behaves as the first
        // list.
        for (int i = 0; i < screenIds.length; i++) {
            if (screenIds[i] == screenId) {
                screenIndex = i;
                break;
            }
        }
        // Only the two local-list entries get a frozen table, which makes the parser match rows
        // against stockList.
        if (screenIndex == 7 || screenIndex == 8) {
            table.setFrozen(true);
        } else {
            table.setFrozen(false);
        }
        // Local lists take a copy of the global list into stockList and sort by column 0. Server
        // lists start on column 5.
        if (listTypes[screenIndex] == 2) {
            stockList.removeAllElements();
            for (int i = 0; i < GlobalState.freeStockList.size(); i++) {
                stockList.add((String) GlobalState.freeStockList.get(i));
            }
            sortColumn = 0;
        } else if (listTypes[screenIndex] == 3) {
            stockList.removeAllElements();
            for (int i = 0; i < GlobalState.laterStockList.size(); i++) {
                stockList.add((String) GlobalState.laterStockList.get(i));
            }
            sortColumn = 0;
        } else {
            sortColumn = 5;
        }
        requestPage(true, 0, 50);
    }

    @Override
    public final void refreshData() {
        if (table != null) {
            // postInvalidate only schedules a redraw, so this can run off the UI thread. Both
            // views are checked because either may still be null.
            table.postInvalidate();
        }
        if (buttonBar != null) {
            buttonBar.updateArrows();
        }
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the table region with the initViews formula, then empties the table and
        // clears its column order. This method sends no request, so rows return only with the next
        // load.
        super.onConfigurationChanged(newConfig);
        if (table != null) {
            table.setRegion(new Region(0, 0, GlobalState.itemPadding,
                            GlobalState.itemHeight -
                                    GlobalState.arrowBitmap.getHeight()
                                    - contentPanel.getTitleWidth() - contentPanel
                                    .getFlashHeight()
                                    - buttonBar.getButtonSpace()), FrameLayout.class);
            table.setStartIndex(0);
            table.finishLoading();
            table.clearData();
            table.clearColumnOrder();
            table.clearColumnOrder();
            table.postInvalidate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnType = false;
        // Back is consumed and opens dialog 0 instead of leaving the screen. Other keys return
        // false and do not reach the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(0);
            returnType = true;
        }
        return returnType;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key name that initViews reads from the intent extras.
        outState.putInt("screenId", screenId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the table and is reported as handled.
        table.handleTouch(event);
        return true;
    }
}
