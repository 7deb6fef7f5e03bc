/*
 * Drives one fund trading form chosen by mode: 281 redemption, 282 dividend method, 283 fund
 * conversion and 285 no form, each with a paged ScrollTableView below it that is filled by
 * queryFundHoldings. buildView inflates the form and the table, and loadView or setMode then
 * requests rows one page at a time. Replies arrive through handleMessage, keyed by msg.what, which
 * fills the table or the fund fields or shows outcome alerts. The listener classes in this package
 * write spinner choices and react to code input through package-private fields. submit validates
 * the form and opens a ConfirmDialog, while submitTransfer sends the request and saves its
 * arguments so that a confirmed retry can resend them.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.model.DetailRecord;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public final class FundOperationPage extends TradePage {
	/**
	 * Fields that are not private are read or written by the listener classes in this package.
	 * Only the views for the current mode are assigned, so the others stay null or keep what an
	 * earlier buildView set.
	 */
	EditText netWorthEdit;
	private Spinner redeemSpinner, dividendSpinner;
	private EditText fundCodeEdit;//基金代码
	EditText fundNameEdit;
	EditText tradeAmountEdit;//赎回：交易份额 转换：交易份额
	EditText availableEdit;//赎回：可用份额 转换：可用份额
	private Button confirmButton;
	
	EditText fundCompanyEdit;//基金公司
	private EditText fundCodeInEdit;//基金转入代码
	EditText fundNameInEdit;//基金转入名称
	
	private ScrollTableView listView; 
	private LinearLayout layout;
	EditText statusEdit;
	/**
	 * Last table data received in handleMessage. onSizeChanged hands rows and cells back to the
	 * table, so they stay null until the first table reply.
	 */
	private String rows[][],titles[];
	private int[][] cells;
	private DetailRecord queryResult;
	/**
	 * Selects the form with 281, 282, 283 or 285. buildView, handleMessage, submit and
	 * submitTransfer all branch on these values, and any other value builds only the table.
	 */
	int mode;
	/**
	 * pageIndex is the first row index of the page last requested. lastPage holds the pageIndex of
	 * the last page applied, so handleMessage can tell a newly scrolled page from a refresh of the
	 * same one.
	 */
	private int pageIndex;
	/**
	 * Reset to 50 by each buildView. updatePageSize lowers it to 10 or 25 only when onScroll
	 * fetches another page.
	 */
	private int pageSize=50;
	private int lastPage=0;
	/**
	 * Spinner position set by RedeemSelectListener. It serves as an index into redeemOptions and,
	 * as text ("0" or "1"), as the redeem-type argument.
	 */
	int redeemType = 0;//0 赎回取消 1 赎回顺延
	private String [] redeemOptions = {"赎回取消", "赎回顺延"};
	private String [] dividendOptions = {"现金分红", "红利再投"};
	/**
	 * Parallel to dividendOptions: dividendIndex picks the label for the dialog and the code sent
	 * to setFundDividendMode. For example, index 1 shows the second option and sends "4".
	 */
	private String[] dividendCodes = {"1", "4"};
	int dividendIndex = 0;
	/**
	 * Set when a redemption or conversion reply asks for confirmation. The next submitTransfer
	 * then resends the saved redeemArgs or transferArgs through the confirmed call instead of
	 * reading the form.
	 */
	private boolean retryPending = false;
	/** 赎回的历史记录*/
	private String[] redeemArgs = {"", "", ""};
	/** 基金转换*/
	private String[] transferArgs = {"", "", ""};

	/**
	 * Only stores the mode; no views exist until loadView or setMode calls buildView.
	 */
	public FundOperationPage(LinearLayout container, TradeBaseActivity tradeActivity,
			int mode) {
		super(container, tradeActivity);
		this.mode = mode;
	}

	/**
	 * Replaces everything in container with the form for mode and a fresh table, so each call
	 * attaches listeners to new views.
	 */
	private void buildView() {
		container.removeAllViews();		
		container.setOrientation(LinearLayout.VERTICAL);
		if (mode==282) {           
			layout = (LinearLayout) inflater.inflate(R.layout.transaction_fund_dividend, null);
			fundNameEdit = (EditText) layout.findViewById(R.id.et_fundname);
			fundCodeEdit = (EditText) layout.findViewById(R.id.et_fundcode);
			dividendSpinner = (Spinner) layout.findViewById(R.id.spinner_fund_dividend);
			confirmButton = (Button) layout.findViewById(R.id.btn_confirm);
			dividendSpinner.setPrompt("请选择分红方式类型");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 
					android.R.layout.simple_spinner_item, dividendOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			dividendSpinner.setAdapter(adapter);
			dividendSpinner.setVisibility(LinearLayout.INVISIBLE);
			dividendSpinner.setOnItemSelectedListener(new DividendSelectListener(this));
		} else if (mode==281) {
			layout = (LinearLayout) inflater.inflate(R.layout.transaction_fund_atone, null);
			fundCodeEdit = (EditText) layout.findViewById(R.id.et_fundcode);
			redeemSpinner = (Spinner) layout.findViewById(R.id.spinner_fund_redeem);
			tradeAmountEdit = (EditText) layout.findViewById(R.id.et_trade_capital);
			availableEdit = (EditText) layout.findViewById(R.id.et_available_capital);
			fundNameEdit = (EditText) layout.findViewById(R.id.et_fundname);
			netWorthEdit = (EditText) layout.findViewById(R.id.et_pre_networth);
			statusEdit = (EditText) layout.findViewById(R.id.et_fundstatue);
			confirmButton = (Button) layout.findViewById(R.id.btn_confirm);
			redeemSpinner.setPrompt("请选择金额赎回类型");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 
					android.R.layout.simple_spinner_item, redeemOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			redeemSpinner.setAdapter(adapter);
			redeemSpinner.setOnItemSelectedListener(new RedeemSelectListener(this));
		}else if (mode==283) {
			layout = (LinearLayout) inflater.inflate(R.layout.transaction_fund_transfer, null);
			fundNameEdit = (EditText) layout.findViewById(R.id.et_fundname_out);
			fundCodeEdit = (EditText) layout.findViewById(R.id.et_fundcode_out);
			fundNameInEdit = (EditText) layout.findViewById(R.id.et_fundname_in);
			fundCodeInEdit = (EditText) layout.findViewById(R.id.et_fundcode_in);
			fundCompanyEdit = (EditText) layout.findViewById(R.id.et_fund_company);
			availableEdit = (EditText) layout.findViewById(R.id.et_fund_totalshare);
			tradeAmountEdit = (EditText) layout.findViewById(R.id.et_fund_tradeshare);
			confirmButton = (Button) layout.findViewById(R.id.btn_confirm);
			// Caps the incoming code at six characters, the length at which TransferCodeWatcher
			// looks the fund up.
			fundCodeInEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			fundCodeInEdit.addTextChangedListener(new TransferCodeWatcher(this));
		}else if (mode==285) {
			layout=null;
		}
		// The 281, 282 and 283 forms each assign a confirm button and a fund code field, so both
		// listeners attach here. Mode 285 leaves layout null and gets neither.
		if(layout != null) {
			confirmButton.setOnClickListener(new ConfirmClickListener(this));
			fundCodeEdit.addTextChangedListener(new FundCodeWatcher(this));
		}
        if(layout != null)
            container.addView(layout);
		/*添加交易表格*/
    	pageSize=50;
    	// Paging restarts at row 0 with a 50-row request each time the view is rebuilt.
    	lastPage=0;
			pageIndex=0;
        listView = new ScrollTableView(activity);
        listView.setHeaders(new String[]{"", "", ""});
        // Table height is the item height minus the arrow bitmap, title, flash strip and form
        // height. A freshly inflated form has not been laid out, so panelHeight is 0 here, and
        // handleMessage recomputes the region later.
        listView.setRegion(new Region(0, 0, this.getContentWidth(), GlobalState.itemHeight -
                    GlobalState.arrowBitmap.getHeight() - activity.getContentPanel().getTitleWidth() -
                    activity.getContentPanel().getFlashHeight() - this.panelHeight()),LinearLayout.class);
        listView.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + this.panelHeight());
        container.addView(listView);
	}
	private int panelHeight() {
		// Height of the form above the table, or 0 when there is no form (mode 285).
		return layout == null ? 0: layout.getHeight();
	}
	private void updatePageSize() {
		// Screen type 0 fetches 10 rows per scrolled page; any other type fetches 25.
		if (activity.getScreenType() == 0) {
			pageSize = 10;
		} else {
			pageSize = 25;
		}
	}
	@Override
	public void loadView() {
		buildView();
		activity.getAppCore().queryFundHoldings(pageIndex,pageSize);
	}
	/**
	 * Switches forms at run time: it rebuilds every view and restarts the table at row 0, dropping
	 * whatever was typed.
	 */
	public void setMode(int newMode) {
		mode = newMode;
		buildView(); 
		activity.getAppCore().queryFundHoldings(pageIndex,pageSize);
	}
	@Override
	public void handleMessage(Message msg) {
		// 11137 carries a TableData page with headers, rows, cell indexes and the total count from
		// getSelected. A count of 0 also shows an empty-data toast.
		if (msg.what==11137) { 
			TableData data=(TableData)msg.obj;
			titles = data.getColumnNames();
			rows = data.getRows();
			cells = data.getIndexes();
            listView.setHeaders(titles);
            listView.setTotalCount(data.getSelected());
			if(data.getSelected()==0){
				UiHelper.showToast(activity.getString(R.string.empty_data), activity);
			}
			// The region and touch offsets are recomputed on every reply, so the table picks up
			// the form's measured height once it is known.
			listView.setRegion(new Region(0, 0, this.getContentWidth(),
	                    GlobalState.itemHeight -
	                    GlobalState.arrowBitmap.getHeight() - activity.getContentPanel().getTitleWidth() -
	                    activity.getContentPanel().getFlashHeight()- this.panelHeight()),LinearLayout.class);
	        listView.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + this.panelHeight());
	        listView.setTouchOffsetX(CommonUtils.getDimensionPixels(activity, R.dimen.tree_menu_width) + 2);
        	listView.setStartIndex(pageIndex);
			if(rows!=null){
				// flag is 1 when a different page arrived or the table has no rows yet, and 0 when
				// the same page refreshes a filled table. For example, the first load with
				// pageIndex 0 and lastPage 0 gives 1 only through the empty-table test.
				int flag = 0;
				if(pageIndex!=lastPage||listView.getRowCount()<=0){
					flag = 1;
				}
				listView.setData(flag, rows, cells);
		        listView.setKeyedData(1,ScrollTableView.pairKeys,data.getTransposedRows());
		        listView.finishLoading();
				// After a later page (pageIndex above lastPage), the view shifts only once it
				// holds 65 or more rows. After an earlier page, offsetAfterPrepend always runs.
				if (pageIndex != lastPage) {
			        	if (pageIndex > lastPage) { 
			        		if(listView.getRowCount()>=65){
			        			listView.offsetAfterAppend();	
			        		}
			        	} else {
			        		listView.offsetAfterPrepend();
			        	}
			        }
				// Recorded only when rows arrived, so a reply without rows leaves the next
				// comparison against the older page.
				lastPage=pageIndex;
			}
        }else if(msg.what==11917){
        	queryResult = (DetailRecord)msg.obj;
        	if(queryResult == null){
    			UiHelper.showToast(activity.getString(R.string.empty_data), activity);
    		}else{
    			// arg2 of 2, the value TransferCodeWatcher passes to queryFundInfo, fills the
    			// incoming fund name. Every other value fills the outgoing fund's fields for the
    			// current mode.
    			switch(msg.arg2){
    				default:
    					fundNameEdit.setText(queryResult.id);
    					// In redemption the record's type fills net worth and its amount fills
    					// status. In conversion its status fills the company field. Both then
    					// request the holding for the typed code.
    					if (mode==281) {
    						//基金代码 基金名称 上期净值 基金状态 交易份额 可用份额
    						netWorthEdit.setText(queryResult.type);
    						statusEdit.setText(queryResult.amount);
    						activity.getAppCore().queryFundHolding(fundCodeEdit.getText().toString());
    					} else if (mode==283) {
    						//转换：基金公司 基金名称 基金代码 转入名称 转入代码 交易金额 
    						fundCompanyEdit.setText(queryResult.status);
    						activity.getAppCore().queryFundHolding(fundCodeEdit.getText().toString());
						}
    					break;
    				case 2:
    					fundNameInEdit.setText(queryResult.id);
    					break;
    			}
    		}
        }else if(msg.what == 11907) {
        	// 11907 carries a String for availableEdit, a field that only the 281 and 283 forms
        	// assign.
        	availableEdit.setText((String)msg.obj);
        } else if (msg.what == 11901) {
        	// 11901 answers a redemption. A positive arg1 shows the message and clears the code
        	// and available fields; zero or negative sets retryPending and opens a mode-0
        	// ConfirmDialog with the message.
        	if (msg.arg1 > 0) {
        		UiHelper.showAlert((String)msg.obj, activity);
        		fundCodeEdit.setText("");
        		availableEdit.setText("");
        	} else {
        		retryPending = true;
        		new ConfirmDialog(activity, 0, (String)msg.obj);
        	}
        } else if (msg.what == 11905) {
        	// 11905 answers a conversion with a different sign test. Only a negative arg1 asks for
        	// confirmation; zero or positive shows the alert and clears the form.
        	if (msg.arg1 < 0) {
        		retryPending = true;
        		new ConfirmDialog(activity, 0, (String)msg.obj);
        	} else {
        		UiHelper.showAlert((String)msg.obj, activity);
        		fundCodeEdit.setText("");
        		fundCodeInEdit.setText("");
        		availableEdit.setText("");
        		tradeAmountEdit.setText("");
        	}
        }
	}
	@Override
	public void onTouchEvent(MotionEvent event) { 
		// Touches are ignored until buildView has created the table.
		if (listView!=null) {
			listView.handleTouch(event);
		}
	}
	@Override
	public void onSizeChanged(Region newSize, boolean b) {
        // When the new width is below itemPadding, the table takes the new width and touch X
        // shifts by the tree menu width plus 2 pixels. Otherwise the table takes itemPadding and
        // has no X offset.
        listView.setRegion(new Region(0, 0, Math.min(GlobalState.itemPadding, newSize.getDx()),
                GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() -
                activity.getContentPanel().getTitleWidth() -
                activity.getContentPanel().getFlashHeight()- this.panelHeight()),LinearLayout.class);
        if(GlobalState.itemPadding>newSize.getDx()){
                listView.setTouchOffsetX(CommonUtils.getDimensionPixels(activity, R.dimen.tree_menu_width) + 2);
        }else{
                listView.setTouchOffsetX(0);
        }
		int flag = 0;
		// Reapplies the cached rows and cells from the last table reply, with flag 1 when the
		// table currently holds no rows.
		if(listView.getRows().size()<=0){
			flag = 1;
		}
		listView.setData(flag, rows, cells);
        listView.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + this.panelHeight());
        listView.finishLoading();
        listView.postInvalidate();
	}
	@Override
	public void onScroll(boolean b) {
        // true loads the page before the first visible row and false the page after the last. For
        // example, with 25-row pages a first index of 60 gives pageIndex 35, and a first index of
        // 20 clamps to 0.
        if(b) {
            if(pageIndex>0){
            	updatePageSize();
            	pageIndex = listView.getFirstIndex()-pageSize>0?listView.getFirstIndex()-pageSize:0;
            	activity.getAppCore().queryFundHoldings(pageIndex, pageSize);
            }
        }
        else
        {
            if(listView.getRows() != null) {
                if(listView.hasMoreData()) {
                	// The next page starts right after the last row shown, so a last index of 49
                	// gives 50. It is requested only while hasMoreData is true.
                	pageIndex = listView.getLastIndex()+1;
                	updatePageSize();
                	activity.getAppCore().queryFundHoldings(pageIndex, pageSize);
                }
            }
        }
	}
	/**
	 * Checks the form in order and stops at the first problem with a toast. It requires a
	 * six-character fund code for every mode, then a trade amount for redemption, and an incoming
	 * code followed by an amount for conversion.
	 */
	protected void submit() {
		boolean flag = true;
		if(!(fundCodeEdit.getText().toString().length()==6)){
		        UiHelper.showToast("请输入6位证券代码。", activity);
		        flag = false;
		} else if (mode == 281) {
			if (tradeAmountEdit.getText().toString().equals("")) {
				UiHelper.showToast("请输入交易份额。", activity);
				flag = false;
			}
		} else if (mode == 283){
			if (fundCodeInEdit.getText().toString().equals("")) {
				UiHelper.showToast("请输入转入基金代码。", activity);
				flag = false;
			} else if (tradeAmountEdit.getText().toString().equals("")) {
				UiHelper.showToast("请输入交易金额。", activity);
				flag = false;
			}
		}
        if (flag) {
                // A fresh submission drops any pending retry, so submitTransfer sends a new
                // request rather than replaying saved arguments.
                retryPending = false;
                if(mode == 282) {
                        new ConfirmDialog(activity, mode, fundCodeEdit.getText().toString(), fundNameEdit.getText().toString(), 
                                        dividendOptions[dividendIndex]);
                }else if(mode == 281) {
                        new ConfirmDialog(activity, mode, fundCodeEdit.getText().toString(),fundNameEdit.getText().toString(),tradeAmountEdit.getText().toString(),redeemOptions[redeemType]);
                } else if (mode == 283) {
                        new ConfirmDialog(activity, mode, fundCodeEdit.getText().toString(), fundNameEdit.getText().toString(), 
                        		fundCodeInEdit.getText().toString(), fundNameInEdit.getText().toString(),tradeAmountEdit.getText().toString());
                }
        }
	}
	@Override
	public void refreshTable() {
		// Does nothing before the table exists.
		if(listView!=null){
			listView.postInvalidate();
		}
	}
	@Override
	public void submitTransfer() {
		if (mode==282) {
			// Sends the code for the chosen option, so index 0 sends "1".
			activity.getAppCore().setFundDividendMode(fundCodeEdit.getText().toString(),dividendCodes[dividendIndex]);
			fundCodeEdit.setText("");	
		} else if (mode==281) {
			if (retryPending) {
				activity.getAppCore().fundRedeemConfirmed(redeemArgs[0], 
						redeemArgs[1], redeemArgs[2]);
				retryPending = false;
				fundCodeEdit.setText("");
			} else {
				activity.getAppCore().fundRedeem(fundCodeEdit.getText().toString(),
						tradeAmountEdit.getText().toString(),String.valueOf(redeemType));
				// Saved so that a later reply asking for confirmation can resend exactly these
				// values, even though the fields are cleared below.
				String[] args = {fundCodeEdit.getText().toString(), 
						tradeAmountEdit.getText().toString(), 
						String.valueOf(redeemType)};
				redeemArgs = args;
			}
			fundCodeEdit.setText("");
			tradeAmountEdit.setText("");
		} else if (mode==283) {
			if (retryPending) {
				activity.getAppCore().fundConvertConfirmed(transferArgs[0], 
						transferArgs[1], transferArgs[2]);
				retryPending = false;
			} else {
				activity.getAppCore().fundConvert(fundCodeEdit.getText().toString(),
						fundCodeInEdit.getText().toString(),tradeAmountEdit.getText().toString());
				// Same for conversion, in the order out code, in code, amount.
				String[] args = {fundCodeEdit.getText().toString(), 
						fundCodeInEdit.getText().toString(), 
						tradeAmountEdit.getText().toString()};
				transferArgs = args;
			}
			fundCodeEdit.setText("");
			fundCodeInEdit.setText("");
			tradeAmountEdit.setText("");
		}
	}

}
