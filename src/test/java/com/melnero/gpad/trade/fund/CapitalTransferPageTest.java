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

/** Capital merge and allocation between the client's fund accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapitalTransferPageTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void mergeCollectsTheCashOfTheOtherAccount() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "资金管理", "资金归集");
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 4);
        assertEquals("10000001", TradeUi.text(f, R.id.et_account));
        assertEquals("20000.00", TradeUi.text(f, R.id.et_valid_amount));
        assertEquals("账号|金额|资金密码", TradeUi.hints(f, R.id.et_account, R.id.et_valid_amount, R.id.et_capital_pwd));
        assertEquals("||人民币|10000003|20000.00|20000.00|20000.00", PagesUi.rows(f).get(3));
        f.findViewById(R.id.btn_confirm).performClick();
        PagesUi.ok(app, PagesUi.dialog());
        PagesUi.awaitDialog(app, "资金归集成功");
        assertEquals(new BigDecimal("120000.00"), app.trade.getCash("10000001", 0));
        assertEquals(new BigDecimal("0.00"), app.trade.getCash("10000003", 0));
    }

    @Test
    public void allocationMovesCashToTheChosenAccount() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "资金管理", "资金调拨");
        Spinner in = (Spinner) f.findViewById(R.id.spinner_account_in);
        QuoteUi.await(app, () -> in.getCount() == 4);
        assertEquals("工商银行(10000001)", ((Spinner) f.findViewById(R.id.spinner_account_out)).getSelectedItem());
        assertEquals("100000.00", TradeUi.text(f, R.id.et_valid_amount));
        assertEquals("可转金额|转出金额|资金密码", TradeUi.hints(f, R.id.et_valid_amount, R.id.et_out_amount, R.id.et_capital_pwd));
        in.setSelection(3);
        f.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请您先输入转出金额", ShadowToast.getTextOfLatestToast());
        assertNull(PagesUi.dialog());
        TradeUi.type(f, R.id.et_out_amount, "500");
        f.findViewById(R.id.btn_confirm).performClick();
        assertEquals("币种：人民币\n转出账号：工商银行(10000001)\n转入账号：(10000003)\n金额：500.0\n确认资金调拨？", PagesUi.message(PagesUi.dialog()));
        PagesUi.ok(app, PagesUi.dialog());
        PagesUi.awaitDialog(app, "资金调拨成功");
        assertEquals(new BigDecimal("99500.00"), app.trade.getCash("10000001", 0));
        assertEquals(new BigDecimal("20500.00"), app.trade.getCash("10000003", 0));
        // the confirmation names the out-account chosen
        ((Spinner) f.findViewById(R.id.spinner_account_out)).setSelection(3);
        in.setSelection(0);
        app.runUntil(100, () -> false);
        TradeUi.type(f, R.id.et_out_amount, "100");
        f.findViewById(R.id.btn_confirm).performClick();
        assertEquals("币种：人民币\n转出账号：(10000003)\n转入账号：工商银行(10000001)\n金额：100.0\n确认资金调拨？", PagesUi.message(PagesUi.dialog()));
    }
}
