package com.melnero.gpad.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.view.QuoteUi;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.TradeServer.OrderInfo;

/** Buy and sell: the stock form of the trade main menu and of the margin menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuySellPageTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Types a code and runs until the stock is shown and, 500 ms after the price came, its maximum quantity. */
    private BuySellPage code(TradeMainMenuFrame f, String code) {
        BuySellPage p = (BuySellPage) PagesUi.page(f);
        p.codeInput.setText(code);
        QuoteUi.await(app, () -> p.nameLabel.getText().length() > 0 && p.priceInput.getText().length() > 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        QuoteUi.await(app, () -> p.maxQtyValue.getText().toString().matches("\\d+ 股"));
        return p;
    }

    /** Taps the order book at a height of the view (its rows: sell 5..1, then buy 1..5). */
    private static void tapBook(BuySellPage p, int y) {
        View scroll = (View) p.orderBook.getParent();
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, y, 0));
    }

    /** Taps the form's buy/sell button and confirms the order dialog; returns its text. */
    private String order(TradeMainMenuFrame f, String quantity) {
        ((BuySellPage) PagesUi.page(f)).quantityInput.setText(quantity);
        f.findViewById(R.id.entrust_btn_deal).performClick();
        AlertDialog d = PagesUi.dialog();
        String text = PagesUi.message(d);
        PagesUi.ok(app, d);
        return text;
    }

    private static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private OrderInfo last(String account) {
        List<OrderInfo> orders = app.trade.getOrders(account);
        return orders.get(orders.size() - 1);
    }

    @Test
    public void buyShowsTheStockTakesAPriceFromTheBookAndSendsTheConfirmedOrder() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.findViewById(R.id.btn_buy).performClick();
        BuySellPage p = code(f, "600000");
        assertEquals("浦发银行", p.nameLabel.getText().toString());
        // the order book lies on the screen, prices and volumes included
        assertTrue(bounds(p.orderBook).right <= f.getWindow().getDecorView().getWidth());
        assertEquals("证券代码|委托价格", com.melnero.gpad.trade.TradeUi.hints(f, R.id.entrust_et_stkcode, R.id.entrust_et_price));
        // the tree's 收起 tab keeps off the form's button
        assertFalse(Rect.intersects(bounds(f.findViewById(R.id.table_pad_treemenu_switch)), bounds(f.findViewById(R.id.entrust_btn_deal))));
        // sell 1 of the book, 8.64 / 7.07 the limits of a 7.85 close
        String[] book = ReflectionHelpers.getField(p.orderBook, "levelPrices");
        assertEquals(book[8], p.priceInput.getText().toString());
        String[] summary = ReflectionHelpers.getField(p.orderBook, "summaryValues");
        assertEquals("7.85|8.64|7.07", summary[1] + "|" + summary[2] + "|" + summary[3]);
        assertEquals("12500 股", p.maxQtyValue.getText().toString());
        assertTrue(app.quote.getReceivedCount(2942) > 0);

        tapBook(p, 2);
        assertEquals(book[0], p.priceInput.getText().toString());
        String confirm = order(f, "1000");
        assertTrue(confirm, confirm.startsWith("操作：委托买入\n证券代码：600000\n证券名称：浦发银行\n委托价格：" + book[0] + "\n委托数量：1000"));
        AlertDialog done = PagesUi.awaitDialog(app, "合同号");
        OrderInfo o = last("10000001");
        assertTrue(PagesUi.message(done), PagesUi.message(done).endsWith(o.contractNo));
        assertEquals("600000 buy 1000@" + book[0], o.code + (o.buy ? " buy " : " sell ") + o.quantity + "@" + o.price);
        assertEquals("", p.codeInput.getText().toString());

        // The next stock's book: a tap below its ten rows keeps its price, not the last stock's.
        code(f, "600036");
        String price = p.priceInput.getText().toString();
        tapBook(p, p.orderBook.getHeight() - 2);
        assertEquals(price, p.priceInput.getText().toString());
    }

    @Test
    public void sellTakesTheCodeFromATappedHoldingRow() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.findViewById(R.id.btn_sell).performClick();
        BuySellPage p = (BuySellPage) PagesUi.page(f);
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 3);
        QuoteUi.tapRow(f, PagesUi.table(f), 2);
        QuoteUi.await(app, () -> p.maxQtyValue.getText().toString().equals("2000 股"));
        assertEquals("510300", p.codeInput.getText().toString());
        assertEquals("300ETF", p.nameLabel.getText().toString());
        order(f, "2000");
        PagesUi.awaitDialog(app, "合同号");
        OrderInfo o = last("10000001");
        assertEquals("510300 sell 2000", o.code + (o.buy ? " buy " : " sell ") + o.quantity);
    }

    @Test
    public void anUnknownCodeIsReportedAndAnEmptyQuantityStopsTheOrder() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.findViewById(R.id.btn_buy).performClick();
        BuySellPage p = (BuySellPage) PagesUi.page(f);
        p.codeInput.setText("999999");
        AlertDialog unknown = PagesUi.awaitDialog(app, "证券代码不存在");
        PagesUi.ok(app, unknown);
        assertEquals("", p.nameLabel.getText().toString());

        code(f, "000001");
        f.findViewById(R.id.entrust_btn_deal).performClick();
        assertEquals("股票数量必须填写", ShadowToast.getTextOfLatestToast());
        p.quantityInput.setText("100");
        p.priceInput.setText(".");
        f.findViewById(R.id.entrust_btn_deal).performClick();
        assertEquals("请填写正确的价格", ShadowToast.getTextOfLatestToast());
        assertNull(PagesUi.dialog());
        assertTrue(app.trade.getOrders("10000001").isEmpty());
    }

    @Test
    public void aRiskWarningStockIsOrderedOnlyAfterTheSecondConfirmation() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.findViewById(R.id.btn_buy).performClick();
        code(f, "603999");
        order(f, "100");
        AlertDialog warning = PagesUi.awaitDialog(app, "风险警示");
        assertTrue(app.trade.getOrders("10000001").isEmpty());
        PagesUi.ok(app, warning);
        PagesUi.awaitDialog(app, "合同号");
        assertEquals("603999", last("10000001").code);
    }

    @Test
    public void marginMenuBuysAndSellsOnTheCreditAccount() {
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        TradeMainMenuFrame f = app.loginToTrade("20000001");
        PagesUi.menu(app, f, "普通买入");
        code(f, "600000");
        assertTrue(order(f, "100").startsWith("操作：委托买入"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        assertTrue(last("20000001").buy);

        // a financed buy: the maximum comes from the credit query, the order is a margin trade
        PagesUi.menu(app, f, "融资买入");
        BuySellPage p = code(f, "600036");
        assertEquals("买入数量", p.quantityLabel.getText().toString());
        assertTrue(order(f, "100").startsWith("操作：委托买入\n证券代码：600036"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        assertEquals("600036 buy 100", last("20000001").code + (last("20000001").buy ? " buy " : " sell ") + last("20000001").quantity);

        PagesUi.menu(app, f, "卖券还款");
        p = code(f, "601318");
        assertEquals("500 股", p.maxQtyValue.getText().toString());
        assertTrue(order(f, "200").startsWith("操作：委托卖出\n证券代码：601318"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        assertEquals("601318 sell 200", last("20000001").code + (last("20000001").buy ? " buy " : " sell ") + last("20000001").quantity);
        assertTrue(app.trade.getFunctionCodes().containsAll(List.of(12134, 12124, 12026)));
    }
}
