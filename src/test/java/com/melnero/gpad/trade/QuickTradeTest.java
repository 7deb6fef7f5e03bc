package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ctrl.MinuteChartView;
import com.melnero.gpad.ctrl.MinuteWordsView;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.MinuteScreen;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Quick buy, sell and cancel from the minute screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickTradeTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logged in, the minute screen of SH600000 from the market list's my stocks. */
    private MinuteScreen minute() {
        TradeMainMenuFrame f = PagesUi.login(app);
        HangqingListScreen s = QuoteUi.menu(app, 1, HangqingListScreen.class);
        QuoteUi.tree(s, "自选股票");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 4);
        QuoteUi.tapRow(s, t, 1);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        QuoteUi.await(app, () -> ((MinuteChartView) ReflectionHelpers.getField(m, "minuteChart")).getDataCount() > 0);
        return m;
    }

    /** Taps item i of the minute screen's quick-trade panel (trade icon of the main menu). */
    private PadQuickBuySell quick(MinuteScreen m, int i) {
        QuoteUi.menu(m, 5);
        PopupWindow popup = Shadows.shadowOf(StubbedApp.app()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ((GridView) popup.getContentView().findViewById(R.id.gridview)).performItemClick(null, i, i);
        return QuoteUi.awaitScreen(app, PadQuickBuySell.class);
    }

    @Test
    public void quickBuyAndCancelFromTheMinuteScreensTradePanel() {
        MinuteScreen m = minute();
        PadQuickBuySell buy = quick(m, 0);
        QuoteUi.await(app, () -> TradeUi.text(buy, R.id.entrust_et_price).length() > 0);
        assertEquals("600000", TradeUi.text(buy, R.id.entrust_et_stkcode));
        assertEquals("浦发银行", TradeUi.text(buy, R.id.entrust_tv_stkname));
        assertEquals("买入", TradeUi.text(buy, R.id.entrust_btn_deal));
        // the most it can buy at the price, asked half a second after the price was set
        PagesUi.later(app, 600);
        QuoteUi.await(app, () -> TradeUi.text(buy, R.id.entrust_tv_maxnum_value).equals("12500 股"));
        TradeUi.type(buy, R.id.entrust_et_price, "7.50");
        TradeUi.type(buy, R.id.entrust_et_dealnum, "100");
        buy.findViewById(R.id.entrust_btn_deal).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "委托价格：7.50"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        assertEquals("[100001 600000 buy 100@7.50 filled 0 已报]", app.trade.getOrders("10000001").toString());
        buy.findViewById(R.id.btn_exit).performClick();

        // the cancel item lists the open order; a tap on it cancels it after the confirmation
        PadQuickBuySell cancel = quick(QuoteUi.awaitScreen(app, MinuteScreen.class), 2);
        ScrollTableView orders = ReflectionHelpers.getField(cancel, "quoteTable");
        QuoteUi.await(app, () -> orders.getRowCount() == 1);
        assertEquals("浦发银行|100|7.50|0|10:30:00|600000|100001", String.join("|", (String[]) orders.getRows().get(0)));
        QuoteUi.tapRow(cancel, orders, 0);
        PagesUi.ok(app, PagesUi.awaitDialog(app, "浦发银行"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "撤单请求已提交"));
        QuoteUi.await(app, () -> orders.getRowCount() == 0);
        assertTrue(app.trade.getOrders("10000001").get(0).cancelled);
    }

    @Test
    public void orderBookTapOpensTheQuickSaleAtTheTappedPrice() {
        MinuteScreen m = minute();
        // a tap on the third bid of the minute screen's order book
        MinuteWordsView book = ReflectionHelpers.getField(m, "fiveLevelView");
        MinuteChartView chart = ReflectionHelpers.getField(m, "minuteChart");
        int level = 7;
        int spacing = ((book.getBoundsBottom() - 1) / 2 - PriceFormatter.unit * 5) / 5;
        int offset = Math.max(1, ((book.getBoundsBottom() - 1) / 2 - PriceFormatter.unit * 5 - spacing * 4) / 2);
        int y = book.getBoundsTop() + 1 + book.getBoundsBottom() / 2 + (spacing + PriceFormatter.unit) * (level - 5) + offset + 1;
        float sx = book.getBoundsLeft() + 10 + chart.getBoundsRight();
        float sy = y + GlobalState.screenFlagA + m.getContentPanel().getTitleWidth();
        QuoteUi.frame(m);
        long now = SystemClock.uptimeMillis();
        m.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
        m.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sx, sy, 0));

        PadQuickBuySell sell = QuoteUi.awaitScreen(app, PadQuickBuySell.class);
        QuoteUi.await(app, () -> TradeUi.text(sell, R.id.entrust_tv_maxnum_value).equals("1000 股"));
        assertEquals("卖出", TradeUi.text(sell, R.id.entrust_btn_deal));
        assertEquals("600000", TradeUi.text(sell, R.id.entrust_et_stkcode));
        assertEquals("7.95", TradeUi.text(sell, R.id.entrust_et_price));
        // a quantity past the int range is refused with a toast
        TradeUi.type(sell, R.id.entrust_et_dealnum, "10000000000");
        sell.findViewById(R.id.entrust_btn_deal).performClick();
        TradeUi.awaitToast(app, "股票代码、价格、数量都必须填写");
        TradeUi.type(sell, R.id.entrust_et_dealnum, "100");
        sell.findViewById(R.id.entrust_btn_deal).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "操作：委托卖出"));
        PagesUi.awaitDialog(app, "合同号");
        assertEquals(900, app.trade.getHolding("10000001", "600000"));
    }
}
