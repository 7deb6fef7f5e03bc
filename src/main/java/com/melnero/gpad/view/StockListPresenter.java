/*
 * Drives a scrollable quote table for the free stock list: it sends list requests built with
 * PacketWriter, parses each reply in onResponse into parallel per-row arrays of text, colors, sort
 * keys and code/name pairs, and pushes them to the ScrollTableView. Lists longer than 50 codes are
 * filled in two passes, rows from offset 0 and then from offset 50, with pageOffset telling
 * onResponse which pass a reply belongs to. Sorting reorders stockCodes locally by one numeric
 * column, copies that order into sortedStocks and sends a new request. activity.isActive is set
 * while a request is pending and cleared when the table is filled or an error arrives;
 * onSortColumn does nothing while it is set.
 */
package com.melnero.gpad.view;

import android.os.Bundle;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.SortColumns;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.ErrorListener;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.DeleteSelectWindow;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.listener.ScrollListener;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Vector;

public final class StockListPresenter implements ErrorListener, ResponseListener, ScrollListener, TableEventListener
{
  /**
   * Header keys for the 17 table columns, taken from StockTypeTable.columnNames; the position in
   * this array is the column index used by displayValues, colorValues and numericValues.
   */
  public static final String[] columnKeys = { StockTypeTable.columnNames[9], StockTypeTable.columnNames[24], StockTypeTable.columnNames[4], 
    StockTypeTable.columnNames[1], StockTypeTable.columnNames[25], StockTypeTable.columnNames[26], 
    StockTypeTable.columnNames[2], StockTypeTable.columnNames[3], 
    StockTypeTable.columnNames[27], StockTypeTable.columnNames[28], StockTypeTable.columnNames[19], 
    StockTypeTable.columnNames[22], StockTypeTable.columnNames[18], StockTypeTable.columnNames[17], 
    StockTypeTable.columnNames[23], StockTypeTable.columnNames[20], StockTypeTable.columnNames[21]
     };

  /**
   * Passed to setSortableColumns, one flag per entry of columnKeys; only columns 0 and 1 are
   * false.
   */
  public static final boolean[] visibleColumns = 
  { 
    false, false, true, true, true, 
    true, true, true, true, true, 
    true, true, true, true, true, 
    true, true };
  /**
   * Codes in the order of the last sort; filled by onSortColumn and sent by requestPage instead of
   * the free list when the selected column is sortable.
   */
  private Vector sortedStocks = new Vector();
  /**
   * Code and name per table row from the last reply; other listeners compare stockCodes with the
   * free list to detect changes. Both start as empty arrays, not null, and stockCodes is reordered
   * by onSortColumn.
   */
  String[] stockCodes = new String[0];
  String[] stockNames = new String[0];

  /**
   * Row-by-column arrays reallocated from the free list size on each first-page reply:
   * numericValues holds sort keys, displayValues cell text, colorValues cell colors, and
   * selectionValues two rows, codes then names.
   */
  private long[][] numericValues = (long[][])null;
  private String[][] displayValues = (String[][])null;
  private int[][] colorValues = (int[][])null;
  private String[][] selectionValues = (String[][])null;

  /**
   * 0 while the first page is pending, 50 while the second is pending; reset to 0 once the table
   * is filled.
   */
  private int pageOffset = 0;
  /**
   * Written into each request and compared with the reply's second header short, so replies of
   * another kind are ignored.
   */
  private int requestType = 505;
  private ScrollTableView listView;
  byte[] pendingBytes = null;
  int pendingCount = 0;
  /**
   * -1 before any sort; onSortColumn sets 0 for descending and 1 for ascending.
   */
  private int sortMode = -1;
  /**
   * Column of the last sort, used to flip the order when the same column is clicked again.
   */
  private int sortColumn = -1;
  DeleteSelectWindow selector;
  WindowActivity activity = null;

  public StockListPresenter(WindowActivity activity, ScrollTableView listView)
  {
    this.activity = activity;
    this.listView = listView;
    this.selector = new DeleteSelectWindow(this);
  }

  /**
   * Sends a list request for count codes from index start, taken from sortedStocks or the free
   * list depending on isSelectedColumnSortable. pageOffset is set before sending so onResponse
   * knows which rows the reply fills.
   */
  private void requestPage(int start, int count)
  {
    this.activity.isActive = true;
    this.listView.setSortOrder(this.sortMode);
    this.pageOffset = start;
    // 2955 is also the record id onResponse reads the quote reply from.
    PacketWriter writer = new PacketWriter(2955);
    // The type code and requestType are echoed in the reply header and checked there before any
    // row is parsed.
    writer.writeShort(StockTypeTable.typeCodes[33]);
    writer.writeShort(this.requestType);
    if (this.listView.isSelectedColumnSortable())
      writer.writeVectorRange(this.sortedStocks, start, count);
    else
      writer.writeVectorRange(GlobalState.freeStockList, start, count);
    Request request = new Request(writer, this.activity.getScreenId());
    ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
    
    // Only the request at offset 0 is registered as the activity's data listener; the follow-up
    // page at offset 50 is not.
    if (this.pageOffset == 0)
    	this.activity.setDataListener(request);
    
    writer.close();
  }

  /**
   * Like requestPage at offset 0, but it scrolls the table to the top first and always sends the
   * whole free list rather than a slice.
   */
  final void requestFirstPage()
  {
    this.activity.isActive = true;
    this.listView.scrollTo(0, 0);
    this.listView.setSortOrder(this.sortMode);
    this.pageOffset = 0;
    PacketWriter writer = new PacketWriter(2955);
    writer.writeShort(StockTypeTable.typeCodes[33]);
    writer.writeShort(this.requestType);
    writer.writeVector(GlobalState.freeStockList);
    Request request = new Request(writer, this.activity.getScreenId());
    ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
    this.activity.setDataListener(request);
    writer.close();
  }

  /**
   * Reloads from the first page when the free list differs from stockCodes in length or in any
   * code, or when a row has a null or placeholder "-" name; if nothing differs and the list is
   * empty, only the table is cleared. A null stockCodes skips all work.
   */
  @Override
  public final void updateScreenMetrics()
  {
    if (this.stockCodes == null)
      return;
    int i = GlobalState.freeStockList.size() != this.stockCodes.length ? 1 : 0;
    if (i == 0)
      for (int j = 0; j < GlobalState.freeStockList.size(); j++)
      {
        if ((this.stockCodes[j] != null) && (this.stockCodes[j].equals(GlobalState.freeStockList.get(j))) && (this.stockNames[j] != null) && (this.stockNames[j] != "-"))
          continue;
        i = 1;
        break;
      }
    if (i != 0)
    {
      this.pageOffset = 0;
      this.listView.clearData();
      this.listView.setSelectedColumn(0);
      this.listView.setSortOrder(this.sortMode);
      requestFirstPage();
    }
    else if (GlobalState.freeStockList.size() == 0)
    {
      this.listView.clearData();
      this.listView.setSelectedColumn(0);
    }
  }

  /**
   * Handles two record kinds. Record 2943 carries code, name and type triples; the entries whose
   * type is not in SortColumns.sortColumnIds are passed to InquireListScreen, and this activity
   * then finishes. Record 2955 is the quote reply, used only when its header matches the values
   * requestPage wrote.
   */
  @Override
  @SuppressWarnings("unused")
  public final void onResponse(Response response)
  {
    try
    {
      byte[] recordBytes = response.getRecord(2943);
      if (recordBytes != null)
      {
        PacketReader recordReader = new PacketReader(recordBytes);
        int count = recordReader.readUnsignedShort();
        // The arrays are sized for every entry but only the first m slots are filled; the rest
        // stay null, and m is passed separately as count.
        String deleteCodes[] = new String[count];
        String deleteNames[] = new String[count];
        int m = 0;
        for (int idx = 0; idx < count; idx++)
        {
          String code = recordReader.readString();
          String name = recordReader.readString();
          int type = recordReader.readByte();
          boolean flag = true;
          // flag ends false when type equals any entry of sortColumnIds; with ids {1, 2}, a type
          // of 2 is dropped and a type of 5 is kept.
          for (int i1 = 0; i1 < SortColumns.sortColumnIds.length; ++i1)
            if (type != SortColumns.sortColumnIds[i1])
              continue;
            else
            {
              flag = false;
              break;
            }
          if (flag)
          {
            deleteCodes[m] = code;
            deleteNames[m] = name;
            ++m;
          }
        }
        Bundle screenData = new Bundle();
        screenData.putStringArray("names", deleteNames);
        screenData.putStringArray("codes", deleteCodes);
        screenData.putInt("count", m);
        screenData.putInt("type", 1);
        this.activity.openScreen(InquireListScreen.class, screenData);
        this.activity.finish();
        return;
      }
      byte[] stockInfoBytes = response.getRecord(2955);
      if (stockInfoBytes != null)
      {
        PacketReader stockInfoReader = new PacketReader(stockInfoBytes);
        int i = stockInfoReader.readUnsignedShort();
        int kind = stockInfoReader.readUnsignedShort();
        if ((i == StockTypeTable.typeCodes[33]) && (kind == this.requestType))
        {

          // Two more header shorts are read and discarded.
          stockInfoReader.readUnsignedShort();
          stockInfoReader.readUnsignedShort();


          // The row count comes from the current free list size, not from the reply.
          int j = GlobalState.freeStockList.size();
          // A first-page reply reallocates every row array and sets the table's total count,
          // dropping earlier rows; a second-page reply writes into the arrays the first page made.
          if (this.pageOffset == 0)
          {
            this.displayValues = ((String[][])Array.newInstance(String.class, new int[] { j, columnKeys.length }));
            this.numericValues = ((long[][])Array.newInstance(Long.TYPE, new int[] { j, columnKeys.length }));
            this.stockCodes = new String[j];
            this.stockNames = new String[j];
            this.colorValues = ((int[][])Array.newInstance(Integer.TYPE, new int[] { j, columnKeys.length }));
            this.selectionValues = ((String[][])Array.newInstance(String.class, new int[] { 2, j }));
            this.listView.setTotalCount(j);
          }
          if (j > 0)
          {

            if (this.stockCodes != null)
            {

              // If the free list length changed since the arrays were made, the reply is not
              // parsed and the table is not refreshed.
              if (j == this.stockCodes.length)
              {
                Vector temp = new Vector();
                Vector requestedStocks = this.listView.isSelectedColumnSortable() ? this.sortedStocks : GlobalState.freeStockList;
                int max;
                if (this.pageOffset == 0)
                {
                  // With 120 requested codes, the first page fills rows 0 to 49 (max 50) and the
                  // second fills rows 50 to 119 (max 120 - 50 = 70); with 30 codes, one page fills
                  // rows 0 to 29.
                  max = requestedStocks.size() >= 50 ? 50 : requestedStocks.size();
                }
                else
                {
                  max = requestedStocks.size() - 50 >= 0 ? requestedStocks.size() - 50 : 0;
                }

                String code = null;
                for (int k = this.pageOffset; k < this.pageOffset + max; k++)
                {
                  // A code that was read but not matched stays in code for the next row, because
                  // the server may skip stocks.
                  if (code == null)
                    code = stockInfoReader.readString();

                  // For a stock with no record, the row gets the requested code, a "-" name and
                  // "-" in every other cell, and columns 0 and 1 get sort key 0.
                  if (!code.equals(requestedStocks.get(k)))
                  {
                    this.stockCodes[k] = ((String)requestedStocks.get(k));
                    this.displayValues[k][0] = ((String)requestedStocks.get(k));
                    this.colorValues[k][0] = -25600;
                    this.displayValues[k][1] = "-";
                    this.colorValues[k][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                    this.stockNames[k] = this.displayValues[k][1];
                    this.selectionValues[0][k] = this.displayValues[k][0];
                    this.selectionValues[1][k] = this.displayValues[k][1];
                    this.numericValues[k][0] = 0L;
                    this.numericValues[k][1] = 0L;
                    for (int m = 2; m < this.displayValues[k].length; ++m)
                      this.displayValues[k][m] = "-";
                    for (int m = 1; m < this.colorValues[k].length; ++m)
                      this.colorValues[k][m] = -1;
                  }
                  else
                  {
                    // A matching record is read in the fixed field order below; adding or dropping
                    // a read shifts every later field and every later row.
                    this.stockCodes[k] = code;

                    this.displayValues[k][0] = this.stockCodes[k];
                    this.colorValues[k][0] = -25600;

                    this.displayValues[k][1] = stockInfoReader.readString();
                    this.colorValues[k][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                    this.stockNames[k] = this.displayValues[k][1];
                    this.selectionValues[0][k] = this.displayValues[k][0];
                    this.selectionValues[1][k] = this.displayValues[k][1];
                    this.numericValues[k][0] = 0L;
                    this.numericValues[k][1] = 0L;

                    // precision sets the decimal places for this row's price cells.
                    int precision = stockInfoReader.readByte();
                    stockInfoReader.readByte();

                    int previousClose = stockInfoReader.readInt32();
                    int openPrice = stockInfoReader.readInt32();
                    int currentPrice = stockInfoReader.readInt32();
                    int highPrice = stockInfoReader.readInt32();
                    int lowPrice = stockInfoReader.readInt32();
                    int turnover = stockInfoReader.readInt32();
                    stockInfoReader.readUnsignedShort();
                    int volume = stockInfoReader.readInt32();

                    int sellPrice = stockInfoReader.readUnsignedShort();
                    int buyPrice = stockInfoReader.readUnsignedShort();

                    int buyamount = stockInfoReader.readSignedShort();
                    int sellamount = stockInfoReader.readSignedShort();

                    int isstop = stockInfoReader.readByte();

                    int upCount = stockInfoReader.readSignedInt();
                    int downCount = stockInfoReader.readSignedInt();

                    // Columns 3 and 4 reuse the color of column 2, which comes from the current
                    // price against the previous close.
                    this.displayValues[k][2] = PriceFormatter.formatPrice(currentPrice, precision);
                    this.colorValues[k][2] = PriceFormatter.priceColor(currentPrice, previousClose);
                    this.numericValues[k][2] = currentPrice;

                    this.displayValues[k][3] = PriceFormatter.formatChangePercent(currentPrice, previousClose);
                    this.colorValues[k][3] = this.colorValues[k][2];
                    // Column 3 sorts on calcChangeRate, not on its formatted text.
                    this.numericValues[k][3] = PriceFormatter.calcChangeRate(currentPrice, previousClose);

                    this.displayValues[k][4] = PriceFormatter.formatChange(currentPrice, previousClose, precision);
                    this.colorValues[k][4] = this.colorValues[k][2];
                    this.numericValues[k][4] = (currentPrice - previousClose);

                    this.displayValues[k][5] = PriceFormatter.formatPrice(previousClose, precision);
                    this.colorValues[k][5] = -1;
                    this.numericValues[k][5] = previousClose;

                    // Volume and turnover are widened by expandValue, and turnover is then
                    // multiplied by 10000 for both its text and its sort key; an expanded value of
                    // 3 becomes 30000.
                    this.displayValues[k][6] = UrlNavigator.formatAmount(PriceFormatter.expandValue(volume));
                    this.colorValues[k][6] = -256;
                    this.numericValues[k][6] = PriceFormatter.expandValue(volume);

                    this.displayValues[k][7] = UrlNavigator.formatAmount(PriceFormatter.expandValue(turnover) * 10000L);
                    this.colorValues[k][7] = -16711681;
                    this.numericValues[k][7] = (PriceFormatter.expandValue(turnover) * 10000L);

                    this.displayValues[k][8] = PriceFormatter.formatPrice(highPrice, precision);
                    this.colorValues[k][8] = PriceFormatter.priceColor(highPrice, previousClose);
                    this.numericValues[k][8] = highPrice;

                    this.displayValues[k][9] = PriceFormatter.formatPrice(lowPrice, precision);
                    this.colorValues[k][9] = PriceFormatter.priceColor(lowPrice, previousClose);
                    this.numericValues[k][9] = lowPrice;

                    this.displayValues[k][10] = PriceFormatter.formatRatio(highPrice - lowPrice, previousClose);
                    this.colorValues[k][10] = -1;
                    // This sort key follows the rounded text: text that parses as 2.35 gives 235.
                    this.numericValues[k][10] = (long) (CommonUtils.parseDoubleSafe(this.displayValues[k][10]) * 100.0D);

                    this.displayValues[k][11] = PriceFormatter.formatPrice(buyamount, 2);
                    // Adding 10000 to both arguments makes priceColor compare the signed value
                    // with zero; -50 becomes 9950 against 10000.
                    this.colorValues[k][11] = PriceFormatter.priceColor(buyamount + 10000, 10000);
                    this.numericValues[k][11] = buyamount;

                    this.displayValues[k][12] = PriceFormatter.formatPrice(buyPrice, 2);
                    this.colorValues[k][12] = -256;
                    this.numericValues[k][12] = buyPrice;

                    this.displayValues[k][13] = PriceFormatter.formatPrice(sellPrice, 2);
                    this.colorValues[k][13] = -1;
                    this.numericValues[k][13] = sellPrice;

                    // The text uses sellamount / 100, so 125 is passed to formatPercent as 1.25,
                    // while the sort key keeps the raw 125.
                    this.displayValues[k][14] = PriceFormatter.formatPercent(sellamount / 100.0F);
                    this.colorValues[k][14] = PriceFormatter.signColor(sellamount);
                    this.numericValues[k][14] = sellamount;

                    this.displayValues[k][15] = PriceFormatter.formatPrice(upCount, 2);
                    this.colorValues[k][15] = -256;
                    this.numericValues[k][15] = upCount;

                    this.displayValues[k][16] = PriceFormatter.formatPrice(downCount, 2);
                    this.colorValues[k][16] = -1;
                    this.numericValues[k][16] = downCount;

                    // Column 0 is written again after the other cells with another color, and an
                    // isstop value of 1 replaces that color too.
                    this.displayValues[k][0] = this.stockCodes[k];
                    this.colorValues[k][0] = -256;

                    if (isstop == 1) {
                      this.colorValues[k][0] = -1;
                    }
                    this.numericValues[k][0] = 0L;

                    // Clearing code makes the next row read a new code from the reply.
                    code = null;
                  }
                }
                // After a first page of more than 50 codes, the second page is requested and the
                // table is not filled yet; otherwise the arrays go to the view, loading ends and
                // isActive is cleared.
                if (this.pageOffset <= 0 && requestedStocks.size() > 50)
                {
                  // On this branch max is 50 and the list is longer than 50, so the check always
                  // passes.
                  if (max < requestedStocks.size())
                    requestPage(50, 50);
                }
                else
                {
                  Logger.releaseResources();
                  this.listView.setSelectedColumn(0);
                  // viewType is 0 when the table already has rows and 1 when it has none, and both
                  // setData and setKeyedData receive it.
                  int viewType = this.listView.getRowCount() > 0 ? 0 : 1;
                  String type = "type = " + viewType;
                  Logger.releaseResources();
                  this.listView.setData(viewType, this.displayValues, this.colorValues);
                  this.listView.setKeyedData(viewType, ScrollTableView.pairKeys, this.selectionValues);
                 
                  this.listView.finishLoading();
                  this.pageOffset = 0;
                  this.activity.isActive = false;
                }
              }
            }
          }
        }

        return;
      }
    }
    catch (Exception e)
    {
      // A parse failure, such as a reply shorter than the reads expect, is printed and clears
      // isActive; rows filled before the failure stay in the arrays.
      e.printStackTrace();
      this.activity.isActive = false;
    }
  }

  @Override
  public final void onRowClick(ScrollTableView tableView, int first, int second)
  {
  }

  @Override
  public final void onError(Exception exception)
  {
    // Clearing isActive on any error lets onSortColumn run again.
    this.activity.isActive = false;
  }

  /**
   * Replaces GlobalState.freeStockList with a new Vector of the given codes, so every element must
   * be a String. It saves the list and reloads from the first page only when the count or any code
   * at a shared index differs from stockCodes: old [A, B] with new [A, B, C] reloads, and [A, B]
   * again does not.
   */
  @SuppressWarnings("unused")
  public final void updateStockList(ArrayList list)
  {
    GlobalState.freeStockList = new Vector();
    int i = list.size() != this.stockCodes.length ? 1 : 0;
    for (int j = 0; j < list.size(); j++)
    {
      GlobalState.freeStockList.add((String)list.get(j));
      // Indices past the end of stockCodes are not compared; the length check above already counts
      // them as a change.
      if ((this.stockCodes.length <= j) || (list.get(j).equals(this.stockCodes[j])))
        continue;
      i = 1;
    }
    if (i != 0)
    {
      GlobalState.saveFreeList();
      this.pageOffset = 0;
      this.listView.clearData();
      this.listView.setSelectedColumn(0);
      this.listView.setSortOrder(this.sortMode);
      requestFirstPage();
    }
  }

  public final WindowActivity getActivity() {
    return this.activity; }

  /**
   * Sets the headers and sortable flags, freezes the table, clears it and sends the first request.
   */
  public final void init() {
    this.listView.setHeaders(columnKeys);
    this.listView.setSortableColumns(visibleColumns);
    this.listView.scrollTo(0, 0);
    this.listView.setFrozen(true);
    this.listView.clearData();
    this.listView.setSelectedColumn(0);
    requestFirstPage();
  }

  /**
   * Does nothing before any reply has built numericValues or while a request is pending. A new
   * column sorts descending; a second click on the same column sorts ascending, and a third sorts
   * descending again.
   */
  @Override
  @SuppressWarnings("unused")
  public final void onSortColumn(int columnId) {
    String logText = "seqtable id = " + columnId;
    Logger.releaseResources();
    if ((this.numericValues == null) || (this.activity.isActive))
      return;
    this.sortMode = ((columnId != this.sortColumn) || (this.sortMode != 0) ? 0 : 1);
    this.sortColumn = columnId;
    // bubble sort of the stock codes by the clicked column
    for (int m = 0; m < this.numericValues.length - 1; m++)
    {
      // Swaps move only the code and the clicked column's key, so keys [3, 7, 5] put the codes in
      // the order of 7, 5, 3; the other columns of numericValues keep their old row order until a
      // reply rebuilds the rows.
      for (int n = 0; n < this.numericValues.length - m - 1; n++)
        if (((this.sortMode == 0) && (this.numericValues[n][columnId] < this.numericValues[(n + 1)][columnId])) || ((this.sortMode == 1) && (this.numericValues[n][columnId] > this.numericValues[(n + 1)][columnId])))
        {
          long l = this.numericValues[n][columnId];
          this.numericValues[n][columnId] = this.numericValues[(n + 1)][columnId];
          this.numericValues[(n + 1)][columnId] = l;

          String code = this.stockCodes[n];
          this.stockCodes[n] = this.stockCodes[(n + 1)];
          this.stockCodes[(n + 1)] = code;
        }
    }
    // sortedStocks takes the new code order, which requestPage sends when the selected column is
    // sortable.
    this.sortedStocks.removeAllElements();
    for (int n = 0; n < this.stockCodes.length; n++)
    {
      this.sortedStocks.add(this.stockCodes[n]);
    }
    this.pageOffset = 0;
    this.listView.clearData();
    this.listView.setSelectedColumn(0);
    this.listView.setSortOrder(this.sortMode);
    // Requests 100 codes from offset 0; the reply handler still fills at most 50 rows per page and
    // asks for offset 50 when more remain.
    requestPage(0, 100);
  }

  @Override
  public final void onLoadData(int position)
  {
  }

  /**
   * Selects menu item 1, clears and resets the table, and requests the first page again whenever
   * stockCodes is non-null; if the free list size changed, the selection also returns to column 0.
   */
  public final void onResume()
  {
    this.activity.getContentPanel().setMenuItem(1);

    this.listView.clearData();
    this.listView.updateScrollBounds();
    this.listView.finishLoading();
    if (this.stockCodes != null)
    {
      int i = GlobalState.freeStockList.size() != this.stockCodes.length ? 1 : 0;
      if (i != 0)
      {
        this.listView.clearData();
        this.listView.setSelectedColumn(0);
      }
      requestFirstPage();
    }
    this.listView.scrollTo(0, 0);
  }
}
