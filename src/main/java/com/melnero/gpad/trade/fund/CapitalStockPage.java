/*
 * Shows an account's capital summary above a paged, scrollable holdings table. loadView builds the
 * layout and requests capital data. handleMessage receives that result as message 11105, fills the
 * capital table for money type "0", adds the money-type buttons and then requests the first
 * holdings page. That page arrives as message 11147 and is loaded into the ScrollTableView.
 * onScroll moves pageStart up or down and requests further pages, and lastPageStart records which
 * page was loaded last. The standalone flag, fixed by the constructor used, picks the plain or the
 * credit query for both capital and holdings.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.ResultRow;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class CapitalStockPage extends TradePage {
   /**
    * Cell text, column titles and per-cell flags of the last holdings page, kept so onSizeChanged
    * can load them into the table again.
    */
   private String[][] rows;
   private String[] headers;
   private int[][] cellFlags;
   /**
    * Rows asked for per request: 50 until the first scroll, after which updatePageSize sets 10 or
    * 25.
    */
   private int pageSize;
   /**
    * pageStart is the first row index of the page being requested, and lastPageStart that of the
    * page loaded last; comparing them tells handleMessage whether a page was reloaded, added after
    * or added before.
    */
   private int pageStart;
   private int lastPageStart;
   private TableLayout capitalTable;
   /**
    * ResultRow entries from message 11105; findRecordValues searches them again each time a money
    * button is clicked.
    */
   private Vector records;
   private ScrollTableView table;
   private TableLayout headerView;
   Button moneyCnButton;
   Button moneyUsButton;
   Button moneyHkButton;
   private String[] columnNames;
   /**
    * TextViews of the capital table in display order. MoneyTypeListener rewrites their text by
    * index, so their order must match the order of a record's display lines.
    */
   ArrayList cells;
   /**
    * True selects queryCapital and queryHoldings; false selects the credit variants.
    */
   private boolean standalone;

   public CapitalStockPage(LinearLayout container, TradeBaseActivity activity) {
      super(container, activity);
      this.columnNames = new String[]{"股票名称", "股票余额", "冻结数量", "可用余额", "成本价", "保本价"};
      this.cells = new ArrayList();
      this.pageSize = 50;
      this.pageStart = 0;
      this.lastPageStart = 0;
      this.standalone = true;
   }

   /**
    * The byte argument only gives this constructor its own signature; it marks the page as the
    * credit variant.
    */
   public CapitalStockPage(LinearLayout container, TradeBaseActivity activity, byte unused) {
      this(container, activity);
      this.standalone = false;
   }

   // values of the record for the given money type, or of an empty record if none matches
   final String[] findRecordValues(String moneyType) {
      String[] values = null;
      boolean found;
      // A matching record with status "1" is preferred. If there is none, the first record is used
      // when its name matches, whatever its status; otherwise an empty ResultRow for the type
      // supplies the lines. For example, with records named "0" (status "0") and "1" (status "1"),
      // asking for "0" returns the first record's lines and asking for "2" returns empty ones.
      if(this.records.size() > 0) {
         Iterator iterator = this.records.iterator();

         boolean matched;
         while(true) {
            if(iterator.hasNext()) {
               ResultRow record = (ResultRow)iterator.next();
               if(!record.getName().equals(moneyType) || !record.getStatus().equals("1")) {
                  continue;
               }

               values = record.getDisplayLines();
               found = true;
               matched = true;
               break;
            }

            matched = false;
            found = false;
            break;
         }

         if(!matched && ((ResultRow)this.records.get(0)).getName().equals(moneyType)) {
            values = ((ResultRow)this.records.get(0)).getDisplayLines();
            found = true;
         }
      } else {
         found = false;
      }

      if(!found) {
         values = (new ResultRow(moneyType)).getDisplayLines();
      }

      return values;
   }

   /**
    * Requests pageSize rows starting at pageStart; the answer comes back to handleMessage as
    * message 11147.
    */
   private void requestPage() {
      if(this.standalone) {
         this.activity.getAppCore().queryHoldings(this.pageStart, this.pageSize, this.activity.getScreenId());
      } else {
         this.activity.getAppCore().queryCreditHoldings(this.pageStart, this.pageSize);
      }
   }

   private void updatePageSize() {
      int size;
      // Screen type 0 gets 10 rows per page, and any other type gets 25.
      if(this.activity.getScreenType() == 0) {
         size = 10;
      } else {
         size = 25;
      }

      this.pageSize = size;
   }

   @Override
   public final void loadView() {
      this.container.removeAllViews();
      // The top menu is added only for TradeMainMenuFrame; its height is later subtracted from the
      // table's height.
      if(this.activity instanceof TradeMainMenuFrame) {
         this.headerView = ((TradeMainMenuFrame)this.activity).getTopMenuLayout();
         this.container.addView(this.headerView);
      }

      LinearLayout layout = (LinearLayout)this.inflater.inflate(R.layout.transaction_account_info, null);
      this.capitalTable = (TableLayout)layout.findViewById(R.id.capital_table);
      // In this trade mode the capital summary is hidden and only the holdings table remains.
      if(TradeSession.getTradeMode().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
         this.capitalTable.setVisibility(View.GONE);
      }

      LinearLayout listLayout = (LinearLayout)layout.findViewById(R.id.table_list_layout);
      this.table = new ScrollTableView(this.activity);
      this.table.setHeaders(this.columnNames);
      // The table's height is what is left of itemHeight after the arrow bitmap, title, flash
      // area, top menu and capital table. The Y touch offset below adds up the same bars so that
      // touches map into table coordinates.
      this.table.setRegion(new Region(0, 0, GlobalState.itemPadding, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - this.activity.getContentPanel().getTitleWidth() - this.activity.getContentPanel().getFlashHeight() - this.headerView.getHeight() - this.capitalTable.getHeight()), LinearLayout.class);
      this.table.setTouchOffsetY(GlobalState.screenFlagA + this.activity.getContentPanel().getTitleWidth() + this.headerView.getHeight() + this.capitalTable.getHeight());
      ScrollTableView.noop();
      listLayout.addView(this.table);
      this.container.addView(layout);
      // Only the capital query is sent here; holdings are requested after its result arrives, in
      // handleMessage.
      if(this.standalone) {
         this.activity.getAppCore().queryCapital();
      } else {
         this.activity.getAppCore().queryCreditCapital();
      }
   }

   public final void onItemClick(int position) {
      // Column 0 of the keyed list holds the stock codes, indexed like the table rows; a position
      // past its end is ignored.
      Vector codes = this.table.getKeyedList(0);
      if(codes != null && position < codes.size()) {
         String code = (String)codes.get(position);
         if(this.activity instanceof TradeMainMenuFrame) {
            UiHelper.showToast(this.activity.getString(R.string.selling), this.activity);
            ((TradeMainMenuFrame)this.activity).openBuySell(1, code);
         }
      }

   }

   @Override
   public final void handleMessage(Message message) {
      // The capital result is handled first: its money type "0" values fill the summary, then the
      // first holdings page is requested.
      if(message.what == 11105) {
         this.records = (Vector)message.obj;
         String[] values = this.findRecordValues("0");
         this.capitalTable.setStretchAllColumns(true);
         TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
         // cells is refilled from scratch so its indices line up with the new values.
         this.cells.clear();
         TableRow row = null;

         // three values per row
         for(int index = 0; index < values.length; ++index) {
            if(index % 3 == 0) {
               row = new TableRow(this.activity);
               row.setPadding(5, 0, 0, 0);
               this.capitalTable.addView(row, params);
            }

            TextView cell = new TextView(this.activity);
            cell.setText(values[index]);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionFloat(this.activity, R.dimen.font_large));
            row.addView(cell);
            this.cells.add(cell);
         }

         TableRow buttonRow = new TableRow(this.activity);
         // CN starts highlighted, matching the "0" values shown above.
         buttonRow.setGravity(Gravity.RIGHT);
         LinearLayout moneyLayout = (LinearLayout)this.inflater.inflate(R.layout.transaction_money_types, null);
         moneyLayout.setGravity(Gravity.RIGHT);
         this.moneyCnButton = (Button)moneyLayout.findViewById(R.id.btn_money_cn);
         this.moneyUsButton = (Button)moneyLayout.findViewById(R.id.btn_money_us);
         this.moneyHkButton = (Button)moneyLayout.findViewById(R.id.btn_money_hk);
         this.moneyCnButton.setBackgroundResource(R.drawable.button_middle_pressed);
         this.moneyCnButton.setOnClickListener(new MoneyTypeListener(this));
         this.moneyUsButton.setOnClickListener(new MoneyTypeListener(this));
         this.moneyHkButton.setOnClickListener(new MoneyTypeListener(this));
         buttonRow.addView(moneyLayout);
         this.capitalTable.addView(buttonRow, params);
         this.requestPage();
      } else if(message.what == 11147) {
         // A holdings page: its rows, titles and per-cell flags replace the stored ones, and its
         // total count is handed to the table.
         TableData data = (TableData)message.obj;
         this.headers = data.getColumnNames();
         this.rows = data.getRows();
         this.cellFlags = data.getIndexes();
         this.table.setHeaders(this.headers);
         this.table.setTotalCount(data.getSelected());
         if(data.getSelected() == 0) {
            UiHelper.showToast(this.activity.getString(R.string.empty_data), this.activity);
         }

         // Width now comes from getContentWidth, so it narrows while the tree menu is shown, and
         // touches are shifted right by the menu width plus 2.
         this.table.setRegion(new Region(0, 0, this.getContentWidth(), GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - this.activity.getContentPanel().getTitleWidth() - this.activity.getContentPanel().getFlashHeight() - this.headerView.getHeight() - this.capitalTable.getHeight()), LinearLayout.class);
         this.table.setTouchOffsetY(GlobalState.screenFlagA + this.activity.getContentPanel().getTitleWidth() + this.headerView.getHeight() + this.capitalTable.getHeight());
         this.table.setTouchOffsetX(CommonUtils.getDimensionPixels(this.activity, R.dimen.tree_menu_width) + 2);
         this.table.setStartIndex(this.pageStart);
         if(this.rows != null) {
            int replace;
            // Flag 0 is passed when the same page is reloaded into a table that already has rows.
            // Flag 1 is passed when the table is empty or a different page arrived; for example,
            // moving from pageStart 0 to 25 passes 1.
            if(this.pageStart == this.lastPageStart && this.table.getRowCount() > 0) {
               replace = 0;
            } else {
               replace = 1;
            }

            this.table.setData(replace, this.rows, this.cellFlags);
            this.table.setKeyedData(1, ScrollTableView.pairKeys, data.getTransposedRows());
            this.table.finishLoading();
            // After a forward page the table is offset only once it holds at least 65 rows; a
            // backward page always calls offsetAfterPrepend.
            if(this.pageStart != this.lastPageStart) {
               if(this.pageStart > this.lastPageStart) {
                  if(this.table.getRowCount() >= 65) {
                     this.table.offsetAfterAppend();
                  }
               } else {
                  this.table.offsetAfterPrepend();
               }
            }

            // Updated only when rows arrived, so a page without rows leaves the previous page as
            // the reference for the next comparison.
            this.lastPageStart = this.pageStart;
         }

         this.table.invalidate();
      }

   }

   @Override
   public final void onTouchEvent(MotionEvent event) {
      this.table.handleTouch(event);
   }

   @Override
   public final void onSizeChanged(Region region, boolean changed) {
      // Width is capped at the new region's width. When the region is narrower than itemPadding,
      // touches are shifted by the tree menu width plus 2; otherwise they are not shifted.
      this.table.setRegion(new Region(0, 0, Math.min(GlobalState.itemPadding, region.getDx()), GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - this.activity.getContentPanel().getTitleWidth() - this.activity.getContentPanel().getFlashHeight() - this.headerView.getHeight() - this.capitalTable.getHeight()), LinearLayout.class);
      if(GlobalState.itemPadding > region.getDx()) {
         this.table.setTouchOffsetX(CommonUtils.getDimensionPixels(this.activity, R.dimen.tree_menu_width) + 2);
      } else {
         this.table.setTouchOffsetX(0);
      }

      int replace;
      // Stored rows are loaded with flag 1 into an empty table and with flag 0 into a filled one.
      if(this.table.getRows().size() <= 0) {
         replace = 1;
      } else {
         replace = 0;
      }

      this.table.setData(replace, this.rows, this.cellFlags);
      this.table.setTouchOffsetY(GlobalState.screenFlagA + this.activity.getContentPanel().getTitleWidth() + this.headerView.getHeight() + this.capitalTable.getHeight());
      this.table.finishLoading();
      this.table.postInvalidate();
   }

   @Override
   public final void onScroll(boolean up) {
      if(up) {
         // Scrolling up does nothing on the first page. Otherwise the new start is pageSize rows
         // before the first visible index, clamped at 0; for example, first index 30 with pageSize
         // 25 gives 5, and first index 20 gives 0.
         if(this.pageStart > 0) {
            this.updatePageSize();
            if(this.table.getFirstIndex() - this.pageSize > 0) {
               this.pageStart = this.table.getFirstIndex() - this.pageSize;
            } else {
               this.pageStart = 0;
            }

            this.requestPage();
         }
      } else if(this.table.getRows() != null && this.table.hasMoreData()) {
         // Scrolling down sends a request only when the table reports more data, starting one row
         // past the last loaded index.
         this.pageStart = this.table.getLastIndex() + 1;
         this.updatePageSize();
         this.requestPage();
      }

   }

   @Override
   public final void onResume() {
      // Rebuilding the view also resends the capital query, so resuming reloads both capital and
      // holdings.
      this.loadView();
   }

   @Override
   public final void refreshTable() {
      // postInvalidate lets a redraw be requested from outside the UI thread.
      this.table.postInvalidate();
   }
}
