/*
 * Shows a paged ScrollTableView of trade query results for the operation in opType, above a filter
 * row that is a date range, a single code search or, for opType 2, the activity's top menu.
 * refresh resets paging and requestData sends at most one TradeManager query built from opType,
 * beginId, pageSize and the dates. Replies come back through handleMessage, which fills the table
 * and compares beginId with oldBeginId to place new pages, and onScroll asks for earlier or later
 * pages. For some opTypes, tapping a row opens a ConfirmDialog, and submitTransfer then sends a
 * cancel or, after a notice dialog, reloads. loadView or setOperation must run first, because most
 * other methods use listView and filterLayout.
 */
package com.melnero.gpad.trade.fund;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.TradeManager;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.CsvRecord;
import com.melnero.gpad.trade.model.NewStockInfo;
import com.melnero.gpad.trade.model.PipeUtil;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.trade.model.TableHolder;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Calendar;
import java.util.Vector;

// 日期查询
public final class TransactionDateQueryView extends TradePage implements
		DatePickerDialog.OnDateSetListener {

	/**
	 * Pipe-split fields of the row last tapped (opType 2, 310) or being cancelled (290);
	 * submitTransfer sends entries 0 to 6 or 0 to 3 from it.
	 */
	private String[] rowFields;
	EditText startDateInput;
	private EditText endDateInput;
	private Button dateSearchButton;
	ScrollTableView listView;
	private String[] titles;
	private int[][] cellTypes;
	private String[] fieldNames;
	/**
	 * Start index of the page being requested; refresh and the code search reset it to 0, and
	 * onScroll moves it up or down.
	 */
	int beginId = 0;
	int oldBeginId = 0; // begin id of the last loaded page

	private String[][] rows;
	/**
	 * Rows per request: 50 until the first refresh sets 35, then 10 on screen type 0 or 25
	 * otherwise while scrolling.
	 */
	private int pageSize = 50;
	int opType = 0;
	private int startYear;
	private int endYear;
	private int startMonth;
	private int endMonth;
	private int startDay;
	private int endDay;
	boolean useStartDate = true;
	/**
	 * currencyIndex picks an entry here for opTypes 328 and 329, so it must stay between 0 and 3.
	 */
	private String[] currencyNames = new String[] { "人民币", "美元", "港币", "所有币种" };
	private Button searchButton;
	protected int currencyIndex;
	private TableData queryResult;
	private boolean isRequesting = false;
	// set when a notice dialog is shown; confirming it then reloads the list
	private boolean dialogShown = false;
	private TableLayout filterLayout;
	private String[][] cachedRows = null;
	private ImageView clearButton;
	EditText codeInput;
	private CsvRecord selectedEntry;

	/**
	 * Only stores the operation code; nothing is built until loadView or setOperation calls
	 * buildLayout.
	 */
	public TransactionDateQueryView(LinearLayout layout,
			TradeBaseActivity activity, int option) {
		super(layout, activity);
		opType = option;
	}

	/**
	 * Left-pads values below 10 with one zero: 7 gives "07", 12 gives "12"; onDateSet uses it for
	 * the month and day parts.
	 */
	private static String padTwoDigits(int value) {
		if (value >= 10)
			return String.valueOf(value);
		return "0" + String.valueOf(value);
	}

	/**
	 * Zeroes both page markers and clears the table before requesting, so the reply loads as a
	 * fresh first page. When the start date is after the end date, nothing is reset or sent.
	 */
	final void refresh() {
		if (checkDateRange()) {
			oldBeginId = 0;
			beginId = 0;
			pageSize = 35;
			listView.clearData();
			requestData();
		}
	}

	/**
	 * Compares the two yyyyMMdd strings as text, which orders them like dates because both are
	 * eight digits; a later start shows a toast and fails. Layouts with no date fields (either
	 * input null) always pass.
	 */
	private boolean checkDateRange() {
		if (startDateInput != null && endDateInput != null) {
			if (startDateInput.getText().toString()
					.compareTo(endDateInput.getText().toString()) > 0) {
				UiHelper.showToast("起始日期不能大于结束日期，请重新选择日期。", activity);
				return false;
			}
		}
		return true;
	}

	private void requestData() {
		if (!checkDateRange())
			return;

		isRequesting = false;
		// The codes in this switch and in the if-chain below do not overlap, so a call sends at
		// most one query.
		switch (opType) {
		case 310:
			activity.getAppCore().queryCreditTodayDeals(beginId, pageSize);
			break;
		case 311:
			activity.getAppCore().queryCreditTodayEntrusts(beginId, pageSize);
			break;
		case 312:
			activity.getAppCore().queryCreditCancelable(beginId, pageSize);
			break;
		case 313:
			activity.getAppCore().queryHistoryEntrustments(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
			break;
		case 314:
			activity.getAppCore().queryHistoryDeals(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
			break;
		case 315:
			activity.getAppCore().queryCashFlow(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
			break;
		case 316:
			activity.getAppCore().queryCreditAssets();
			break;
		case 317:
			activity.getAppCore().queryFinancingContracts(beginId, pageSize);
			break;
		case 318:
			activity.getAppCore().queryShortContracts(beginId, pageSize);
			break;
		case 319:
			activity.getAppCore().queryBankAccounts();
			break;
		case 320:
			activity.getAppCore().queryFundHoldings(beginId, pageSize);
			break;
		case 368:
			activity.getAppCore().queryMarginRatios(beginId, pageSize, "");
			break;
		case 369:
			activity.getAppCore().queryCreditCancelList();
			break;
		case 370:
			activity.getAppCore().queryCreditTargets("", 0, beginId, pageSize);
			break;
		case 371:
			activity.getAppCore().queryMarginTargetStocks(beginId, pageSize, "");
			break;
		// Dates are passed only while TradeSession.isLocked(); otherwise empty strings go out,
		// which matches buildLayout hiding the date row in that state.
		case 384: {
			if (TradeSession.isLocked()) {
				activity.getAppCore().queryMarginStocks(
						beginId,
						pageSize,
						new StringBuilder(startDateInput.getText().toString())
								.toString(),
						new StringBuilder(endDateInput.getText().toString())
								.toString());
			} else {
				activity.getAppCore().queryMarginStocks(beginId, pageSize, "",
						"");
			}
		}
			break;
		case 385: {
			if (TradeSession.isLocked()) {
				activity.getAppCore().queryMarginDeposits(
						new StringBuilder(startDateInput.getText().toString())
								.toString(),
						new StringBuilder(endDateInput.getText().toString())
								.toString());
			} else {
				activity.getAppCore().queryMarginDeposits("", "");
			}
		}
			break;
		case 386: {
			activity.getAppCore().queryCollateralRatios(
					startDateInput.getText().toString(),
					endDateInput.getText().toString());
		}
			break;
		case 388: {
			TradeManager manager = activity.getAppCore();
			startDateInput.getText().toString();
			endDateInput.getText().toString();
			manager.queryCreditStatus();
		}
			break;
		default:
			break;
		}

		if (opType == 259) {
			activity.getAppCore().queryHistoryEntrustments(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
		} else if (opType == 260) {
			activity.getAppCore().queryHistoryDeals(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
		} else if (opType == 257) {
			activity.getAppCore().queryCurrentEntrustments(beginId, pageSize, "");
		} else if (opType == 337) {
			activity.getAppCore().queryCurrentEntrustments(beginId, pageSize, "23");
		} else if (opType == 258) {
			activity.getAppCore().queryCurrentTransactions(beginId, pageSize);
		} else if (opType == 262) {
			activity.getAppCore().queryCashFlow(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
		} else if (opType == 261) {
			activity.getAppCore().queryNewStockNumbers(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
		} else if (opType == 352) {
			activity.getAppCore().queryLotteryResults(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
		} else if (opType == 2) {
			activity.getAppCore().queryTodayDeals(beginId, pageSize);
		} else if (opType == 276) {
			activity.getAppCore().queryDailyTransfers(beginId, pageSize);
		} else if (opType == 277) {
			activity.getAppCore().queryHistoryTransfers(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
		} else if (opType == 278) {
			activity.getAppCore().queryFundList(beginId, pageSize);
		} else if (opType == 286) {
			activity.getAppCore().queryFundEntrustments(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize,
					"0");
		} else if (opType == 287) {
			activity.getAppCore().queryFundDeals(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize);
		} else if (opType == 289) {
			activity.getAppCore().queryFundAccounts(beginId, pageSize);
		} else if (opType == 290) {
			// 290 queries only today's fund entries with flag "1"; 286 above uses the chosen range
			// with flag "0".
			activity.getAppCore().queryFundEntrustments(
					TradeSession.getTodayDate(),
					TradeSession.getTodayDate(),
					beginId,
					pageSize,
					"1");
		} else if (opType == 354) {
			activity.getAppCore().queryCreditTargets("", 1, beginId, pageSize);
		} else if (opType == 355) {
			activity.getAppCore().queryMarginTargetStocks(beginId, pageSize, "");
		} else if (opType == 336) {
			activity.getAppCore().queryNewStockCalendar();
		} else if (opType == 324) {
			activity.getAppCore().queryMergedAccounts();
		} else if (opType == 328) {
			// Sends the code for the currency at currencyIndex along with the range.
			activity.getAppCore().queryDeliveryOrders(
					startDateInput.getText().toString(),
					endDateInput.getText().toString(), beginId, pageSize,
					TradeSession
							.currencyCode(currencyNames[currencyIndex]));
		} else if (opType == 329) {
			TradeManager manager = activity.getAppCore();
			String startDate = startDateInput.getText().toString();
			String endDate = endDateInput.getText().toString();
			TradeSession.currencyCode(currencyNames[currencyIndex]);
			manager.queryStatements(startDate, endDate, beginId,
					pageSize);
		}
	}

	/**
	 * Rebuilds the container from scratch, with the filter row first and a new ScrollTableView
	 * under it, so setOperation discards the previous table and its rows.
	 */
	private void buildLayout() {
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		// opType 2 borrows the activity's top menu instead of inflating a row; the cast needs the
		// activity to be a TradeMainMenuFrame.
		if (opType == 2) {
			filterLayout = ((TradeMainMenuFrame) activity).getTopMenuLayout();
			filterLayout.setVisibility(View.VISIBLE);
		} else {
			int layoutID = R.layout.transaction_datepicker_container;
			// Below API 11 the fixed variant of the date layout is inflated.
			if (Build.VERSION.SDK_INT < 11) {
				layoutID = R.layout.transaction_datepicker_container_fixed;
			}

			// The code-search opTypes get the single search layout; its code field takes at most
			// six characters and is wired to ClearCodeListener and SearchCodeClickListener.
			if (opType == 371 || opType == 368 || opType == 354
					|| opType == 355)
				layoutID = R.layout.single_search_layout;
			filterLayout = (TableLayout) inflater.inflate(layoutID, null);
			if (opType == 371 || opType == 368 || opType == 354
					|| opType == 355) {
				codeInput = (EditText) filterLayout
						.findViewById(R.id.et_single_code);
				codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				searchButton = (Button) filterLayout
						.findViewById(R.id.btn_search);
				clearButton = (ImageView) filterLayout
						.findViewById(R.id.delete_img);
				clearButton.setOnClickListener(new ClearCodeListener(this));
				searchButton.setOnClickListener(new SearchCodeClickListener(
						this));
			} else {
				bindDateFields();
			}

			// The row is shown only for opTypes outside this list, and for 384 and 385 only while
			// the session is locked; a hidden row is still added, as GONE.
			if (opType != 257 && opType != 258 && opType != 276
					&& opType != 278 && opType != 289 && opType != 290
					&& opType != 310 && opType != 317 && opType != 318
					&& opType != 316 && opType != 311 && opType != 312
					&& opType != 319 && opType != 320 && opType != 336
					&& opType != 324 && opType != 352 && opType != 369
					&& opType != 371 && opType != 370 && opType != 337
					&& this.opType != 388
					&& !(opType == 384 && !TradeSession.isLocked())
					&& !(opType == 385 && !TradeSession.isLocked())
					&& !(opType == 387)) {
				filterLayout.setVisibility(View.VISIBLE);
			} else {
				filterLayout.setVisibility(View.GONE);
			}

		}
		container.addView(filterLayout);
		listView = new ScrollTableView(activity);
		listView.setHeaders(new String[] { "", "", "" });
		// A freshly inflated row usually reports height 0 before layout, so handleMessage and
		// onSizeChanged recompute this region and the touch offset with the measured height.
		listView.setRegion(new Region(0, 0, getContentWidth(), GlobalState.itemHeight
				- GlobalState.arrowBitmap.getHeight()
				- activity.getContentPanel().getTitleWidth()
				- activity.getContentPanel().getFlashHeight()
				- filterLayout.getHeight()), LinearLayout.class);
		listView.setTouchOffsetY(GlobalState.screenFlagA
				+ activity.getContentPanel().getTitleWidth()
				+ filterLayout.getHeight());
		container.addView(listView);

		// Every date layout, visible or hidden, has its fields bound here, so each rebuild
		// restores the default range.
		if (opType != 2 && opType != 368 && opType != 354 && opType != 355 && opType != 371) {
			bindDateFields();
		}
	}

	/**
	 * Needs a filterLayout that contains et_start_date, et_end_date and btn_search. The start
	 * defaults to 30 days before today (today for 286), and the end to today.
	 */
	private void bindDateFields() {
		startDateInput = (EditText) filterLayout
				.findViewById(R.id.et_start_date);
		endDateInput = (EditText) filterLayout.findViewById(R.id.et_end_date);
		dateSearchButton = (Button) filterLayout.findViewById(R.id.btn_search);
		dateSearchButton.setOnClickListener(new DateSearchClickListener(this));
		startDateInput.setOnTouchListener(touchListener);
		endDateInput.setOnTouchListener(touchListener);
		startDateInput.setText(TradeSession
				.getDateBefore30Days());
		if (opType == 286) {
			startDateInput.setText(TradeSession.getTodayDate());
		}
		endDateInput.setText(TradeSession.getTodayDate());
		// Parses the start text as yyyyMMdd; the month is made 0-based to match Calendar and
		// DatePicker, so month text 03 becomes 2. The end fields come from the current calendar,
		// not from the text.
		startYear = Integer.valueOf(startDateInput.getText().toString()
				.substring(0, 4));
		startMonth = Integer.valueOf(
				startDateInput.getText().toString().substring(4, 6)
		) - 1;
		startDay = Integer.valueOf(startDateInput.getText().toString()
				.substring(6, 8));
		Calendar c = Calendar.getInstance();
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * buildLayout attaches it to both date fields.
	 */
	private DateFieldTouchListener touchListener = new DateFieldTouchListener(
			this);

	@Override
	public final void loadView() {
		buildLayout();
		refresh();
	}

	/**
	 * Switches to another operation by rebuilding the filter row and table and reloading from the
	 * first page.
	 */
	public final void setOperation(int option) {
		opType = option;
		buildLayout();
		refresh();
	}

	@Override
	public final void handleMessage(Message msg) {
		// 11137 carries a table reply: with arg1 11917, obj is a TableHolder to unwrap, and
		// otherwise it is cast straight to TableData.
		if (msg.what == 11137) {
			queryResult = null;
			if (msg.arg1 == 11133) {
				queryResult = (TableData) msg.obj;
			} else if (msg.arg1 == 11917) {
				queryResult = ((TableHolder) msg.obj).getData();
			} else {
				queryResult = (TableData) msg.obj;
			}

			titles = queryResult.getColumnNames();
			// The footers are kept in fieldNames, which onItemClick searches for opType 278.
			fieldNames = queryResult.getFooters();

			rows = queryResult.getRows();
			cellTypes = queryResult.getIndexes();
			listView.setHeaders(titles);
			// getSelected gives the total row count; zero shows the empty-data toast, and the rest
			// of the table update still runs.
			listView.setTotalCount(queryResult.getSelected());
			if (queryResult.getSelected() == 0) {
				UiHelper.showToast(
						activity.getString(R.string.empty_data),
						activity);
			}

			listView.setRegion(new Region(0, 0, getContentWidth(),
					GlobalState.itemHeight
							- GlobalState.arrowBitmap.getHeight()
							- activity.getContentPanel().getTitleWidth()
							- activity.getContentPanel().getFlashHeight()
							- filterLayout.getHeight()),
					LinearLayout.class);
			listView.setTouchOffsetY(GlobalState.screenFlagA
					+ activity.getContentPanel().getTitleWidth()
					+ filterLayout.getHeight());

			listView.setTouchOffsetX(CommonUtils.getDimensionPixels(
					activity,
					R.dimen.tree_menu_width)
					+ 2);
			listView.setStartIndex(beginId);
			if (rows != null) {
				// Mode 1 is used when a different page arrived or the table is empty, and 0 when
				// the same page is reloaded. After refresh both markers are 0 and the table was
				// cleared, so the first reply uses 1; scrolling down past last index 34 sets
				// beginId 35, so that reply also uses 1.
				int mode = 0;
				if (beginId != oldBeginId || listView.getRowCount() <= 0) {
					mode = 1;
				}
				listView.setData(mode, rows, cellTypes);
				listView.setKeyedData(mode, ScrollTableView.pairKeys,
						queryResult.getTransposedRows());

				listView.finishLoading();
				// A later page shifts the view only once at least 65 rows are held; an earlier
				// page always shifts it.
				if (beginId != oldBeginId) {
					if (beginId > oldBeginId) {
						if (listView.getRowCount() >= 65) {
							listView.offsetAfterAppend();
						}
					} else {
						listView.offsetAfterPrepend();
					}
				}

				// Recording the loaded page lets the next reply tell whether it brings a new page.
				oldBeginId = beginId;
			}
			listView.invalidate();
		} else if (msg.what == 11115
				|| msg.what == 11903
				|| msg.what == 12137 || msg.what == 12183) {
			dialogShown = true;
			// These replies carry a message string in obj, shown in a ConfirmDialog.
			String contents = (String) msg.obj;
			new ConfirmDialog(activity, 1,
					contents);
		}
	}

	@Override
	public final void onTouchEvent(MotionEvent ev) {
		if (listView != null) {
			listView.handleTouch(ev);
		}
	}

	@Override
	public final void onSizeChanged(Region bounds, boolean force) {
		// Width is capped at GlobalState.itemPadding; when the new bounds are narrower than that,
		// the touch x offset is the tree menu width plus 2, and otherwise 0.
		listView.setRegion(new Region(0, 0, Math.min(GlobalState.itemPadding,
				bounds.getDx()), GlobalState.itemHeight
				- GlobalState.arrowBitmap.getHeight()
				- activity.getContentPanel().getTitleWidth()
				- activity.getContentPanel().getFlashHeight()
				- filterLayout.getHeight()),
				LinearLayout.class);

		if (GlobalState.itemPadding > bounds.getDx()) {
			listView.setTouchOffsetX(CommonUtils.getDimensionPixels(
					activity,
					R.dimen.tree_menu_width)
					+ 2);
		} else {
			listView.setTouchOffsetX(0);
		}

		// Re-feeds the current rows so the table lays them out at the new size; mode 1 only when
		// it holds no rows.
		int mode = 0;
		if (listView.getRows().size() <= 0)
			mode = 1;
		listView.setData(mode, rows, cellTypes);
		listView.setTouchOffsetY(GlobalState.screenFlagA
				+ activity.getContentPanel().getTitleWidth()
				+ filterLayout.getHeight());

		listView.finishLoading();
		listView.postInvalidate();
	}

	@Override
	public final void onScroll(boolean up) {
		// Up asks for the page ending before the first shown row, clamped at 0: first index 30
		// with page size 25 gives beginId 5, and first index 20 gives 0. Nothing is sent once
		// beginId is 0.
		if (up) {
			if (beginId > 0) {
				if (activity.getScreenType() == 0) {
					pageSize = 10;
				} else {
					pageSize = 25;
				}
				beginId = listView.getFirstIndex() - pageSize > 0 ? listView
						.getFirstIndex() - pageSize : 0;
				requestData();
			}
		} else {
			// Down requests from the row after the last one shown, and only while the table
			// reports more data.
			if (listView.getRows() != null) {
				if (listView.hasMoreData()) {
					beginId = listView.getLastIndex() + 1;
					if (activity.getScreenType() == 0) {
						pageSize = 10;
					} else {
						pageSize = 25;
					}

					requestData();
				}
			}
		}

		String logInfo = "NewBeginID" + " " + beginId + " " + "mOldBeginID"
				+ oldBeginId;
		Logger.clearLog();
	}

	/**
	 * The view itself is the date-set listener, so picks land in onDateSet.
	 */
	public final DatePickerDialog.OnDateSetListener getDateSetListener() {
		return this;
	}

	private int selectedIndex = -1;

	/**
	 * A tap's effect depends on opType; each cancel path stores the selection and clears
	 * dialogShown, so the matching branch of submitTransfer sends the request.
	 */
	public final void onItemClick(int index) {
		if (opType == 2 || opType == 310) {
			Vector<String> row = listView.getKeyedList(0);
			if (index < row.size()) {
				// The split row needs at least seven fields, because fields 0 to 3 fill the dialog
				// and submitTransfer sends 0 to 6. Field 2 equal to "0" labels the order 买入, and
				// any other value 卖出.
				rowFields = PipeUtil.split(row.get(index));
				String dealStr = "买入";
				if (rowFields[2].equals("0")) {
					dealStr = "买入";
				} else {
					dealStr = "卖出";
				}
				selectedIndex = index;
				dialogShown = false;
				new ConfirmDialog(activity, opType, dealStr, rowFields[0],
						rowFields[1], rowFields[3]);
			}
		} else {
			if (opType == 290) {
				selectedIndex = index;
				dialogShown = false;
				new ConfirmDialog(activity, 1,
						"确认进行基金撤单？");
			} else if (opType == 369) {
				if (index >= 0) {
					Vector<String> firstColumn = listView.getKeyedList(0);
					if (index < firstColumn.size()) {
						// Only entries with a non-empty date open the cancel confirmation.
						selectedEntry = CsvRecord.parse(firstColumn
								.get(index));
						if (!selectedEntry.date.equals("")) {
							selectedIndex = index;
							dialogShown = false;

							new ConfirmDialog(activity, opType,
									selectedEntry.code, selectedEntry.name,
									selectedEntry.type, selectedEntry.date);
						}
					}
				}
			} else if (opType == 336) {
				String[] data = null;
				// This local shadows the rows field and reads the table's current rows; the page
				// uses fields 0, 1, 2 and 6.
				Vector<String[]> rows = listView.getRows();
				if (rows != null && rows.get(index) != null) {
					data = rows.get(index);
				}
				// Only rows with more than six fields open the subscription page.
				if (data != null && data.length > 6) {
					((TradeMainMenuFrame) activity)
							.showSubscribeNew(new NewStockInfo(data[0],
									data[1], data[2], data[6]));
				}
			} else if (opType == 278) {
				if (rows == null || rows.length <= 0
						|| fieldNames == null) {
					return;
				}

				// The two footer codes only have to be present; the flag and fund code themselves
				// come from keyed lists 0 and 1 at the tapped index.
				int flagIndex = -1;
				int fundCodeIndex = -1;
				for (int i = 0; i < fieldNames.length; i++) {
					if (fieldNames[i].equals("1338")) {
						flagIndex = i;
					}
					if (fieldNames[i].equals("1090")) {
						fundCodeIndex = i;
					}
				}
				if (flagIndex < 0 || fundCodeIndex < 0) {
					return;
				}
				if (index < 0) {
					return;
				}

				Vector<String> firstColumn = listView.getKeyedList(0);
				Vector<String> secondColumn = listView.getKeyedList(1);
				String businessFlag = "";
				String fundCode = "";
				if (queryResult != null
						&& queryResult.getTransposedRows() != null) {
					if (index >= firstColumn.size() || index >= secondColumn.size()) {
						return;
					}
					businessFlag = firstColumn.get(index);
					if (secondColumn.size() > index) {
						fundCode = secondColumn.get(index);
					}
				}
				int type = -1;
				// businessFlag "10" opens sub-page 280 and "01" opens 279. Any other value, or a
				// fundCode of "--", does nothing.
				if (businessFlag != null && businessFlag.length() == 2) {
					if (businessFlag.charAt(0) == '1'
							&& businessFlag.charAt(1) == '0') {
						type = 1;
					} else if (businessFlag.charAt(0) == '0'
							&& businessFlag.charAt(1) == '1') {
						type = 0;
					}
				}

				if (type >= 0 && !fundCode.equals("--")) {
					int subIndex = -1;
					if (type == 1) {
						subIndex = 280;
					} else if (type == 0) {
						subIndex = 279;
					}

					((TradeMainMenuFrame) activity)
							.openFundTrade(subIndex, fundCode);
				}
			}
		}
	}

	/**
	 * Like getMonth and getDay, returns the start or end value chosen by useStartDate; the month
	 * getter is 0-based.
	 */
	public final int getYear() {
		return useStartDate ? startYear : endYear;
	}

	@Override
	public final void onResume() {
		// Coming back to the page reloads it from the first page.
		refresh();
	}

	@Override
	public final void refreshTable() {
		listView.postInvalidate();
	}

	@Override
	public final void submitTransfer() {
		// Called after a confirmation: with dialogShown false it sends the cancel for the stored
		// selection, and with it true it only reloads. For 2 and 310, a null field 6 is sent as an
		// empty string.
		if (opType == 2 || opType == 310) {
			if (!dialogShown) {
				if (selectedIndex >= 0) {
					if (opType == 2) {
						if (rowFields[6] == null) {
							rowFields[6] = "";
						}
						activity.getAppCore().cancelEntrust(rowFields[0],
								rowFields[1], rowFields[2], rowFields[3],
								rowFields[4], rowFields[5], rowFields[6]);
					} else if (opType == 310) {
						if (rowFields[6] == null) {
							rowFields[6] = "";
						}
						activity.getAppCore().cancelCreditOrder(rowFields[0],
								rowFields[1], rowFields[2], rowFields[3],
								rowFields[4], rowFields[5], rowFields[6]);
					}
				}
			} else {
				refresh();
			}

		} else if (opType == 290) {
			if (!dialogShown) {
				// 290 re-reads the tapped row through selectedIndex rather than reusing rowFields;
				// a null field 3 is sent as empty.
				int index = selectedIndex;
				Vector<String> row = listView.getKeyedList(0);
				if (index < row.size()) {
					rowFields = PipeUtil.split(row.get(index));
					if (rowFields[3] == null) {
						rowFields[3] = "";
					}
					activity.getAppCore().cancelFundEntrust(rowFields[0],
							rowFields[1], rowFields[2], rowFields[3]);
				}
			} else {
				refresh();
			}
		} else if (opType == 369) {
			if (!dialogShown) {
				if (selectedEntry != null) {
					activity.getAppCore().cancelCreditEntrust(
							selectedEntry.price, selectedEntry.quantity,
							selectedEntry.date, selectedEntry.name,
							selectedEntry.type, selectedEntry.remark);
				}
			} else {
				refresh();
			}
		}
	}

	public final int getMonth() {
		return useStartDate ? startMonth : endMonth;
	}

	public final int getDay() {
		return useStartDate ? startDay : endDay;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (useStartDate) {
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
		} else {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;

		}

		int y = useStartDate ? startYear : endYear;
		int m = useStartDate ? startMonth : endMonth;
		int d = useStartDate ? startDay : endDay;
		m++;
		String date = new StringBuilder().append(y).append(padTwoDigits(m))
				.append(padTwoDigits(d)).toString();
		if (useStartDate) {
			startDateInput.setText(date);
		} else {
			endDateInput.setText(date);
		}
	}
}
