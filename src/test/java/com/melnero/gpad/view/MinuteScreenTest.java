package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ctrl.MinuteWordsView;
import com.melnero.gpad.ui.component.ScrollTableView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinuteScreenTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens row r of the my-stock list (SZ000001, SH600000, SZ399001, SH000001) and waits for the trend. */
    private MinuteScreen openMyStock(int r) {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        QuoteUi.tree(s, "自选股票");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 4);
        QuoteUi.tapRow(s, t, r);
        return loaded(QuoteUi.awaitScreen(app, MinuteScreen.class));
    }

    private MinuteScreen loaded(MinuteScreen m) {
        QuoteUi.await(app, () -> m.minuteChart.getDataCount() == 61);
        QuoteUi.idle(app, 300);
        return m;
    }

    private static MinuteWordsView book(MinuteScreen m) {
        return ReflectionHelpers.getField(m, "fiveLevelView");
    }

    private static String text(MinuteScreen m, int id) {
        return ((android.widget.TextView) m.findViewById(id)).getText().toString();
    }

    private static double number(MinuteScreen m, int id) {
        return Double.parseDouble(text(m, id));
    }

    @Test
    public void eachStockTypeAsksItsRecordSetAndShowsTrendBookTicksAndBigOrders() {
        MinuteScreen m = openMyStock(1);
        assertEquals("SH600000", GlobalState.lastInput);
        assertEquals(1, m.screenType2);
        for (int code : new int[] {2939, 2940, 2942, 2204, 2206, 2941, 2915, 2917, 2923, 2957, 2931}) {
            assertTrue("asked " + code, app.quote.getReceivedCount(code) > 0);
        }
        assertEquals(m.minuteChart.getLatestPriceText(), text(m, R.id.minuteLineTitleCurrentPriceText));
        assertTrue(number(m, R.id.minuteLineTitleZuigaoValueText) >= number(m, R.id.minuteLineTitleZuidiValueText));
        String[] buy = ReflectionHelpers.getField(book(m), "buyItems");
        String[] sell = ReflectionHelpers.getField(book(m), "sellItems");
        assertEquals(20, buy.length);
        assertTrue(Double.parseDouble(sell[sell.length - 2]) > Double.parseDouble(buy[0]));
        String[][] ticks = ReflectionHelpers.getField(book(m), "rankRows");
        assertTrue(ticks.length > 0 && ticks[ticks.length - 1][0].startsWith("10:"));
        String[] bigBuys = ReflectionHelpers.getField(book(m), "buyBigOrders");
        assertEquals(2, bigBuys.length);

        QuoteUi.menu(m, 1);
        HangqingListScreen mine = QuoteUi.awaitScreen(app, HangqingListScreen.class);
        ScrollTableView t = QuoteUi.table(mine);
        QuoteUi.await(app, () -> t.getRowCount() == 4);
        int indexes = app.quote.getReceivedCount(2929);
        QuoteUi.tapRow(mine, t, 3);
        MinuteScreen index = loaded(QuoteUi.awaitScreen(app, MinuteScreen.class));
        assertEquals(0, index.screenType2);
        assertTrue(app.quote.getReceivedCount(2929) > indexes);
        assertTrue(number(index, R.id.minuteLineTitleZuigaoValueText) >= number(index, R.id.minuteLineTitleZuidiValueText));
        QuoteUi.await(app, () -> index.symbolTable.getRowCount() > 0);
        assertEquals("[名称, 涨幅, 贡献点数]", Arrays.toString(index.symbolTable.getHeaders()));
        // 2929: the index's members by the points each added to it, which go with the sign of their change
        double last = Double.MAX_VALUE;
        for (int r = 0; r < index.symbolTable.getRowCount(); r++) {
            String[] row = QuoteUi.row(index.symbolTable, r);
            double points = Double.parseDouble(row[2]);
            assertTrue(Arrays.toString(row), points <= last && points * Double.parseDouble(row[1]) >= 0 && !row[3].equals("SH900901"));
            last = points;
        }
        // 成交额 is the amount in 10,000 yuan, digits only: the words view writes it in 万 or 亿
        assertTrue(((String[]) ReflectionHelpers.getField(book(index), "mainLabels"))[3].matches("\\d+"));
    }

    @Test
    public void futuresAskFiveRecordsAndShowOpenInterestTicks() {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        QuoteUi.tree(s, "商品市场", "国内期货", "上海期货");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 2);
        int books = app.quote.getReceivedCount(2204);
        QuoteUi.tapRow(s, t, QuoteUi.codes(t).indexOf("SCCU0"));
        MinuteScreen m = loaded(QuoteUi.awaitScreen(app, MinuteScreen.class));
        assertEquals(7, m.screenType2);
        assertEquals(books, app.quote.getReceivedCount(2204));
        assertTrue(number(m, R.id.minuteLineTitleZuigaoValueText) >= number(m, R.id.minuteLineTitleZuidiValueText));
        // The side panel's labels sit on drawBidAskLeft's rows: the sell and buy pairs, then values 4 to 14
        String[] labels = ReflectionHelpers.getField(book(m), "futureModeOneLabels");
        assertEquals("最新", labels[2]);
        assertEquals(text(m, R.id.minuteLineTitleCurrentPriceText), book(m).leftLabels[4]);
        assertEquals("昨结", labels[12]);
        assertEquals(String.valueOf(m.minuteChart.getPreClose()), book(m).leftLabels[14]);
        // and page 11's on drawBidAskRight's values 6 to 14
        String[] right = ReflectionHelpers.getField(book(m), "futureModeTwoLabels");
        assertEquals("最高", right[0]);
        assertEquals(text(m, R.id.minuteLineTitleZuigaoValueText), book(m).rightTexts[6]);
        assertEquals("[时间, 价格, 量, 增仓, 性质]", Arrays.toString(m.symbolTable.getHeaders()));
        QuoteUi.await(app, () -> m.symbolTable.getRowCount() == 30);
        String[] last = QuoteUi.row(m.symbolTable, 29);
        assertTrue(last[3].matches("-?\\d+"));
    }

    @Test
    public void ddxIndicatorFromTheIndicatorMenu() {
        MinuteScreen m = openMyStock(1);
        View indicators = m.findViewById(R.id.minute_zhibiao_button);
        // The code keeps the indicator button hidden; its menu is the one it joins to the button.
        assertEquals(View.GONE, indicators.getVisibility());
        indicators.performClick();
        android.widget.PopupWindow menu = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        android.widget.ListView items = (android.widget.ListView) menu.getContentView().findViewById(R.id.menu_list_listview);
        assertEquals(4, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        QuoteUi.await(app, () -> m.minuteChart.getDdxData() != null && app.quote.getReceivedCount(2922) > 0);
        assertEquals(2, m.minuteChart.getChartType());
        assertEquals("分时DDX", ((android.widget.Button) indicators).getText().toString());
        QuoteUi.frame(m);

        indicators.performClick();
        items.performItemClick(null, 3, 3);
        assertEquals(0, m.minuteChart.getChartType());
    }

    @Test
    public void previousNextAndAddRemoveMyStocks() {
        MinuteScreen m = openMyStock(1);
        m.findViewById(R.id.minute_down_arrow_button).performClick();
        QuoteUi.await(app, () -> "SZ399001".equals(GlobalState.lastInput) && m.minuteChart.getPreClose() == 1023456);
        m.findViewById(R.id.minute_up_arrow_button).performClick();
        m.findViewById(R.id.minute_up_arrow_button).performClick();
        QuoteUi.await(app, () -> "SZ000001".equals(GlobalState.lastInput) && m.minuteChart.getPreClose() == 1056);
        assertEquals("删自选", text(m, R.id.minuteLineTitleAddTipText));

        m.findViewById(R.id.minuteLineTitleAddButton).performClick();
        assertFalse(GlobalState.freeStockList.contains("SZ000001"));
        assertEquals("加自选", text(m, R.id.minuteLineTitleAddTipText));
        m.findViewById(R.id.minuteLineTitleAddButton).performClick();
        assertEquals("SZ000001", GlobalState.freeStockList.get(0));
        assertEquals("删自选", text(m, R.id.minuteLineTitleAddTipText));
    }

    @Test
    public void fullScreenAndTheF10Page() {
        MinuteScreen m = openMyStock(1);
        View words = m.findViewById(R.id.mainFenshiWordPart);
        assertEquals(View.VISIBLE, words.getVisibility());
        int width = m.minuteChart.getBoundsRight();
        m.findViewById(R.id.minuteInOutArrowButton).performClick();
        assertEquals(View.GONE, words.getVisibility());
        assertTrue(m.minuteChart.getBoundsRight() > width);
        m.findViewById(R.id.minuteInOutArrowButton).performClick();
        assertEquals(View.VISIBLE, words.getVisibility());

        m.findViewById(R.id.f10_button).performClick();
        BrowserScreen f10 = QuoteUi.awaitScreen(app, BrowserScreen.class);
        WebView web = (WebView) f10.findViewById(R.id.my_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/ipadf10/stkcd/600000"));
    }

    @Test
    public void infoHotspotAtTheMinuteOfTheHighOpensTheInfoPage() {
        MinuteScreen m = openMyStock(1);
        QuoteUi.frame(m);
        int top = ReflectionHelpers.getField(m.minuteChart, "top");
        int[][] rows = ReflectionHelpers.getField(m.minuteChart, "data");
        assertTrue(top + " is a row of the trend", Arrays.stream(rows).anyMatch(r -> r != null && r[0] == top));
        com.melnero.gpad.Region spot = ReflectionHelpers.getField(m.minuteChart, "hotspot");
        float x = spot.getX() + 10;
        float y = spot.getY() + 10 + GlobalState.screenFlagA + m.getContentPanel().getTitleWidth()
                + m.getResources().getDimension(R.dimen.minuteScreenfenShiXianTitleHeight);
        long now = SystemClock.uptimeMillis();
        m.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        m.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        BrowserScreen info = QuoteUi.awaitScreen(app, BrowserScreen.class);
        WebView web = (WebView) info.findViewById(R.id.my_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/stock/SH/600000/index_gaoduan.html"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port-mdpi")
    public void bottomPanelShowsInfoTabsAndMyStocks() {
        MinuteScreen m = openMyStock(1);
        assertEquals(View.VISIBLE, m.findViewById(R.id.fenshiBrower).getVisibility());
        WebView web = QuoteUi.views(m.bottomPanel.getView(), WebView.class).get(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/stock/SH/600000/ipad2_gg.html"));
        m.bottomPanel.getView().findViewById(R.id.topTab2Img).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/stock/SH/600000/ipad2_news.html"));

        m.bottomPanel.getView().findViewById(R.id.leftTab2Img).performClick();
        ScrollTableView mine = m.bottomPanel.getStockTable();
        QuoteUi.await(app, () -> mine.getRowCount() == 4);
        assertEquals("[SZ000001, SH600000, SZ399001, SH000001]", QuoteUi.codes(mine).toString());
    }
}
