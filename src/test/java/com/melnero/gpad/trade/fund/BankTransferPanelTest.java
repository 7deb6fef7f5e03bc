package com.melnero.gpad.trade.fund;

import com.melnero.gpad.trade.TradeUi;
import com.melnero.gpad.view.QuoteUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Bank transfers and the bank balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankTransferPanelTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    private void transfer(TradeMainMenuFrame f, String amount, int passwordField, String password) {
        TradeUi.type(f, R.id.et_transfer_amount, amount);
        TradeUi.type(f, passwordField, password);
        f.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void moneyGoesFromTheBankAndBackAndTheBalancesOfTwoBanksShow() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "银证转账", "银行转证券");
        Spinner banks = (Spinner) f.findViewById(R.id.spinner_banknames);
        QuoteUi.await(app, () -> banks.getCount() == 2);
        assertEquals("银行转证券", TradeUi.text(f, R.id.tv_sec_title));
        assertEquals("银行密码|资金密码", TradeUi.hints(f, R.id.et_pwd_of_bank, R.id.et_pwd_of_trade));
        // this bank wants its own password in, none of the fund account
        assertEquals("无需填写", TradeUi.text(f, R.id.et_pwd_of_trade));
        transfer(f, "1000", R.id.et_pwd_of_bank, "");
        assertEquals("请输入银行密码。", ShadowToast.getTextOfLatestToast());
        assertNull(PagesUi.dialog());
        transfer(f, "1000", R.id.et_pwd_of_bank, "654321");
        assertEquals("银行转证券\n银行：工商银行\n金额：1000\n币种：人民币\n确认转账？", PagesUi.message(PagesUi.dialog()));
        PagesUi.ok(app, PagesUi.dialog());
        PagesUi.ok(app, PagesUi.awaitDialog(app, "银行转证券成功"));
        assertEquals(new BigDecimal("101000.00"), app.trade.getCash("10000001", 0));
        assertEquals(new BigDecimal("499000.00"), app.trade.getBankBalance("10000001", "01"));

        PagesUi.menu(app, f, "证券转银行");
        assertEquals("无需填写", TradeUi.text(f, R.id.et_pwd_of_bank));
        transfer(f, "300", R.id.et_pwd_of_trade, "111111");
        PagesUi.ok(app, PagesUi.dialog());
        PagesUi.ok(app, PagesUi.awaitDialog(app, "资金密码"));
        transfer(f, "300", R.id.et_pwd_of_trade, "222222");
        PagesUi.ok(app, PagesUi.dialog());
        PagesUi.ok(app, PagesUi.awaitDialog(app, "证券转银行成功"));
        assertEquals(new BigDecimal("100700.00"), app.trade.getCash("10000001", 0));

        PagesUi.menu(app, f, "银行余额查询");
        transfer(f, "", R.id.et_pwd_of_bank, "654321");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_transfer_amount).equals("499300.00"));
        banks.setSelection(1);
        QuoteUi.await(app, () -> "美元".equals(((Spinner) f.findViewById(R.id.spinner_moneytypes)).getSelectedItem()));
        transfer(f, "", R.id.et_pwd_of_bank, "654321");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.et_transfer_amount).equals("10000.00"));
    }
}
