/*
 * An Android screen for quick stock trading, with three modes held in bizType: 0 is the buy form,
 * 1 is the sell form and 2 is a paged list of today's orders that can be cancelled. initViews
 * reads the launch extras, builds the order form inside contentFrame and creates the
 * ScrollTableView, and showQueryMode swaps that table in. Server replies arrive through
 * handleMessage by message code and fill the form, the quantity limit, the table pages or the
 * result dialogs. onLoad sends the order, the cancel for the row chosen in onRowClick, or a list
 * reload, depending on bizType and refreshOnConfirm. beginId and oldBeginId carry the paging state
 * between the page requests and their replies.
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.ctrl.PriceEditText;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.trade.model.PipeUtil;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Vector;
import java.util.concurrent.Future;

public class PadQuickBuySell extends TradeBaseActivity implements TableEventListener {
  /**
   * bizType selects the mode (0 buy, 1 sell, 2 order list). In each accounts row, column 0 is
   * matched by selectAccount and column 1 is shown in the spinner and passed to queryHolding.
   * beginId is the first row index of the page last requested, and oldBeginId is the one last
   * rendered. Comparing the two tells a page move from a refresh. orderFields keeps the seven
   * values of the last buy or sell order.
   */
  private TextView dealNumLabel; private Runnable refreshTask; private String[][] rows; PriceEditText priceEdit; private String initialCode; int bizType = 0; private ScrollTableView quoteTable; protected int accountIndex; private Button clearButton; private FundQueryResult bargainData; Button buyTab; protected String extraText; TextView nameText; private String[] titles; private TableLayout tableFrame; String[] orderFields = new String[7]; private String[][] cachedRows = null; private Button dealButton; private String[] orderInfo; private int[][] rowSizes; private int oldBeginId = 0; private TextView maxLabel; private int beginId = 0; Button cancelTab; private int listPageSize = 50; int availableQty; private boolean refreshOnConfirm = false; protected String stockCode; private RelativeLayout titleLayout; TextView maxValue; private String initialData; private int selectedOrderIndex; float lowerPrice; private int market; EditText dealNumEdit; float upperPrice; Button moreTab; EditText codeEdit; ImageButton exitButton; private String[] columnHeaders = { "股票名称", "委托数量", "委托价格", "买卖类别","申报时间","股票代码","合同号"}; private Spinner accountSpinner; String pendingText; FrameLayout contentFrame; LinearLayout entrustLayout; String[][] accounts; Button sellTab; Future pendingTask;
  
  /**
   * Shows the cancel tab as pressed and the other three as normal. Unlike highlightBuyTab, it
   * leaves refreshTask alone.
   */
  final void highlightCancelTab(){
    this.buyTab.setBackgroundResource(R.drawable.button_middle_normal);
    this.sellTab.setBackgroundResource(R.drawable.button_middle_normal);
    this.cancelTab.setBackgroundResource(R.drawable.button_middle_pressed);
    this.moreTab.setBackgroundResource(R.drawable.button_middle_normal);
  }

  final void highlightSellTab(){
    this.buyTab.setBackgroundResource(R.drawable.button_middle_normal);
    this.sellTab.setBackgroundResource(R.drawable.button_middle_pressed);
    this.cancelTab.setBackgroundResource(R.drawable.button_middle_normal);
    this.moreTab.setBackgroundResource(R.drawable.button_middle_normal);
  }

  /**
   * refreshTask is first created in initViews; this tab renews it when bizType is 0.
   */
  final void highlightBuyTab(){
    this.buyTab.setBackgroundResource(R.drawable.button_middle_pressed);
    this.sellTab.setBackgroundResource(R.drawable.button_middle_normal);
    this.cancelTab.setBackgroundResource(R.drawable.button_middle_normal);
    this.moreTab.setBackgroundResource(R.drawable.button_middle_normal);
    if(this.bizType == 0){
      this.getExecutor();
      this.refreshTask = new QuickQuoteRunnable(this);
    }
  }

  /**
   * Always blanks the limit and name fields. Labels change only for bizType 0 or 1, so in mode 2
   * they keep their previous text.
   */
  private void updateLabels(){
    this.maxValue.setText("");
    this.nameText.setText("");
    if(this.bizType == 0){
      this.maxLabel.setText("可买数量");
      this.dealNumLabel.setText("买入数量");
      this.dealButton.setText("买入");
      return;
    }
    if(this.bizType == 1){
      this.maxLabel.setText("可卖数量");
      this.dealNumLabel.setText("卖出数量");
      this.dealButton.setText("卖出");
    }
  }

  /**
   * Dropping initialData here means the next stock detail reply fills the price from the quote
   * instead of from the launch extras.
   */
  final void clearInputs(){
    this.priceEdit.setText("");
    this.maxValue.setText("");
    this.dealNumEdit.setText("");
    this.nameText.setText("");
    this.initialData = null;
    this.tableFrame.invalidate();
  }

  /**
   * Used only when paging. Screen type 0 pages 10 rows and any other type pages 25, replacing the
   * 35 or 50 used for first loads.
   */
  private void updateListPageSize(){
    if(this.getScreenType() == 0){
      this.listPageSize = 10;
      return;
    }
    this.listPageSize = 25;
  }

  /**
   * Puts the table in place of the order form at a height of 400 px. It resets both page indices
   * to 0 so the first reply is compared against a fresh start. Setting bizType to 2 also changes
   * the behaviour of onLoad, refreshData and onTouchEvent.
   */
  final void showQueryMode(){
    this.contentFrame.removeAllViews();
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 400);
    this.contentFrame.addView(this.quoteTable, layoutParams);
    this.quoteTable.clearData();
    this.oldBeginId = 0;
    this.beginId = 0;
    this.listPageSize = 35;
    this.bizType = 2;
    this.getAppCore().queryTodayDeals(this.beginId, this.listPageSize);
  }

  /**
   * up=true moves to the previous page: beginId = max(firstRowId - listPageSize, 0). For example,
   * firstRowId 30 and page 25 gives 5, and firstRowId 20 gives 0. No request is sent while beginId
   * is already 0. Paging down starts one past the last row and only when the table reports more
   * rows.
   */
  private void showLoading(boolean up){
    if(up){
      if(this.beginId > 0){
        this.updateListPageSize();
        this.beginId = this.quoteTable.getFirstIndex() - this.listPageSize > 0 ? this.quoteTable.getFirstIndex() - this.listPageSize : 0;
        this.getAppCore().queryTodayDeals(this.beginId, this.listPageSize);
      }
      String logText=null;
      logText = "NewBeginID " + this.beginId + " mOldBeginID" + this.oldBeginId;
      Logger.clearLog();
    }
    else {
        if (this.quoteTable.getRows() != null && this.quoteTable.hasMoreData()) {
            // For example, a last row index of 49 requests rows from 50 onward.
            this.beginId = this.quoteTable.getLastIndex() + 1;
            this.updateListPageSize();
            this.getAppCore().queryTodayDeals(this.beginId, this.listPageSize);
        }
        String logText=null;
        logText = "NewBeginID " + this.beginId + " mOldBeginID" + this.oldBeginId;
        Logger.clearLog();
    }
  }

  /**
   * Linear search on column 0. A match sets the spinner and accountIndex together. A null table or
   * no match leaves both unchanged. userNo must not be null because equals is called on it.
   */
  private void selectAccount(String userNo){
    if(this.accounts != null){
      for(int i=0;i<this.accounts.length;i++){
        if(userNo.equals(this.accounts[i][0])){
          this.accountSpinner.setSelection(i);
          this.accountIndex = i;
          return;
        }
      }
    }
  }

  /**
   * The object returned by updateScreenMetrics serves as the handler. Removing the callback before
   * posting means calls made within 500 ms collapse into one run of refreshTask.
   */
  protected final void scheduleRefresh(){
    this.updateScreenMetrics().removeCallbacks(this.refreshTask);
    this.updateScreenMetrics().postDelayed(this.refreshTask, 500);
  }

  @Override
  protected final void handleMessage(Message msg){
    switch(msg.what){
    // stock details for the entered code
    case 11103:
      this.bargainData = (FundQueryResult)msg.obj;
      this.nameText.setText(this.bargainData.getStockName());
      this.market = Integer.parseInt(this.bargainData.getStockCode());
      String tempCode = TradeSession.marketByCode(this.market);
      this.stockCode = this.bargainData.getStockCode();
      String logText=null;
      logText = "Trade-> stockCode " + tempCode + this.codeEdit.getText().toString() + " in BargainLayout";
      Logger.releaseResources();
      this.selectAccount(this.bargainData.getAccount());
      // Null, empty or "--" keeps the previous limit. Any other non-numeric text makes
      // Float.parseFloat throw NumberFormatException.
      if(this.bargainData.getQuote().getHighPrice() != null && !this.bargainData.getQuote().getHighPrice().equals("") && !this.bargainData.getQuote().getHighPrice().equals("--")){
        this.upperPrice = Float.parseFloat(this.bargainData.getQuote().getHighPrice());
      }
      if(this.bargainData.getQuote().getLowPrice() != null && !this.bargainData.getQuote().getLowPrice().equals("") && !this.bargainData.getQuote().getLowPrice().equals("--")){
        this.lowerPrice = Float.parseFloat(this.bargainData.getQuote().getLowPrice());
      }
      // A price passed in the launching intent ("data") takes precedence over the quote. Otherwise
      // the buy form uses getDisplayPrice(1) and the sell form uses getDisplayPrice(0).
      if(this.initialData != null){
        this.priceEdit.setText(this.initialData);
      }
      else {
          if (this.bizType == 0) {
            this.priceEdit.setText(this.bargainData.getQuote().getDisplayPrice(1));
          } else if (this.bizType == 1) {
            this.priceEdit.setText(this.bargainData.getQuote().getDisplayPrice(0));
          }
      }
      // In sell mode, the holding query uses column 1 of the selected account and the typed code.
      if(this.accounts != null){
        this.stockCode = this.bargainData.getStockCode();
        if(this.bizType == 1){
          this.getAppCore().queryHolding(this.accounts[this.accountIndex][1], this.codeEdit.getText().toString(), "");
        }
      }
      break;
    // maximum tradable quantity
    case 1111100:
      String[] maxReply = (String[])msg.obj;
      String maxNumber = maxReply[0];
      this.maxValue.setText(String.valueOf(maxNumber) + " 股");
      // availableQty changes only for numeric text. "--" or empty keeps the earlier value.
      if(maxNumber != null && !maxNumber.equals("--") && !maxNumber.equals("")){
        this.availableQty = Integer.parseInt(maxNumber);
      }
      // The optional second element is an account number, used to move the spinner to that
      // account.
      if(maxReply[1] != null){
        this.selectAccount(maxReply[1]);
      }
      break;
    // entrust list page
    case 11137:
      TableData pageData = (TableData)msg.obj;
      this.titles = pageData.getColumnNames();
      this.rows = pageData.getRows();
      this.rowSizes = pageData.getIndexes();
      this.quoteTable.setHeaders(this.titles);
      this.quoteTable.setTotalCount(pageData.getSelected());
      // A total of zero shows a toast, but the headers and region are still applied below.
      if(pageData.getSelected() == 0){
        UiHelper.showToast(this.getString(R.string.empty_data), this);
      }
      // The region and touch offset are set again from the layout sizes at reply time, so the
      // table fills the frame below the title bar.
      this.quoteTable.setRegion(new Region(0, 0, this.titleLayout.getWidth(), this.tableFrame.getHeight() - this.titleLayout.getHeight()), FrameLayout.class);
      this.quoteTable.setTouchOffsetY(this.titleLayout.getHeight());
      this.quoteTable.setStartIndex(this.beginId);
      if(this.rows != null){
        // Mode 0 redraws the same page, and mode 1 takes a new one. For example, beginId 0 and
        // oldBeginId 0 with rows already shown gives 0. After paging down, beginId 50 against
        // oldBeginId 0 gives 1.
        int pageMode = (this.beginId == this.oldBeginId) && (this.quoteTable.getRowCount() > 0) ? 0 : 1;
        this.quoteTable.setData(pageMode, this.rows, this.rowSizes);
        this.quoteTable.setKeyedData(pageMode, ScrollTableView.pairKeys, pageData.getTransposedRows());
        this.quoteTable.finishLoading();
        if(this.beginId != this.oldBeginId){
          // After a page down, the scroll offset moves only once the table holds 65 or more rows.
          // A page up always moves it.
          if(this.beginId > this.oldBeginId){
              if(this.quoteTable.getRowCount() >= 65) {
                this.quoteTable.offsetAfterAppend();
              }
          }
          else{
            this.quoteTable.offsetAfterPrepend();
          }
        }
        // A null rows reply leaves oldBeginId as it was, so the next reply is still compared
        // against the last rendered page.
        this.oldBeginId = this.beginId;
      }
      break;
    // confirmation after a cancel request
    case 11115:
      // Setting the flag makes the next onLoad reload the list instead of sending the cancel
      // again.
      this.refreshOnConfirm = true;
      String confirmMessage = (String)msg.obj;
      new ConfirmDialog(this, 1, confirmMessage);
      break;
    // order result
    case 11117:
      // arg1 0 opens an OK/cancel dialog, and any other value shows a plain alert. The code field
      // is cleared in both cases, which also notifies the code watcher added in initViews.
      if(msg.arg1 == 0){
        CommonUtils.createDialog(this, this.getString(R.string.system_information), (String)msg.obj, this.getString(R.string.confirm), this.getString(R.string.cancel), new OrderConfirmDialogListener(this), new DismissDialogListener(this)).show();
      }
      else{
        UiHelper.showAlert((String)msg.obj, this);
      }
      this.codeEdit.setText("");
      break;
    default:
      super.handleMessage(msg);
    }
  }

  @Override
  public final void onRowClick(ScrollTableView tableView, int index, int target){
    Vector entrustData = this.quoteTable.getKeyedList(0);
    if(index < entrustData.size()){
      this.orderInfo = PipeUtil.split((String)entrustData.get(index));
      String directionLabel = this.orderInfo[2].equals("0") ? "买入" : "卖出";
      this.selectedOrderIndex = index;
      this.refreshOnConfirm = false;
      new ConfirmDialog(this, 2, directionLabel, this.orderInfo[0], this.orderInfo[1], this.orderInfo[3]);
    }
  }

  @Override
  protected final void onLoad(){
    if(this.bizType == 0 || this.bizType == 1){
      this.orderFields[0] = String.valueOf(this.bizType);
      this.orderFields[1] = this.accounts[this.accountIndex][0];
      this.orderFields[2] = this.accounts[this.accountIndex][1];
      this.orderFields[3] = this.stockCode;
      this.orderFields[4] = this.codeEdit.getText().toString();
      this.orderFields[5] = this.priceEdit.getText().toString();
      this.orderFields[6] = this.dealNumEdit.getText().toString();
      if((this.stockCode == null) || (this.stockCode.equals(""))){
        this.stockCode = this.accounts[this.accountIndex][0];
      }
      this.getAppCore().entrustWithConfirm(String.valueOf(this.bizType), this.accounts[this.accountIndex][0], this.accounts[this.accountIndex][1], this.stockCode, this.codeEdit.getText().toString(), this.priceEdit.getText().toString(), this.dealNumEdit.getText().toString(),"1","0");
    }
    else{
      if(!this.refreshOnConfirm){
        if(this.selectedOrderIndex >= 0){
          // A null seventh field is sent as an empty string.
          if(this.orderInfo[6] == null){
            this.orderInfo[6] = "";
          }
          this.getAppCore().cancelEntrust(this.orderInfo[0], this.orderInfo[1], this.orderInfo[2], this.orderInfo[3], this.orderInfo[4], this.orderInfo[5], this.orderInfo[6]);
        }
      }
      else {
          this.quoteTable.clearData();
          this.oldBeginId = 0;
          this.beginId = 0;
          this.listPageSize = 50;
          this.getAppCore().queryTodayDeals(this.beginId, this.listPageSize);
      }
    }
    this.dealNumEdit.setText("");
  }

  /**
   * Only 0 and 1 change the mode. Any other value keeps the current bizType but still relabels and
   * clears the form. Clearing codeEdit notifies the code watcher.
   */
  public final void setBizType(int newType){
    if(newType == 0){
      this.bizType = 0;
    }
    else if(newType == 1){
      this.bizType = 1;
    }
    this.updateLabels();
    this.codeEdit.setText("");
    this.codeEdit.clearFocus();
    this.clearInputs();
  }
  
  @Override
  protected final void onRefresh(){
    this.dealNumEdit.setText("");
  }

  @Override
  public final void onSortColumn(int currentPage){
  }

  @Override
  public final void onLoadData(int action){
    if(action == 2)this.showLoading(true);
    else if(action == 3) this.showLoading(false);
  }

  @Override
  public final void initViews(){
    super.initViews();
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.pad_quick_buysell);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Intent intent = this.getIntent();
    if(intent != null){
      Bundle bundleExtras = intent.getExtras();
      if(bundleExtras != null){
        this.bizType = bundleExtras.getInt("biz_type");
        String codes = bundleExtras.getString("codes");
        // Drops the first two characters, so "xx123456" yields "123456", which fits the
        // six-character code filter set below. Values of two characters or fewer are ignored.
        if((codes != null) && (codes.length() > 2)){
          this.initialCode = codes.substring(2);
        }
        this.initialData = bundleExtras.getString("data");
      }
    }
    this.tableFrame = (TableLayout)this.findViewById(R.id.table_frame);
    this.titleLayout = (RelativeLayout)this.findViewById(R.id.quick_deal_title);
    this.buyTab = (Button)this.findViewById(R.id.btn_quick_buy);
    this.sellTab = (Button)this.findViewById(R.id.btn_quick_sell);
    this.cancelTab = (Button)this.findViewById(R.id.btn_cancel_order);
    this.moreTab = (Button)this.findViewById(R.id.btn_more);
    this.exitButton = (ImageButton)this.findViewById(R.id.btn_exit);
    // A bizType outside 0 to 2 highlights no tab.
    if(this.bizType == 0){
      this.highlightBuyTab();
    }
    else if(this.bizType == 1){
      this.highlightSellTab();
    }
    else if(this.bizType == 2){
      this.highlightCancelTab();
    }
    this.exitButton.setOnClickListener(new MenuClickListener(this));
    this.buyTab.setOnClickListener(new MenuClickListener(this));
    this.sellTab.setOnClickListener(new MenuClickListener(this));
    this.cancelTab.setOnClickListener(new MenuClickListener(this));
    this.moreTab.setOnClickListener(new MenuClickListener(this));
    this.contentFrame = (FrameLayout)this.findViewById(R.id.frame_content);
    LayoutInflater layoutInflater = this.getLayoutInflater();
    this.entrustLayout = (LinearLayout)layoutInflater.inflate(R.layout.transaction_bargain, null);
    this.entrustLayout.setPadding(80, 20, 80, 20);
    this.contentFrame.addView(this.entrustLayout);
    this.accountSpinner = (Spinner)this.entrustLayout.findViewById(R.id.spinner_stockholder_accounts);
    this.accountSpinner.setOnItemSelectedListener(new QuickBuySellSelectionListener(this));
    this.codeEdit = (EditText)this.entrustLayout.findViewById(R.id.entrust_et_stkcode);
    this.nameText = (TextView)this.entrustLayout.findViewById(R.id.entrust_tv_stkname);
    this.priceEdit = (PriceEditText)this.entrustLayout.findViewById(R.id.entrust_et_price);
    this.maxLabel = (TextView)this.entrustLayout.findViewById(R.id.entrust_tv_maxnum);
    this.maxValue = (TextView)this.entrustLayout.findViewById(R.id.entrust_tv_maxnum_value);
    this.dealNumLabel = (TextView)this.entrustLayout.findViewById(R.id.entrust_tv_dealnum);
    this.dealNumEdit = (EditText)this.entrustLayout.findViewById(R.id.entrust_et_dealnum);
    this.dealButton = (Button)this.entrustLayout.findViewById(R.id.entrust_btn_deal);
    this.clearButton = (Button)this.entrustLayout.findViewById(R.id.entrust_btn_clear);
    this.updateLabels();
    this.quoteTable = new ScrollTableView(this);
    this.quoteTable.setHeaders(this.columnHeaders);
    this.quoteTable.setRegion(new Region(0, 0, this.titleLayout.getWidth(), this.tableFrame.getHeight() - this.titleLayout.getHeight()), FrameLayout.class);
    ScrollTableView.noop();
    // With no session table, the spinner still gets one empty entry.
    String[] accountLabels = {""};
    this.accounts = TradeSession.getSessionTable();
    if(this.accounts != null){
      accountLabels = new String[this.accounts.length];
      for(int i = 0; i < this.accounts.length; i++){
        accountLabels[i] = this.accounts[i][1];
      }
    }
    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountLabels);
    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.accountSpinner.setAdapter(spinnerAdapter);
    this.priceEdit.addTextChangedListener(new QuickBuySellAmountWatcher(this));
    this.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    this.codeEdit.addTextChangedListener(new QuickBuySellCodeWatcher(this));
    this.dealButton.setOnClickListener(new SubmitOrderClickListener(this));
    this.clearButton.setOnClickListener(new ClearInputClickListener(this));
    // The code is set after the watcher is attached, so it notifies the watcher as typed input
    // would.
    if(this.initialCode != null){
      this.codeEdit.setText(this.initialCode);
    }
    if(this.bizType == 2){
      this.showQueryMode();
    }
    CommonUtils.setDialogWidth(this);
    // This replaces any refreshTask already created by highlightBuyTab above.
    super.getExecutor();
    this.refreshTask = new QuickQuoteRunnable(this);
  }

  @Override
  public final void refreshData(){
    // Only the order list redraws. The forms do nothing here.
    if(this.bizType == 2){
      this.quoteTable.invalidate();
    }
  }

  @Override
  public final void releaseResources(){
    super.shutdownExecutor();
    super.releaseResources();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event){
    // In mode 2, touches go to the table so it can scroll and page. The forms use the default
    // handling.
    if(this.bizType == 2){
      return this.quoteTable.handleTouch(event);
    }
    return super.onTouchEvent(event);
  }
}
