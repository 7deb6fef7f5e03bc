package com.melnero.gpad.trade.fund;

import com.melnero.gpad.trade.TradeUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.Spinner;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.FinancingSecuritiesFrame;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.TradeServer;

/** Collateral transfer and the asset and debt summary of the margin frame. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarginPagesTest {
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

    /** The grid's cells: label, value, label, value ... */
    private static String cells(GridView g) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            b.append(((java.util.Map<?, ?>) g.getAdapter().getItem(i)).get("ItemText")).append('|');
        }
        return b.toString();
    }

    @Test
    public void assetAndDebtSummaryIsTheStartPageAndAMenuEntry() {
        TradeMainMenuFrame f = login();
        GridView grid = (GridView) f.findViewById(R.id.gridview);
        QuoteUi.await(app, () -> grid.getAdapter() != null);
        // two groups side by side: the capital and the debt of the margin account
        assertEquals(4, grid.getNumColumns());
        assertTrue(cells(grid), cells(grid).startsWith("资金信息||负债信息||资金余额|200000.00|应付融资款|10000.00|可用资金|200000.00|"));
        assertTrue(cells(grid), cells(grid).contains("|证券市值|22980.00|"));

        // the menu entry asks again after another page
        PagesUi.menu(app, f, "资金股份");
        PagesUi.menu(app, f, "信用资产查询");
        GridView again = (GridView) f.findViewById(R.id.gridview);
        QuoteUi.await(app, () -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
        assertTrue(cells(again), cells(again).contains("|总资产|222980.00|"));
        assertEquals(2, java.util.Collections.frequency(app.trade.getFunctionCodes(), 12326));
    }

    @Test
    public void fourGroupSummaryGivesEachGroupItsOwnRows() throws Exception {
        // a broker whose summary has four groups, the third one the longest
        java.util.List<String> lines = java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/data/trade.txt"));
        lines.replaceAll(l -> l.startsWith("X|12327|") ? "X|12327|1=资金信息;1077=资金余额;2=融资;1498=应付融资款;3=融券;1501=应付融券市值;1502=融券息费;4=资产;1087=总资产" : l);
        app.trade = new TradeServer(0, app.quote, java.nio.file.Files.write(java.nio.file.Files.createTempFile("trade", ".txt"), lines));
        app.trade.start();
        app.quote.setTradeAddress(app.trade.getAddress());
        GridView grid = (GridView) login().findViewById(R.id.gridview);
        assertEquals(8, grid.getNumColumns());
        // three rows of four label/value pairs: the fourth group's rows do not run on under the third
        assertEquals(cells(grid), 24, grid.getAdapter().getCount());
    }

    @Test
    public void collateralTransferVerifiesTheOrdinaryAccountAndMovesShares() {
        TradeMainMenuFrame f = login();
        PagesUi.menu(app, f, "担保品", "担保品划转");
        // the ordinary account named by the login, to be verified first
        assertEquals("资金账号", TradeUi.text(f, R.id.textview_account_type));
        assertEquals("10000001", TradeUi.text(f, R.id.edittext_account));
        assertEquals("密码", TradeUi.hints(f, R.id.edittext_pwd));
        TradeUi.type(f, R.id.edittext_pwd, "111111");
        f.findViewById(R.id.button_confirm).performClick();
        QuoteUi.await(app, () -> f.findViewById(R.id.edittext_stkcode) != null);
        Spinner common = (Spinner) f.findViewById(R.id.spinner_common_stkholder);
        assertEquals(4, common.getCount());
        assertEquals("证券代码|划转数量", TradeUi.hints(f, R.id.edittext_stkcode, R.id.edittext_trade_quantity));

        // margin account to ordinary account (the default direction)
        TradeUi.type(f, R.id.edittext_stkcode, "601318");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.textview_available_quantity).equals("500 股"));
        assertEquals("中国平安", TradeUi.text(f, R.id.textview_stkname));
        assertEquals("E123456789", ((Spinner) f.findViewById(R.id.spinner_credit_stkholder)).getSelectedItem());
        TradeUi.type(f, R.id.edittext_trade_quantity, "200");
        f.findViewById(R.id.button_transfer).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "确认转出"));
        PagesUi.ok(app, PagesUi.awaitDialog(app, "合同号"));
        assertEquals(300, app.trade.getHolding("20000001", "601318"));
        assertEquals(200, app.trade.getHolding("10000001", "601318"));

        // ordinary account to margin account: the ordinary account's holding is asked with its password
        ((Spinner) f.findViewById(R.id.spinner_direction)).setSelection(1);
        app.runUntil(100, () -> false);
        TradeUi.type(f, R.id.edittext_stkcode, "600000");
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.textview_available_quantity).equals("1000 股"));
        TradeUi.type(f, R.id.edittext_trade_quantity, "100");
        f.findViewById(R.id.button_transfer).performClick();
        PagesUi.ok(app, PagesUi.awaitDialog(app, "确认转入"));
        PagesUi.awaitDialog(app, "合同号");
        assertEquals(900, app.trade.getHolding("10000001", "600000"));
        assertEquals(100, app.trade.getHolding("20000001", "600000"));
    }
}
