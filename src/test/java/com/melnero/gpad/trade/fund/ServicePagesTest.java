package com.melnero.gpad.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.TradeUi;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Quote-transfer orders, password change, warrant exercise, board opening and the new-stock pages
 * from the trade main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicePagesTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    private static void passwords(TradeMainMenuFrame f, String old, String fresh, String again) {
        TradeUi.type(f, R.id.et_old_pwd, old);
        TradeUi.type(f, R.id.et_new_pwd, fresh);
        TradeUi.type(f, R.id.et_confirm_pwd, again);
        f.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void passwordChangesAreCheckedHereThenByTheServer() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "密码修改", "修改交易密码");
        assertEquals("修改交易密码", TradeUi.text(f, R.id.tv_sec_title));
        assertEquals("资金账号|旧的密码|新的密码|确认密码", TradeUi.hints(f, R.id.et_account, R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confirm_pwd));
        passwords(f, "", "123456", "123456");
        TradeUi.awaitToast(app, "请填写“旧的密码”。");
        passwords(f, "111111", "111111", "111111");
        TradeUi.awaitToast(app, "新密码和旧密码相同，请重新填写“新的密码”");
        passwords(f, "000000", "123456", "123456");
        TradeUi.awaitToast(app, "“旧的密码”填写错误，请重新输入。");
        passwords(f, "111111", "123456", "654321");
        TradeUi.awaitToast(app, "“确认密码”与“新的密码”填写不一致，请重新输入。");
        passwords(f, "111111", "123456", "123456");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "交易密码修改成功"));
        // the new trade password is now the one checked here
        passwords(f, "111111", "112233", "112233");
        TradeUi.awaitToast(app, "“旧的密码”填写错误，请重新输入。");

        PagesUi.menu(app, f, "修改资金密码");
        passwords(f, "999999", "223344", "223344");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "原资金密码错误"));
        passwords(f, "222222", "223344", "223344");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "资金密码修改成功"));

        PagesUi.menu(app, f, "修改认证口令");
        passwords(f, "333333", "445566", "445566");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "通讯密码修改成功"));
        assertArrayEquals(new String[] {"123456", "223344", "445566"}, app.trade.getPasswords("10000001"));
    }

    @Test
    public void quoteTransferOrdersListAndConfirmation() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "股份报价转让", "定价卖出");
        assertEquals("定价卖出", TradeUi.text(f, R.id.entrust_btn_deal));
        assertEquals("证券代码|委托价格|对方席位|约定序号", TradeUi.hints(f, R.id.entrust_et_stkcode, R.id.entrust_et_price, R.id.entrust_et_seat, R.id.entrust_et_order));
        TradeUi.type(f, R.id.entrust_et_stkcode, "600000");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.entrust_tv_maxnum_value).equals("1000 股"));
        assertEquals("浦发银行", TradeUi.text(f, R.id.entrust_tv_stkname));
        assertEquals("7.97", TradeUi.text(f, R.id.entrust_et_price));
        TradeUi.type(f, R.id.entrust_et_dealnum, "100");
        f.findViewById(R.id.entrust_btn_deal).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "操作：定价卖出"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        assertEquals("[100001 600000 sell 100@7.97 filled 0 已报]", app.trade.getOrders("10000001").toString());

        // the quote list shows it; a tap on it opens the confirmation with its seat and number
        PagesUi.menu(app, f, "意向行情查询");
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 1);
        assertEquals("100001|600000|浦发银行|100|7.97|67|000001|张三||10:30:00|100001|10:30:00", PagesUi.rows(f).get(0));
        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.entrust_et_order).equals("100001")
                && TradeUi.text(f, R.id.entrust_tv_maxnum_value).length() > 0);
        assertEquals("确认买入", TradeUi.text(f, R.id.entrust_btn_deal));
        assertEquals("000001", TradeUi.text(f, R.id.entrust_et_seat));
        assertEquals("600000", TradeUi.text(f, R.id.entrust_et_stkcode));
        TradeUi.type(f, R.id.entrust_et_dealnum, "100");
        f.findViewById(R.id.entrust_btn_deal).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "操作：成交确认买入"));
        PagesUi.awaitDialog(app, "合同号");
        assertEquals(1100, app.trade.getHolding("10000001", "600000"));
    }

    @Test
    public void warrantExerciseShowsTheSharesHeldAndSendsTheExercise() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "权证行权");
        assertEquals("行权代码|权证名称|行权价格|可用数量|行权数量", TradeUi.hints(f, R.id.et_warrant_code, R.id.et_stockname,
                R.id.et_warrant_price, R.id.et_warrant_available_num, R.id.et_warrant_num));
        TradeUi.type(f, R.id.et_warrant_code, "000001");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_warrant_available_num).equals("500"));
        assertEquals("平安银行", TradeUi.text(f, R.id.et_stockname));
        assertEquals("0123456789", ((android.widget.Spinner) f.findViewById(R.id.spinner_stkholder_account)).getSelectedItem());
        TradeUi.type(f, R.id.et_warrant_price, "10.00");
        TradeUi.type(f, R.id.et_warrant_num, "800");
        f.findViewById(R.id.warrant_btn).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "行权数量：800"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "可用份额不足"));

        TradeUi.type(f, R.id.et_warrant_code, "000001");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_warrant_available_num).equals("500"));
        TradeUi.type(f, R.id.et_warrant_num, "200");
        f.findViewById(R.id.warrant_btn).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "行权数量：200"));
        PagesUi.awaitDialog(app, "合同号");
    }

    @Test
    public void boardOpeningLetsTheUserPickStockholderAccounts() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "板块开通", "风险警示板开通");
        ListView exchanges = (ListView) f.findViewById(R.id.tuishiban_list);
        assertEquals("1.上海证券交易所", exchanges.getAdapter().getItem(0));
        exchanges.performItemClick(null, 0, 0);
        AlertDialog pick = PagesUi.awaitDialog(app, "");
        ListView holders = (ListView) pick.findViewById(R.id.bourse_list);
        assertEquals("(沪A) A123456789", holders.getAdapter().getItem(0));
        assertEquals("(沪B) C123456789", holders.getAdapter().getItem(1));
        holders.performItemClick(null, 1, 1);
        PagesUi.ok(app, pick);
        PagesUi.ok(app, PagesUi.awaitDialog(app, "是否开通风险警示板交易权限"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "风险警示板交易权限已开通：A123456789"));

        // the Shanghai accounts left: only the B account
        exchanges.performItemClick(null, 0, 0);
        AlertDialog again = PagesUi.awaitDialog(app, "");
        assertEquals(1, ((ListView) again.findViewById(R.id.bourse_list)).getAdapter().getCount());
    }

    @Test
    public void newStockPagesLoadTheConfiguredAddresses() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "新股申购", "新股资讯");
        WebView web = QuoteUi.views(f.findViewById(R.id.table_pad_list_layout), WebView.class).get(0);
        assertEquals("http://" + app.quote.getAddress() + "/broker/wml/xgzx/pagexg1.html", shadowOf(web).getLastLoadedUrl());
        PagesUi.menu(app, f, "待发新股");
        assertEquals("http://" + app.quote.getAddress() + "/broker/wml/xgzx/pagedfx1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newStockPurchaseFormFromTheCalendarSendsTheSubscription() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "新股申购", "申购新股");
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 1);
        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        QuoteUi.await(app, () -> PagesUi.page(f) instanceof NewStockPurchaseView);
        assertEquals("股票代码|申购名称|申购价格|申购上限|申购数量|申购金额", TradeUi.hints(f, R.id.et_stockcode, R.id.et_purchase_name,
                R.id.et_purchase_price, R.id.et_purchase_limit, R.id.et_purchase_max_num, R.id.et_purchase_amount));
        assertEquals("示例新股", TradeUi.text(f, R.id.et_purchase_name));
        assertEquals("732999", TradeUi.text(f, R.id.et_stockcode));
        assertEquals("12.50", TradeUi.text(f, R.id.et_purchase_price));
        assertEquals("12000", TradeUi.text(f, R.id.et_purchase_limit));
        f.findViewById(R.id.btn_confirm).performClick();
        TradeUi.awaitToast(app, "请填写申购数量");
        TradeUi.type(f, R.id.et_purchase_max_num, "1000");
        f.findViewById(R.id.btn_confirm).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "委托数量：1000"));
        PagesUi.awaitDialog(app, "合同号");
        assertEquals("[100001 732999 buy 1000@12.50 filled 0 已报]", app.trade.getOrders("10000001").toString());
    }
}
