package com.melnero.gpad.trade.fund;

import com.melnero.gpad.trade.TradeUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.view.QuoteUi;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Open funds and exchange-traded funds from the trade main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FundPagesTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    private static void confirm(TradeMainMenuFrame f, StubbedApp app, String dialogText) {
        f.findViewById(R.id.btn_confirm).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, dialogText));
    }

    @Test
    public void purchaseAndSubscriptionShowTheFundAndCashAndPassTheRiskWarning() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "开放基金", "基金申购");
        TradeUi.type(f, R.id.et_fundcode, "000001");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_available_capital).length() > 0);
        assertEquals("示例成长", TradeUi.text(f, R.id.et_fundname));
        assertEquals("1.2345", TradeUi.text(f, R.id.et_pre_networth));
        assertEquals("100000.00", TradeUi.text(f, R.id.et_available_capital));
        assertEquals("基金代码|基金名称|上期净值|基金状态|可用资金", TradeUi.hints(f, R.id.et_fundcode, R.id.et_fundname, R.id.et_pre_networth,
                R.id.et_fundstatue, R.id.et_available_capital));
        TradeUi.type(f, R.id.et_trade_capital, "1000");
        confirm(f, app, "金额：1000");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        assertEquals(new BigDecimal("99000.00"), app.trade.getAvailableCash("10000001", 0));

        // a fund above the client's risk level: the server's warning, then the confirmed order
        PagesUi.menu(app, f, "基金认购");
        assertEquals("基金认购", TradeUi.text(f, R.id.tv_sub_title));
        TradeUi.type(f, R.id.et_fundcode, "110022");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_available_capital).equals("99000.00"));
        TradeUi.type(f, R.id.et_trade_capital, "2000");
        confirm(f, app, "示例消费");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "高于您的风险承受能力"));
        PagesUi.awaitDialog(app, "合同号");
        assertEquals(new BigDecimal("97000.00"), app.trade.getAvailableCash("10000001", 0));
    }

    @Test
    public void shareListRedeemDividendAndConvert() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "开放基金", "份额明细");
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() > 0);
        assertEquals("[示例成长|5000|5000|6172.50|正常|000001]", PagesUi.rows(f).toString());

        PagesUi.menu(app, f, "基金赎回");
        assertEquals("基金代码|基金名称|上期净值|基金状态|可用份额|交易份额", TradeUi.hints(f, R.id.et_fundcode, R.id.et_fundname,
                R.id.et_pre_networth, R.id.et_fundstatue, R.id.et_available_capital, R.id.et_trade_capital));
        TradeUi.type(f, R.id.et_fundcode, "000001");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_available_capital).equals("5000"));
        assertEquals("正常", TradeUi.text(f, R.id.et_fundstatue));
        TradeUi.type(f, R.id.et_trade_capital, "1000");
        confirm(f, app, "赎回份额：1000");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));

        PagesUi.menu(app, f, "分红方式");
        assertEquals("基金代码|基金名称", TradeUi.hints(f, R.id.et_fundcode, R.id.et_fundname));
        TradeUi.type(f, R.id.et_fundcode, "000001");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_fundname).equals("示例成长"));
        confirm(f, app, "分红方式：现金分红");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "分红方式设置成功"));

        // the redeemed shares are held back; a convert into a riskier fund asks first
        PagesUi.menu(app, f, "基金转换");
        assertEquals("转出基金代码|转出基金名称|转入基金代码|转入基金名称|基金公司|可用份额|交易份额", TradeUi.hints(f, R.id.et_fundcode_out,
                R.id.et_fundname_out, R.id.et_fundcode_in, R.id.et_fundname_in, R.id.et_fund_company, R.id.et_fund_totalshare, R.id.et_fund_tradeshare));
        TradeUi.type(f, R.id.et_fundcode_out, "000001");
        TradeUi.type(f, R.id.et_fundcode_in, "110022");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_fund_totalshare).equals("4000")
                && TradeUi.text(f, R.id.et_fundname_in).equals("示例消费"));
        assertEquals("东方示例基金", TradeUi.text(f, R.id.et_fund_company));
        TradeUi.type(f, R.id.et_fund_tradeshare, "500");
        confirm(f, app, "转换份额：500");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "高于您的风险承受能力"));
        PagesUi.awaitDialog(app, "基金转换已提交");
    }

    @Test
    public void exchangeFundPurchaseAndRedemptionReachTheTradeAccount() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "场内基金", "场内申购");
        TradeUi.type(f, R.id.et_fundcode, "510300");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_available_capital).equals("100000.00"));
        assertEquals("300ETF", TradeUi.text(f, R.id.et_fundname));
        assertEquals("基金代码|基金名称", TradeUi.hints(f, R.id.et_fundcode, R.id.et_fundname));
        assertEquals("A123456789", ((android.widget.Spinner) f.findViewById(R.id.spinner_holder_account)).getSelectedItem());
        TradeUi.type(f, R.id.et_trade_capital, "10000");
        confirm(f, app, "300ETF");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        // 10000 yuan at the latest price, in whole lots
        assertEquals(4800, app.trade.getHolding("10000001", "510300"));

        PagesUi.menu(app, f, "场内赎回");
        assertEquals("可赎份额", TradeUi.text(f, R.id.tv_available_capital));
        TradeUi.type(f, R.id.et_fundcode, "510300");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_available_capital).equals("2000"));
        TradeUi.type(f, R.id.et_trade_capital, "500");
        confirm(f, app, "赎回份额500");
        PagesUi.awaitDialog(app, "合同号");
        assertEquals(4300, app.trade.getHolding("10000001", "510300"));
    }

    @Test
    public void splitAndMergeShowTheSharesHeldAndAreCheckedAgainstThem() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "开放基金", "基金拆分");
        assertEquals("基金代码|基金名称|可用份额", TradeUi.hints(f, R.id.et_fundcode, R.id.et_fundname, R.id.et_available_quantity));
        TradeUi.type(f, R.id.et_fundcode, "510300");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_available_quantity).equals("2000"));
        assertEquals("300ETF", TradeUi.text(f, R.id.et_fundname));
        TradeUi.type(f, R.id.et_trade_quantity, "1000");
        confirm(f, app, "拆分份额：1000");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));

        PagesUi.menu(app, f, "基金合并");
        assertEquals("合并份额", TradeUi.text(f, R.id.tv_trade_quantity));
        TradeUi.type(f, R.id.et_fundcode, "510300");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_available_quantity).equals("2000"));
        TradeUi.type(f, R.id.et_trade_quantity, "3000");
        confirm(f, app, "合并份额：3000");
        PagesUi.awaitDialog(app, "可用份额不足");
    }

    @Test
    public void accountOpeningListsCompaniesFillsTheProfileAndShowsTheNewAccount() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "开放基金", "基金开户");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "开户协议"));
        ListView list = QuoteUi.views(f.findViewById(R.id.table_pad_list_layout), ListView.class).get(0);
        QuoteUi.await(app, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("2、南方示例基金", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals("基金公司|基金账号|地址|邮编|手机号码|电话|邮箱", TradeUi.hints(f, R.id.et_fundcompany, R.id.et_fundcode,
                R.id.et_client_addr, R.id.et_client_postcode, R.id.et_client_cellphone, R.id.et_client_phone, R.id.et_client_email));
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_client_addr).length() > 0);
        assertEquals("南方示例基金", TradeUi.text(f, R.id.et_fundcompany));
        assertEquals("13800138000", TradeUi.text(f, R.id.et_client_cellphone));
        TradeUi.type(f, R.id.et_client_email, "zs@example.com");
        f.findViewById(R.id.btn_confirm).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        // the fund account list, with the new account
        QuoteUi.await(app, () -> PagesUi.page(f) instanceof TransactionDateQueryView && PagesUi.table(f).getRows().size() == 2);
        assertTrue(PagesUi.rows(f).get(1).startsWith("南方示例基金|TA0210000001|张三"));
    }
}
