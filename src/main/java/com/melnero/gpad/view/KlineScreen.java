package com.melnero.gpad.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ctrl.KLineView;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.KlineInfoPanel;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 日K线界面 (screenId 2100): the day K-line chart of GlobalState.lastInput above the K-line info
 * panel. MinuteScreen's minute/K-line switch opens it; back returns to MinuteScreen.
 * No record for K-line bars is named in the code. 2944 is taken: Request and Response treat it as
 * encrypted, like the 2942 trend. Request: str code, i32 date of the oldest bar held (0 asks for
 * the newest bars); reply: what KLineView.setKlineData reads. 2939 (str code) goes with the first
 * request for the name and the price decimals, as on the minute screen.
 */
public class KlineScreen extends WindowActivity implements ResponseListener {
	private KLineView klineView;
	private KlineInfoPanel infoPanel;
	private int decimalDigits = 2;
	private static final int DRAG_STEP = 8;
	private int dragX;

	/**
	 * Requests the bars; with oldestDate 0 also the stock info (2939).
	 */
	private void requestKlineData(int oldestDate, boolean loading) {
		PacketWriter[] writers = new PacketWriter[oldestDate == 0 ? 2 : 1];
		writers[0] = new PacketWriter(2944);
		writers[0].writeString(GlobalState.lastInput);
		writers[0].writeInt(oldestDate);
		if (oldestDate == 0) {
			writers[1] = new PacketWriter(2939);
			writers[1].writeString(GlobalState.lastInput);
		}
		Request request = new Request(writers, screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(request, loading);
	}

	/**
	 * KLineView asks for bars older than the first one it holds when it is scrolled or zoomed past
	 * its left edge.
	 */
	public final void loadEarlierData() {
		int oldestDate = 0;
		if (klineView.getMarkers().size() > 0) {
			oldestDate = ((Integer) klineView.getMarkers().get(0)).intValue();
		}
		requestKlineData(oldestDate, false);
	}

	/**
	 * After a network error the chart stops waiting for bars, so it can be scrolled again.
	 */
	public final void resetGesture() {
		klineView.readingData = false;
	}

	/**
	 * The K-line screen has no full-screen switch.
	 */
	public final boolean isFullScreen() {
		return false;
	}

	/**
	 * The chart's zoom buttons: KLineView draws GlobalState.iconBitmap in its left arrow area and
	 * backgroundBitmap in its right one and lays them out from their sizes.
	 */
	@Override
	public final void onSetupViews() {
		if (GlobalState.iconBitmap == null) {
			GlobalState.iconBitmap = CommonUtils.loadScaledBitmap(getResources(), R.drawable.kline_zoom_in, GlobalState.scaleFactor, GlobalState.scaleFactor);
			GlobalState.backgroundBitmap = CommonUtils.loadScaledBitmap(getResources(), R.drawable.kline_zoom_out, GlobalState.scaleFactor, GlobalState.scaleFactor);
		}
	}

	/**
	 * Touches go to the chart's hooks (KLineView has no touch handling of its own): a press on the
	 * left arrow zooms in, on the right arrow zooms out, elsewhere selects a bar; a sideways drag
	 * scrolls one bar per DRAG_STEP pixels, to the right towards earlier bars (at the left edge the
	 * chart asks for earlier data); the release selects the bar under the finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (klineView.getMarkers().isEmpty()) {
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY() - GlobalState.screenFlagA - contentPanel.getTitleWidth();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			dragX = x;
			if (klineView.leftArrowArea.canMove(x, y)) {
				klineView.zoomIn();
			} else if (klineView.rightArrowArea.canMove(x, y)) {
				klineView.zoomOut();
			} else {
				klineView.onTouchDown(x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			while (Math.abs(x - dragX) >= DRAG_STEP) {
				klineView.scroll(x > dragX ? 6 : 5);
				dragX += x > dragX ? DRAG_STEP : -DRAG_STEP;
			}
			break;
		case MotionEvent.ACTION_UP:
			klineView.onTouchUp(x, y);
			break;
		default:
			break;
		}
		klineView.postInvalidate();
		return true;
	}

	final void backToMinute() {
		openScreen(MinuteScreen.class, true);
	}

	@Override
	public final void initViews() {
		screenId = 2100;
		contentPanel = new MainContainer(this, screenId);
		contentPanel.setTitleButtonListener(0, new KlineScreenBackListener(this));
		if (contentPanel.hasTitleBar()) {
			contentPanel.setTitleText(GlobalState.lastSearch + " " + UrlNavigator.stripMarketPrefix(GlobalState.lastInput));
		}
		FrameLayout frame = contentPanel.getPartThreeFrame();
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		klineView = new KLineView(this);
		// No record of ex-rights dates is known, so the chart gets none (it marks and adjusts none).
		klineView.setRightsData(new int[0], new int[0], new int[0]);
		int chartHeight = CommonUtils.getDimensionPixels(this, getScreenType() == 1
				? R.dimen.minuteScreenPortFenShiXianHeight : R.dimen.minuteScreenLandFenShiXianHeight);
		klineView.attachTo(new Region(0, 0, GlobalState.itemPadding, chartHeight), LinearLayout.class);
		column.addView(klineView);
		infoPanel = new KlineInfoPanel(this);
		column.addView(infoPanel.getView());
		frame.addView(column);
		requestKlineData(0, true);
	}

	@Override
	public final void onResponse(Response response) {
		byte[] info = response.getRecord(2939);
		if (info != null) {
			PacketReader reader = new PacketReader(info);
			String code = reader.readString();
			String name = reader.readString();
			reader.readByte();
			decimalDigits = reader.readByte();
			klineView.setPriceDigits(decimalDigits);
			klineView.setStockInfo(name, code);
		}
		byte[] bars = response.getRecord(2944);
		if (bars != null) {
			klineView.setKlineData(bars, decimalDigits, 0);
			klineView.postInvalidate();
		}
	}

	@Override
	public final void refreshData() {
		if (klineView != null) {
			klineView.postInvalidate();
		}
	}

	@Override
	public final void releaseResources() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMinute();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
