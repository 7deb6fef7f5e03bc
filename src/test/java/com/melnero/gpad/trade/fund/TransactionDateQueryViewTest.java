package com.melnero.gpad.trade.fund;

import com.melnero.gpad.trade.TradeUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.view.QuoteUi;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Queries by date and cancel: the list pages of the trade main menu and the margin menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionDateQueryViewTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens a menu entry and runs until its list holds the number of rows. */
    private List<String> list(TradeMainMenuFrame f, int rows, String... path) {
        PagesUi.menu(app, f, path);
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == rows);
        return PagesUi.rows(f);
    }

    /** Taps a date field and sets the date picker it opens. */
    private static void pickDate(TradeMainMenuFrame f, int field, int year, int month, int day) {
        long now = SystemClock.uptimeMillis();
        f.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.looper();
    }

    private static void buy(TradeMainMenuFrame f, String code, String price, String quantity) {
        f.getAppCore().entrustWithConfirm("0", "3", "A123456789", "3", code, price, quantity, "1", "0");
    }

    @Test
    public void ordersDealsAndCashOfTodayAndOfAPickedDateRange() {
        TradeMainMenuFrame f = PagesUi.login(app);
        buy(f, "600000", "8.50", "100");
        buy(f, "600000", "7.50", "300");
        List<String> orders = list(f, 2, "查询", "当日委托");
        assertTrue(orders.get(0), orders.get(0).startsWith("浦发银行|已成|100|8.50|"));
        assertTrue(orders.get(1), orders.get(1).startsWith("浦发银行|已报|300|7.50|"));
        String price = app.trade.getOrders("10000001").get(0).dealPrice;
        assertEquals("浦发银行|100|" + price + "|0|10:30:00", list(f, 1, "当日成交").get(0));
        assertTrue(list(f, 2, "历史委托").get(1).startsWith("600000|浦发银行|0|买入|已报|7.50|300|0|0|A123456789|20240612|"));

        assertEquals("起始日期|结束日期", TradeUi.hints(f, R.id.et_start_date, R.id.et_end_date));
        // a range that ends the day before the orders shows none of them
        pickDate(f, R.id.et_end_date, 2024, 6, 11);
        assertEquals("20240611", TradeUi.text(f, R.id.et_end_date));
        ShadowToast.reset();
        f.findViewById(R.id.btn_search).performClick();
        QuoteUi.await(app, () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PagesUi.table(f).getRows().size());
        pickDate(f, R.id.et_start_date, 2024, 6, 12);
        f.findViewById(R.id.btn_search).performClick();
        assertEquals("起始日期不能大于结束日期，请重新选择日期。", ShadowToast.getTextOfLatestToast());

        assertEquals("浦发银行|100|" + price + "|0|20240612|10:30:00", list(f, 1, "历史成交").get(0));
        assertTrue(list(f, 1, "资金流水").get(0).startsWith("20240612|100|证券买入|-"));
        assertTrue(list(f, 1, "交割单").get(0).startsWith("20240612|10:30:00|600000|浦发银行|买入|" + price + "|"));
        assertTrue(list(f, 1, "对账单").get(0).startsWith("20240612|10:30:00|证券买入|600000|浦发银行|100|"));
    }

    @Test
    public void cancelAsksFirstThenCancelsTheOrderAndReloadsTheList() {
        TradeMainMenuFrame f = PagesUi.login(app);
        buy(f, "600000", "7.50", "300");
        QuoteUi.await(app, () -> app.trade.getOrders("10000001").size() == 1);
        f.findViewById(R.id.btn_cancel).performClick();
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 1);
        // the tree marks 撤单 alone
        android.widget.ListView tree = (android.widget.ListView) f.findViewById(R.id.table_pad_tree_menu);
        for (int i = 0; i < tree.getChildCount(); i++) {
            assertEquals("row " + i, i == 2, tree.getChildAt(i).getBackground() != null);
        }

        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        AlertDialog ask = PagesUi.dialog();
        assertTrue(PagesUi.message(ask), PagesUi.message(ask).startsWith("委托：买入\n证券代码：600000\n证券名称：浦发银行\n"));
        PagesUi.tap(app, ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("已报", app.trade.getOrders("10000001").get(0).status);

        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        PagesUi.ok(app, PagesUi.dialog());
        AlertDialog notice = PagesUi.awaitDialog(app, "撤单请求已提交");
        assertTrue(app.trade.getOrders("10000001").get(0).cancelled);
        PagesUi.ok(app, notice);
        QuoteUi.await(app, () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PagesUi.table(f).getRows().size());

        // an order placed since shows after the top bar's refresh
        buy(f, "600000", "7.40", "100");
        QuoteUi.await(app, () -> app.trade.getOrders("10000001").size() == 2);
        f.findViewById(R.id.btn_update).performClick();
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 1);
    }

    @Test
    public void fundInfoOrdersAccountsAndFundCancel() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.getAppCore().fundSubscribe(1, "000001", "1000");
        assertTrue(list(f, 4, "开放基金", "基金信息").get(0).startsWith("000001|示例成长|正常|"));
        assertTrue(list(f, 1, "基金委托查询").get(0).startsWith("示例成长|已报||1000.00|"));
        assertEquals("东方示例基金|TA0100001|张三|20200101", list(f, 1, "基金账户").get(0));

        list(f, 1, "基金撤单");
        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        AlertDialog ask = PagesUi.dialog();
        assertEquals("确认进行基金撤单？", PagesUi.message(ask));
        PagesUi.ok(app, ask);
        PagesUi.ok(app, PagesUi.awaitDialog(app, "撤单请求已提交"));
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().isEmpty() && "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(list(f, 1, "基金委托查询").get(0).startsWith("示例成长|已撤|"));

        // a fund open for purchase opens the purchase form with its code
        list(f, 4, "基金信息");
        QuoteUi.tapRow(f, PagesUi.table(f), 1);
        assertTrue(PagesUi.page(f) instanceof FundEntrustPage);
        assertEquals("202001", TradeUi.text(f, R.id.et_fundcode));
    }

    @Test
    public void newStockCalendarSubscriptionNumbersAndLottery() {
        TradeMainMenuFrame f = PagesUi.login(app);
        buy(f, "732999", "12.50", "2000");
        assertEquals("示例新股|732999|12.50|40000000|20250101|22.98|12000|20250110", list(f, 1, "新股申购", "申购新股").get(0));
        assertTrue(list(f, 1, "委托查询").get(0).startsWith("示例新股|已报|2000|12.50|"));
        assertEquals("示例新股|10000001|2|20240612|732999", list(f, 1, "配号查询").get(0));
        assertEquals("20240612|732999|1000|12.50", list(f, 1, "中签查询").get(0));

        list(f, 1, "申购新股");
        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        assertTrue(PagesUi.page(f) instanceof NewStockPurchaseView);
    }

    @Test
    public void capitalAccountsAndTheAllocationFlows() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.getAppCore().allocateCapital("10000001", "10000003", "0", "500", "");
        List<String> accounts = list(f, 4, "银证转账", "资金账号明细");
        assertTrue(accounts.get(0), accounts.get(0).startsWith("01|工商银行|人民币|10000001|"));
        assertTrue(accounts.get(3), accounts.get(3).startsWith("||人民币|10000003|20500.00|"));
        String flow = "20240612|人民币|资金调拨|500.00|10000001|资金帐户|10000003|资金帐户";
        assertEquals(flow, list(f, 1, "资金管理", "当日调拨流水").get(0));
        assertTrue(list(f, 1, "历史调拨流水").get(0).startsWith("20240612|人民币|资金调拨|500.00|"));
    }

    @Test
    public void marginQueriesAndCancel() {
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        TradeMainMenuFrame f = app.loginToTrade("20000001");
        f.getAppCore().creditEntrust("0", "E123456789", "3", "600000", "7.50", "300");
        assertTrue(list(f, 1, "查询", "当日委托").get(0).startsWith("浦发银行|600000|买入|已报|300|7.50|"));
        assertTrue(list(f, 1, "历史委托").get(0).startsWith("600000|浦发银行|0|买入|已报|7.50|300|"));
        PagesUi.menu(app, f, "标的查询", "融券券源查询");
        assertEquals("证券代码", TradeUi.hints(f, R.id.et_single_code));
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() > 0);
        assertTrue(PagesUi.rows(f).get(0).startsWith("600000|浦发银行|"));

        list(f, 1, "撤单");
        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        PagesUi.ok(app, PagesUi.dialog());
        PagesUi.ok(app, PagesUi.awaitDialog(app, "撤单请求已提交"));
        assertTrue(app.trade.getOrders("20000001").get(0).cancelled);
        assertTrue(app.trade.getFunctionCodes().contains(12136));

        // the cancel list of the margin account (collateral transfers and orders)
        f.getAppCore().creditEntrust("0", "E123456789", "3", "600000", "7.40", "100");
        assertTrue(list(f, 1, "担保品", "担保品划转撤单").get(0).startsWith("买入|600000|浦发银行|100|7.40|"));
        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        PagesUi.ok(app, PagesUi.dialog());
        PagesUi.ok(app, PagesUi.awaitDialog(app, "撤单请求已提交"));
        assertTrue(app.trade.getOrders("20000001").get(1).cancelled);
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().isEmpty());
    }
}
