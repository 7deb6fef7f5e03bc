package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ctrl.KLineView;
import com.melnero.gpad.ui.component.ScrollTableView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KlineScreenTest {
    private final StubbedApp app = new StubbedApp();
    private KlineScreen screen;
    private KLineView chart;

    @Before
    public void openFromTheMinuteScreen() {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 4);
        QuoteUi.tapRow(s, t, 1);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        View toKline = m.findViewById(R.id.qiehuan_to_kline_button);
        long now = SystemClock.uptimeMillis();
        toKline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, toKline.getWidth() * 3 / 4f, toKline.getHeight() / 2f, 0));
        toKline.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toKline.getWidth() * 3 / 4f, toKline.getHeight() / 2f, 0));
        screen = QuoteUi.awaitScreen(app, KlineScreen.class);
        chart = ReflectionHelpers.getField(screen, "klineView");
        QuoteUi.await(app, () -> bars() == 120);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private int bars() {
        int[][] q = ReflectionHelpers.getField(chart, "quoteData");
        return q == null ? 0 : q.length;
    }

    private int field(String name) {
        return ReflectionHelpers.<Integer>getField(chart, name);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        screen.onTouchEvent(MotionEvent.obtain(now, now, action, x, y + GlobalState.screenFlagA + screen.getContentPanel().getTitleWidth(), 0));
    }

    private void tap(Region r) {
        QuoteUi.frame(screen);
        touch(MotionEvent.ACTION_DOWN, r.getX() + r.getDx() / 2, r.getY() + r.getDy() / 2);
        touch(MotionEvent.ACTION_UP, r.getX() + r.getDx() / 2, r.getY() + r.getDy() / 2);
    }

    @Test
    public void dayCandlesWithIndicatorsAndTheInfoPanel() {
        assertTrue(QuoteUi.texts(screen.getWindow().getDecorView()).contains("浦发银行 600000"));
        int[][] quotes = ReflectionHelpers.getField(chart, "quoteData");
        int[][] ma = ReflectionHelpers.getField(chart, "maValues");
        int sum = 0;
        for (int i = 115; i < 120; i++) {
            sum += quotes[i][4];
        }
        assertTrue(Math.abs(sum / 5 - ma[119][0]) <= 1);
        assertEquals(120, ((int[][]) ReflectionHelpers.getField(chart, "macdValues")).length);
        QuoteUi.frame(screen);
        // A stock with no bars yet: the first reply holds no row, and the chart takes gestures again.
        KLineView empty = new KLineView(screen);
        empty.setKlineData(new byte[3], 2, 0);
        assertFalse(empty.readingData);

        List<WebView> pages = QuoteUi.views(screen.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(pages.get(pages.size() - 1)).getLastLoadedUrl().endsWith("/stock/SH/600000/ipad2_kxcwsj.html"));
        screen.findViewById(R.id.leftTab2Img).performClick();
        WebView info = (WebView) screen.findViewById(R.id.infoWebview);
        assertTrue(shadowOf(info).getLastLoadedUrl().endsWith("/stock/SH/600000/ipad2_kxgsgk.html"));
        screen.findViewById(R.id.topTab2Img).performClick();
        assertTrue(shadowOf(info).getLastLoadedUrl().endsWith("/stock/SH/600000/ipad2_kxgntc.html"));

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        QuoteUi.awaitScreen(app, MinuteScreen.class);
    }

    @Test
    public void zoomAndScrollLoadEarlierBarsAtTheLeftEdge() {
        assertEquals(6, field("barSpacing"));
        tap(chart.leftArrowArea);
        assertEquals(8, field("barSpacing"));
        int oldest = (Integer) chart.getMarkers().get(0);
        tap(chart.rightArrowArea);
        QuoteUi.await(app, () -> bars() == 240);
        assertEquals(6, field("barSpacing"));
        assertTrue((Integer) chart.getMarkers().get(0) < oldest);
        QuoteUi.frame(screen);

        int y = chart.leftArrowArea.getY() / 2;
        int first = field("firstIndex");
        touch(MotionEvent.ACTION_DOWN, 300, y);
        touch(MotionEvent.ACTION_MOVE, 340, y);
        touch(MotionEvent.ACTION_UP, 340, y);
        assertEquals(first - 5, field("firstIndex"));

        int asked = app.quote.getReceivedCount(2944);
        touch(MotionEvent.ACTION_DOWN, 300, y);
        touch(MotionEvent.ACTION_MOVE, 300 + 8 * first, y);
        touch(MotionEvent.ACTION_UP, 300 + 8 * first, y);
        QuoteUi.await(app, () -> bars() == 360);
        assertTrue(app.quote.getReceivedCount(2944) > asked);
        QuoteUi.frame(screen);
    }
}
