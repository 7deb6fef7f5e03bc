package com.melnero.gpad.trade.fund;

import static org.junit.Assert.assertEquals;

import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionDateQueryViewTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void cancel() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.getAppCore().entrustWithConfirm("0", "3", "A123456789", "3", "600000", "7.50", "300", "1", "0");
        f.getAppCore().fundSubscribe(1, "000001", "1000");
        app.runUntil(1500, () -> false);
        System.out.println("ORDERS " + app.trade.getOrders("10000001"));
        f.findViewById(com.brameria.gpad.R.id.btn_cancel).performClick();
        PagesUi.await(app, () -> PagesUi.table(f).getRows().size() > 0);
        System.out.println("ROWS " + PagesUi.rows(f));
        com.melnero.gpad.view.QuoteUi.tapRow(f, PagesUi.table(f), 0);
        android.app.AlertDialog d = PagesUi.dialog();
        System.out.println("DLG " + org.robolectric.Shadows.shadowOf(d).getTitle() + " / " + PagesUi.message(d));
        PagesUi.ok(app, d);
        android.app.AlertDialog n = PagesUi.awaitDialog(app, "撤单");
        System.out.println("DLG2 " + PagesUi.message(n) + " orders " + app.trade.getOrders("10000001"));
        PagesUi.ok(app, n);
        app.runUntil(1500, () -> false);
        System.out.println("ROWS " + PagesUi.rows(f) + " toast " + ShadowToast.getTextOfLatestToast());
        PagesUi.menu(app, f, "开放基金", "基金撤单");
        PagesUi.await(app, () -> PagesUi.table(f).getRows().size() > 0);
        System.out.println("FROWS " + PagesUi.rows(f));
        com.melnero.gpad.view.QuoteUi.tapRow(f, PagesUi.table(f), 0);
        d = PagesUi.dialog();
        System.out.println("DLG " + PagesUi.message(d));
        PagesUi.ok(app, d);
        app.runUntil(1500, () -> false);
        System.out.println("DLG2 " + PagesUi.message(PagesUi.dialog()) + " codes " + app.trade.getFunctionCodes());
    }

    @Test
    public void marginSurvey() {
        app.quote.setClock(com.melnero.gpad.view.QuoteUi.clockAt(com.melnero.gpad.view.QuoteUi.TRADING));
        TradeMainMenuFrame f = app.loginToTrade("20000001");
        f.getAppCore().creditEntrust("0", "A123456789", "3", "600000", "7.50", "300");
        f.getAppCore().creditTrade("1", "E123456789", "3", "600000", "8.50", "200", "");
        app.runUntil(2000, () -> false);
        System.out.println("ORDERS " + app.trade.getOrders("20000001"));
        String[][] paths = {{"撤单"}, {"查询", "持股明细"}, {"当日委托"}, {"当日成交"}, {"历史委托"}, {"历史成交"}, {"资金流水"}, {"资产负债"}, {"负债变动流水"}, {"实时合约流水"}, {"委托撤单"},
            {"负债查询", "未了结融资负债订单"}, {"未了结融券负债订单"}, {"已了结融资负债订单"}, {"已了结融券负债订单"},
            {"标的查询", "可融资标的"}, {"可融券标的"}, {"融券券源查询"}, {"可划转担保品查询"}, {"担保品证券查询"}, {"担保品", "担保品划转撤单"}};
        for (String[] p : paths) {
            ShadowToast.reset();
            int before = app.trade.getFunctionCodes().size();
            PagesUi.menu(app, f, p);
            app.runUntil(1500, () -> false);
            java.util.List<Integer> codes = app.trade.getFunctionCodes();
            System.out.println("== " + Arrays.toString(p) + " " + PagesUi.page(f).getClass().getSimpleName()
                + " sent " + codes.subList(before, codes.size()) + " toast " + ShadowToast.getTextOfLatestToast());
            try {
                System.out.println("   HDR " + Arrays.toString(PagesUi.table(f).getHeaders()));
                for (String r : PagesUi.rows(f)) System.out.println("   ROW " + r);
            } catch (Exception e) { System.out.println("   ERR " + e); }
        }
    }

    @Test
    public void survey() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.getAppCore().entrustWithConfirm("0", "3", "A123456789", "3", "600000", "8.50", "100", "1", "0");
        f.getAppCore().entrustWithConfirm("0", "3", "A123456789", "3", "600000", "7.00", "200", "1", "0");
        f.getAppCore().entrustWithConfirm("0", "3", "A123456789", "3", "732999", "12.50", "1000", "1", "0");
        app.runUntil(2000, () -> false);
        System.out.println("ORDERS " + app.trade.getOrders("10000001"));
        String[][] paths = {{"撤单"}, {"查询", "当日委托"}, {"当日成交"}, {"历史委托"}, {"历史成交"}, {"资金流水"}, {"交割单"}, {"对账单"},
            {"银证转账", "资金账号明细"}, {"资金管理", "当日调拨流水"}, {"历史调拨流水"},
            {"开放基金", "基金信息"}, {"基金撤单"}, {"基金委托查询"}, {"基金历史委托"}, {"基金历史成交"}, {"基金账户"},
            {"新股申购", "申购新股"}, {"委托查询"}, {"配号查询"}, {"中签查询"}};
        for (String[] p : paths) {
            ShadowToast.reset();
            int before = app.trade.getFunctionCodes().size();
            PagesUi.menu(app, f, p);
            app.runUntil(1500, () -> false);
            java.util.List<Integer> codes = app.trade.getFunctionCodes();
            System.out.println("== " + Arrays.toString(p) + " " + f.getTitle() + " " + PagesUi.page(f).getClass().getSimpleName()
                + " sent " + codes.subList(before, codes.size()) + " toast " + ShadowToast.getTextOfLatestToast());
            try {
                System.out.println("   HDR " + Arrays.toString(PagesUi.table(f).getHeaders()));
                for (String r : PagesUi.rows(f)) System.out.println("   ROW " + r);
            } catch (Exception e) { System.out.println("   ERR " + e); }
        }
    }
}
