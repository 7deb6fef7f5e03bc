package com.melnero.gpad.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.FinancingSecuritiesFrame;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.view.QuoteUi;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Capital and holdings, the trade main menu's start page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapitalStockPageTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    private static String capital(TradeMainMenuFrame f) {
        return QuoteUi.texts(f.findViewById(R.id.capital_table));
    }

    @Test
    public void startPageShowsTheCashOfEachCurrencyAndTheHoldingsAndSellsATappedOne() {
        TradeMainMenuFrame f = PagesUi.login(app);
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 3);
        assertTrue(PagesUi.page(f) instanceof CapitalStockPage);
        assertTrue(capital(f), capital(f).contains("资金余额 : 100000.00"));
        assertEquals(Arrays.asList("浦发银行", "平安银行", "300ETF"),
                Arrays.asList(QuoteUi.row(PagesUi.table(f), 0)[0], QuoteUi.row(PagesUi.table(f), 1)[0], QuoteUi.row(PagesUi.table(f), 2)[0]));
        assertEquals("500", QuoteUi.row(PagesUi.table(f), 1)[1]);

        f.findViewById(R.id.btn_money_us).performClick();
        assertTrue(capital(f), capital(f).contains("资金余额 : 5000.00"));
        f.findViewById(R.id.btn_money_hk).performClick();
        assertTrue(capital(f), capital(f).contains("资金余额 : 8000.00"));

        // money comes in from the bank; the top bar's refresh reloads the page
        f.getAppCore().bankTransfer(0, "01", "654321", "", "1000", 0);
        QuoteUi.await(app, () -> app.trade.getCash("10000001", 0).intValue() == 101000);
        f.findViewById(R.id.btn_update).performClick();
        QuoteUi.await(app, () -> capital(f).contains("资金余额 : 101000.00") && PagesUi.table(f).getRows().size() == 3);

        QuoteUi.tapRow(f, PagesUi.table(f), 1);
        BuySellPage sell = (BuySellPage) PagesUi.page(f);
        QuoteUi.await(app, () -> sell.maxQtyValue.getText().toString().equals("500 股"));
        assertEquals("000001", sell.codeInput.getText().toString());
        assertEquals("平安银行", sell.nameLabel.getText().toString());
        assertEquals("卖出数量", sell.quantityLabel.getText().toString());
    }

    @Test
    public void marginFrameListsTheCreditAccountsHoldings() {
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        TradeMainMenuFrame f = app.loginToTrade("20000001");
        assertTrue(f instanceof FinancingSecuritiesFrame);
        PagesUi.menu(app, f, "资金股份");
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 1);
        assertTrue(app.trade.getFunctionCodes().containsAll(Arrays.asList(12132, 12130)));
        assertEquals(View.GONE, f.findViewById(R.id.capital_table).getVisibility());
        assertTrue(PagesUi.rows(f).get(0), PagesUi.rows(f).get(0).contains("|601318|中国平安|500|"));
    }
}
