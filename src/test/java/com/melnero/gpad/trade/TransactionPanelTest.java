package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.view.QuoteUi;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Debt repayment in cash and in shares in the margin frame (TransactionPanel). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionPanelTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    private TradeMainMenuFrame login() {
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        TradeMainMenuFrame f = app.loginToTrade("20000001");
        assertTrue(f instanceof FinancingSecuritiesFrame);
        // the start page, the asset and debt summary, has been filled
        QuoteUi.await(app, () -> ((android.widget.GridView) f.findViewById(R.id.gridview)).getAdapter() != null);
        return f;
    }

    @Test
    public void cashRepaymentShowsTheDebtAndPaysPartOfIt() {
        TradeMainMenuFrame f = login();
        PagesUi.menu(app, f, "现金还款");
        QuoteUi.await(app, () -> PagesUi.table(f).getRowCount() == 1);
        assertEquals("200000.00", TradeUi.text(f, R.id.edittext_available_amount));
        assertEquals("10000.00", TradeUi.text(f, R.id.edittext_debt_amount));
        assertEquals("0.00", TradeUi.text(f, R.id.edittext_debt_interest));
        assertEquals("可用金额|负债金额|负债利息|还款金额", TradeUi.hints(f, R.id.edittext_available_amount, R.id.edittext_debt_amount,
                R.id.edittext_debt_interest, R.id.edittext_pay_amount));
        assertEquals("C120240603|601318|中国平安|10000.00|20240603", PagesUi.rows(f).get(0));

        TradeUi.type(f, R.id.edittext_pay_amount, "4000");
        f.findViewById(R.id.button_confirm).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "4000"));
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.edittext_debt_amount).equals("6000.00"));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("合同号"));
        assertEquals("196000.00", TradeUi.text(f, R.id.edittext_available_amount));
        assertEquals(new BigDecimal("196000.00"), app.trade.getCash("20000001", 0));
    }

    @Test
    public void shareRepaymentTakesTheCodeFromTheDebtList() {
        TradeMainMenuFrame f = login();
        PagesUi.menu(app, f, "现券还券");
        QuoteUi.await(app, () -> PagesUi.table(f).getRowCount() == 1);
        assertEquals("C220240605|601318|中国平安|200|20240605", PagesUi.rows(f).get(0));
        QuoteUi.tapRow(f, PagesUi.table(f), 0);
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.entrust_tv_maxnum_value).equals("200"));
        assertEquals("601318", TradeUi.text(f, R.id.entrust_et_stkcode));
        assertEquals("中国平安", TradeUi.text(f, R.id.entrust_tv_stkname));
        assertEquals("证券代码|还券数量", TradeUi.hints(f, R.id.entrust_et_stkcode, R.id.entrust_et_dealnum));

        TradeUi.type(f, R.id.entrust_et_dealnum, "150");
        f.findViewById(R.id.button_confirm).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "150"));
        QuoteUi.await(app, () -> PagesUi.rows(f).size() == 1 && PagesUi.rows(f).get(0).contains("|50|"));
        assertEquals(350, app.trade.getHolding("20000001", "601318"));
    }
}
