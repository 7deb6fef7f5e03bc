/*
 * Shows a home screen with two stacked areas: a collapsible watchlist quote table on top and a web
 * page below it. The table is filled from server responses. requestQuotes or requestPage sends a
 * 2955 packet for the codes in GlobalState.freeStockList, and onResponse decodes up to 50 rows per
 * page into parallel arrays of texts, colors and sort values. It then hands those arrays to the
 * ScrollTableView. The same onResponse also turns a 2910 account record into label and value text
 * stored in GlobalState. Layout heights depend on GlobalState.loadState and on tableHeight, so the
 * table height must be computed before the web area is sized.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.ui.component.MainTitleBar;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.ProgressBarView;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.listener.ScrollListener;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UiHelper;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

import java.util.Vector;

/**
 * Receives network responses and the quote table's scroll, sort and row-click callbacks.
 */
public class HomePageScreen extends WindowActivity implements ResponseListener,
		ScrollListener, TableEventListener {
	/** 自选股功能码 */
	private final int functionId = 505;
	/**
	 * When this dialog is showing, onResponse pushes the account text into it as soon as a 2910
	 * record arrives.
	 */
	ContentDialog popup;
	/**
	 * Created on first use by showZixuanPanel; onResponse forwards every response to it while its
	 * status is not -1.
	 */
	private RegisterPopup registerPopup;
	/**
	 * Created on first use by showWatchlistPanel; onResponse forwards responses to it while its
	 * result code is not -1.
	 */
	private TellFriendPopup tellFriendPopup;
	private ScrollTableView stockTable;
	/** 表格容器 */
	private LinearLayout tableContainer;
	/** 标题列 */
	private final String[] columnTitles;
	/** 是否显示 */
	private final boolean[] columnVisible;
	/** 根容器 */
	private FrameLayout rootFrame;
	/**
	 * Holds the web layout with the progress bar added on top of it.
	 */
	private FrameLayout contentFrame;
	/** 证券列表容器 */
	private RelativeLayout zixuanLayout;
	/**
	 * Tapping this area toggles the watchlist through HomePageToggleModeListener.
	 */
	private RelativeLayout zixuanBtnOut;
	/** 箭头按钮 */
	private ImageView arrowView;
	/**
	 * Closed on every configuration change.
	 */
	WebDialog panelHelper;

	/**
	 * -1 until a column is sorted; onSortColumn then sets it to 0, which puts larger values first,
	 * or to 1 for the reverse.
	 */
	private int sortOrder = -1;
	/**
	 * Pixel height of the table area: at most six rows plus the header, set by computeTableHeight.
	 */
	private int tableHeight = 0;
	/**
	 * Last column sorted; -1 makes the first header tap always sort descending.
	 */
	private int lastSeqId = -1;
	private RelativeLayout webLayout;
	ProgressBarView progressView;
	/**
	 * Slides the table down from one full height above its place; built in initViews.
	 */
	private Animation slideAnimation;

	WebView webView;
	/**
	 * Set to UrlConfig.indexUrl in initViews before it is loaded.
	 */
	String webUrl = "";
	byte[] pendingData = null;
	int flags = 0x00;

	/**
	 * Column titles and sortable flags come from StockListPresenter, so the table and the response
	 * decoder share one column layout.
	 */
	public HomePageScreen() {
		this.columnTitles = StockListPresenter.columnKeys;
		this.columnVisible = StockListPresenter.visibleColumns;
	}

	/**
	 * Requests quotes for a slice of rows starting at start, used for the second page and after a
	 * sort; onResponse reads pageOffset to know where the rows go.
	 */
	private void requestPage(int start, int end) {
		isActive = true;
		stockTable.setSortOrder(sortOrder);
		pageOffset = start;
		// Packet body is market type code, function code, then the code list slice; onResponse
		// checks the first two fields to recognise the answer.
		PacketWriter requst = new PacketWriter(2955);
		requst.writeShort(StockTypeTable.typeCodes[33]);
		requst.writeShort(functionId);
		// After a sort the rows must follow sortedCodes, otherwise the watchlist order; onResponse
		// makes the same choice so rows line up.
		if (stockTable.isSelectedColumnSortable()) {
			requst.writeVectorRange(sortedCodes, start, end);
		} else {
			requst.writeVectorRange(GlobalState.freeStockList, start, end);
		}
		Request req = new Request(requst, screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(req, true);
		// Only the first page registers the data listener; a follow-up page reuses the one already
		// set.
		if (pageOffset == 0) {
			setDataListener(req);
		}
		// The writer is closed only after the request has been sent.
		requst.close();
	}

	/** 显示自选界面 */
	final void setPanelVisible(boolean flag) {
		// The table shows only when loadState is 1; passing true also plays the slide-in
		// animation.
		if (GlobalState.loadState == 1) {
			if (flag) {
				tableContainer.startAnimation(slideAnimation);
			}
			tableContainer.setVisibility(View.VISIBLE);
		} else {
			tableContainer.setVisibility(View.GONE);
		}
	}

	/** 更新表格布局 */
	private void updateTableLayout(boolean recomputeHeight, boolean refresh) {
		// With recomputeHeight, resizes the table to the current row count and clears its data and
		// scroll state, then resizes the web area to match. With refresh and the table shown, it
		// also refetches all quotes from row 0.
		if (recomputeHeight) {
			computeTableHeight();
			stockTable.setRegion(
					new Region(0, 0, GlobalState.itemPadding, tableHeight),
					LinearLayout.class);
			stockTable.resetHorizontalScroll();
			stockTable.clearData();
			stockTable.updateScrollBounds();
			stockTable.updateLoadState();
			stockTable.postInvalidate();
			updateLayoutHeight();
		}
		// Refetching is skipped while the table is hidden, so a hidden table asks the server for
		// nothing.
		if (GlobalState.loadState == 1 && refresh) {
			pageOffset = 0;
			stockTable.clearData();
			stockTable.resetVerticalScroll();
			requestQuotes();
		}
	}

	/**
	 * Counts the set bits of GlobalState.lastUpdateTime below index and uses that count as a
	 * position in columnOrder. Example: bits 0, 2 and 7 set and index 7 gives a count of 2, so the
	 * result is columnOrder[2].
	 */
	public static int getPermissionLevel(int index) {
		int level = 0;
		for (int i = 0; i < index; i++) {
			if (((GlobalState.lastUpdateTime >>> i) & 1) == 1) {
				level++;
			}
		}

		// A count past the end of columnOrder yields 0 rather than an out-of-range read.
		return level >= GlobalState.columnOrder.length ? 0
				: GlobalState.columnOrder[level];
	}

	/** 更新箭头图标 */
	final void updateArrowIcon() {
		// The icon follows loadState, so callers change loadState first and then call this.
		if (GlobalState.loadState == 1) {
			arrowView.setImageResource(R.drawable.outline_list_expand_main);
		} else {
			arrowView.setImageResource(R.drawable.outline_list_collapse_main);
		}
	}

	/** 更新页面内容高度 */
	final void updateLayoutHeight() {
		// Web area height is the screen item height minus menu, title, flash and table-button
		// heights. tableHeight is also subtracted while the table is shown. Both screen types use
		// the same formula. Nothing happens before initViews creates webLayout.
		if (webLayout != null) {
			ViewGroup.LayoutParams params = webLayout.getLayoutParams();
			// A view with no layout params gets new ones; otherwise the existing params object is
			// changed in place.
			if (params == null) {
				// loadState 1 means the table is visible, so its height is taken away from the web
				// area.
				if (GlobalState.loadState == 1) {
					if (getScreenType() == 0) {
						webLayout
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										GlobalState.itemHeight
												- contentPanel.getMenuWidth()
												- contentPanel.getTitleWidth()
												- contentPanel.getFlashHeight()
												- CommonUtils.getDimensionPixels(
														this,
														R.dimen.shouye_table_button_height)
												- tableHeight));
					} else {
						webLayout
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										GlobalState.itemHeight
												- contentPanel.getMenuWidth()
												- contentPanel.getTitleWidth()
												- contentPanel.getFlashHeight()
												- CommonUtils.getDimensionPixels(
														this,
														R.dimen.shouye_table_button_height)
												- tableHeight));
					}
				} else {
					// With the table hidden, the web area keeps the table height for itself.
					if (getScreenType() == 0) {
						webLayout
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										GlobalState.itemHeight
												- contentPanel.getMenuWidth()
												- contentPanel.getTitleWidth()
												- contentPanel.getFlashHeight()
												- CommonUtils.getDimensionPixels(
														this,
														R.dimen.shouye_table_button_height)));
					} else {
						webLayout
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										GlobalState.itemHeight
												- contentPanel.getMenuWidth()
												- contentPanel.getTitleWidth()
												- contentPanel.getFlashHeight()
												- CommonUtils.getDimensionPixels(
														this,
														R.dimen.shouye_table_button_height)));
					}
				}

			} else {
				if (GlobalState.loadState == 1) {

					if (getScreenType() == 0) {
						params.width = ViewGroup.LayoutParams.FILL_PARENT;
						params.height = GlobalState.itemHeight
								- contentPanel.getMenuWidth()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()
								- CommonUtils
										.getDimensionPixels(
												this,
												R.dimen.shouye_table_button_height)
								- tableHeight;
					} else {
						params.width = ViewGroup.LayoutParams.FILL_PARENT;
						params.height = GlobalState.itemHeight
								- contentPanel.getMenuWidth()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()
								- CommonUtils
										.getDimensionPixels(
												this,
												R.dimen.shouye_table_button_height)
								- tableHeight;
					}

				} else {
					if (getScreenType() == 0) {
						params.width = ViewGroup.LayoutParams.FILL_PARENT;
						params.height = GlobalState.itemHeight
								- contentPanel.getMenuWidth()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()
								- CommonUtils
										.getDimensionPixels(
												this,
												R.dimen.shouye_table_button_height);
					} else {
						params.width = ViewGroup.LayoutParams.FILL_PARENT;
						params.height = GlobalState.itemHeight
								- contentPanel.getMenuWidth()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()
								- CommonUtils
										.getDimensionPixels(
												this,
												R.dimen.shouye_table_button_height);
					}
				}
			}
		}
	}

	/** 获取自选股行情 */
	final void requestQuotes() {
		// Fetches every watchlist code in one packet and restarts the table at row 0; onResponse
		// splits the answer into pages of 50.
		isActive = true;
		stockTable.setStartIndex(0);
		stockTable.setSortOrder(sortOrder);
		pageOffset = 0;
		PacketWriter request = new PacketWriter(2955);
		request.writeShort(StockTypeTable.typeCodes[33]);
		request.writeShort(functionId);
		request.writeVector(GlobalState.freeStockList);
		Request req = new Request(request, screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(req, true);
		// Unlike requestPage, this always registers the data listener, because pageOffset is 0
		// here.
		setDataListener(req);
		request.close();
	}

	/** 计算表格高度 */
	private void computeTableHeight() {
		// Caps the table at six visible rows. Example: three codes give 3 × baseRowHeight +
		// headerBaseHeight; ten codes give 6 × baseRowHeight + headerBaseHeight.
		if (GlobalState.freeStockList.size() >= 6) {
			tableHeight = ScrollTableView.baseRowHeight * 6
					+ ScrollTableView.headerBaseHeight;
		} else {
			tableHeight = GlobalState.freeStockList.size()
					* ScrollTableView.baseRowHeight + ScrollTableView.headerBaseHeight;
		}
	}

	/** 请求用户积分与权限信息 */
	static void requestUserInfo(HomePageScreen screen) {
		// Sends an empty 2910 request under the screen's id; the reply is turned into account text
		// in onResponse.
		PacketWriter request = new PacketWriter(2910);
		Request req = new Request(request, screen.screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(req, true);
		request.close();
	}

	@Override
	public final void onScreenReady() {
		// Sizes the table before anything that lays out the web area reads tableHeight.
		this.computeTableHeight();
	}

	@Override
	public final void onReturn() {
		contentPanel.setMenuItem(0);
		stockTable.resetHorizontalScroll();
		stockTable.updateScrollBounds();
		stockTable.updateLoadState();
		// When the table is already at its six-row maximum and the list still has six or more
		// codes, the height cannot change, so only a refetch is done.
		if (tableHeight == ScrollTableView.baseRowHeight * 6
				+ ScrollTableView.headerBaseHeight
				&& GlobalState.freeStockList.size() >= 6) {
			this.updateTableLayout(false, true);
		} else {
			this.updateTableLayout(true, true);
		}
		if (GlobalState.isTradeLogin) {
			this.getContentPanel().getTitleBar();

		} else {
			this.getContentPanel().getTitleBar();
		}

	}

	@Override
	public final void updateScreenMetrics() {
		// Refreshes when the watchlist no longer matches the codes last shown. That is the case
		// when the length differs, a code differs, or a row has no price text yet.
		boolean refresh = false;
		if (stockCodes != null) {
			if (GlobalState.freeStockList.size() == stockCodes.length) {
				for (int i = 0; i < GlobalState.freeStockList.size(); i++) {
					if (stockCodes[i] == null
							|| !stockCodes[i]
									.equals((String) GlobalState.freeStockList
											.get(i))
							|| priceTexts[i] == null || priceTexts[i] == "-") {
						refresh = true;
						break;
					}
				}
			} else {
				refresh = true;
			}
			// A refresh recomputes the height as well, since the row count may have changed.
			if (refresh) {
				this.updateTableLayout(true, true);
			} else if (GlobalState.freeStockList.size() == 0) {
				stockTable.clearData();
				stockTable.resetVerticalScroll();
			}
		}
	}

	/**
	 * Codes in the order set by the last sort; requestPage and onResponse use it instead of the
	 * watchlist whenever the selected column is sortable.
	 */
	private Vector sortedCodes = new Vector();
	/**
	 * Row-indexed arrays below are all sized to the watchlist on the first page of a response. Row
	 * i in every one of them describes the same stock.
	 */
	String[] stockCodes = new String[0];
	private String[] priceTexts = new String[0];
	/**
	 * Numeric value per row and column, used only by onSortColumn to order rows.
	 */
	private long[][] sortValues = null;
	private String[][] cellTexts = null;
	private int[][] cellColors = null;
	/**
	 * Row 0 holds each stock's code and row 1 its name, indexed by stock; passed to the table as
	 * keyed data.
	 */
	private String[][] headerTexts = null;

	/**
	 * Index of the first row of the page being requested or decoded; 0 means a fresh, full load.
	 */
	private int pageOffset = 0;

	@Override
	public final void onResponse(Response response) {

		try {
			// Popups get the response first, so their own records are handled even when it also
			// carries quote data.
			if (registerPopup != null && registerPopup.getRegisterStatus() != -1) {
				registerPopup.handleResponse(response);
			}
			if (tellFriendPopup != null && tellFriendPopup.getResultCode() != -1) {
				tellFriendPopup.handleInviteResponse(response);
			}
			byte[] packet = response.getRecord(2955);
			if (packet != null) {
				PacketReader reader = new PacketReader(packet);
				int marketId = reader.readUnsignedShort();
				int funId = reader.readUnsignedShort();
				// Ignores 2955 records meant for another market type or function code.
				if (marketId == StockTypeTable.typeCodes[33]
						&& funId == this.functionId) {
					// Two unsigned shorts after the header are read and dropped to reach the rows.
					reader.readUnsignedShort();
					reader.readUnsignedShort();
					int stockCount = GlobalState.freeStockList.size();
					// A first page reallocates every array to the current watchlist size, dropping
					// rows from a previous load.
					if (pageOffset == 0) {
						cellTexts = new String[stockCount][columnTitles.length];
						sortValues = new long[stockCount][columnTitles.length];
						stockCodes = new String[stockCount];
						priceTexts = new String[stockCount];
						cellColors = new int[stockCount][columnTitles.length];
						headerTexts = new String[2][stockCount];
						stockTable.setTotalCount(stockCount);
					}
					// Decoding stops if the arrays no longer match the watchlist size, e.g. when
					// the list changed between request and reply.
					if (stockCount > 0 && stockCodes != null
							&& stockCount == stockCodes.length) {
						String stockCode = null;
						Vector rows = new Vector();
						// Must match the order used when the request was built, or codes would
						// land on the wrong rows.
						if (stockTable.isSelectedColumnSortable()) {
							rows = sortedCodes;
						} else {
							rows = GlobalState.freeStockList;
						}
						int len;
						// Page length: the first page takes at most 50 rows, a later page the
						// rest. Example: 80 codes give 50 rows first, then 30 from row 50.
						if (pageOffset == 0) {
							if (rows.size() >= 50) {
								len = 50;
							} else {
								len = rows.size();
							}
						} else {
							if (rows.size() - 50 >= 0) {
								len = rows.size() - 50;
							} else {
								len = 0;
							}
						}
						// A code is read from the stream only when none is pending. A code that
						// did not match its row stays pending for the next row, so the server may
						// leave stocks out.
						for (int i = pageOffset; i < pageOffset + len; i++) {
							if (stockCode == null) {
								stockCode = reader.readString();
							}
							// The expected stock is missing from the reply: the row keeps its code
							// but gets "-" in place of the name and every value, with zero sort
							// keys.
							if (!stockCode.equals((String) rows.get(i))) {
								stockCodes[i] = (String) rows.get(i);
								cellTexts[i][0] = (String) rows.get(i);
								cellColors[i][0] = 0xffff9c00;
								cellTexts[i][1] = "-";
								cellColors[i][1] = getResources().getColor(
										R.color.symbol_stock_name_color);
								priceTexts[i] = cellTexts[i][1];
								headerTexts[0][i] = cellTexts[i][0];
								headerTexts[1][i] = cellTexts[i][1];
								sortValues[i][0] = 0;
								sortValues[i][1] = 0;
								// 更新列数据
								int j;
								for (j = 2; j < cellTexts[i].length; j++) {
									cellTexts[i][j] = "-";
								}
								for (j = 1; j < cellColors[i].length; j++) {
									cellColors[i][j] = -1;
								}
							} else {
								// Matching stock: the name and a fixed sequence of fields follow
								// the code, and all must be read in this order to stay aligned
								// with the stream.
								stockCodes[i] = stockCode;
								cellTexts[i][0] = stockCodes[i];
								cellColors[i][0] = 0xffff9c00;
								cellTexts[i][1] = reader.readString();
								cellColors[i][1] = getResources().getColor(
										R.color.symbol_stock_name_color);
								priceTexts[i] = cellTexts[i][1];
								headerTexts[0][i] = cellTexts[i][0];
								headerTexts[1][i] = cellTexts[i][1];
								sortValues[i][0] = 0;
								sortValues[i][1] = 0;
								// The first byte is the decimal count used to format prices; the
								// other bytes, ints and shorts read but not stored are skipped to
								// keep the stream position.
								int priceDecimal = reader.readByte();
								reader.readByte();
								int base = reader.readInt32();
								reader.readInt32();
								int price = reader.readInt32();
								int volume = reader.readInt32();
								int amount = reader.readInt32();
								int average = reader.readInt32();
								reader.readUnsignedShort();
								int increase = reader.readInt32();
								int speed = reader.readUnsignedShort();
								int amplitude = reader.readUnsignedShort();
								int netInflow = reader.readSignedShort();
								int changeRate = reader.readSignedShort();
								int ratio = reader.readByte();
								int low = reader.readSignedInt();
								int high = reader.readSignedInt();

								// Columns 2 to 5 are price, change percent, change amount and base
								// price. Columns 3 and 4 reuse the color worked out for the price
								// against base.
								cellTexts[i][2] = PriceFormatter.formatPrice(
										price, priceDecimal);
								cellColors[i][2] = PriceFormatter.priceColor(price,
										base);
								sortValues[i][2] = price;
								cellTexts[i][3] = PriceFormatter.formatChangePercent(
										price, base);
								cellColors[i][3] = cellColors[i][2];
								sortValues[i][3] = PriceFormatter.calcChangeRate(
										price, base);
								cellTexts[i][4] = PriceFormatter.formatChange(price,
										base, priceDecimal);
								cellColors[i][4] = cellColors[i][2];
								sortValues[i][4] = price - base;
								cellTexts[i][5] = PriceFormatter.formatPrice(base,
										priceDecimal);
								cellColors[i][5] = -1;
								sortValues[i][5] = base;
								// Column 6 shows and sorts on the expanded increase value.
								cellTexts[i][6] = UrlNavigator
										.formatAmount(PriceFormatter
												.expandValue(increase));
								cellColors[i][6] = -256;
								sortValues[i][6] = PriceFormatter
										.expandValue(increase);
								// Column 7 scales the expanded average by 10000; the L suffix
								// keeps the product in long arithmetic.
								cellTexts[i][7] = UrlNavigator
										.formatAmount(PriceFormatter
												.expandValue(average) * 10000L);
								cellColors[i][7] = -16711681;
								sortValues[i][7] = PriceFormatter
										.expandValue(average) * 10000L;
								cellTexts[i][8] = PriceFormatter.formatPrice(
										volume, priceDecimal);
								cellColors[i][8] = PriceFormatter.priceColor(volume,
										base);
								sortValues[i][8] = volume;
								cellTexts[i][9] = PriceFormatter.formatPrice(amount,
										priceDecimal);
								cellColors[i][9] = PriceFormatter.priceColor(amount,
										base);
								sortValues[i][9] = amount;
								// Column 10 sorts on its own display text times 100. Example: a
								// text of 1.23 gives a sort key of 123.
								cellTexts[i][10] = PriceFormatter.formatRatio(
										volume - amount, base);
								cellColors[i][10] = -1;
								sortValues[i][10] = (long) (100D * CommonUtils
										.parseDoubleSafe(cellTexts[i][10]));
								cellTexts[i][11] = PriceFormatter
										.formatPrice(netInflow, 2);
								// netInflow is offset by 10000 and compared with a base of 10000,
								// so a zero netInflow is passed as equal to its base.
								cellColors[i][11] = PriceFormatter.priceColor(
										netInflow + 10000, 10000);
								sortValues[i][11] = netInflow;
								cellTexts[i][12] = PriceFormatter
										.formatPrice(amplitude, 2);
								cellColors[i][12] = -256;
								sortValues[i][12] = amplitude;
								cellTexts[i][13] = PriceFormatter.formatPrice(
										speed, 2);
								cellColors[i][13] = -1;
								sortValues[i][13] = speed;
								// changeRate arrives scaled by 100. Example: 250 is shown as 2.5
								// percent, and its sign picks the color.
								cellTexts[i][14] = PriceFormatter
										.formatPercent((float) changeRate / 100F);
								cellColors[i][14] = PriceFormatter
										.signColor(changeRate);
								sortValues[i][14] = changeRate;
								cellTexts[i][15] = PriceFormatter
										.formatPrice(low, 2);
								cellColors[i][15] = -256;
								sortValues[i][15] = low;
								cellTexts[i][16] = PriceFormatter.formatPrice(high, 2);
								cellColors[i][16] = -1;
								sortValues[i][16] = high;

								// Column 0 is rewritten last: its color depends on the ratio byte,
								// with a different color when it is 1.
								cellTexts[i][0] = stockCodes[i];
								cellColors[i][0] = -256;
								if (ratio == 1) {
									cellColors[i][0] = -1;
								}
								sortValues[i][0] = 0;
								// Clearing the pending code makes the next row read a fresh code
								// from the stream.
								stockCode = null;
							}
						}
						// The table is filled once all rows are in: after a second page, or after
						// a first page that already held every row. pageOffset and isActive are
						// then reset so sorting is allowed again.
						if (pageOffset > 0 || rows.size() <= 50) {
							Logger.releaseResources();
							stockTable.setSelectedColumn(0);
							// Style 0 is used when the table already has rows, 1 when it is empty.
							int quoteStyle = stockTable.getRowCount() > 0 ? 0 : 1;
							String typeText = "type = " + quoteStyle;
							Logger.releaseResources();
							stockTable.setData(quoteStyle, cellTexts, cellColors);
							stockTable.setKeyedData(quoteStyle,
									ScrollTableView.pairKeys, headerTexts);
							stockTable.finishLoading();
							pageOffset = 0;
							isActive = false;
						} else {
							// More than 50 rows: ask for the next page starting at row 50; its
							// reply comes back through this same method.
							if (len < rows.size()) {
								requestPage(50, 50);
							}
						}
					}
				}

			}

			// 用户积分与权限
			byte[] creditData = response.getRecord(2910);
			// Account record: the first int is shown under the points label and the second under
			// the level label.
			if (creditData != null) {
				PacketReader reader = new PacketReader(creditData);
				int level = reader.readInt32();
				int levelIndex = reader.readInt32();
				String pointsText = "积分 = " + level;
				Logger.releaseResources();
				String levelText = "等级 = " + levelIndex;
				Logger.releaseResources();
				// levels gets one label per line and vips the matching value on the same line
				// number, so both must always get the same number of appends.
				StringBuffer levels = new StringBuffer();
				StringBuffer vips = new StringBuffer();
				levels.append("您的等级\n");
				vips.append(String.valueOf(levelIndex) + "\n");
				levels.append("您的积分\n");
				vips.append(String.valueOf(level) + "\n");
				if (GlobalState.userCode.length() > 0) {
					levels.append("您的号码\n");
					vips.append(GlobalState.userCode + "\n");
				} else {
					levels.append("您的号码\n");
					vips.append("未绑定\n");
				}
				if (GlobalState.subscriberName.length() > 0) {
					levels.append("您的用户名\n");
					vips.append(GlobalState.subscriberName + "\n");
				} else {
					levels.append("您的用户名\n");
					vips.append("\n");
				}
				// Each permission has one bit in lastUpdateTime; bits 7 to 13 also carry an expiry
				// value looked up through getPermissionLevel.
				if (GlobalState.columnOrder != null
						&& GlobalState.columnOrder.length != 0) {
					// The expiry value packs the date: bits 16 to 22 hold the year minus 2000,
					// bits 23 to 26 the month and bits 27 to 31 the day.
					byte isLevel = (byte) ((GlobalState.lastUpdateTime >>> 7) & 1);
					if (isLevel == 1) {
						int value = getPermissionLevel(7);
						int year = ((value >>> 16) & 0x7F) + 2000;
						int month = (value >>> 23) & 15;
						int day = (value >>> 27) & 31;
						levels.append("LEVEL2(深市)\n");
						vips.append(year + "/" + month + "/" + day + "\n");
					} else {
						levels.append("LEVEL2(深市)\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 8) & 1);
					if (isLevel == 1) {
						int value = getPermissionLevel(8);
						int year = ((value >>> 16) & 0x7F) + 2000;
						int month = (value >>> 23) & 15;
						int day = (value >>> 27) & 31;
						levels.append("LEVEL2(沪市)\n");
						vips.append(year + "/" + month + "/" + day + "\n");
					} else {
						levels.append("LEVEL2(沪市)\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 9) & 1);
					if (isLevel == 1) {
						int value = getPermissionLevel(9);
						int year = ((value >>> 16) & 0x7F) + 2000;
						int month = (value >>> 23) & 15;
						int day = (value >>> 27) & 31;
						levels.append("BS指标信号\n");
						vips.append(year + "/" + month + "/" + day + "\n");
					} else {
						levels.append("BS指标信号:\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 12) & 1);
					if (isLevel == 1) {
						int value = getPermissionLevel(12);
						int year = ((value >>> 16) & 0x7F) + 2000;
						int month = (value >>> 23) & 15;
						int day = (value >>> 27) & 31;
						levels.append("DDE决策\n");
						vips.append(year + "/" + month + "/" + day + "\n");
					} else {
						levels.append("DDE决策\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 10) & 1);
					if (isLevel == 1) {
						int value = getPermissionLevel(10);
						int year = ((value >>> 16) & 0x7F) + 2000;
						int month = (value >>> 23) & 15;
						int day = (value >>> 27) & 31;
						levels.append("黄金内参\n");
						vips.append(year + "/" + month + "/" + day + "\n");
					} else {
						levels.append("黄金内参\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 11) & 1);
					if (isLevel == 1) {
						int value = getPermissionLevel(11);
						int year = ((value >>> 16) & 0x7F) + 2000;
						int month = (value >>> 23) & 15;
						int day = (value >>> 27) & 31;
						levels.append("股票池\n");
						vips.append(year + "/" + month + "/" + day + "\n");
					} else {
						levels.append("股票池\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 13) & 1);
					if (isLevel == 1) {
						int value = getPermissionLevel(13);
						int year = ((value >>> 16) & 0x7F) + 2000;
						int month = (value >>> 23) & 15;
						int day = (value >>> 27) & 31;
						levels.append("分析家\n");
						vips.append(year + "/" + month + "/" + day + "\n");
					} else {
						levels.append("分析家\n");
						vips.append("无权限\n");
					}

					// Bits 0 to 6 show only open or no access, without an expiry value.
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 0) & 1);
					if (isLevel == 1) {
						levels.append("全球指数\n");
						vips.append("权限开放\n");
					} else {
						levels.append("全球指数\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 1) & 1);
					if (isLevel == 1) {
						levels.append("外汇市场\n");
						vips.append("权限开放\n");
					} else {
						levels.append("外汇市场\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 2) & 1);
					if (isLevel == 1) {
						levels.append("港股市场\n");
						vips.append("权限开放\n");
					} else {
						levels.append("港股市场\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 3) & 1);
					if (isLevel == 1) {
						levels.append("股市直播\n");
						vips.append("权限开放\n");
					} else {
						levels.append("股市直播\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 4) & 1);
					if (isLevel == 1) {
						levels.append("阶段统计\n");
						vips.append("权限开放\n");
					} else {
						levels.append("阶段统计\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 6) & 1);
					if (isLevel == 1) {
						levels.append("示例研究\n");
						vips.append("权限开放\n");
					} else {
						levels.append("示例研究\n");
						vips.append("无权限\n");
					}
					isLevel = (byte) ((GlobalState.lastUpdateTime >>> 5) & 1);
					if (isLevel == 1) {
						levels.append("专家荐股\n");
						vips.append("权限开放\n");
					} else {
						levels.append("专家荐股\n");
						vips.append("无权限\n");
					}

				}
				// Saved in GlobalState so the account dialog can show the text even when it is
				// opened later.
				GlobalState.accountInfoLabels = levels.toString();
				GlobalState.accountInfoValues = vips.toString();
				if (popup != null && popup.isShowing()) {
					popup.setMessage(GlobalState.accountInfoLabels);
					popup.setSubtitle(GlobalState.accountInfoValues);
				}
			}
		} catch (Exception e) {
			// Any decode failure clears isActive so sorting is not blocked for good.
			e.printStackTrace();
			isActive = false;
		}
	}

	/** 点击股票表格 */
	@Override
	public final void onRowClick(ScrollTableView t, int row, int col) {
		// Opens the minute-chart screen for the tapped row and column.
		CommonUtils.openMinuteScreenAt(stockTable, row, col, this, null);
	}

	/**
	 * Reuses one register popup and opens it on the account-login view over the main container.
	 */
	public final void showZixuanPanel() {
		if (registerPopup == null) {
			registerPopup = new RegisterPopup(this);
		}

		registerPopup.showAccountLogin();
		registerPopup.showAt(getContentPanel().getContainer());
	}

	/**
	 * Reuses one tell-friend popup and shows it over the main container.
	 */
	public final void showWatchlistPanel() {

		if (tellFriendPopup == null) {
			tellFriendPopup = new TellFriendPopup(this);
		}
		tellFriendPopup.show(getContentPanel().getContainer());
	}

	/** 点击标题排序股票代码 */
	@Override
	public final void onSortColumn(int columnIndex) {
		String seqText = "seqtable id = " + columnIndex;
		Logger.releaseResources();

		// Sorting needs decoded data and is refused while a quote request is still running.
		if (sortValues == null) {
			return;
		}

		if (isActive) {
			return;
		}

		// A second tap on the column being sorted descending flips it to ascending; any other tap
		// sorts descending.
		if (columnIndex == lastSeqId && sortOrder == 0) {
			sortOrder = 1;
		} else {
			sortOrder = 0;
		}
		lastSeqId = columnIndex;
		// 对数据进行排序
		for (int i = 0; i < sortValues.length - 1; i++) {
			for (int j = 0; j < sortValues.length - i - 1; j++) {
				if ((sortOrder == 0 && sortValues[j][columnIndex] < sortValues[j + 1][columnIndex])
						|| (sortOrder == 1 && sortValues[j][columnIndex] > sortValues[j + 1][columnIndex])) {
					long tmp = sortValues[j][columnIndex];
					sortValues[j][columnIndex] = sortValues[j + 1][columnIndex];
					sortValues[j + 1][columnIndex] = tmp;
					String str = stockCodes[j];
					stockCodes[j] = stockCodes[j + 1];
					stockCodes[j + 1] = str;
				}
			}
		}
		// The new code order drives the refetch; requestPage and onResponse both read sortedCodes
		// when the selected column is sortable.
		sortedCodes.removeAllElements();
		for (int i = 0; i < stockCodes.length; i++) {
			sortedCodes.add(stockCodes[i]);
		}
		pageOffset = 0;
		stockTable.clearData();
		stockTable.resetVerticalScroll();
		stockTable.setSortOrder(sortOrder);
		// Quotes are fetched again in the new order rather than reusing the decoded cells.
		requestPage(0, 100);
	}

	@Override
	public final void onLoadData(int columnIndex) {
	}

	@Override
	public final void initViews() {
		// screenId must be set before MainContainer is built and before any request is made, since
		// both use it.
		this.screenId = 1000;
		this.contentPanel = new MainContainer(this, this.screenId);
		// 标题栏按钮监听
		this.contentPanel.setTitleButtonListener(0,
				new HomePageRefreshListener(this));
		this.contentPanel.setTitleButtonListener(1,
				new HomePageRegisterListener(this));
		/** 设置标题栏菜单监听器 */
		this.contentPanel.setTitleOptionListener(0,
				new HomePageRetryListener(this));
		this.contentPanel.setTitleOptionListener(1,
				new HomePageReloadListener(this));
		/* 设置标题栏登录名按钮监听器 */
		((MainTitleBar) this.contentPanel.getTitleBar()).getLoginNameButton()
				.setOnClickListener(new HomePageAccountDialogListener(this));
		/* 设置标题栏登出按钮监听器 */
		((MainTitleBar) this.contentPanel.getTitleBar()).getLogoutButton()
				.setOnClickListener(new HomePageLogoutListener(this));
		// 创建根容器
		this.rootFrame = this.contentPanel.getPartTwoFrame();
		// 创建自选股界面
		this.zixuanLayout = (RelativeLayout) UiHelper.inflateView(
				R.layout.shouye_zixuan_layout, this);

		// 初始化箭头和表格
		this.arrowView = (ImageView) this.zixuanLayout
				.findViewById(R.id.shouye_zixuan_arrow);
		this.zixuanBtnOut = (RelativeLayout) this.zixuanLayout
				.findViewById(R.id.shouye_zixuan_btn_out);
		// The toggle button is wired before the arrow icon is first set to match loadState.
		this.zixuanBtnOut.setOnClickListener(new HomePageToggleModeListener(
				this));
		this.updateArrowIcon();
		this.tableContainer = (LinearLayout) this.zixuanLayout
				.findViewById(R.id.shouye_zixuan_table_in);
		// 初始化表格属性
		this.stockTable = new ScrollTableView(this);
		this.stockTable.setHeaders(this.columnTitles);
		this.stockTable.setSortableColumns(this.columnVisible);
		this.stockTable.setRegion(new Region(0, 0, GlobalState.itemPadding,
				this.tableHeight), LinearLayout.class);
		// Touch offset is the screen flag plus title width plus table-button height, so touch
		// positions map to rows.
		this.stockTable.setTouchOffsetY(GlobalState.screenFlagA
				+ this.contentPanel.getTitleWidth()
				+ CommonUtils.getDimensionPixels(this,
						R.dimen.shouye_table_button_height));
		this.stockTable.setFrozen(true);
		this.tableContainer.addView(this.stockTable);
		// First display shows or hides the table without the slide animation.
		this.setPanelVisible(false);
		this.rootFrame.addView(this.zixuanLayout);
		this.contentFrame = this.contentPanel.getPartThreeFrame();
		// 填充内容区
		progressView = new ProgressBarView(this, new Region(0, 0,
				GlobalState.itemPadding, CommonUtils.getDimensionPixels(this,
						R.dimen.progress_ctrl_height)));
		webUrl = UrlConfig.indexUrl;
		this.webLayout = (RelativeLayout) UiHelper.inflateView(
				R.layout.webview_normal_layout, this);
		webView = (WebView) webLayout.findViewById(R.id.my_webView);
		CommonUtils.setZoomDensity(webView);
		webView.loadUrl(webUrl);
		webView.setBackgroundColor(Color.BLACK);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Cache and history are cleared right after loading the page.
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new HomePageWebViewClient(this));
		webView.setWebChromeClient(new HomePageWebChromeClient(this));
		setCustomTitle(GlobalState.brokerFullName);
		// Sizes the web area before it is added to the content frame.
		this.updateLayoutHeight();
		this.contentFrame.addView(webLayout);
		this.contentFrame.addView(progressView);
		// 初始化动画
		this.slideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F);
		// slideAnimation must exist before any setPanelVisible(true) call plays it.
		this.slideAnimation.setDuration(500);
		// 请求自选股行情
		if (GlobalState.loadState == 1) {
			// Quotes are fetched at start only when the table is shown.
			requestQuotes();
		}

	}

	@Override
	public final void refreshData() {
		// Only redraws; no data is fetched here.
		if (progressView != null) {
			progressView.postInvalidate();
		}
		if (stockTable != null) {
			stockTable.postInvalidate();
		}
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a rotation the progress bar and web area are resized to the new metrics.
		super.onConfigurationChanged(newConfig);

		if (progressView != null) {
			progressView.setBounds(new Region(0, 0, GlobalState.itemPadding,
					CommonUtils.getDimensionPixels(this,
							R.dimen.progress_ctrl_height)));
		}

		this.updateLayoutHeight();

		// Height is recomputed but no quotes are refetched, and the table data is cleared.
		this.updateTableLayout(true, false);

		if (this.symbolSearchPopup != null) {
			this.symbolSearchPopup.reposition();
		}

		if (this.panelHelper != null) {
			this.panelHelper.dismissAll();
		}
	}

	// ====================按键事件==================================================

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows dialog 0 and consumes the key instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach the table only while it is visible.
		if (stockTable != null) {
			if (tableContainer.getVisibility() == View.VISIBLE)
				stockTable.handleTouch(event);
		}
		// Every touch is reported as handled, whether or not the table took it.
		return true;
	}

}
