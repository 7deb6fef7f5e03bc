/*
 * Shows one fund's line chart with a header of price values passed in through the intent, a fact
 * text, and an info table filled from server replies. initViews builds the views, sends the chart
 * request (packets 2310 and 2311) and the fact request (packet 2315). onResponse routes each
 * returned record to the chart, the fact text or the table. State is shared with other screens
 * through GlobalState: the current code and name, the clicked list in tableRows with its position
 * in pendingAction, and the Region sizes that onScreenReady computes and refreshLayout attaches
 * the chart to. A row click stores the whole list so switchStock can later step through it with
 * wrap-around.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.ActivityStack;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.ctrl.FundLineView;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.FundInfoPanel;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UiHelper;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

import java.util.Vector;

public class FundLineScreen extends WindowActivity implements ResponseListener,
		TableEventListener {
	/**
	 * Static handle set through setActivity and cleared to null in releaseResources.
	 */
	private static WindowActivity activityInstance = null;
	private View containerView;
	private RelativeLayout fenshiPart = null;
	private RelativeLayout fenshiWordPart = null;
	private FrameLayout titleLayout = null;
	private FrameLayout chartLayout = null;
	private FrameLayout browserLayout = null;
	private RelativeLayout titleView = null;
	private TextView currentPriceText = null;
	private TextView zhangfuText = null;
	private TextView leiJiText = null;
	private TextView jieZhiText = null;
	private TextView shangQiText = null;
	private TextView factText = null;
	private ImageButton inOutArrowButton = null;
	private FrameLayout contentFrame;
	/**
	 * Read by refreshLayout and isFullScreen; when true the text part is hidden and the chart
	 * spans the full item width.
	 */
	boolean fullScreen = false;
	private byte chartType = 1;
	private byte chartSubType = 0;
	private int displayMode = 1;
	/**
	 * A table record with exactly this many rows gets one extra row allocated in onResponse, e.g.
	 * 35 rows become 36.
	 */
	private int maxRows = 35;
	/**
	 * Start index handed to the info table; compared with lastPageIndex to pick the flag passed to
	 * setData.
	 */
	private int pageIndex2 = 0;
	/**
	 * Set to pageIndex2 after every table load, and also when parsing throws.
	 */
	private int lastPageIndex = 0;
	/**
	 * Code and name shown before the last row click, kept so restoreStock can put them back; both
	 * stay empty until a click happens.
	 */
	private String savedCode = "";
	private String savedName = "";
	/**
	 * Header texts and colours from the intent extras; only indexes 2 to 6 are read.
	 */
	private String[] valueStrings;
	private int[] valueInts;
	private FundLineView chartController;
	private FundInfoPanel fenshiView;
	public static void setActivity(WindowActivity ctl) {
		activityInstance = ctl;
	}

	/**
	 * Sizes the views for the current orientation and fullScreen flag. The height is itemHeight
	 * minus the arrow bitmap height, title width and flash height, e.g. 800 - 20 - 60 - 40 = 680.
	 * Portrait attaches the chart to tradeScreen or startScreen and hides the browser layout;
	 * landscape uses quoteScreen or mainScreen and shows it. The regions must already exist, so
	 * onScreenReady has to run first.
	 */
	final void refreshLayout() {
		int itemHeight = GlobalState.itemHeight
				- GlobalState.arrowBitmap.getHeight()
				- contentPanel.getTitleWidth()
				- contentPanel.getFlashHeight();
		int itemWidth = GlobalState.itemPadding;
		// Both branches differ only in the regions, the width dimension and the browser
		// visibility; the arrow background shows the in arrow when full screen and the out arrow
		// otherwise.
		if (CommonUtils.isPortrait(FundLineScreen.this)) {
			if (fullScreen) {
				fenshiWordPart.setVisibility(View.GONE);
				chartController.attachTo(GlobalState.tradeScreen,FrameLayout.class);
				fenshiPart.setLayoutParams(new RelativeLayout.LayoutParams(
						GlobalState.itemPadding, GlobalState.itemHeight
								- GlobalState.arrowBitmap.getHeight()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()));
				inOutArrowButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.minute_in_arrow_bg));
			} else {
				fenshiWordPart.setVisibility(View.VISIBLE);
				chartController.attachTo(GlobalState.startScreen,FrameLayout.class);
				fenshiPart.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.minuteScreenLandFenShiXianWidth),
						GlobalState.itemHeight
								- GlobalState.arrowBitmap.getHeight()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()));
				inOutArrowButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.minute_out_arrow_bg));
			}
			// Existing params are edited in place; new params are set only when the view has none
			// yet.
			ViewGroup.LayoutParams params = containerView.getLayoutParams();
			if (params != null) {
				params.width = itemWidth;
				params.height = itemHeight;
			} else {
				params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
				containerView.setLayoutParams(params);
			}
			// Visibility is changed only when it differs from the wanted state.
			if (browserLayout.getVisibility() != View.GONE) {
				browserLayout.setVisibility(View.GONE);
			}
		} else {
			if (fullScreen) {
				fenshiWordPart.setVisibility(View.GONE);
				chartController.attachTo(GlobalState.quoteScreen, FrameLayout.class);
				fenshiPart.setLayoutParams(new RelativeLayout.LayoutParams(
						GlobalState.itemPadding, GlobalState.itemHeight
								- GlobalState.arrowBitmap.getHeight()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()));
				inOutArrowButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.minute_in_arrow_bg));
			} else {
				fenshiWordPart.setVisibility(View.VISIBLE);
				chartController.attachTo(GlobalState.mainScreen, FrameLayout.class);
				fenshiPart.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.minuteScreenPortFenShiXianWidth),
						GlobalState.itemHeight
								- GlobalState.arrowBitmap.getHeight()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()));
				inOutArrowButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.minute_out_arrow_bg));
			}
			ViewGroup.LayoutParams params = containerView.getLayoutParams();
			if (params != null) {
				params.width = itemWidth;
				params.height = itemHeight;
			} else {
				params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
				containerView.setLayoutParams(params);
			}
			if (browserLayout.getVisibility() != View.VISIBLE) {
				browserLayout.setVisibility(View.VISIBLE);
			}
		}
		// Runs last so the panel lays itself out against the sizes set above.
		fenshiView.updateLayout();
	}

	/**
	 * The title is set only when the panel has a title bar; it joins the current name with the
	 * code after stripping its market prefix.
	 */
	private void showStockHeader() {
		if (contentPanel.hasTitleBar()) {
			contentPanel.setTitleText(GlobalState.lastSearch + " "
					+ UrlNavigator.stripMarketPrefix(GlobalState.lastInput));
		}
	}

	/**
	 * The reply's record 2315 is read by onResponse into factText; the writer is closed once the
	 * request has been handed to sendToPrimary.
	 */
	private void requestFactData() {
		PacketWriter writer = new PacketWriter(2315);
		writer.writeString(GlobalState.lastInput);
		Request req = new Request(writer, screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(req, false);
		writer.close();
	}

	/**
	 * Both packets go in one request, because onResponse loads the chart only when records 2310
	 * and 2311 arrive together.
	 */
	private void requestKlineData() {
		PacketWriter[] writers = new PacketWriter[2];
		writers[0] = new PacketWriter(2310);
		writers[0].writeString(GlobalState.lastInput);
		writers[1] = new PacketWriter(2311);
		writers[1].writeString(GlobalState.lastInput);
		Request request = new Request(writers, screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
		for (PacketWriter w : writers) {
			w.close();
		}
	}

	/**
	 * Converts the dimension resources to pixels and builds the shared regions. startScreen and
	 * tradeScreen use the land height, mainScreen and quoteScreen the port height. tradeScreen and
	 * quoteScreen span itemPadding, the full-screen width refreshLayout uses. The other four
	 * regions share the five-level width.
	 */
	@Override
	public final void onScreenReady() {
		int fenshiXianLandWidth = CommonUtils.getDimensionPixels(this,
				R.dimen.minuteScreenLandFenShiXianWidth);
		int fenshiXianLandHeight = (int) getResources().getDimension(
				R.dimen.minuteScreenLandFenShiXianHeight);
		int fenshiXianPortWidth = CommonUtils.getDimensionPixels(this,
				R.dimen.minuteScreenPortFenShiXianWidth);
		int fenshiXianPortHeight = CommonUtils.getDimensionPixels(this,
				R.dimen.minuteScreenPortFenShiXianHeight);
		int fiveLeiHeight = CommonUtils.getDimensionPixels(this,
				R.dimen.minuteScreenFiveLevelHeight);
		int fiveLeiWidth = CommonUtils.getDimensionPixels(this,
				R.dimen.minuteScreenFiveLevelWidth);
		int buySellDetailLandHeight = CommonUtils
				.getDimensionPixels(this,
						R.dimen.minuteScreenBuySellDetailLandHeight);
		int buySellDetailPortHeight = CommonUtils
				.getDimensionPixels(this,
						R.dimen.minuteScreenBuySellDetailPortHeight);
		int roomRegionHeight = CommonUtils.getDimensionPixels(this,
				R.dimen.minuteScreenPankouHeight);
		GlobalState.startScreen = new Region(0, 0, fenshiXianLandWidth,
				fenshiXianLandHeight);
		GlobalState.tradeScreen = new Region(0, 0, GlobalState.itemPadding,
				fenshiXianLandHeight);
		GlobalState.mainScreen = new Region(0, 0, fenshiXianPortWidth,
				fenshiXianPortHeight);
		GlobalState.quoteScreen = new Region(0, 0, GlobalState.itemPadding,
				fenshiXianPortHeight);
		GlobalState.infoScreen = new Region(0, 0, fiveLeiWidth, fiveLeiHeight);
		GlobalState.settingScreen = new Region(0, 0, fiveLeiWidth,
				roomRegionHeight);
		GlobalState.newsScreen = new Region(0, 0, fiveLeiWidth,
				buySellDetailLandHeight);
		GlobalState.helpScreen = new Region(0, 0, fiveLeiWidth,
				buySellDetailPortHeight);
	}

	/**
	 * Loads the larrow drawable scaled by scaleFactor on both axes and keeps a mirrored copy
	 * beside it.
	 */
	@Override
	public final void onSetupViews() {
		GlobalState.dividerBitmap = CommonUtils.loadScaledBitmap(
				getResources(), R.drawable.larrow, GlobalState.scaleFactor,
				GlobalState.scaleFactor);
		GlobalState.smallIconBitmap = BitmapUtil
				.mirror(GlobalState.dividerBitmap);
	}

	/**
	 * Each record id is checked on its own, so one response can fill the table, the chart and the
	 * fact text at once. If any parse throws, the trace is printed, lastPageIndex is still updated
	 * and the table's loading state is ended.
	 */
	@Override
	public final void onResponse(
			com.melnero.gpad.net.Response response) {
		String[][] stateStr = null;
		int[][] stateInt = null;
		try {
			byte[] data = null;
			int totalCount = 0;
			int count = 0;
			// Record layout: an unsigned short row count, then four int32 values per row.
			if ((data = response.getRecord(2313)) != null) {
				PacketReader reader = new PacketReader(data);
				count = reader.readUnsignedShort();
				// Up to two trailing rows are added: one when the count equals maxRows and one
				// when pageIndex2 is above zero. These rows stay null in stateStr and 0 in
				// stateInt, e.g. count 35 with pageIndex2 2 gives 37 rows, the last two empty.
				int errorNum = count == maxRows ? 1 : 0;
				totalCount = count + errorNum;
				if (pageIndex2 > 0) {
					totalCount++;
				}

				// The table's total is the record count, not totalCount with its extra rows.
				fenshiView.getInfoTable().setTotalCount(count);
				// The loop writes columns 0 to 5, so the table must have at least six headers or
				// the write throws into the catch below.
				int columnCount = fenshiView.getInfoTable().getHeaders().length;
				stateStr = new String[totalCount][columnCount];
				stateInt = new int[totalCount][columnCount];
				// Math.abs(i - count + 1) equals count - 1 - i, so rows fill in read order, e.g.
				// count 3: i = 2 goes to row 0, i = 0 to row 2.
				for (int i = count - 1; i >= 0; --i) {
					int amount = reader.readInt32();
					int high = reader.readInt32();
					int low = reader.readInt32();
					int openningPrice = reader.readInt32();
					stateStr[Math.abs(i - count + 1) + 0][0] = String
							.valueOf(amount);
					// Every numeric cell is paired with -1 in the int array, unlike the name
					// column of record 2312, which gets a resource colour.
					stateInt[Math.abs(i - count + 1) + 0][0] = -1;
					stateStr[Math.abs(i - count + 1) + 0][1] = String
							.valueOf(high);
					stateInt[Math.abs(i - count + 1) + 0][1] = -1;
					stateStr[Math.abs(i - count + 1) + 0][2] = String
							.valueOf(low);
					stateInt[Math.abs(i - count + 1) + 0][2] = -1;
					stateStr[Math.abs(i - count + 1) + 0][3] = String
							.valueOf(openningPrice);
					stateInt[Math.abs(i - count + 1) + 0][3] = -1;
					// Column 4 is high + low - open and column 5 is low - open, e.g. 12, 10 and 11
					// give 11 and -1.
					stateStr[Math.abs(i - count + 1) + 0][4] = String
							.valueOf(high + low - openningPrice);
					stateInt[Math.abs(i - count + 1) + 0][4] = -1;
					stateStr[Math.abs(i - count + 1) + 0][5] = String
							.valueOf(low - openningPrice);
					stateInt[Math.abs(i - count + 1) + 0][5] = -1;
				}
				fenshiView.getInfoTable().setStartIndex(pageIndex2);
				// The flag is 0 only when the same page is loaded again and the table already
				// holds rows; in every other case it is 1.
				int lastPageFlag = 1;
				if (pageIndex2 == lastPageIndex
						&& fenshiView.getInfoTable().getRowCount() > 0) {
					lastPageFlag = 0;
				} else {
					lastPageFlag = 1;
				}
				fenshiView.getInfoTable().setData(lastPageFlag, stateStr, stateInt);
				fenshiView.getInfoTable().finishLoading();
				lastPageIndex = pageIndex2;
			}

			// Same shape as record 2313, but five int32 values per row fill seven columns.
			if ((data = response.getRecord(2314)) != null) {
				PacketReader reader = new PacketReader(data);
				count = reader.readUnsignedShort();
				int errorNum = count == maxRows ? 1 : 0;
				totalCount = count + errorNum;
				if (pageIndex2 > 0) {
					totalCount++;
				}
				fenshiView.getInfoTable().setTotalCount(count);
				int columnCount = fenshiView.getInfoTable().getHeaders().length;
				stateStr = new String[totalCount][columnCount];
				stateInt = new int[totalCount][columnCount];
				for (int i = count - 1; i >= 0; --i) {
					int amount = reader.readInt32();
					int politicsPrice = reader.readInt32();
					int fsyPrice = reader.readInt32();
					int fsePrice = reader.readInt32();
					int fsePriceM1 = reader.readInt32();
					stateStr[Math.abs(i - count + 1) + 0][0] = String
							.valueOf(amount);
					stateInt[Math.abs(i - count + 1) + 0][0] = -1;
					stateStr[Math.abs(i - count + 1) + 0][1] = String
							.valueOf(politicsPrice);
					stateInt[Math.abs(i - count + 1) + 0][1] = -1;
					stateStr[Math.abs(i - count + 1) + 0][2] = String
							.valueOf(fsyPrice);
					stateInt[Math.abs(i - count + 1) + 0][2] = -1;
					stateStr[Math.abs(i - count + 1) + 0][3] = String
							.valueOf(fsePrice);
					stateInt[Math.abs(i - count + 1) + 0][3] = -1;
					// Columns 4 and 6 format each of the last two values against their sum, e.g.
					// 30 and 70 are both formatted against 100.
					stateStr[Math.abs(i - count + 1) + 0][4] = PriceFormatter
							.formatRatio(fsePrice,fsePrice + fsePriceM1);
					stateInt[Math.abs(i - count + 1) + 0][4] = -1;
					stateStr[Math.abs(i - count + 1) + 0][5] = String
							.valueOf(fsePriceM1);
					stateInt[Math.abs(i - count + 1) + 0][5] = -1;
					stateStr[Math.abs(i - count + 1) + 0][6] = PriceFormatter
							.formatRatio(fsePriceM1, fsePrice
									+ fsePriceM1);
					stateInt[Math.abs(i - count + 1) + 0][6] = -1;
				}
				fenshiView.getInfoTable().setStartIndex(pageIndex2);
				int lastPageFlag = 1;
				if (pageIndex2 == lastPageIndex
						&& fenshiView.getInfoTable().getRowCount() > 0) {
					lastPageFlag = 0;
				} else {
					lastPageFlag = 1;
				}
				fenshiView.getInfoTable().setData(lastPageFlag, stateStr, stateInt);
				fenshiView.getInfoTable().finishLoading();
				lastPageIndex = pageIndex2;
			}

			// Rows here carry a code and a name before four int32 values; no extra trailing rows
			// are added.
			if ((data = response.getRecord(2312)) != null) {
				PacketReader reader = new PacketReader(data);
				count = reader.readUnsignedShort();
				// Row 0 holds the codes, row 1 the names
				String[][] stockKeys = new String[2][count];
				String[] codes = new String[count];
				int[] codeColors = new int[count];
				fenshiView.getInfoTable().setTotalCount(count);
				int columnCount = fenshiView.getInfoTable().getHeaders().length;
				stateStr = new String[count][columnCount];
				stateInt = new int[count][columnCount];
				// The two readString calls must come before the int32 reads to match the record
				// layout.
				for (int i = count - 1; i >= 0; --i) {
					String code = reader.readString();
					stateStr[Math.abs(i - count + 1) + 0][0] = reader.readString();
					stateInt[Math.abs(i - count + 1) + 0][0] = getResources()
							.getColor(R.color.symbol_stock_name_color);
					codes[Math.abs(i - count + 1) + 0] = code;
					codeColors[Math.abs(i - count + 1) + 0] = getResources()
							.getColor(R.color.symbol_code_color);
					stockKeys[0][Math.abs(i - count + 1) + 0] = code;
					stockKeys[1][Math.abs(i - count + 1) + 0] = stateStr[Math.abs(i - count + 1) + 0][0];
					int amount = reader.readInt32();
					int price = reader.readInt32();
					int firstRate = reader.readInt32();
					int secondRate = reader.readInt32();
					stateStr[Math.abs(i - count + 1) + 0][1] = String
							.valueOf(price);
					stateInt[Math.abs(i - count + 1) + 0][1] = -1;
					// Both rates are formatted with two decimals and a percent sign appended;
					// column 5 is derived from price and amount.
					stateStr[Math.abs(i - count + 1) + 0][2] = PriceFormatter
							.formatPrice(firstRate, 2)
							+ "%";
					stateInt[Math.abs(i - count + 1) + 0][2] = -1;
					stateStr[Math.abs(i - count + 1) + 0][3] = PriceFormatter
							.formatPrice(secondRate, 2)
							+ "%";
					stateInt[Math.abs(i - count + 1) + 0][3] = -1;
					stateStr[Math.abs(i - count + 1) + 0][4] = String
							.valueOf(amount);
					stateInt[Math.abs(i - count + 1) + 0][4] = -1;
					stateStr[Math.abs(i - count + 1) + 0][5] = PriceFormatter
							.formatChangePercent(price, amount);
					stateInt[Math.abs(i - count + 1) + 0][5] = -1;
				}

				fenshiView.getInfoTable().setStartIndex(pageIndex2);
				int lastPageFlag = 1;
				if (pageIndex2 == lastPageIndex
						&& fenshiView.getInfoTable().getRowCount() > 0) {
					lastPageFlag = 0;
				} else {
					lastPageFlag = 1;
				}
				fenshiView.getInfoTable().setData(lastPageFlag, stateStr, stateInt);
				// Keyed data holds the codes in row 0 and the names in row 1; onRowClick reads
				// them back through getKeyedList(0) and (1).
				fenshiView.getInfoTable().setKeyedData(lastPageFlag,
						ScrollTableView.pairKeys, stockKeys);
				// The codes are added as sub data, each with the code colour.
				fenshiView.getInfoTable().setSubData(lastPageFlag,
						new int[1], new String[][] { codes },
						new int[][] { codeColors });
				fenshiView.getInfoTable().finishLoading();
				lastPageIndex = pageIndex2;
			}
			// The first two strings and a byte are skipped; the fourth field gives the data type
			// for the chart.
			if ((data = response.getRecord(2310)) != null) {
				PacketReader reader = new PacketReader(data);
				reader.readString();
				reader.readString();
				reader.readByte();
				int dataType = reader.readByte();

				// The chart is loaded from record 2311 only when record 2310 is also present.
				if ((data = response.getRecord(2311)) != null) {
					chartController.loadData(data, (byte) dataType);
				}
			}
			// The fact record is a single string whose carriage returns are stripped before
			// display.
			if ((data = response.getRecord(2315)) != null) {
				PacketReader reader = new PacketReader(data);
				String msg = reader.readString();
				factText.setText(UrlNavigator.stripCarriageReturns(msg));
			}
		} catch (Exception e) {
			e.printStackTrace();
			lastPageIndex = pageIndex2;
			fenshiView.getInfoTable().finishLoading();
		}
	}

	/**
	 * For a count of 0 or 1, makes the clicked row current and stores the whole list for
	 * switchStock. It returns without opening anything when the keyed list is missing or the index
	 * is out of range. Other counts open MinuteScreen without changing the globals.
	 */
	@Override
	public final void onRowClick(ScrollTableView component, int index, int count) {
		if (count == 1 || count == 0) {
			Vector<String> tableStocks = null;
			Vector<String> tableNames = null;
			tableStocks = component.getKeyedList(0);
			tableNames = component.getKeyedList(1);
			if (tableStocks == null) {
				return;
			}
			int size = tableStocks.size();
			if (index < 0 || index >= size) {
				return;
			}
			// The old stock is saved before being replaced, for restoreStock.
			savedCode = GlobalState.lastInput;
			savedName = GlobalState.lastSearch;
			GlobalState.lastInput = tableStocks.elementAt(index);
			// The name falls back to empty when the names list is shorter than the codes list.
			GlobalState.lastSearch = index < tableNames.size() ? tableNames.elementAt(index) : "";
			GlobalState.pendingAction = index;
			// Name slots past the names list stay null; switchStock checks for that.
			int[] i = new int[] { 2, size };
			GlobalState.tableRows = new String[i[0]][i[1]];
			for (int j = 0; j < tableStocks.size(); j++) {
				GlobalState.tableRows[0][j] = tableStocks.elementAt(j);
				if (tableNames.size() > j)
					GlobalState.tableRows[1][j] = tableNames.elementAt(j);
			}
		}
		openScreen(MinuteScreen.class);
	}
	
	public final boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * The reply to packet 2312 fills the table with one row per stock in onResponse.
	 */
	public final void requestCurrentFact() {
		PacketWriter writer = new PacketWriter(2312);
		writer.writeString(GlobalState.lastInput);
		Request req = new Request(writer, screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(req, true);
		writer.close();
	}

	/**
	 * Flag 1 moves to the next entry and flag 0 to the previous one, both wrapping. Any other flag
	 * reloads the current entry. E.g. with 5 entries at position 0, flag 0 gives (0 + 5 - 1) % 5 =
	 * 4. After that it updates the globals and header, clears the chart selection, requests chart
	 * and fact data again, and refreshes the panel.
	 */
	public final void switchStock(int flag) {
		if (GlobalState.tableRows == null
				|| GlobalState.tableRows[0].length == 0) {
			return;
		}

		if (flag == 1) {
			// Next stock in the list, wrapping around
			GlobalState.pendingAction = (GlobalState.pendingAction + 1)
					% GlobalState.tableRows[0].length;
		} else if (flag == 0) {
			// Previous stock in the list, wrapping around
			GlobalState.pendingAction = (GlobalState.pendingAction
					+ GlobalState.tableRows[0].length - 1)
					% GlobalState.tableRows[0].length;
		}
		// A missing or shorter names row leaves the name empty.
		GlobalState.lastInput = GlobalState.tableRows[0][GlobalState.pendingAction];
		if (GlobalState.tableRows[1] != null
				&& GlobalState.tableRows[1].length > GlobalState.pendingAction
				&& GlobalState.tableRows[1][GlobalState.pendingAction] != null) {
			GlobalState.lastSearch = GlobalState.tableRows[1][GlobalState.pendingAction];
		} else {
			GlobalState.lastSearch = "";
		}
		showStockHeader();
		chartController.resetSelection();
		requestKlineData();
		requestFactData();
		fenshiView.refresh();
	}

	/**
	 * Puts back the code and name saved at the last row click.
	 */
	public final void restoreStock() {
		GlobalState.lastInput = savedCode;
		GlobalState.lastSearch = savedName;
	}

	@Override
	public final void onSortColumn(int position) {
	}

	@Override
	public final void onLoadData(int position) {
	}

	/**
	 * Must assign every view refreshLayout touches before calling it, and sends the data requests
	 * last.
	 */
	@Override
	public final void initViews() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			valueStrings = bundle.getStringArray("valueStrings");
			valueInts = bundle.getIntArray("valueInts");
		}
		// The id is set before MainContainer is built with it, and the requests sent later carry
		// it too.
		screenId = 2611;
		contentPanel = new MainContainer(this, screenId);
		contentPanel.setTitleButtonListener(0, new FundLineCloseClickListener(
				this));
		contentPanel.setTitleButtonListener(1,
				new FundLineFirstTabListener(this));
		contentPanel.setTitleButtonListener(2,
				new FundLineSecondTabListener(this));
		contentPanel.setTitleOptionListener(0, new FundLineRefreshClickListener(
				this));
		contentPanel.setTitleItemListener(0, new FundLineRetryClickListener(
				this));
		contentFrame = contentPanel.getPartThreeFrame();
		showStockHeader();

		containerView = UiHelper.inflateView(
				R.layout.fund_line_container_view_layout, this);
		// Uses the same height formula as refreshLayout.
		containerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, GlobalState.itemHeight
						- GlobalState.arrowBitmap.getHeight()
						- contentPanel.getTitleWidth()
						- contentPanel.getFlashHeight()));
		fenshiPart = (RelativeLayout) containerView
				.findViewById(R.id.main_fenshi_part);
		fenshiWordPart = (RelativeLayout) containerView
				.findViewById(R.id.mainFenshiWordPart);
		titleLayout = (FrameLayout) containerView
				.findViewById(R.id.fenshiTitleLayout);
		chartLayout = (FrameLayout) containerView
				.findViewById(R.id.fenshiXianLayout);
		browserLayout = (FrameLayout) containerView
				.findViewById(R.id.fenshiBrower);
		factText = (TextView) containerView
				.findViewById(R.id.fund_line_fact_text);

		titleView = (RelativeLayout) UiHelper.inflateView(
				R.layout.fund_line_title_view_layout, this);
		titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(
						R.dimen.minuteScreenfenShiXianTitleTopHeight)));
		currentPriceText = (TextView) titleView
				.findViewById(R.id.fundLineTitleCurrentPriceText);
		zhangfuText = (TextView) titleView
				.findViewById(R.id.fundLineTitleZhangfuValueText);
		leiJiText = (TextView) titleView
				.findViewById(R.id.fundLineTitleLeiJiValueText);
		jieZhiText = (TextView) titleView
				.findViewById(R.id.fundLineTitleJieZhiValueText);
		shangQiText = (TextView) titleView
				.findViewById(R.id.fundLineTitleShangQiValueText);
		// Texts are set only when index 2 is longer than one character; colours are applied
		// whenever the int array is present.
		if(valueStrings != null && valueStrings[2].length()>1){
			currentPriceText.setText(valueStrings[2]);
			zhangfuText.setText(valueStrings[3]);
			leiJiText.setText(valueStrings[4]);
			jieZhiText.setText(valueStrings[5]);
			shangQiText.setText(valueStrings[6]);
		} 
		if(valueInts != null){
			currentPriceText.setTextColor(valueInts[2]);
			zhangfuText.setTextColor(valueInts[3]);
			leiJiText.setTextColor(valueInts[4]);
			jieZhiText.setTextColor(valueInts[5]);
			shangQiText.setTextColor(valueInts[6]);
		}
		inOutArrowButton = (ImageButton) titleView
				.findViewById(R.id.minuteInOutArrowButton);

		// Bold is set on the paint both as fake bold and as the bold typeface.
		TextPaint curPaint = currentPriceText.getPaint();
		curPaint.setFakeBoldText(true);
		curPaint.setTypeface(Typeface.DEFAULT_BOLD);
		titleLayout.addView(titleView);

		inOutArrowButton.setOnClickListener(new FundLineToggleClickListener(
				this));
		chartController = new FundLineView(this);
		fenshiView = new FundInfoPanel(this);
		chartLayout.addView(chartController);
		browserLayout.addView(fenshiView.getRootView());
		// Selects -1 before the first layout.
		chartController.select(-1);
		refreshLayout();
		contentFrame.addView(containerView);
		requestKlineData();
		requestFactData();
	}

	/**
	 * postInvalidate queues a redraw and may be called off the UI thread; the null checks cover
	 * calls made before initViews.
	 */
	@Override
	public final void refreshData() {
		if (chartController != null) {
			chartController.postInvalidate();
		}
		if (fenshiView != null) {
			fenshiView.getInfoTable().postInvalidate();
		}
	}

	/**
	 * Clears the static handle and calls init on the chart.
	 */
	@Override
	public final void releaseResources() {
		activityInstance = null;
		chartController.init();
	}

	
	/**
	 * Regions are rebuilt first because refreshLayout attaches the chart to them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onScreenReady();
		refreshLayout();
		
	}

	/**
	 * Left and right go to the chart only while it is visible. Back calls computeLastPageIndex on
	 * the current stack entry and then finishes. Every key returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch(keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(chartController.isVisible()){
						chartController.onKeyPressed(keyCode);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if(chartController.isVisible()){
						chartController.onKeyPressed(keyCode);
					}
					break;
				case KeyEvent.KEYCODE_BACK:
					if(ActivityStack.getCurrent()!=null){
						ActivityStack.getCurrent().computeLastPageIndex();
					}
					finish();
					break;
			}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
			// The chart is refreshed on every key release before the default handling.
			chartController.onRefresh();
		return super.onKeyUp(keyCode, event);
	}

	

	/**
	 * y is shifted by the title width and the chart title height to give coordinates relative to
	 * the chart. A touch inside the chart bounds shows the chart and starts tracking; a move
	 * outside hides it; a release inside ends tracking. Every event is reported as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action =event.getAction();
		final int x = (int) event.getX();
		// Convert to chart coordinates below the title bars
		final int y = (int) ((int) event.getY()
				- (contentPanel.getTitleWidth() + getResources().getDimension(
						R.dimen.minuteScreenfenShiXianTitleTopHeight)));
		switch (action){
			case MotionEvent.ACTION_DOWN:
				 if (chartController.getBounds().canMove(x, y)) {
					 chartController.setVisible(true);
					chartController.onTouchDown(x, y) ;
				 }
			break;
			case MotionEvent.ACTION_MOVE:
				if (chartController.getBounds().canMove(x, y)) {
					chartController.onTouchMove(x, y) ;
					
				}
				else{
					chartController.setVisible(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				 if (chartController.getBounds().canMove(x, y)) {
						
					 chartController.onTouchUp(x, y);
						
				 }
				 break;
		}
		return true;
	}

	/**
	 * Adds the current code to the free list and saves the list when the add succeeds, returning
	 * true. Otherwise, when the list already holds 100 or more entries, it calls updateNavigator
	 * with 32, and it returns false.
	 */
	@Override
	public final boolean isTitleHidden() {

		if (GlobalState.addToFreeList(GlobalState.lastInput)) {
			GlobalState.saveFreeList();
			return true;
		}
		else{
			if(GlobalState.freeStockList.size() >= 100){
				updateNavigator(32,null,null);
			}
		}
		return false;
	}

}
