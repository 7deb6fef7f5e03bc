/*
 * Drives a paged scroll table for two fund lists and a per-fund fact popup. setupColumns picks the
 * list by screen id, stores it in requestId, sets the headers and sends the first page request.
 * onScrollStateChanged sends further page requests at a computed start position. onDataReceived
 * parses each reply into rows and uses startPos against lastStartPos to tell the table how the new
 * page relates to the last one. onItemClicked either opens FundLineScreen with the list copied
 * into GlobalState or shows a dialog whose text arrives later as a 2315 record, linked to the
 * click through GlobalState.lastInput.
 */
package com.melnero.gpad.view;

import android.os.Bundle;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

import java.util.Vector;

/**
 * Fund table presenter.
 * Manages the fund tables (2300/2301), basic fact popup (2315),
 * and scroll paging.
 */
public class FundDetailPresenter {

    private WindowActivity activity;
    private ScrollTableView table;
    /**
     * Created on the first fact popup and reused afterwards; a 2315 reply is shown only while this
     * is non-null.
     */
    private ContentDialog detailDialog;

    /**
     * Row count written into page requests; updatePageSize sets it for the backward start-position
     * step, but both list requests overwrite it with 35 before writing it.
     */
    private int pageSize;
    /**
     * Written into every list request; setupColumns resets it to 0 and nothing else in this class
     * changes it.
     */
    private byte sortOrder = 0;
    private int startPos = 0;
    /**
     * Start position of the last applied page; comparing it with startPos picks the refresh mode
     * and whether the table offset is shifted.
     */
    private int lastStartPos = 0;
    /**
     * Screen id from setupColumns; it routes scroll and click handling to the fund-info or
     * fund-line branch, and any other value makes those handlers send nothing.
     */
    private int requestId = 0;

    public FundDetailPresenter(WindowActivity activity, ScrollTableView table) {
        this.activity = activity;
        this.table = table;
    }

    // ===== Request methods =====

    private void requestFundInfo() {
        pageSize = 35;
        // Layout: kind byte 0, sort byte, start row as a short, row count as a short; the reply is
        // parsed by the 2300 block of onDataReceived.
        PacketWriter packet = new PacketWriter(2300);
        packet.writeByte(0);
        packet.writeByte(sortOrder);
        packet.writeShort(startPos);
        packet.writeShort(pageSize);
        Request request = new Request(packet, activity.getScreenId());
        ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
        packet.close();
    }

    private void requestFundLine() {
        pageSize = 35;
        PacketWriter packet = new PacketWriter(2301);
        // Same layout as requestFundInfo but with packet id 2301 and kind byte 1.
        packet.writeByte(1);
        packet.writeByte(sortOrder);
        packet.writeShort(startPos);
        packet.writeShort(pageSize);
        Request request = new Request(packet, activity.getScreenId());
        ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
        packet.close();
    }

    private void requestBasicFact() {
        PacketWriter packet = new PacketWriter(2315);
        // Sends the fund code that onItemClicked stored, so lastInput must be set before this
        // runs.
        packet.writeString(GlobalState.lastInput);
        Request request = new Request(packet, activity.getScreenId());
        ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
        packet.close();
    }

    private void updatePageSize() {
        // Screen type 0 steps by 10 rows, any other type by 25.
        if (activity.getScreenType() == 0) {
            pageSize = 10;
        } else {
            pageSize = 25;
        }
    }

    // ===== Event delegates =====

    public final void onScrollStateChanged(int mode) {
        // Mode 2 pages backwards unless the current start is already row 0; mode 3 pages forwards
        // only when rows exist and the table reports more data; other modes do nothing.
        if (mode == 2) {
            if (startPos != 0) {
                // Registers the activity's current data listener again before the page request
                // goes out.
                activity.addDataListener(activity.getDataListener());
                updatePageSize();
                // Steps back one page from the first visible row, clamped at 0: first index 40
                // with page size 10 gives 30, first index 6 gives 0.
                startPos = table.getFirstIndex() - pageSize > 0 ? table.getFirstIndex() - pageSize : 0;
                if (requestId == 0x0A29) {
                    requestFundInfo();
                } else if (requestId == 0x0A2A) {
                    requestFundLine();
                }
            }
        } else if (mode == 3
                && table.getRows() != null && table.hasMoreData()) {
            activity.addDataListener(activity.getDataListener());
            // The next page begins right after the last loaded row.
            startPos = table.getLastIndex() + 1;
            updatePageSize();
            if (requestId == 0x0A29) {
                requestFundInfo();
            } else if (requestId == 0x0A2A) {
                requestFundLine();
            }
        }
    }

    public final void onItemClicked(int rowIndex, int clickType) {
        // Only click types 0 and 1 are handled, and a row index outside the code list returns
        // early.
        if (clickType == 1 || clickType == 0) {
            Vector codes = table.getKeyedList(0);
            Vector names = table.getKeyedList(1);
            if (codes == null) {
                return;
            }
            int count = codes.size();
            if (rowIndex < 0 || rowIndex >= count) {
                return;
            }
            // Stored globally before any branch so requestBasicFact and the opened screen read the
            // selected code and name; a row with no name gets an empty string.
            GlobalState.lastInput = (String) codes.elementAt(rowIndex);
            GlobalState.lastSearch = rowIndex < names.size() ? (String) names.elementAt(rowIndex) : "";

            if (requestId == 0x0A29) {
                if (clickType == 0) {
                    // Open the fund line screen
                    GlobalState.pendingAction = rowIndex;
                    // Copies every code and name into a 2-by-count array for the next screen; a
                    // missing name leaves a null slot.
                    String[][] data = new String[2][count];
                    for (int i = 0; i < codes.size(); i++) {
                        data[0][i] = (String) codes.elementAt(i);
                        if (names.size() > i) {
                            data[1][i] = (String) names.elementAt(i);
                        }
                    }
                    GlobalState.tableRows = data;
                    Bundle args = new Bundle();
                    // Passes the clicked row's display strings and colors, taken from the table's
                    // row lists at the same index as the code.
                    args.putStringArray("valueStrings", (String[]) table.getRows().get(rowIndex));
                    args.putIntArray("valueInts", (int[]) table.getRowColors().get(rowIndex));
                    activity.openScreen(FundLineScreen.class, args);
                    FundLineScreen.setActivity(activity);
                } else {
                    // Show basic fact popup
                    if (detailDialog == null) {
                        // Built once, left-aligned, and reused by later clicks.
                        detailDialog = new ContentDialog(activity, 0);
                        detailDialog.alignLeft();
                    }
                    detailDialog.setTitle(GlobalState.lastSearch + "-" + activity.getString(R.string.basic_fact));
                    // Shown before the request so the 2315 reply can fill its message in
                    // onDataReceived.
                    detailDialog.show(activity.getContentPanel().getContainer());
                    requestBasicFact();
                }
            } else if (requestId == 0x0A2A) {
                // In the fund-line list both accepted click types open the fact popup.
                if (detailDialog == null) {
                    detailDialog = new ContentDialog(activity, 0);
                    detailDialog.alignLeft();
                }
                detailDialog.setTitle(GlobalState.lastSearch + "-" + activity.getString(R.string.basic_fact));
                detailDialog.show(activity.getContentPanel().getContainer());
                requestBasicFact();
            }
        }
    }

    /**
     * Each of the three record types is parsed in its own block when present, so one response can
     * update the list and the popup together; a single catch covers all blocks.
     */
    public final void onDataReceived(Response response) {
        try {
            // Fund info
            byte[] record = response.getRecord(2300);
            if (record != null) {
                PacketReader reader = new PacketReader(record);
                // Record layout: row count, then per row two strings, a decimals byte and five
                // int32 values, then a trailing total count.
                int count = reader.readUnsignedShort();
                String[][] fullData = new String[count][table.getHeaders().length];
                int[][] fullColors = new int[count][table.getHeaders().length];
                String[][] simpleData = new String[2][count];

                // i counts down while row = |i - (count-1)| counts up, so rows are stored in the
                // order read: with count 3, i = 2, 1, 0 gives row 0, 1, 2.
                for (int i = count - 1; i >= 0; i--) {
                    int row = 0 + Math.abs(i - (count - 1));
                    fullData[row][0] = reader.readString();
                    fullColors[row][0] = -1;
                    fullData[row][1] = reader.readString();
                    fullColors[row][1] = -25600;
                    // Code and name also go into a two-row array that is handed to the table as
                    // keyed data.
                    simpleData[0][row] = fullData[row][0];
                    simpleData[1][row] = fullData[row][1];

                    // One decimal count applies to every price in the row; the previous close
                    // drives the color and change percentage of the current price and is shown in
                    // column 6.
                    int priceDecimals = reader.readByte();
                    int currentPrice = reader.readInt32();
                    int preClosePrice = reader.readInt32();

                    fullData[row][2] = PriceFormatter.formatPrice(currentPrice, priceDecimals);
                    fullColors[row][2] = PriceFormatter.priceColor(currentPrice, preClosePrice);
                    fullData[row][3] = PriceFormatter.formatChangePercent(currentPrice, preClosePrice);
                    fullColors[row][3] = fullColors[row][2];
                    // The fifth value is formatted as a price, the sixth shown as a plain integer.
                    fullData[row][4] = PriceFormatter.formatPrice(reader.readInt32(), priceDecimals);
                    fullColors[row][4] = -1;
                    fullData[row][5] = String.valueOf(reader.readInt32());
                    fullColors[row][5] = -1;
                    fullData[row][6] = PriceFormatter.formatPrice(preClosePrice, priceDecimals);
                    fullColors[row][6] = -1;
                }

                // The total is read after the row block; with startPos it places this page within
                // the table.
                int totalCount = reader.readUnsignedShort();
                table.setTotalCount(totalCount);
                table.setStartIndex(startPos);

                // Mode 1 when the page position changed or the table is empty, else 0: on first
                // load startPos and lastStartPos are both 0 but no rows exist, so it is 1.
                int refreshMode = (startPos != lastStartPos || table.getRowCount() <= 0) ? 1 : 0;
                table.setData(refreshMode, fullData, fullColors);
                table.setKeyedData(refreshMode, ScrollTableView.pairKeys, simpleData);
                table.finishLoading();

                // A forward page shifts the table offset only once at least 50 rows are held; a
                // backward page always shifts it.
                if (startPos != lastStartPos) {
                    if (startPos > lastStartPos) {
                        if (table.getRowCount() >= 50) {
                            table.offsetAfterAppend();
                        }
                    } else {
                        table.offsetAfterPrepend();
                    }
                }
                // Records the applied position so a repeated reply at the same start uses mode 0.
                lastStartPos = startPos;
            }

            // Fund line
            byte[] record2 = response.getRecord(2301);
            if (record2 != null) {
                PacketReader reader = new PacketReader(record2);
                // Same framing as the 2300 record, but each row carries four price values and one
                // integer after the decimals byte.
                int count = reader.readUnsignedShort();
                String[][] fullData = new String[count][table.getHeaders().length];
                int[][] fullColors = new int[count][table.getHeaders().length];
                String[][] simpleData = new String[2][count];

                for (int i = count - 1; i >= 0; i--) {
                    int row = 0 + Math.abs(i - (count - 1));
                    fullData[row][0] = reader.readString();
                    fullColors[row][0] = -1;
                    fullData[row][1] = reader.readString();
                    fullColors[row][1] = -25600;
                    simpleData[0][row] = fullData[row][0];
                    simpleData[1][row] = fullData[row][1];

                    int priceDecimals = reader.readByte();
                    int col1 = reader.readInt32();
                    int col2 = reader.readInt32();
                    int col3 = reader.readInt32();
                    int col4 = reader.readInt32();

                    fullData[row][2] = PriceFormatter.formatPrice(col1, priceDecimals);
                    fullColors[row][2] = -1;
                    fullData[row][3] = PriceFormatter.formatPrice(col2, priceDecimals);
                    fullColors[row][3] = -1;
                    fullData[row][4] = PriceFormatter.formatPrice(col3, priceDecimals);
                    fullColors[row][4] = -1;
                    fullData[row][5] = PriceFormatter.formatPrice(col4, priceDecimals);
                    fullColors[row][5] = -1;
                    // The seventh column is a raw integer read after the four prices.
                    fullData[row][6] = String.valueOf(reader.readInt32());
                    fullColors[row][6] = -1;
                }

                int totalCount = reader.readUnsignedShort();
                table.setTotalCount(totalCount);
                table.setStartIndex(startPos);

                // Same refresh and offset handling as the fund-info block.
                int refreshMode = (startPos != lastStartPos || table.getRowCount() <= 0) ? 1 : 0;
                table.setData(refreshMode, fullData, fullColors);
                table.setKeyedData(refreshMode, ScrollTableView.pairKeys, simpleData);
                table.finishLoading();

                if (startPos != lastStartPos) {
                    if (startPos > lastStartPos) {
                        if (table.getRowCount() >= 50) {
                            table.offsetAfterAppend();
                        }
                    } else {
                        table.offsetAfterPrepend();
                    }
                }
                lastStartPos = startPos;
            }

            // Basic fact
            byte[] record3 = response.getRecord(2315);
            if (record3 != null) {
                PacketReader reader = new PacketReader(record3);
                // The reply is dropped if no popup was created; carriage returns are removed
                // before display.
                if (detailDialog != null) {
                    detailDialog.setMessage(UrlNavigator.stripCarriageReturns(reader.readString()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the position is marked applied and loading is ended, as on
            // success.
            lastStartPos = startPos;
            table.finishLoading();
        }
    }

    /**
     * Resets the sort byte, stores the screen id for later routing, and for the two known ids
     * installs seven headers, clears data and scroll, then requests a page at the current
     * startPos; other ids change only requestId and sortOrder.
     */
    public final void setupColumns(int screenId) {
        sortOrder = 0;
        requestId = screenId;

        switch (screenId) {
            case 0x0A29:
                String[] fundInfoColumns = {
                        "代码", "名称", "净值", "涨幅", "累计净值", "截止日期", "上期净值"
                };
                table.setHeaders(fundInfoColumns);
                table.setSortableColumns((boolean[]) null);
                ScrollTableView.noop();
                ScrollTableView.noop();
                table.clearData();
                table.resetVerticalScroll();
                requestFundInfo();
                break;

            case 0x0A2A:
                String[] fundDetailColumns = {
                        "代码", "名称", "万份收益", "7日年化收益率", "上期万份收益", "上期7日年化收益率", "截止日期"
                };
                table.setHeaders(fundDetailColumns);
                table.setSortableColumns((boolean[]) null);
                ScrollTableView.noop();
                ScrollTableView.noop();
                table.clearData();
                table.resetVerticalScroll();
                requestFundLine();
                break;

            default:
                break;
        }
    }
}
