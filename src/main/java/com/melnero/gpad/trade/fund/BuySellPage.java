/*
 * Drives an order-entry page that pairs a form with a paged table, an order book and a minute
 * chart, and switches between plain order entry and several credit pages by a numeric page id.
 * init maps the page id to kindIndex and isOrderEntry, and most other methods branch on pageCode,
 * kindIndex and isOrderEntry. loadView builds every view, and later methods read those fields, so
 * it must run first. Results come back asynchronously through handleMessage: a lookup result
 * (11103) fills the name and price and sends a market-data request, and its response (100001)
 * feeds the chart and order book and then starts a quantity query. Table pages come from
 * requestCurrentPage and are added by scrolling, while submitTransfer picks an app-core call by
 * page id and reads the account row at selectedIndex.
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
import android.widget.TableLayout;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.OrderRequestTask;
import com.melnero.gpad.application.TradeManager;
import com.melnero.gpad.ctrl.MinuteChartView;
import com.melnero.gpad.ctrl.OrderBookView;
import com.melnero.gpad.ctrl.PriceEditText;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.trade.model.StockQuote;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.trade.model.TextRecord;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UiHelper;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class BuySellPage extends TradePage {
	private boolean initialized = true;
	private TableLayout topBar;
	private LinearLayout formLayout;
	private RelativeLayout leftLayout;
	private TextView maxQtyLabel;
	private TextView priceLabel;
	private Spinner accountSpinner;
	EditText quantityInput;
	TextView quantityLabel;
	private FrameLayout formContainer;
	private Button confirmButton;
	private Button clearButton;
	OrderBookView orderBook;
	private ScrollView scrollView;
	private MinuteChartView chartView;
	private LinearLayout splitLayout;
	EditText codeInput;
	TextView nameLabel;
	PriceEditText priceInput;
	/**
	 * Default table headers, used until the first table message replaces them with the column
	 * names that arrive in its data.
	 */
	private String[] columnTitles = { "股票名称","股票余额","冻结数量","可用余额","成本价","保本价" };
	private ScrollTableView tableView;
	private String[] headers;
	private String[][] rows;
	private int[][] indexes;
	/**
	 * Rows per table request. resetPaging sets it back to 35, and updatePageSize sets 10 or 25
	 * before each scroll request.
	 */
	private int pageSize = 35;
	/**
	 * Start row of the most recent table request; lastPage holds the start row of the last page
	 * drawn, and the table handler compares the two to decide whether rows were appended or
	 * prepended.
	 */
	private int pageIndex = 0;
	private int lastPage = 0;
	/**
	 * Runnable that refresh posts with a 500 ms delay; it stays null on pages that have no query
	 * type, and then refresh does nothing.
	 */
	private Runnable delayedSearch;
	/**
	 * Maps kindIndex to the kind code passed to the credit calls, valid for kindIndex 0 to 5; for
	 * example page 309 gives kindIndex 5 and code "4", and page 306 gives kindIndex 2 and code
	 * "1".
	 */
	private int[] kindMap = { 0, 1, 1, 2, 3, 4 };
	int kindIndex;
	String queryCode;
	/**
	 * Eight ints parsed from record 2939: [0] market type, [1] decimal mode, [3] reference price,
	 * [6] volume base, [7] alternative pre-close. It is null until the first non-empty 2939 record
	 * is parsed.
	 */
	private int[] infoFields;
	private int marketType;
	private int decimalMode;
	private int marketCode;
	/**
	 * Single int read from record 2957; it goes to the chart and is written back into the
	 * follow-up request.
	 */
	private int availableQty;
	private FundQueryResult queryResult;
	/**
	 * True for page ids 0 and 1, false for the credit page ids; it selects the submit call and the
	 * quantity query.
	 */
	private boolean isOrderEntry = true;
	/**
	 * Set by setStockCode so that the next lookup with a known market reloads the table once and
	 * then clears the flag.
	 */
	private boolean codeSetByUser = false;
	private boolean dialogShown;
	Future pendingTask;
	private Request pendingRequest;
	/**
	 * Last quantity received, truncated to an int.
	 */
	int holdingCount;
	/**
	 * Parsed from the quote's high and low strings. Both are set to 0 on a parse failure and left
	 * unchanged when either string is null or empty.
	 */
	float limitUp;
	float limitDown;
	String warning;
	int extraValue;
	int touchAction;

	/**
	 * Session account table: column 1 is the text shown in the spinner, and column 0 is the id
	 * that selectAccount matches.
	 */
	String[][] accountRows;
	/**
	 * Row of accountRows used by every query and submit call; selectAccount updates it together
	 * with the spinner.
	 */
	protected int selectedIndex;
	String accountNo;

	TextView maxQtyValue;

	/**
	 * Page id passed to init; it decides the labels, query type, table query and submit path.
	 */
	int pageCode = 0;
	/**
	 * Snapshot of an order-entry submit, in this order: kind, account column 0, account column 1,
	 * query code, code text, price text, quantity text.
	 */
	String[] lastParams = new String[7];
	/**
	 * Usable width: itemPadding, less the tree menu width when that menu is visible. layoutPanels
	 * recomputes it.
	 */
	private int panelWidth = GlobalState.itemPadding;
	private Region pendingBounds = null;

	/**
	 * Maps the page id first, then sizes GlobalState.infoScreen to the five-level width and 5/4 of
	 * the five-level height, for example a height of 400 gives 500.
	 */
	public BuySellPage(LinearLayout parent, TradeBaseActivity activity,
			int pageId) {
		super(parent, activity);
		init(pageId);
		CommonUtils.getDimensionPixels(activity,
				R.dimen.minuteScreenLandFenShiXianWidth);
		activity.getResources().getDimension(R.dimen.minuteScreenLandFenShiXianHeight);
		CommonUtils.getDimensionPixels(activity,
				R.dimen.minuteScreenPortFenShiXianWidth);
		CommonUtils.getDimensionPixels(activity,
				R.dimen.minuteScreenPortFenShiXianHeight);
		int fiveLevelHeight = CommonUtils.getDimensionPixels(activity,
				R.dimen.minuteScreenFiveLevelHeight);
		int fiveLevelWidth = CommonUtils.getDimensionPixels(activity,
				R.dimen.minuteScreenFiveLevelWidth);
		CommonUtils.getDimensionPixels(activity,
				R.dimen.minuteScreenBuySellDetailLandHeight);
		CommonUtils.getDimensionPixels(activity,
				R.dimen.minuteScreenBuySellDetailPortHeight);
		GlobalState.infoScreen = new Region(0, 0, fiveLevelWidth,
				(fiveLevelHeight * 5) / 4);
	}
	
	/**
	 * Parses the quote record 2940 into fourteen texts and colors for the chart labels, then
	 * parses the depth record 2204 into price and volume pairs for the order book. Fields are read
	 * in sequence, so any skipped value must still be read to keep later fields aligned.
	 * infoFields must already hold a parsed 2939 record.
	 */
	private void updateQuotes(Response response, int decimalPlaces) {
		byte[] quoteBytes = response.getRecord(2940);
		if (quoteBytes != null) {
			String[] texts = new String[14];
			for (int j = 0; j < texts.length; ++j) {
				texts[j] = "";
			}
			int[] colors = new int[14];
			PacketReader reader = new PacketReader(quoteBytes);
			// A flag of 1 means three more ints follow the fixed fields, and they are read and
			// dropped.
			int flag = reader.readByte();
			int price = reader.readInt32();
			int open = reader.readInt32();
			int high = reader.readInt32();
			int low = reader.readInt32();
			int volume = reader.readInt32();
			long amount = PriceFormatter.expandValue(reader.readInt32());
			int innerVolume = reader.readInt32();
			int lastVolume = reader.readInt32();
			reader.readInt32();
			if (flag == 1) {
				reader.readInt32();
				reader.readInt32();
				reader.readInt32();
			}
			// ratio and extraCount come after the optional block; extraCount pairs of ints are
			// then skipped.
			int ratio = reader.readUnsignedShort();
			int extraCount = reader.readUnsignedShort();
			for (int k = 0; k < extraCount; ++k) {
				reader.readInt32();
				reader.readInt32();
			}
			int preClose = infoFields[3];
			int volumeBase = infoFields[6];
			String openText = PriceFormatter.formatPrice(open, decimalPlaces);
			int openColor = PriceFormatter.priceColor(open, preClose);
			texts[0] = PriceFormatter.formatPrice(price, decimalPlaces);
			colors[0] = PriceFormatter.priceColor(price, preClose);
			// Average price is the amount, scaled by 10000 (or 100000 for more than two decimals),
			// divided by volume; for example amount 50 and volume 1000 at two decimals gives 500.
			// A volume of zero leaves 0 and avoids dividing by zero.
			long averagePrice = 0L;
			if (volume > 0 && decimalPlaces <= 2) {
				averagePrice = 10000L * amount / volume;
			} else if (volume > 0 && decimalPlaces > 2) {
				averagePrice = 100000L * amount / volume;
			}
			texts[1] = PriceFormatter.formatPrice((int) averagePrice, decimalPlaces);
			colors[1] = PriceFormatter.priceColor((int) averagePrice, preClose);
			texts[2] = PriceFormatter.formatChange(price, preClose,
					decimalPlaces);
			colors[2] = PriceFormatter.priceColor(price, preClose);
			// Volume change percent is taken relative to the volume base, and a leading plus sign
			// is stripped.
			texts[3] = PriceFormatter.formatChangePercent(volume + volumeBase,
					volumeBase);
			if (texts[3].startsWith("+")) {
				texts[3] = texts[3].substring(1);
			}
			// -256, -16711936 and -65536 are the ARGB ints of Android's Color.YELLOW, Color.GREEN
			// and Color.RED.
			colors[3] = -256;
			texts[4] = PriceFormatter.formatChangePercent(price, preClose);
			colors[4] = PriceFormatter.priceColor(price, preClose);
			texts[5] = openText;
			colors[5] = openColor;
			texts[6] = UrlNavigator.formatAmount(volume);
			colors[6] = -11337729;
			texts[7] = PriceFormatter.formatPrice(high, decimalPlaces);
			colors[7] = PriceFormatter.priceColor(high, preClose);
			texts[8] = UrlNavigator.formatAmount(lastVolume);
			colors[8] = -11337729;
			texts[9] = PriceFormatter.formatPrice(low, decimalPlaces);
			colors[9] = PriceFormatter.priceColor(low, preClose);
			// The amount is shown after the same 10000 scaling used for the average price.
			texts[10] = UrlNavigator.formatAmount(10000L * amount);
			colors[10] = -256;
			// ratio is always formatted with two decimals, whatever decimalPlaces is.
			texts[11] = PriceFormatter.formatPrice(ratio, 2);
			colors[11] = -256;
			texts[12] = UrlNavigator.formatAmount(innerVolume);
			colors[12] = -16711936;
			texts[13] = UrlNavigator.formatAmount(volume - innerVolume);
			colors[13] = -65536;
			String[] summaryTexts = new String[3];
			int[] summaryColors = new int[3];
			summaryTexts[0] = texts[0];
			summaryColors[0] = colors[0];
			summaryTexts[1] = texts[3];
			summaryColors[1] = colors[3];
			summaryTexts[2] = texts[4];
			chartView.setRange(low, high);
			chartView.setLabels(texts[10], texts[11], openText, texts[12]);
			chartView.setLabelColors(colors[10], colors[11], openColor, colors[12]);
			chartView.setOffset(volume);
		}
		// The depth record is handled even when the quote record is absent; without it the method
		// returns here.
		byte[] levelBytes = response.getRecord(2204);
		if (levelBytes == null) {
			return;
		}
		String[] buyTexts = new String[20];
		String[] sellTexts = new String[20];
		int[] buyColors = new int[10];
		int[] sellColors = new int[10];
		PacketReader levelReader = new PacketReader(levelBytes);
		// basePrice is the reference that colors each level's price.
		int basePrice = levelReader.readInt32();
		int levelCount = levelReader.readUnsignedShort();
		// Holds price then volume for each level, so ten levels give twenty entries: levels 0 to 4
		// at indexes 0 to 9 and levels 5 to 9 at indexes 10 to 19.
		String[] levelTexts = new String[levelCount * 2];
		for (int l = 0; l < levelTexts.length; ++l) {
			levelTexts[l] = "";
		}
		int[] levelColors = new int[levelCount];
		for (int level = 0; level < levelCount; ++level) {
			int levelPrice = levelReader.readInt32();
			levelTexts[level * 2] = PriceFormatter.formatPrice(levelPrice, decimalPlaces);
			levelTexts[level * 2 + 1] = UrlNavigator
					.formatAmount(levelReader.readInt32());
			levelColors[level] = PriceFormatter.priceColor(levelPrice, basePrice);
		}
		// Copies levels 0 to 4 into the upper half of sellTexts and levels 5 to 9 into buyTexts;
		// reading level 9 needs a levelCount of at least 10.
		for (int level = 0; level < 5; ++level) {
			sellTexts[level * 2 + 10] = levelTexts[level * 2];
			sellTexts[level * 2 + 1 + 10] = levelTexts[level * 2 + 1];
			buyTexts[level * 2] = levelTexts[level * 2 + 10];
			buyTexts[level * 2 + 1] = levelTexts[level * 2 + 1 + 10];
			sellColors[level + 5] = levelColors[level];
			buyColors[level] = levelColors[level + 5];
		}
		// The order book receives the full level arrays in record order.
		orderBook.setData(levelTexts, levelColors);
	}

	// Compares two digit strings of equal length; a longer first string counts as greater.
	static boolean isLarger(String first, String second) {
		// Characters are compared until they differ, so "125" against "123" returns true at the
		// last digit. Equal strings and a shorter first string return false, and two empty strings
		// throw at charAt(0).
		boolean greater = true;
		if (first.length() <= second.length()) {
			if (first.length() >= second.length()) {
				while (first.length() != 1) {
					if (first.charAt(0) > second.charAt(0)) {
						return greater;
					}
					if (first.charAt(0) < second.charAt(0)) {
						return false;
					}
					first = first.substring(1);
					second = second.substring(1);
				}
				if (first.charAt(0) <= second.charAt(0)) {
					greater = false;
				}
				return greater;
			}
			greater = false;
		}
		return greater;
	}

	/**
	 * Strips every leading zero, so "007" becomes "7" and "000" becomes the empty string.
	 */
	static String normalizeNumber(String text) {
		for (; text.startsWith("0"); text = text.substring(1)) {}
		return text;
	}
	
	/**
	 * panelHeight is the item height less the arrow, title, flash and top bar heights, less either
	 * the smaller of the left and form heights (portrait) or the larger of the info screen and
	 * form heights (landscape), less 5. With reallocate false, the containers are emptied and the
	 * views re-added; with true, the existing views are only resized.
	 */
	private void layoutPanels(boolean reallocate) {
		int panelHeight = GlobalState.itemHeight 
				- GlobalState.arrowBitmap.getHeight() 
				- activity.getContentPanel().getTitleWidth() 
				- activity.getContentPanel().getFlashHeight() 
				- topBar.getHeight() 
				- (CommonUtils.isPortrait(activity) ? Math.min(
				leftLayout.getHeight(), formLayout.getHeight()) : Math
				.max(GlobalState.infoScreen.getDy(),
						formLayout.getHeight())) - 5;
		int width = GlobalState.itemPadding;
		// The tree menu width is subtracted only while the menu is visible.
		if (activity instanceof TradeMainMenuFrame
				&& ((TradeMainMenuFrame) activity).isTreeMenuVisible()) {
			width = GlobalState.itemPadding
					- CommonUtils.getDimensionPixels(activity,
							R.dimen.tree_menu_width);
		}
		panelWidth = width;
		LinearLayout.LayoutParams leftWrapParams = (LinearLayout.LayoutParams) leftLayout
				.getLayoutParams();
		if (CommonUtils.isPortrait(activity)) {
			if (!reallocate) {
				// In portrait the form takes 2/5 of the width, and the table sits beside it: width
				// 1000 gives a form 400 wide and a table 1000 - 400 - 20 = 580 wide.
				leftWrapParams.width = width * 2 / 5;
				leftLayout.setLayoutParams(leftWrapParams);
				// Views must be detached before they are re-added, because Android throws when a
				// view that already has a parent is added again.
				formContainer.removeAllViews();
				splitLayout.removeAllViews();
				Region listBounds = tableView.getBounds();
				listBounds.setDx(panelWidth - leftWrapParams.width - 20);
				listBounds.setDy(leftLayout.getHeight());
				tableView.setRegion(listBounds, FrameLayout.class);
				formContainer.setPadding(20, 0, 0, 0);
				formContainer.addView(tableView);
				Region hserollBounds = orderBook.getBounds();
				hserollBounds.setDy(panelHeight);
				orderBook.bind(hserollBounds, FrameLayout.class);
				splitLayout.setOrientation(LinearLayout.HORIZONTAL);
				// The chart takes the width the order book leaves, less 30 px, and sits left of
				// the scrolling order book.
				GlobalState.startScreen.setDx(width
						- this.orderBook.getContentWidth() - 30);
				GlobalState.startScreen.setDy(panelHeight);
				chartView.attachTo(GlobalState.startScreen,
						LinearLayout.class);
				splitLayout.addView(chartView);
				scrollView.setPadding(20, 0, 0, 0);
				splitLayout.addView(scrollView);
			} else {
				leftWrapParams.width = width * 2 / 5;
				leftLayout.setLayoutParams(leftWrapParams);
				Region listBounds = tableView.getBounds();
				listBounds.setDx(panelWidth - leftWrapParams.width - 20);
				tableView.setRegion(listBounds, FrameLayout.class);
				Region hserollBounds = orderBook.getBounds();
				hserollBounds.setDy(panelHeight);
				orderBook.bind(hserollBounds, FrameLayout.class);
				formContainer.setPadding(20, 0, 0, 0);
				GlobalState.startScreen.setDx(width
						- orderBook.getContentWidth() - 30);
				GlobalState.startScreen.setDy(panelHeight);
				chartView.attachTo(GlobalState.startScreen,
						LinearLayout.class);
				container.invalidate();
			}
		} else {
			if (!reallocate) {
				// In landscape the form takes half the width, the order book scroll view fills the
				// form's container, and the table is stacked above the chart.
				leftWrapParams.width = width / 2;
				leftLayout.setLayoutParams(leftWrapParams);
				formContainer.removeAllViews();
				splitLayout.removeAllViews();
				Region hserollBounds = orderBook.getBounds();
				hserollBounds.setDy(GlobalState.infoScreen.getDy());
				orderBook.bind(hserollBounds, FrameLayout.class);
				formContainer.addView(scrollView);
				splitLayout.setOrientation(LinearLayout.VERTICAL);
				Region listBounds = tableView.getBounds();
				listBounds.setDx(panelWidth);
				listBounds.setDy(panelHeight / 3);
				tableView.setRegion(listBounds, FrameLayout.class);
				splitLayout.addView(tableView);
				GlobalState.mainScreen.setDx(width);
				// The table gets a third and the chart two thirds of panelHeight; for example 600
				// gives 200 and 400.
				GlobalState.mainScreen.setDy((panelHeight * 2) / 3);
				chartView.attachTo(GlobalState.mainScreen,
						LinearLayout.class);
				splitLayout.addView(chartView);
			} else {
				leftWrapParams.width = width / 2;
				leftLayout.setLayoutParams(leftWrapParams);
				Region hserollBounds = orderBook.getBounds();
				hserollBounds.setDy(GlobalState.infoScreen.getDy());
				orderBook.bind(hserollBounds, FrameLayout.class);
				Region listBounds = tableView.getBounds();
				listBounds.setDx(panelWidth);
				listBounds.setDy(panelHeight / 3);
				tableView.setRegion(listBounds, LinearLayout.class);
				formContainer.setPadding(10, 0, 0, 0);
				GlobalState.mainScreen.setDx(width);
				GlobalState.mainScreen.setDy((panelHeight * 2) / 3);
				chartView.attachTo(GlobalState.mainScreen,
						LinearLayout.class);
			}
		}
	}

	/**
	 * Page 0 is kind 0 and page 1 is kind 1, both order entry. Pages 374 and 375 are checked
	 * before the >= 304 rule, which would otherwise give them kind 70 and 71. Page 307 gives kind
	 * 3. Ids 2 to 303 leave both fields at their previous values.
	 */
	private void init(int pageId) {
		pageCode = pageId;
		if (pageId == 0) {
			kindIndex = 0;
			isOrderEntry = true;
		} else if (pageId == 1) {
			kindIndex = 1;
			isOrderEntry = true;
		} else if (pageId == 374) {
			kindIndex = 1;
			isOrderEntry = false;
		} else if (pageId == 375) {
			kindIndex = 2;
			isOrderEntry = false;
		} else if (pageId >= 304) {
			kindIndex = pageId - 304;
			isOrderEntry = false;
		}
	}

	/**
	 * Linear search on column 0. The first match moves both the spinner and selectedIndex; no
	 * match or a null table leaves the selection as it was. accountId must not be null.
	 */
	private void selectAccount(String accountId) {
		int i = 0;
		if (accountRows != null) {
			while (i < accountRows.length) {
				if (accountId.equals(accountRows[i][0])) {
					accountSpinner.setSelection(i);
					selectedIndex = i;
					return;
				}
				++i;
			}
		}
	}

	// Submits the task that queries the maximum quantity for the current entry.
	static void requestMaxQuantity(BuySellPage page) {
		String price = page.priceInput.getText().toString().trim();
		// An empty query type means no quantity task is submitted.
		String queryType = page.getQueryType();
		if (!queryType.equals("")) {
			try {
				// Type "0" uses the app core's trade task with the query code; types "1" to "4" go
				// into an OrderRequestTask. If submit throws, the exception is printed and
				// pendingTask keeps its previous Future.
				if (queryType.equals("0")) {
					page.pendingTask = page.activity.getExecutor().submit(
							page.activity.getAppCore().createTradeTask(
									page.accountRows[page.selectedIndex][0],
									page.accountRows[page.selectedIndex][1],
									page.accountNo, page.queryCode, price));
				} else {
					ExecutorService service = page.activity.getExecutor();
					TradeManager appCore = page.activity.getAppCore();
					String accountName = page.accountRows[page.selectedIndex][1];
					String accountId = page.accountRows[page.selectedIndex][0];
					String accountNo = page.accountNo;
					page.pendingTask = service.submit(new OrderRequestTask(appCore,
							queryType, accountName, accountId, accountNo, price));
				}
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Covers exactly the page ids for which getQueryType is non-empty: those pages get a fresh
	 * DelayedSearchTask for refresh to post. Other pages remove any posted task from the handler
	 * that updateScreenMetrics returns and drop it.
	 */
	private void updateSearchTask() {
		if (pageCode != 0 && pageCode != 304 && pageCode != 306
				&& pageCode != 309 && pageCode != 308 && pageCode != 307) {
			if (delayedSearch != null) {
				activity.updateScreenMetrics().removeCallbacks(delayedSearch);
				delayedSearch = null;
			}
		} else {
			activity.getExecutor();
			delayedSearch = new DelayedSearchTask(this);
		}
	}

	/**
	 * "0" for pages 0 and 304, "1" to "4" for pages 306 to 309, and "" otherwise. An empty type
	 * disables requestMaxQuantity and enables the quantity queries at the end of the 100001
	 * handler.
	 */
	final String getQueryType() {
		String type = "";
		switch (pageCode) {
		case 0:
		case 304:
			type = "0";
			break;
		case 306:
			type = "1";
			break;
		case 307:
			type = "2";
			break;
		case 308:
			type = "3";
			break;
		case 309:
			type = "4";
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Clears the table and restarts from row 0 with 35 rows. Setting lastPage equal to pageIndex
	 * makes the next table message count as a fresh load and not as a scroll.
	 */
	private void resetPaging() {
		tableView.clearData();
		lastPage = 0;
		pageIndex = 0;
		pageSize = 35;
		requestCurrentPage();
	}

	/**
	 * Pages 309, 306 and 307 each have their own query; every other page id, 304 and 308 included,
	 * asks for holdings. Results arrive later as messages.
	 */
	private void requestCurrentPage() {
		switch (pageCode) {
		case 309:
			activity.getAppCore().queryShortContracts(pageIndex, pageSize);
			break;
		case 306:
			activity.getAppCore().queryCreditTargets("",
					1, pageIndex, pageSize);
			break;
		case 307:
			activity.getAppCore().queryMarginTargetStocks(pageIndex,
					pageSize, "");
			break;
		default:
			activity.getAppCore().queryHoldings(pageIndex,
					pageSize, activity.getScreenId());
		}
	}

	/**
	 * Clears the name and maximum fields and shows the maximum and price views, then hides them
	 * for pages 374 and 375, which set only the quantity and button texts. Kind 0 or pages 306 and
	 * 309 get one label set, and kind 1 or pages 307 and 308 get the other; the earlier branch
	 * wins when both match.
	 */
	private void updateLabels() {
		this.maxQtyValue.setText("");
		this.nameLabel.setText("");
		this.maxQtyLabel.setVisibility(View.VISIBLE);
		this.maxQtyValue.setVisibility(View.VISIBLE);
		this.priceInput.setVisibility(View.VISIBLE);
		this.priceLabel.setVisibility(View.VISIBLE);

		if (this.pageCode == 374) {
			this.maxQtyLabel.setVisibility(View.GONE);
			this.maxQtyValue.setVisibility(View.GONE);
			this.priceInput.setVisibility(View.GONE);
			this.priceLabel.setVisibility(View.GONE);
			this.quantityLabel.setText("转入数量");
			this.confirmButton.setText("确定");
		} else if (this.pageCode == 375) {
			this.maxQtyLabel.setVisibility(View.GONE);
			this.maxQtyValue.setVisibility(View.GONE);
			this.priceInput.setVisibility(View.GONE);
			this.priceLabel.setVisibility(View.GONE);
			this.quantityLabel.setText("转出数量");
			this.confirmButton.setText("确定");
		} else if (this.kindIndex == 0 || this.pageCode == 306
				|| this.pageCode == 309) {
			this.maxQtyLabel.setText("可买数量");
			this.quantityLabel.setText("买入数量");
			this.confirmButton.setText("买入");
		} else if (this.kindIndex == 1 || this.pageCode == 307
				|| this.pageCode == 308) {
			this.maxQtyLabel.setText("可卖数量");
			this.quantityLabel.setText("卖出数量");
			this.confirmButton.setText("卖出");
		}
	}

	/**
	 * The chart is reallocated to 241 points before clearing, the same size loadView gives it.
	 */
	final void clearForm() {
		this.priceInput.setText("");
		this.maxQtyValue.setText("");
		this.quantityInput.setText("");
		this.nameLabel.setText("");
		this.orderBook.clearData();
		chartView.allocate(241);
		chartView.clearData();
		this.container.invalidate();
	}

	/**
	 * Used only before scroll requests, so the first page after resetPaging still asks for 35
	 * rows.
	 */
	private void updatePageSize() {
		if (activity.getScreenType() == 0) {
			this.pageSize = 10;
		} else {
			this.pageSize = 25;
		}
	}

	@Override
	public final void loadView() {
		// All the building below needs the activity to supply a top menu; without one the
		// container is left empty and no view field is set.
		container.removeAllViews();
		this.topBar = null;
		if (activity instanceof TradeMainMenuFrame) {
			topBar = ((TradeMainMenuFrame) activity).getTopMenuLayout();
		}
		if (topBar != null) {
			container.addView(topBar);
			formLayout = (LinearLayout) inflater.inflate(
					R.layout.transaction_bargain, null);
			LinearLayout.LayoutParams leftWrapParams;
			// Starting width is a quarter of itemPadding on screen size 0 and half otherwise;
			// layoutPanels replaces it straight away.
			if (CommonUtils.initScreenSize((Activity) activity) == 0) {
				leftWrapParams = new LinearLayout.LayoutParams(
						GlobalState.itemPadding / 4, -2);
			} else {
				leftWrapParams = new LinearLayout.LayoutParams(
						GlobalState.itemPadding / 2, -2);
			}
			leftLayout = (RelativeLayout) formLayout
					.findViewById(R.id.bargain_left_layout);
			leftLayout.setLayoutParams(leftWrapParams);
			accountSpinner = (Spinner) formLayout
					.findViewById(R.id.spinner_stockholder_accounts);
			accountSpinner
					.setOnItemSelectedListener(new IndexSelectListener(
							this));
			codeInput = (EditText) formLayout
					.findViewById(R.id.entrust_et_stkcode);
			nameLabel = (TextView) formLayout
					.findViewById(R.id.entrust_tv_stkname);
			this.priceLabel = (TextView) formLayout
					.findViewById(R.id.entrust_tv_price);
			this.priceInput = (PriceEditText) formLayout
					.findViewById(R.id.entrust_et_price);
			this.maxQtyLabel = (TextView) formLayout
					.findViewById(R.id.entrust_tv_maxnum);
			this.maxQtyValue = (TextView) formLayout
					.findViewById(R.id.entrust_tv_maxnum_value);
			this.quantityLabel = (TextView) formLayout
					.findViewById(R.id.entrust_tv_dealnum);
			this.quantityInput = (EditText) formLayout
					.findViewById(R.id.entrust_et_dealnum);
			this.confirmButton = (Button) formLayout
					.findViewById(R.id.entrust_btn_deal);
			this.clearButton = (Button) formLayout
					.findViewById(R.id.entrust_btn_clear);
			this.formContainer = (FrameLayout) formLayout
					.findViewById(R.id.frame_container_bargain);
			// The order book is bound to the info screen region set in the constructor, handed the
			// price input, and wrapped in a ScrollView with the crosshair touch listener.
			orderBook = new OrderBookView(activity);
			orderBook.bind(GlobalState.infoScreen,
					LinearLayout.class);
			orderBook.setPriceListener(this.priceInput);
			scrollView = new ScrollView(activity);
			FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
					-2, -2);
			scrollView.addView(orderBook, scrollParams);
			scrollView
					.setOnTouchListener(new CrosshairTouchListener(
							this));
			updateLabels();
			container.addView(formLayout);
			// The table is created once and kept across loadView calls, so its rows survive a
			// reload.
			if (tableView == null) {
				tableView = new ScrollTableView(activity);
				tableView.setHeaders(columnTitles);
				tableView.setFrozen(false);
			}
			splitLayout = new LinearLayout(activity);
			splitLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			container.addView(splitLayout, params);
			chartView = new MinuteChartView(activity);
			chartView.allocate(241);
			chartView.selectIndex(-1);
			// Runs only after every view exists, because it places them into formContainer and
			// splitLayout.
			this.layoutPanels(false);
			String[] data = { "" };
			// The spinner shows column 1 of each session row, or a single empty entry when there
			// is no session table.
			this.accountRows = TradeSession.getSessionTable();
			if (this.accountRows != null) {
				data = new String[this.accountRows.length];
				for (int i = 0; i < this.accountRows.length; ++i) {
					data[i] = this.accountRows[i][1];
				}
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					this.activity, R.layout.spinner_item_layout, data);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(arrayAdapter);
			// Codes are capped at six characters, and onResume treats exactly six as a complete
			// code.
			this.codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
			codeInput.addTextChangedListener(new BuySellCodeWatcher(
					this));
			priceInput.addTextChangedListener(new RefreshWatcher(
					this));
			confirmButton
					.setOnClickListener(new OrderSubmitListener(
							this));
			clearButton
					.setOnClickListener(new ClearOrderListener(
							this));

			// Runs last so that delayedSearch matches the page id just set.
			this.updateSearchTask();
		}
	}

	/**
	 * Re-maps the page id, relabels, empties the code and form, and rebuilds the delayed search,
	 * in that order.
	 */
	public final void setTradeType(int pageId) {
		this.init(pageId);
		this.updateLabels();
		this.codeInput.setText("");
		this.clearForm();
		this.updateSearchTask();
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11103) {
			// Lookup result: fills the name, order book and price limits, then requests market
			// data for the resolved code.
			this.queryResult = (FundQueryResult) msg.obj;
			StockQuote quote = this.queryResult.getQuote();
			this.nameLabel.setText(this.queryResult.getName());
			this.orderBook
					.setData(quote.getFields(), quote.getNumericValues());
			this.orderBook.setSummaryColors(quote.getParsedPrices());
			this.orderBook
					.setSummaryValues(new String[] { quote.getCurrentPrice(),
							quote.getPreviousClose(), quote.getHighPrice(), quote.getLowPrice() });
			if (quote.getHighPrice() != null && quote.getLowPrice() != null && !quote.getHighPrice().equals("") && !quote.getLowPrice().equals("")) {
				try {
					this.limitUp = Float.parseFloat(quote.getHighPrice());
					this.limitDown = Float.parseFloat(quote.getLowPrice());
				} catch (Exception ex) {
					ex.printStackTrace();
					this.limitUp = 0.0f;
					this.limitDown = 0.0f;
				}
			}
			// The result code must be numeric, or parseInt throws here.
			this.marketCode = Integer
					.parseInt(this.queryResult.getCode());
			String market = TradeSession
					.marketByCode(this.marketCode);
			this.queryCode = this.queryResult.getCode();
			// marketByCode returning "--" skips the market-data request and goes straight to
			// resetPaging.
			if (!market.equals("--")) {
				// lastInput is the market prefix plus the typed code. Every writer below uses it,
				// and the 100001 handler checks responses against it.
				GlobalState.lastInput = market
						+ this.codeInput.getText().toString();
				String logText = "Globe.stockCode " + GlobalState.lastInput
						+ " in BargainLayout";
				Logger.releaseResources();
				selectAccount(queryResult.getAccount());
				// Pages 374 and 375 have no price field. Otherwise the price is prefilled from
				// display price 1 for kind-0-style pages and display price 0 for kind-1-style
				// pages.
				if (this.pageCode != 374 && this.pageCode != 375) {
					if (this.kindIndex == 0 || this.pageCode == 306
							|| this.pageCode == 309) {
						this.priceInput.setText(queryResult.getQuote().getDisplayPrice(1));
					} else if (this.kindIndex == 1
							|| this.pageCode == 307
							|| this.pageCode == 308) {
						this.priceInput.setText(queryResult.getQuote().getDisplayPrice(0));
					}
				}
				int pointCount = chartView.getDataCount();
				PacketWriter[] writers;
				// Markets 0 and 1 request eleven records and market 6 requests seven. Other
				// markets request four, with 2942 first; each 2942 carries the chart's current
				// point count.
				if (this.marketCode == 1 || this.marketCode == 0) {
					writers = new PacketWriter[11];
					writers[0] = new PacketWriter(2939);
					writers[0].writeString(GlobalState.lastInput);
					writers[1] = new PacketWriter(2940);
					writers[1].writeString(GlobalState.lastInput);
					writers[2] = new PacketWriter(2942);
					writers[2].writeString(GlobalState.lastInput);
					writers[2].writeShort(pointCount);
					writers[3] = new PacketWriter(2204);
					writers[3].writeString(GlobalState.lastInput);
					writers[4] = new PacketWriter(2206);
					writers[4].writeString(GlobalState.lastInput);
					writers[5] = new PacketWriter(2941);
					writers[5].writeString(GlobalState.lastInput);
					writers[5].writeInt(0);
					writers[5].writeShort(30);
					writers[6] = new PacketWriter(2915);
					writers[6].writeString(GlobalState.lastInput);
					writers[7] = new PacketWriter(2917);
					writers[7].writeString(GlobalState.lastInput);
					writers[7].writeInt(0);
					writers[8] = new PacketWriter(2923);
					writers[8].writeString(GlobalState.lastInput);
					writers[8].writeInt(0);
					writers[9] = new PacketWriter(2957);
					writers[9].writeString(GlobalState.lastInput);
					writers[9].writeInt(0);
					writers[10] = new PacketWriter(2931);
					writers[10].writeString(GlobalState.lastInput);
					writers[10].writeShort(0);
					writers[10].writeShort(20);
				} else if (this.marketCode <= 1 || this.marketCode == 6) {
					writers = new PacketWriter[7];
					writers[0] = new PacketWriter(2939);
					writers[0].writeString(GlobalState.lastInput);
					writers[1] = new PacketWriter(2940);
					writers[1].writeString(GlobalState.lastInput);
					writers[2] = new PacketWriter(2942);
					writers[2].writeString(GlobalState.lastInput);
					writers[2].writeShort(pointCount);
					writers[3] = new PacketWriter(2204);
					writers[3].writeString(GlobalState.lastInput);
					writers[4] = new PacketWriter(2206);
					writers[4].writeString(GlobalState.lastInput);
					writers[5] = new PacketWriter(2941);
					writers[5].writeString(GlobalState.lastInput);
					writers[5].writeInt(0);
					writers[5].writeShort(30);
					writers[6] = new PacketWriter(2957);
					writers[6].writeString(GlobalState.lastInput);
					writers[6].writeInt(0);
				} else {
					writers = new PacketWriter[4];
					writers[0] = new PacketWriter(2942);
					writers[0].writeString(GlobalState.lastInput);
					writers[0].writeShort(pointCount);
					writers[1] = new PacketWriter(2939);
					writers[1].writeString(GlobalState.lastInput);
					writers[2] = new PacketWriter(2940);
					writers[2].writeString(GlobalState.lastInput);
					writers[3] = new PacketWriter(2957);
					writers[3].writeString(GlobalState.lastInput);
					writers[3].writeInt(0);
				}
				// The request goes to the primary listener and is also kept in pendingRequest.
				Request req = new Request(writers, this.activity.getScreenId());
				ScreenManager.getInstance().getListeners()
						.sendToPrimary(req, false);
				pendingRequest = req;
				if (this.codeSetByUser) {
					this.resetPaging();
					this.codeSetByUser = false;
				}
			} else {
				this.resetPaging();
			}
			this.container.invalidate();
			return;
		}
		// The quantity shows a placeholder and the table reloads.
		if (msg.what == 11110) {
			this.maxQtyValue.setText("-- 股");
			this.resetPaging();
			return;
		}
		if (msg.what == 12124) {
			UiHelper.showToast((String) msg.obj, this.activity);
			this.maxQtyValue.setText("-- 股");
			return;
		}
		// A quantity such as "1500.00" gives holdingCount 1500, while the label shows the string
		// as received; a non-numeric string throws.
		if (msg.what == 12125) {
			String quantity = ((TextRecord) msg.obj).value;
			this.holdingCount = (int) Double.parseDouble(quantity);
			this.maxQtyValue.setText(quantity + " 股");
			return;
		}
		// The array holds the quantity, an optional account id and an optional name, in that
		// order.
		if (msg.what == 1111100) {
			String[] values = (String[]) msg.obj;
			String quantity = values[0];
			this.holdingCount = (int) Double.parseDouble(quantity);
			this.maxQtyValue.setText(quantity + " 股");
			if (values[1] != null) {
				this.selectAccount(values[1]);
			}
			if (values.length > 2 && values[2] != null
					&& !values[2].equals("")) {
				this.nameLabel.setText(values[2]);
			}
			this.resetPaging();
			return;
		}
		// arg1 0 shows a confirm and cancel dialog whose confirm action is ResubmitListener; any
		// other arg1 shows a single-button dialog and clears dialogShown. Both paths empty the
		// code field.
		if (msg.what == 11117 || msg.what == 12135
				|| msg.what == 12027) {
			if (msg.arg1 == 0) {
				CommonUtils
						.createDialog(
								this.activity,
								this.activity
										.getString(R.string.system_information),
								(String) msg.obj,
								this.activity.getString(R.string.confirm),
								this.activity.getString(R.string.cancel),
								new ResubmitListener(this),
								new DismissListener(this)).show();
			} else {
				CommonUtils
						.createDialog(
								this.activity,
								this.activity
										.getString(R.string.system_information),
								(String) msg.obj,
								this.activity.getString(R.string.confirm), null,
								new EmptyDialogListener(this), null)
						.show();
				this.dialogShown = false;
			}
			this.codeInput.setText("");
			return;
		}
		if (msg.what == 100001) {
			Response resp = (Response) msg.obj;
			// Market-data response: panels are resized first, then records 2939, 2957 and 2942 are
			// parsed in that order.
			this.layoutPanels(true);
			byte[] infoBytes = resp.getRecord(2939);
			// break parse skips the remaining record parsing but still reaches the quantity query
			// after the block.
			parse: {
				if (infoBytes != null) {
					if (infoBytes.length == 0) {
						break parse;
					}
					PacketReader reader = new PacketReader(infoBytes);
					String code = reader.readString();
					String type = reader.readString();
					// infoFields and the chart's pre-volumes are set before the code check, so a
					// stale response still updates them.
					this.infoFields = new int[8];
					this.infoFields[0] = reader.readByte();
					this.infoFields[1] = reader.readByte();
					this.infoFields[2] = reader.readUnsignedShort();
					this.infoFields[3] = reader.readInt32();
					this.infoFields[4] = reader.readInt32();
					this.infoFields[5] = reader.readInt32();
					this.infoFields[6] = reader.readInt32();
					this.infoFields[7] = reader.readInt32();
					this.chartView.setPreVolumes(this.infoFields);
					// The response is accepted when its code equals lastInput or ends with it, as
					// "X123456" does for "123456"; lastInput and lastSearch are then replaced by
					// the response's values.
					if (!GlobalState.lastInput.equals(code)
							&& !code.endsWith(GlobalState.lastInput)) {
						break parse;
					}
					if (!code.equals(GlobalState.lastInput)
							|| !type.equals(GlobalState.lastSearch)) {
						GlobalState.lastInput = code;
						GlobalState.lastSearch = type;
					}
					this.marketType = this.infoFields[0];
					this.chartView.setPriceMode(this.marketType);
					// Market types 7, 8 and 17 use chart type 5 on screen type 1 and type 4 on
					// screen type 0; any other market type uses type 0.
					if (this.marketType == 7 || this.marketType == 8
							|| this.marketType == 17) {
						if (this.chartView.getChartType() != 5
								&& this.activity.getScreenType() == 1) {
							this.chartView
									.setChartType(5);
						} else if (this.chartView.getChartType() != 4
								&& this.activity.getScreenType() == 0) {
							this.chartView
									.setChartType(4);
						}
					} else {
						this.chartView
								.setChartType(0);
					}
					this.decimalMode = this.infoFields[1];
				}
				byte[] record = resp.getRecord(2957);
				if (record != null && record.length > 0) {
					this.availableQty = new PacketReader(record).readInt32();
					this.chartView.setExtraValue(this.availableQty);
				}
				byte[] trendRecord = resp.getRecord(2942);
				if (trendRecord != null) {
					// For market types 7, 8 and 17, a non-zero infoFields[7] is the pre-close;
					// otherwise infoFields[3] is used.
					if ((this.marketType == 7 || this.marketType == 8 || this.marketType == 17)
							&& this.infoFields[7] != 0) {
						this.chartView
								.setPreClose(this.infoFields[7]);
					} else {
						this.chartView
								.setPreClose(this.infoFields[3]);
					}
					MinuteChartView chart = this.chartView;
					this.chartView.getDataCount();
					chart.loadTrendData(trendRecord,
							(byte) this.decimalMode);
					if (this.chartView.getTotalCount() >= this.chartView.slotCount
							|| GlobalState.lastInput.startsWith("HK")) {
						ScreenManager.getInstance().getListeners()
								.clearLoginCache();
					} else {
						// clearLoginCache is called in both branches. The follow-up request
						// built below is kept in pendingRequest; this handler does not send it.
						ScreenManager.getInstance().getListeners()
								.clearLoginCache();
						if (this.marketCode == 1 || this.marketCode == 0) {
							// The follow-up writes the chart's point count into 2942 and 2923 and
							// availableQty into 2957, so it carries on from what was already
							// loaded.
							PacketWriter[] writers = new PacketWriter[10];
							writers[0] = new PacketWriter(2939);
							writers[0].writeString(GlobalState.lastInput);
							writers[1] = new PacketWriter(2940);
							writers[1].writeString(GlobalState.lastInput);
							writers[2] = new PacketWriter(2942);
							writers[2].writeString(GlobalState.lastInput);
							writers[2].writeShort(this.chartView.getDataCount());
							writers[3] = new PacketWriter(2204);
							writers[3].writeString(GlobalState.lastInput);
							writers[4] = new PacketWriter(2206);
							writers[4].writeString(GlobalState.lastInput);
							writers[5] = new PacketWriter(2941);
							writers[5].writeString(GlobalState.lastInput);
							writers[5].writeInt(0);
							writers[5].writeShort(30);
							writers[6] = new PacketWriter(2915);
							writers[6].writeString(GlobalState.lastInput);
							writers[7] = new PacketWriter(2917);
							writers[7].writeString(GlobalState.lastInput);
							writers[7].writeInt(0);
							writers[8] = new PacketWriter(2923);
							writers[8].writeString(GlobalState.lastInput);
							writers[8].writeInt(this.chartView.getDataCount());
							writers[9] = new PacketWriter(2957);
							writers[9].writeString(GlobalState.lastInput);
							writers[9].writeInt(this.availableQty);
							this.pendingRequest = new Request(
									writers, this.activity.getScreenId());
						}
					}
				}
				// Skipped while marketType is still 0, its default, and for types 7, 8 and 17.
				if (this.marketType != 0 && this.marketType != 7
						&& this.marketType != 8 && this.marketType != 17) {
					this.updateQuotes(resp, this.decimalMode);
				}
			}
			// Runs only for a known market with session rows on pages without a query type. Kind-1
			// order entry asks for the holding, page 305 asks for the credit holding, pages 374
			// and 375 ask nothing, and any other such page asks for the credit amount available.
			if (!TradeSession
					.marketByCode(this.marketCode).equals("--")
					&& this.accountRows != null
					&& getQueryType().equals("")) {
				if (this.isOrderEntry) {
					if (this.kindIndex == 1) {
						this.activity.getAppCore().queryHolding(
								this.accountRows[this.selectedIndex][1],
								this.codeInput.getText().toString(), "");
					}
				} else if (this.pageCode != 374
						&& this.pageCode != 375) {
					if (this.pageCode == 305) {
						this.activity.getAppCore().queryCreditHolding(
								this.accountRows[this.selectedIndex][1],
								this.codeInput.getText().toString());
					} else {
						this.activity.getAppCore().queryCreditAvailable(
								String.valueOf(this.kindMap[this.kindIndex]),
								this.accountRows[this.selectedIndex][1],
								this.accountRows[this.selectedIndex][0],
								this.codeInput.getText().toString(),
								this.priceInput.getText().toString());
					}
				}
			}
			return;
		}
		if (msg.what == 11147 || msg.what == 11137) {
			// Table page: headers, rows and index arrays come from the message, and a total of
			// zero shows a toast but is still drawn.
			TableData table = (TableData) msg.obj;
			this.headers = table.getColumnNames();
			this.rows = table.getRows();
			this.indexes = table.getIndexes();
			this.tableView.setHeaders(this.headers);
			this.tableView.setTotalCount(table.getSelected());
			if (table.getSelected() == 0) {
				UiHelper.showToast(
						this.activity.getString(R.string.empty_data),
						this.activity);
			}
			// In portrait the touch X offset adds the tree menu width, 2, the form width and the
			// 20 px padding that layoutPanels gives the table.
			if (CommonUtils.isPortrait(activity)) {
				this.tableView
						.setRegion(new Region(
								0,
								0,
								this.panelWidth
										- this.leftLayout.getWidth() - 20,
								this.formLayout.getHeight()),
								FrameLayout.class);
				this.tableView.setTouchOffsetY(GlobalState.screenFlagA
						+ activity.getContentPanel().getTitleWidth()
						+ this.topBar.getHeight());
				this.tableView.setTouchOffsetX(
						CommonUtils.getDimensionPixels(activity,
								R.dimen.tree_menu_width) + 2
								+ this.leftLayout.getWidth() + 20);
			} else {
				int listHeight = GlobalState.itemHeight
						- GlobalState.arrowBitmap.getHeight()
						- activity.getContentPanel().getTitleWidth()
						- activity.getContentPanel().getFlashHeight()
						- this.topBar.getHeight()
						- this.formLayout.getHeight();
				this.tableView.setRegion(new Region(0, 0, this.panelWidth,
						listHeight / 3), LinearLayout.class);
				this.tableView.setTouchOffsetY(GlobalState.screenFlagA
						+ activity.getContentPanel().getTitleWidth()
						+ this.topBar.getHeight()
						+ this.leftLayout.getHeight());
				this.tableView.setTouchOffsetX(
						CommonUtils.getDimensionPixels(activity,
								R.dimen.tree_menu_width) + 2);
			}
			this.tableView.setStartIndex(this.pageIndex);
			int selection;
			// Selection 0 is passed when the page did not move and the table already has rows;
			// otherwise 1.
			if (this.pageIndex == this.lastPage
					&& this.tableView.getRowCount() > 0) {
				selection = 0;
			} else {
				selection = 1;
			}
			this.tableView.setData(selection, this.rows, this.indexes);
			this.tableView.setKeyedData(
					1,
					ScrollTableView.pairKeys,
					table.getTransposedRows());
			this.tableView.finishLoading();
			// After an append the table is shifted only once it holds at least 65 rows; after a
			// prepend it is always shifted. lastPage is updated afterwards.
			if (this.pageIndex != this.lastPage) {
				if (this.pageIndex > this.lastPage) {
					if (this.tableView.getRowCount() >= 65) {
						this.tableView.offsetAfterAppend();
					}
				} else {
					this.tableView.offsetAfterPrepend();
				}
			}
			this.lastPage = this.pageIndex;
			this.layoutPanels(true);
			this.container.invalidate();
			return;
		}
		if (msg.what == 11102) {
			UiHelper.showAlert((String) msg.obj, this.activity);
			this.resetPaging();
		}
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		// Every touch is forwarded to the table.
		if (this.tableView != null) {
			this.tableView.handleTouch(event);
		}
	}

	@Override
	public final void onSizeChanged(Region region, boolean b) {
		// chartView is non-null only after loadView, so layout waits until the views exist.
		if (chartView != null) {
			layoutPanels(b);
			container.invalidate();
		}
		tableView.getBounds();
		if (CommonUtils.isPortrait(activity)) {
			// When itemPadding is wider than the new region, the touch X offset adds the tree menu
			// width.
			if (GlobalState.itemPadding > region.getDx()) {
				tableView.setTouchOffsetX(CommonUtils
						.getDimensionPixels(activity,
								R.dimen.tree_menu_width) + 2
						+ leftLayout.getWidth() + 20);
			} else {
				tableView.setTouchOffsetX(this.leftLayout.getWidth() + 20);
			}
		} else if (GlobalState.itemPadding > region.getDx()) {
			this.tableView.setTouchOffsetX(CommonUtils
					.getDimensionPixels(activity, R.dimen.tree_menu_width) + 2);
		} else {
			this.tableView.setTouchOffsetX(0);
		}
		// Re-applies the stored rows, with position 0 when the table already has rows.
		int pos = tableView.getRows().size() > 0 ? 0 : 1;
		tableView.setData(pos, rows, indexes);
		if (CommonUtils.isPortrait(activity)) {
			tableView.setTouchOffsetY(GlobalState.screenFlagA
					+ activity.getContentPanel().getTitleWidth()
					+ topBar.getHeight());
		} else {
			tableView
					.setTouchOffsetY(GlobalState.screenFlagA
							+ activity.getContentPanel().getTitleWidth()
							+ topBar.getHeight()
							+ formLayout.getHeight());
		}
		tableView.finishLoading();
		tableView.postInvalidate();
	}

	public final void setStockCode(String code) {
		// A non-null code marks the entry as user-set before the text changes. A null code clears
		// that mark and reloads the table.
		if (code != null) {
			if (codeInput != null) {
				codeSetByUser = true;
				codeInput.setText(code);
				container.invalidate();
			} else {
				UiHelper.showToast("证券代码非法", activity);
			}
		} else {
			codeSetByUser = false;
			resetPaging();
			container.invalidate();
		}
	}

	@Override
	public final void onScroll(boolean up) {
		// Scrolling up steps one page back from the first visible index, clamped at 0: first index
		// 30 with page size 25 gives 5, and 20 gives 0. Scrolling down starts after the last
		// index, and only while the table reports more data.
		if (up) {
			if (pageIndex > 0) {
				updatePageSize();
				pageIndex = ((tableView.getFirstIndex() - pageSize > 0) ? (tableView
						.getFirstIndex() - pageSize) : 0);
				requestCurrentPage();
			}
		} else if (tableView.getRows() != null && tableView.hasMoreData()) {
			pageIndex = tableView.getLastIndex() + 1;
			updatePageSize();
			requestCurrentPage();
		}
	}

	protected final void onLoad() {
		TradeManager appCore = activity.getAppCore();
		String accountNo = this.accountNo;
		boolean orderEntry = this.isOrderEntry;
		appCore.queryStockInfo(accountNo);
	}

	public final void onItemClick(int row) {
		// Key list 0 is read as a code per row; out-of-range rows are ignored, and the form is
		// cleared before the code is set so no old quote remains.
		Vector values = this.tableView.getKeyedList(0);
		if (values != null && row < values.size()) {
			String code = (String) values.get(row);
			if (code != null && this.codeInput != null
					&& this.codeInput.getVisibility() == View.VISIBLE) {
				this.clearForm();
				this.codeInput.setText(code);
			}
		}
	}

	protected final void refresh() {
		// Debounce: each call cancels the pending run and reposts it, so a burst of calls runs the
		// search once, 500 ms after the last call.
		if (delayedSearch != null) {
			activity.updateScreenMetrics().removeCallbacks(delayedSearch);
			activity.updateScreenMetrics().postDelayed(delayedSearch, 500L);
		}
	}

	@Override
	public final void onResume() {
		// A six-character code resets the page with setTradeType, which empties the field, and
		// then puts the code back so the lookup runs again; otherwise only the table reloads.
		String code = this.codeInput.getText().toString().trim();
		if (code.length() == 6) {
			this.setTradeType(this.pageCode);
			this.codeInput.setText(code);
		} else {
			this.requestCurrentPage();
		}
	}

	@Override
	public final void refreshTable() {
		// Each view is invalidated only if it has been created.
		if (chartView != null) {
			chartView.invalidate();
		}
		if (tableView != null) {
			tableView.invalidate();
		}
		if (orderBook != null) {
			orderBook.invalidate();
		}
	}

	@Override
	public final void submitTransfer() {
		// Without session rows nothing is submitted, though dialogShown is still set.
		if (this.accountRows != null) {
			if (this.isOrderEntry) {
				// lastParams is filled before the query code falls back to account column 0, so
				// slot 3 can hold null or an empty string.
				this.lastParams[0] = String.valueOf(this.kindIndex);
				this.lastParams[1] = this.accountRows[this.selectedIndex][0];
				this.lastParams[2] = this.accountRows[this.selectedIndex][1];
				this.lastParams[3] = this.queryCode;
				this.lastParams[4] = this.codeInput.getText().toString();
				this.lastParams[5] = this.priceInput.getText().toString();
				this.lastParams[6] = this.quantityInput.getText().toString();
				if (this.queryCode == null || this.queryCode.equals("")) {
					this.queryCode = this.accountRows[this.selectedIndex][0];
				}
				this.activity.getAppCore().entrustWithConfirm(
						String.valueOf(this.kindIndex),
						this.accountRows[this.selectedIndex][0],
						this.accountRows[this.selectedIndex][1],
						this.queryCode, this.codeInput.getText().toString(),
						this.priceInput.getText().toString(),
						this.quantityInput.getText().toString(), "1", "0");
			} else if (this.pageCode != 304 && this.pageCode != 305) {
				// Pages 374 and 375 share one call and differ only in the boolean; account columns
				// are passed as 0 then 1 here, but as 1 then 0 to creditTrade and creditEntrust.
				if (this.pageCode == 374) {
					this.activity.getAppCore().creditRepayBySecurity(true,
							this.accountRows[this.selectedIndex][0],
							this.accountRows[this.selectedIndex][1],
							this.accountNo,
							this.quantityInput.getText().toString(), "");
				} else if (this.pageCode == 375) {
					this.activity.getAppCore().creditRepayBySecurity(false,
							this.accountRows[this.selectedIndex][0],
							this.accountRows[this.selectedIndex][1],
							this.accountNo,
							this.quantityInput.getText().toString(), "");
				} else {
					this.activity.getAppCore()
							.creditTrade(
									String.valueOf(this.kindMap[this.kindIndex]),
									this.accountRows[this.selectedIndex][1],
									this.accountRows[this.selectedIndex][0],
									this.accountNo,
									this.priceInput.getText().toString(),
									this.quantityInput.getText().toString(), "");
				}
			} else {
				// Pages 304 and 305 use creditEntrust with their kind code.
				this.activity.getAppCore()
						.creditEntrust(
								String.valueOf(this.kindMap[this.kindIndex]),
								this.accountRows[this.selectedIndex][1],
								this.accountRows[this.selectedIndex][0],
								this.accountNo,
								this.priceInput.getText().toString(),
								this.quantityInput.getText().toString());
			}
			// After any submit call the code and form are cleared.
			this.codeInput.setText("");
			this.clearForm();
		}
		this.dialogShown = true;
	}

	@Override
	public final void onDestroy() {
		// Only the quantity field is emptied.
		this.quantityInput.setText("");
	}
}
