/*
 * Runs an order page made of a form beside an order book, above a paged table filled by
 * queryBlockEntrusts; the form holds account, code, price and quantity, plus seat and agreement
 * fields for modes 299 and 300. Typing a 6-character code starts a stock lookup. The lookup's
 * reply in handleMessage fills the form and requests the tradable quantity, and later price edits
 * repeat that request through a 500 ms debounced QuoteQueryTask. setMode (295 to 301) picks the
 * trade type, labels and visible fields, and reloads the table. loadView must run before setMode,
 * layoutViews or clearInputs, since it creates every view they touch.
 */
package com.melnero.gpad.trade.fund;

import android.app.Activity;
import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.ctrl.OrderBookView;
import com.melnero.gpad.ctrl.PriceEditText;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.trade.model.RecordCsv;
import com.melnero.gpad.trade.model.StockQuote;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Vector;
import java.util.concurrent.Future;

public final class QuoteTransferPage extends TradePage
{
	/**
	 * Button captions indexed by mode minus 295, so modes 295 to 300 map to the six entries; mode
	 * 301 keeps whatever caption was set before.
	 */
	private static final String[] ORDER_LABELS = { "意向买入", "意向卖出", "定价买入", "定价卖出", "确认买入", "确认卖出" };
	private Spinner accountSpinner;
	EditText codeEdit;
	private TextView nameLabel;
	PriceEditText priceEdit;
	private TextView availableLabel;
	TextView maxQuantityValue;
	private TextView quantityLabel;
	private EditText quantityEdit;
	private Button confirmButton;
	private LinearLayout formLayout;
	private RelativeLayout leftLayout;
	private TextView seatLabel, orderLabel;
	private EditText seatEdit, orderEdit;
	private ScrollTableView tableView;
	private FrameLayout listContainer;
	private ScrollView scrollView;
	OrderBookView orderBook;
	private String[] columnNames;
	private String[][] rows;
	private int[][] indexes;
	/**
	 * Rows from the session table: column 0 is the first account argument of queries and orders,
	 * and column 1 is both the spinner text and the second account argument.
	 */
	String[][] accounts;
	/**
	 * Created at the end of loadView; while it is null, scheduleQuery does nothing.
	 */
	private Runnable pendingQuery;
	Future queryTask;
	int touchAction;
	FundQueryResult queryResult;
	String currentAccountCode;
	private int marketIndex;
	private int layoutWidth;
	private int pageLimit = 50;
	/**
	 * pageOffset is the first row requested; lastOffset is the offset of the last applied reply,
	 * compared against pageOffset to tell a forward page from a backward one.
	 */
	private int pageOffset = 0;
	private int lastOffset = 0;
	private int mode = 0;
	int orderTypeIndex = 0;
	String tradeType = "";
	/**
	 * Set when a table row opens a confirm mode, so that the next table reply copies that row into
	 * the form.
	 */
	private boolean pendingSelect = false;
	private RecordCsv selectedRecord;
	protected String stockCode;
	protected int accountIndex;

	public QuoteTransferPage(LinearLayout container_, TradeBaseActivity activity, int mode)
	{
		super(container_, activity);

		this.mode = mode;

		int fiveLevelHeight = CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenFiveLevelHeight);
		int fiveLevelWidth = CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenFiveLevelWidth);
		// The order book area is the five-level width by 1.25 times the five-level height; for
		// example, 400 by 200 gives a 400 by 250 region, which loadView binds the order book to.
		GlobalState.infoScreen = new Region(0, 0, fiveLevelWidth, fiveLevelHeight * 5 / 4);

		// Only the trade type can be set here, because the views do not exist until loadView.
		resolveTradeType();
	}

	/**
	 * Selects the first row whose column 0 equals code, moving both the spinner and accountIndex.
	 * Nothing changes if the current row already matches, if no row matches, or if there are no
	 * accounts. code must not be null.
	 */
	private void selectAccount(String code)
	{
		if (accounts != null && accounts.length > 0 && !code.equals(accounts[accountIndex][0]))
		{
			for (int i = 0; i < accounts.length; ++i)
			{
				if (code.equals(accounts[i][0]))
				{
					accountSpinner.setSelection(i);
					accountIndex = i;
					return;
				}
			}
		}
	}

	private void setSeatVisible(boolean visible)
	{
		if (visible)
		{
			orderLabel.setVisibility(View.VISIBLE);
			orderEdit.setVisibility(View.VISIBLE);
			seatLabel.setVisibility(View.VISIBLE);
			seatEdit.setVisibility(View.VISIBLE);
		}
		else
		{
			orderLabel.setVisibility(View.GONE);
			orderEdit.setVisibility(View.GONE);
			seatLabel.setVisibility(View.GONE);
			seatEdit.setVisibility(View.GONE);
		}
	}

	// Maps the page mode (295-300) to the request's trade type code.
	private void resolveTradeType()
	{
		this.tradeType = "";
		if (mode == 295)
		{
			tradeType = "64";
		}
		else if (mode == 296)
		{
			tradeType = "65";
		}
		else if (mode == 297)
		{
			tradeType = "66";
		}
		else if (mode == 298)
		{
			tradeType = "67";
		}
		else if (mode == 299)
		{
			tradeType = "68";
		}
		else if (mode == 300)
		{
			tradeType = "69";
		}
	}

	/**
	 * Height taken by the form column, or 0 in mode 301, where the form is hidden.
	 */
	private int getListHeight()
	{
		return mode == 301 ? 0 : leftLayout.getMeasuredHeight();
	}

	/**
	 * Sizes the form column and order book for the orientation, gives the table the height that is
	 * left, then reapplies the table data and redraws.
	 */
	private void layoutViews()
	{
		Region dataRegion;
		LinearLayout.LayoutParams params;
		int topHeight = GlobalState.itemHeight;
		int sortbarHeight = GlobalState.arrowBitmap.getHeight();
		int topPadding = activity.getContentPanel().getTitleWidth();
		int bottomPadding = activity.getContentPanel().getFlashHeight();
		int availHeight = getListHeight();
		int panelPadding = GlobalState.itemPadding;
		if (activity instanceof TradeMainMenuFrame)
		{
			if (((TradeMainMenuFrame) activity).isTreeMenuVisible())
			{
				// With the tree menu shown, its width is subtracted from the panel width used
				// below.
				panelPadding = GlobalState.itemPadding - CommonUtils.getDimensionPixels(activity, R.dimen.tree_menu_width);
			}
		}
		layoutWidth = panelPadding;
		params = (LinearLayout.LayoutParams) leftLayout.getLayoutParams();
		if (CommonUtils.isPortrait(activity))
		{
			// In portrait the form column gets 2/5 of the panel and the order book is 20 px
			// narrower; for example, a 1000 px panel gives 400 and 380.
			params.width = panelPadding * 2 / 5;
			leftLayout.setLayoutParams(params);
			dataRegion = orderBook.getBounds();
			dataRegion.setDx(panelPadding * 2 / 5 - 20);
			dataRegion.setDy(leftLayout.getHeight() - 5);
			orderBook.bind(dataRegion, FrameLayout.class);
			scrollView.setPadding(40, 0, 0, 0);
		}
		else
		{
			CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenFiveLevelHeight);
			int fiveLevelWidth = CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenFiveLevelWidth);
			dataRegion = orderBook.getBounds();
			// In landscape the order book gets 4/5 of the five-level width and the form column 3/5
			// of the panel.
			dataRegion.setDx(fiveLevelWidth * 4 / 5);
			dataRegion.setDy(leftLayout.getHeight() - 5);
			orderBook.bind(dataRegion, FrameLayout.class);
			params.width = panelPadding * 3 / 5;
			leftLayout.setLayoutParams(params);
			scrollView.setPadding(20, 0, 0, 0);
		}
		// The table height is the item height minus the sort bar, title, flash area and form
		// column heights.
		topHeight = topHeight - sortbarHeight - topPadding - bottomPadding - availHeight;
		dataRegion = new Region(0, 0, Math.min(GlobalState.itemPadding, getContentWidth()), topHeight);
		tableView.setRegion(dataRegion, LinearLayout.class);
		// When the item width exceeds the content width, touch x is shifted by the tree menu width
		// plus a 2 px border.
		if (GlobalState.itemPadding > getContentWidth())
		{
			int menuWidth = CommonUtils.getDimensionPixels(activity, R.dimen.tree_menu_width);
			int borderWidth = 2;
			tableView.setTouchOffsetX(menuWidth + borderWidth);
		}
		else
		{
			tableView.setTouchOffsetX(0);
		}
		int actionFlag = tableView.getRows().size() > 0 ? 0 : 1;
		tableView.setData(actionFlag, rows, indexes);
		// The y offset includes the form height, so touches line up with the table rows drawn
		// below the form.
		tableView.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + availHeight);
		tableView.finishLoading();
		tableView.postInvalidate();
		refreshTable();
	}

	/**
	 * Page size for scroll fetches: 10 rows on screen type 0, 25 otherwise. setMode's first fetch
	 * uses 35 instead.
	 */
	private void updatePageLimit()
	{
		if (activity.getScreenType() == 0)
		{
			pageLimit = 10;
		}
		else
		{
			pageLimit = 25;
		}
	}

	@Override
	public final void loadView()
	{
		// Each call rebuilds the whole page, so every view and listener is new afterwards.
		container.removeAllViews();
		formLayout = (LinearLayout) this.inflater.inflate(R.layout.transaction_three_bargain, null);
		LinearLayout.LayoutParams params;
		// The form column starts at a quarter of the item width on screen size 0 and at half
		// otherwise; layoutViews resizes it later.
		if (CommonUtils.initScreenSize((Activity) activity) == 0)
		{
			params = new LinearLayout.LayoutParams(GlobalState.itemPadding / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			params = new LinearLayout.LayoutParams(GlobalState.itemPadding / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		leftLayout = (RelativeLayout) formLayout.findViewById(R.id.bargain_left_layout);
		leftLayout.setLayoutParams(params);
		accountSpinner = (Spinner) formLayout.findViewById(R.id.spinner_stockholder_accounts);
		accountSpinner.setOnItemSelectedListener(new QuoteAccountSelectListener(this));
		codeEdit = (EditText) formLayout.findViewById(R.id.entrust_et_stkcode);
		nameLabel = (TextView) formLayout.findViewById(R.id.entrust_tv_stkname);
		priceEdit = (PriceEditText) formLayout.findViewById(R.id.entrust_et_price);
		availableLabel = (TextView) formLayout.findViewById(R.id.entrust_tv_maxnum);
		maxQuantityValue = (TextView) formLayout.findViewById(R.id.entrust_tv_maxnum_value);
		quantityLabel = (TextView) formLayout.findViewById(R.id.entrust_tv_dealnum);
		quantityEdit = (EditText) formLayout.findViewById(R.id.entrust_et_dealnum);
		confirmButton = (Button) formLayout.findViewById(R.id.entrust_btn_deal);
		seatLabel = (TextView) formLayout.findViewById(R.id.entrust_tv_seat);
		seatEdit = (EditText) formLayout.findViewById(R.id.entrust_et_seat);
		orderLabel = (TextView) formLayout.findViewById(R.id.entrust_tv_order);
		orderEdit = (EditText) formLayout.findViewById(R.id.entrust_et_order);
		listContainer = (FrameLayout) formLayout.findViewById(R.id.frame_container_bargain);
		orderBook = new OrderBookView(activity);
		orderBook.bind(GlobalState.infoScreen, LinearLayout.class);
		orderBook.setPriceListener(priceEdit);
		scrollView = new ScrollView(activity);
		FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollView.addView(orderBook, scrollParams);
		// The listener is on the scroll view, so the x and y it passes on are relative to the
		// scroll view.
		scrollView.setOnTouchListener(new OrderBookTouchListener(this));
		listContainer.addView(scrollView);
		container.addView(formLayout);
		tableView = new ScrollTableView(activity);
		tableView.setHeaders(new String[] { "", "", "" });
		// formLayout has not been laid out yet, so its height is 0 here; layoutViews replaces this
		// region later.
		Region dataRegion = new Region(0, 0, GlobalState.itemPadding, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - activity.getContentPanel().getTitleWidth()
				- activity.getContentPanel().getFlashHeight() - formLayout.getHeight());
		tableView.setRegion(dataRegion, LinearLayout.class);
		tableView.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + formLayout.getHeight());
		tableView.setVisible(false);
		container.addView(tableView);
		// Without a session table, the spinner gets one empty entry and accounts stays null, which
		// blocks quantity queries and makes submitOrder refuse.
		String[] spinnerList = { "" };
		accounts = TradeSession.getSessionTable();
		if (accounts != null)
		{
			spinnerList = new String[accounts.length];
			for (int i = 0; i < accounts.length; i++)
			{
				spinnerList[i] = accounts[i][1];
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spinnerList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		// The code field takes at most 6 characters, the exact length that StockCodeWatcher and
		// submitOrder look for.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeEdit.addTextChangedListener(new StockCodeWatcher(this));
		priceEdit.addTextChangedListener(new PriceWatcher(this));
		confirmButton.setOnClickListener(new QuoteSubmitClickListener(this));
		// setMode lays out the page, clears the form and fetches the first table page. On a first
		// load, the price change it causes schedules nothing, because pendingQuery is only
		// assigned afterwards.
		setMode(mode);
		layoutViews();
		pendingQuery = new QuoteQueryTask(this);
	}

	public final void setMode(int newMode)
	{
		this.mode = newMode;
		int index;
		resolveTradeType();
		// For example, mode 297 gives 2, and any mode below 295 gives 0.
		orderTypeIndex = Math.max(this.mode - 295, 0);
		// Modes 299 and 300 show the seat and agreement fields; mode 301 hides the whole form and
		// leaves only the table.
		if (mode == 299 || mode == 300)
		{
			setSeatVisible(true);
			formLayout.setVisibility(View.VISIBLE);
		}
		else if (mode == 301)
		{
			formLayout.setVisibility(View.GONE);
		}
		else
		{
			setSeatVisible(false);
			formLayout.setVisibility(View.VISIBLE);
		}
		if (mode == 295 || mode == 297 || mode == 299)
		{
			availableLabel.setText("可买数量");
			quantityLabel.setText("买入数量");
		}
		else
		{
			availableLabel.setText("可卖数量");
			quantityLabel.setText("卖出数量");
		}
		index = this.mode - 295;
		if (index >= 0 && index < ORDER_LABELS.length)
		{
			confirmButton.setText(ORDER_LABELS[index]);
		}
		layoutViews();
		// Resets the form and paging, then fetches the first 35 rows for the new trade type with
		// an empty code.
		codeEdit.setText("");
		clearInputs();
		lastOffset = 0;
		pageOffset = 0;
		pageLimit = 35;
		tableView.clearData();
		activity.getAppCore().queryBlockEntrusts("", tradeType, pageOffset, pageLimit);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Stock lookup result. This fills the name and the order book, pre-fills the price with
		// the current price, and asks for the available quantity at that price.
		if (msg.what == 11103)
		{
			queryResult = (FundQueryResult) msg.obj;
			StockQuote quote = queryResult.getQuote();
			nameLabel.setText(queryResult.getName());
			orderBook.setData(quote.getFields(), quote.getNumericValues());
			orderBook.setSummaryColors(quote.getParsedPrices());
			orderBook.setSummaryValues(new String[] { quote.getCurrentPrice(), quote.getPreviousClose(), quote.getHighPrice(), quote.getLowPrice() });
			priceEdit.setText(queryResult.getQuote().getCurrentPrice());
			// A lookup code of 0 gives marketIndex 1 and prefix SZ; any other number gives 0 and
			// SH. A code that is not numeric makes parseInt throw. For example, code "0" with
			// typed code "123456" stores "SZ123456".
			marketIndex = Integer.parseInt(queryResult.getCode());
			marketIndex = marketIndex == 0 ? 1 : 0;
			String marketFlag = (marketIndex == 1 ? "SZ" : "SH");
			GlobalState.lastInput = new StringBuilder(String.valueOf(marketFlag)).append(codeEdit.getText().toString()).toString();
			String strStockCode = "Globe.stockCode " + GlobalState.lastInput + " in BargainLayout";
			Logger.clearLog();
			// Switching to the account reported by the lookup first means the quantity query below
			// uses that account.
			selectAccount(queryResult.getAccount());
			if (accounts != null && accounts.length > 0)
			{
				currentAccountCode = queryResult.getCode();
				// Buy modes send the price along, sell modes do not.
				if ((orderTypeIndex % 2) == 0)
				{
					activity.getAppCore().queryMaxAmountByType(accounts[accountIndex][0], accounts[accountIndex][1], codeEdit.getText().toString(), currentAccountCode,
							queryResult.getQuote().getCurrentPrice(), tradeType);
				}
				else
				{
					activity.getAppCore().queryHolding(accounts[accountIndex][1], codeEdit.getText().toString(), tradeType);
				}
			}
			refreshTable();
		}
		else if (msg.what == 1111100)
		{
			// The reply needs at least three entries: index 0 is the quantity shown with the share
			// unit, index 1 is an account code to select, and index 2 is a name used only if the
			// name field is empty.
			String[] results = (String[]) msg.obj;
			String available = results[0];
			maxQuantityValue.setText(new StringBuilder(String.valueOf(available)).append(" 股").toString());
			if (results[1] != null)
			{
				selectAccount(results[1]);
			}
			if (results[2] != null)
			{
				String existingName = nameLabel.getText().toString();
				if (existingName == null || existingName.equals(""))
				{
					nameLabel.setText(results[2]);
				}
			}
		}
		else if (msg.what == 12073)
		{
			UiHelper.showAlert((String) msg.obj, activity);
			// Clearing the code also clears the rest of the form through StockCodeWatcher.
			codeEdit.setText("");
		}
		else if (msg.what == 11137)
		{
			// Copies the row chosen in onItemClick into the form on the next table reply, then
			// drops the flag so that later replies leave the form alone. A 6-character code set
			// here also starts a stock lookup.
			if (pendingSelect && selectedRecord != null)
			{
				seatEdit.setText(selectedRecord.seat);
				priceEdit.setText(selectedRecord.price);
				orderEdit.setText(selectedRecord.agreementNo);
				codeEdit.setText(selectedRecord.code);
				pendingSelect = false;
			}
			TableData tableData = (TableData) msg.obj;
			columnNames = tableData.getColumnNames();
			rows = tableData.getRows();
			indexes = tableData.getIndexes();
			tableView.setHeaders(columnNames);
			tableView.setTotalCount(tableData.getSelected());
			if (tableData.getSelected() == 0)
			{
				UiHelper.showToast(activity.getString(R.string.empty_data), activity);
			}
			tableView.setStartIndex(pageOffset);
			if (rows != null)
			{
				// Passes 1 when a different page arrived or the table is empty, and 0 when the
				// same page is reloaded.
				boolean changeData = pageOffset != lastOffset || tableView.getRowCount() <= 0;
				tableView.setData(changeData ? 1 : 0, rows, indexes);
				tableView.setKeyedData(1, ScrollTableView.pairKeys, tableData.getTransposedRows());
				tableView.finishLoading();
				// After paging forward, the view is shifted only once it holds 65 or more rows;
				// after paging back, it is always shifted.
				if (pageOffset != lastOffset)
				{
					if (pageOffset > lastOffset)
					{
						if (tableView.getRowCount() >= 65)
						{
							tableView.offsetAfterAppend();
						}
					}
					else
					{
						tableView.offsetAfterPrepend();
					}
				}
				lastOffset = pageOffset;
			}
			layoutViews();
		}
	}

	@Override
	public final void onTouchEvent(MotionEvent motionEvent)
	{
		if (tableView != null)
		{
			tableView.handleTouch(motionEvent);
		}
	}

	@Override
	public final void onSizeChanged(Region region, boolean flag)
	{
		layoutViews();
	}

	@Override
	public final void onScroll(boolean flag)
	{
		// true pages backward from the first loaded row; false pages forward from the row after
		// the last loaded one, for as long as the table reports more data.
		if (flag)
		{
			if (pageOffset > 0)
			{
				updatePageLimit();
				// Steps back one page from the first loaded row, never below 0. For example, first
				// row 60 with a limit of 25 gives offset 35.
				pageOffset = tableView.getFirstIndex() - pageLimit > 0 ? tableView.getFirstIndex() - pageLimit : 0;
				activity.getAppCore().queryBlockEntrusts("", tradeType, pageOffset, pageLimit);
			}
		}
		else if (tableView.getRows() != null && tableView.hasMoreData())
		{
			// For example, a last index of 34 requests rows from 35 on.
			pageOffset = tableView.getLastIndex() + 1;
			updatePageLimit();
			activity.getAppCore().queryBlockEntrusts("", tradeType, pageOffset, pageLimit);
		}
	}

	// Debounces the quantity query while the price is being edited.
	protected final void scheduleQuery()
	{
		if (pendingQuery != null)
		{
			// Removing the pending run first means only the last edit within 500 ms triggers a
			// query.
			activity.updateScreenMetrics().removeCallbacks(pendingQuery);
			activity.updateScreenMetrics().postDelayed(pendingQuery, 500L);
		}
	}

	/**
	 * Parses the tapped row's keyed record. Only ids 299 and 300 open the matching confirm mode
	 * and set pendingSelect, and that step needs the activity to be a TradeMainMenuFrame. Negative
	 * or out-of-range positions and other ids change nothing.
	 */
	public final void onItemClick(int position)
	{
		if (position >= 0)
		{
			pendingSelect = false;
			Vector recordList = tableView.getKeyedList(0);
			if (position < recordList.size())
			{
				String title = "";
				selectedRecord = RecordCsv.parse((String) recordList.get(position));
				if (selectedRecord.id != 0)
				{
					if (selectedRecord.id == 299)
					{
						title = "成交确认买入";
					}
					else if (selectedRecord.id == 300)
					{
						title = "成交确认卖出";
					}
					if (!title.equals(""))
					{
						((TradeMainMenuFrame) activity).showQuoteTransfer(selectedRecord.id, title);
						pendingSelect = true;
					}
				}
			}
		}
	}

	protected final void submitOrder()
	{
		// A toast is shown for the first failed check only. The seat and agreement checks apply
		// only to modes 299 and 300.
		boolean valid = true;
		if (accounts != null && accounts.length != 0)
		{
			if (codeEdit.getText().toString().length() != 6)
			{
				valid = false;
				UiHelper.showToast("证券代码须为完整 6 位。", activity);
			}
			else if (priceEdit.getText().toString().trim().equals(""))
			{
				valid = false;
				UiHelper.showToast("请填写证券交易价格。", activity);
			}
			else if (quantityEdit.getText().toString().equals(""))
			{
				valid = false;
				UiHelper.showToast("请填写证券交易数量。", activity);
			}
			else if ((mode == 299 || mode == 300) && (seatEdit.getText().toString().equals("") || orderEdit.getText().toString().equals("")))
			{
				valid = false;
				UiHelper.showToast("对方席位和约定序号都需填写。", activity);
			}
		}
		else
		{
			valid = false;
			UiHelper.showToast("未能取到合法的股东账号，无法完成交易。", activity);
		}
		if (valid)
		{
			// Mode 301 has no case and keeps the dashes.
			String actionLabel = "---";
			switch (mode)
			{
			case 295:
				actionLabel = "意向买入";
				break;
			case 296:
				actionLabel = "意向卖出";
				break;
			case 297:
				actionLabel = "定价买入";
				break;
			case 298:
				actionLabel = "定价卖出";
				break;
			case 299:
				actionLabel = "成交确认买入";
				break;
			case 300:
				actionLabel = "成交确认卖出";
				break;
			}
			// The dialog gets the action label, code, name, price and quantity for the user to
			// confirm.
			new ConfirmDialog(activity, 3, new Object[] { actionLabel, codeEdit.getText().toString(), nameLabel.getText().toString(), priceEdit.getText().toString(),
					quantityEdit.getText().toString(), "" });
		}
	}

	@Override
	public final void refreshTable()
	{
		// Only requests redraws and leaves the data unchanged.
		tableView.postInvalidate();
		if (orderBook != null)
		{
			orderBook.postInvalidate();
		}
	}

	@Override
	public final void submitTransfer()
	{
		// Uses the selected accounts row, so accounts must be non-empty, as submitOrder checks
		// before opening its dialog. Clearing the code afterwards resets the form.
		activity.getAppCore().blockTrade(orderTypeIndex, accounts[accountIndex][0], accounts[accountIndex][1], codeEdit.getText().toString(), priceEdit.getText().toString(),
				quantityEdit.getText().toString(), seatEdit.getText().toString(), orderEdit.getText().toString());
		codeEdit.setText("");
		clearInputs();
	}

	@Override
	public final void onDestroy()
	{
		quantityEdit.setText("");
	}

	/**
	 * Clearing the price schedules a query, so about 500 ms later the maximum shows the
	 * placeholder instead of staying empty.
	 */
	protected final void clearInputs()
	{
		priceEdit.setText("");
		maxQuantityValue.setText("");
		quantityEdit.setText("");
		nameLabel.setText("");
		seatEdit.setText("");
		orderEdit.setText("");
		orderBook.clearData();
		orderBook.invalidate();
	}
}
