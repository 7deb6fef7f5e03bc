/*
 * Drives a sortable, paged quote list over one request type, 2938. open chooses stock mode from
 * the market id, picks the 11- or 9-column layout and the default sort, and sends the first page.
 * changeSortColumn maps a tapped table column to a server sort code and toggles the direction
 * before requesting again. onDataReceived accepts only replies whose kind matches requestId, fills
 * rows in read order, and compares pageOffset with lastOffset to pick the refresh mode and offset
 * shift.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;

/**
 * HangqingListScreen presenter.
 * Manages column configuration (full/short), data requests (2938),
 * sort column selection, and quote list data parsing.
 */
public class QuoteListPresenter {

    private WindowActivity activity;
    private ScrollTableView table;

    /**
     * Screen id from open; written into each request and compared with the reply kind to drop
     * replies meant for another list.
     */
    private int requestId;
    private int marketType;
    /**
     * True for market ids 7, 8 and 0x7F; selects the 11-column layout with the position columns.
     */
    private boolean stockMode;

    // Column headers: full (11 cols) and short (9 cols)
    String[] fullHeaders = {
            "代码", "名称", "最新", "涨幅%", "涨跌", "昨收", "日增", "总手", "持仓", "最高", "最低"
    };
    /**
     * Drops the seventh and ninth full headers; index-aligned with the non-stock branch of
     * onDataReceived.
     */
    String[] shortHeaders = {
            "代码", "名称", "最新", "涨幅%", "涨跌", "昨收", "总手", "最高", "最低"
    };

    // Per-column flags passed to the table
    boolean[] fullVisibleColumns = {
            false, false, true, true, false, false, true, true, true, false,
            false
    };
    /**
     * One flag per short header, nine in all.
     */
    boolean[] shortVisibleColumns = {
            false, false, true, true, false, false, true, false, false
    };

    /**
     * Codes of the latest page in display order, replaced on every accepted reply.
     */
    private String[] rowCodes = null;
    /**
     * Server sort code, not a table column index; changeSortColumn translates between them.
     */
    private int sortColumn = 0;
    private byte sortDirection = 0;
    private int rowsPerPage = 0;
    /**
     * Start row written into requests; reset to 0 by open and changeSortColumn.
     */
    private int pageOffset = 0;
    private int lastOffset = 0;

    public QuoteListPresenter(WindowActivity activity, ScrollTableView table) {
        this.activity = activity;
        this.table = table;
    }

    private void requestSortedList() {
        // The table shows the same direction that is sent.
        table.setSortOrder(sortDirection);
        PacketWriter packet = new PacketWriter(2938);
        // Layout: list id short, direction byte, sort code byte, start row short, row count short;
        // the list id is also set as the pipe index.
        packet.writeShort(requestId);
        packet.writeByte(sortDirection);
        packet.writeByte(sortColumn);
        packet.writeShort(pageOffset);
        packet.writeShort(rowsPerPage);
        Request request = new Request(packet, activity.getScreenId());
        request.setPipeIndex(requestId);
        ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
        // The request is stored on the activity as its data listener after sending.
        activity.setDataListener(request);
        packet.close();
    }

    public final void changeSortColumn(int column) {
        // Starts at sort code 2, kept only for table column 1; unmapped columns fall to 0. In
        // stock mode columns 5, 6 and 7 map to codes 5, 3 and 4; otherwise column 5 maps to 3.
        int newSortColumn = 2;
        String debugMsg = "seqtable id = " + column;
        Logger.releaseResources();

        if (stockMode) {
            switch (column) {
                case 1: break;
                case 2: newSortColumn = 1; break;
                case 3: newSortColumn = 0; break;
                case 4: newSortColumn = 0; break;
                case 5: newSortColumn = 5; break;
                case 6: newSortColumn = 3; break;
                case 7: newSortColumn = 4; break;
                case 8: newSortColumn = 0; break;
                default: newSortColumn = 0; break;
            }
        } else {
            switch (column) {
                case 1: break;
                case 2: newSortColumn = 1; break;
                case 3: newSortColumn = 0; break;
                case 4: newSortColumn = 0; break;
                case 5: newSortColumn = 3; break;
                default: newSortColumn = 0; break;
            }
        }

        // Tapping the column already sorted with direction 0 flips it to 1; any other tap uses 0.
        // Example: code 1 with direction 0, tap column 2 (code 1) gives 1, tapping again gives 0.
        sortDirection = (newSortColumn == sortColumn && sortDirection == 0) ? (byte) 1 : (byte) 0;
        sortColumn = newSortColumn;
        // A new sort restarts from row 0 with an empty table.
        pageOffset = 0;
        lastOffset = 0;
        table.clearData();
        table.resetVerticalScroll();
        requestSortedList();
    }

    public final void open(int screenId, int marketId) {
        requestId = screenId;
        marketType = marketId;

        // Market 0x7F is stock mode and also overrides the default sort to code 1, direction 0;
        // other markets start at code 0, direction 1.
        if (marketType == 7 || marketType == 8 || marketType == 0x7F) {
            stockMode = true;
        } else {
            stockMode = false;
        }

        sortColumn = 0;
        sortDirection = 1;
        pageOffset = 0;
        lastOffset = 0;

        if (marketType == 0x7F) {
            sortColumn = 1;
            sortDirection = 0;
        }

        // Headers and flags must match the column count onDataReceived allocates for the same
        // mode.
        if (stockMode) {
            table.setHeaders(fullHeaders);
            table.setSortableColumns(fullVisibleColumns);
        } else {
            table.setHeaders(shortHeaders);
            table.setSortableColumns(shortVisibleColumns);
        }

        if (marketType == 0x7F) {
            ScrollTableView.noop();
        } else {
            ScrollTableView.noop();
        }

        ((HangqingListScreen) activity).setTreeVisible(false);
        table.setSortOrder(sortDirection);
        ScrollTableView.noop();
        table.clearData();
        table.resetVerticalScroll();
        // Page size is fixed before the first request writes it.
        rowsPerPage = 35;
        requestSortedList();
    }

    public final void onDataReceived(Response response) {
        byte[] data = response.getRecord(2938);
        // Replies without a 2938 record or with a kind other than the current list id are ignored,
        // so a late reply for another list leaves the table alone.
        if (data == null || requestId != response.getKind()) {
            return;
        }

        PacketReader reader = new PacketReader(data);
        // Header: total row count, then this page's row count, both unsigned shorts.
        int totalCount = reader.readUnsignedShort();
        int rowCount = reader.readUnsignedShort();
        int colCount = fullHeaders.length;
        if (!stockMode) {
            colCount = shortHeaders.length;
        }

        String[][] fullData = new String[rowCount][colCount];
        rowCodes = new String[rowCount];
        int[][] colors = new int[rowCount][colCount];
        String[][] simpleData = new String[2][rowCount];
        int last = rowCount - 1;

        table.setTotalCount(totalCount);
        // The index |row - last| counts up while row counts down, so rows are stored in the order
        // read: with 4 rows, row 3 goes to 0 and row 0 to 3.
        for (int row = last; row >= 0; row--) {
            rowCodes[0 + Math.abs(row - last)] = reader.readString();
            fullData[0 + Math.abs(row - last)][0] = rowCodes[0 + Math.abs(row - last)];
            colors[0 + Math.abs(row - last)][0] = -256;
            fullData[0 + Math.abs(row - last)][1] = reader.readString();
            colors[0 + Math.abs(row - last)][1] = -25600;
            simpleData[0][0 + Math.abs(row - last)] = fullData[0 + Math.abs(row - last)][0];
            simpleData[1][0 + Math.abs(row - last)] = fullData[0 + Math.abs(row - last)][1];

            // After code and name each row has a decimals byte, an unused short, current, previous
            // close, volume, high, low, three unused int32s, base price, position and previous
            // position; unused fields are still read to keep the stream aligned.
            int priceDecimals = reader.readByte();
            reader.readUnsignedShort();
            int currentPrice = reader.readInt32();
            int preClosePrice = reader.readInt32();
            int volume = reader.readInt32();
            int highPrice = reader.readInt32();
            int lowPrice = reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            reader.readInt32();
            int basePrice = reader.readInt32();
            int position = reader.readInt32();
            int previousPosition = reader.readInt32();

            // Fall back to the previous close when no base price is sent
            if (basePrice == 0) {
                basePrice = preClosePrice;
            }

            // Stock mode fills 11 columns: change values use basePrice, column 5 shows the
            // previous close, column 6 the position change with 0 decimals and column 8 the
            // position.
            if (stockMode) {
                fullData[0 + Math.abs(row - last)][2] = PriceFormatter.formatPrice(currentPrice, priceDecimals);
                colors[0 + Math.abs(row - last)][2] = PriceFormatter.priceColor(currentPrice, basePrice);
                fullData[0 + Math.abs(row - last)][3] = PriceFormatter.formatChangePercent(currentPrice, basePrice);
                colors[0 + Math.abs(row - last)][3] = colors[0 + Math.abs(row - last)][2];
                fullData[0 + Math.abs(row - last)][4] = PriceFormatter.formatChange(currentPrice, basePrice, priceDecimals);
                colors[0 + Math.abs(row - last)][4] = colors[0 + Math.abs(row - last)][2];
                fullData[0 + Math.abs(row - last)][5] = PriceFormatter.formatPrice(preClosePrice, priceDecimals);
                colors[0 + Math.abs(row - last)][5] = -1;
                fullData[0 + Math.abs(row - last)][6] = PriceFormatter.formatChange(position, previousPosition, 0);
                colors[0 + Math.abs(row - last)][6] = -1;
                // The expanded volume is multiplied by 10000 as a long before amount formatting,
                // so the product cannot overflow int.
                fullData[0 + Math.abs(row - last)][7] = UrlNavigator.formatAmount(PriceFormatter.expandValue(volume) * 10000L);
                colors[0 + Math.abs(row - last)][7] = -16711681;
                fullData[0 + Math.abs(row - last)][8] = UrlNavigator.formatAmount((long) position);
                colors[0 + Math.abs(row - last)][8] = -256;
                fullData[0 + Math.abs(row - last)][9] = PriceFormatter.formatPrice(highPrice, priceDecimals);
                colors[0 + Math.abs(row - last)][9] = PriceFormatter.priceColor(highPrice, basePrice);
                fullData[0 + Math.abs(row - last)][10] = PriceFormatter.formatPrice(lowPrice, priceDecimals);
                colors[0 + Math.abs(row - last)][10] = PriceFormatter.priceColor(lowPrice, basePrice);
            } else {
                // Other markets fill 9 columns; column 5 shows basePrice, which equals the
                // previous close when none was sent.
                fullData[0 + Math.abs(row - last)][2] = PriceFormatter.formatPrice(currentPrice, priceDecimals);
                colors[0 + Math.abs(row - last)][2] = PriceFormatter.priceColor(currentPrice, basePrice);
                fullData[0 + Math.abs(row - last)][3] = PriceFormatter.formatChangePercent(currentPrice, basePrice);
                colors[0 + Math.abs(row - last)][3] = colors[0 + Math.abs(row - last)][2];
                fullData[0 + Math.abs(row - last)][4] = PriceFormatter.formatChange(currentPrice, basePrice, priceDecimals);
                colors[0 + Math.abs(row - last)][4] = colors[0 + Math.abs(row - last)][2];
                fullData[0 + Math.abs(row - last)][5] = PriceFormatter.formatPrice(basePrice, priceDecimals);
                colors[0 + Math.abs(row - last)][5] = -1;
                fullData[0 + Math.abs(row - last)][6] = UrlNavigator.formatAmount(PriceFormatter.expandValue(volume) * 10000L);
                colors[0 + Math.abs(row - last)][6] = -16711681;
                fullData[0 + Math.abs(row - last)][7] = PriceFormatter.formatPrice(highPrice, priceDecimals);
                colors[0 + Math.abs(row - last)][7] = PriceFormatter.priceColor(highPrice, basePrice);
                fullData[0 + Math.abs(row - last)][8] = PriceFormatter.formatPrice(lowPrice, priceDecimals);
                colors[0 + Math.abs(row - last)][8] = PriceFormatter.priceColor(lowPrice, basePrice);
            }
        }

        table.setStartIndex(pageOffset);
        // Mode 0 only when the offset is unchanged and the table already holds rows; open and sort
        // changes clear the table, so their first reply uses 1.
        int refreshMode = (pageOffset == lastOffset && table.getRowCount() > 0) ? 0 : 1;
        table.setData(refreshMode, fullData, colors);
        table.setKeyedData(refreshMode, ScrollTableView.pairKeys, simpleData);
        table.finishLoading();

        // A forward page shifts the table offset only at 50 or more rows; a backward page always
        // shifts it.
        if (pageOffset != lastOffset) {
            if (pageOffset > lastOffset) {
                if (table.getRowCount() >= 50) {
                    table.offsetAfterAppend();
                }
            } else {
                table.offsetAfterPrepend();
            }
        }
        lastOffset = pageOffset;

        if (refreshMode == 1) {
            PacketWriter packet = new PacketWriter(2938);
            packet.writeShort(requestId);
            packet.writeByte(sortDirection);
            packet.writeByte(sortColumn);
            packet.writeShort(table.getFirstIndex());
            packet.writeShort(table.getRowCount());
            Request request = new Request(packet, activity.getScreenId());
            request.setPipeIndex(requestId);
            activity.setDataListener(request);
        }
    }
}
