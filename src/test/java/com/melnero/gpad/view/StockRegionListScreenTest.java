package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.PeriodicHandler;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ui.component.ScrollTableView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockRegionListScreenTest {
    private final StubbedApp app = new StubbedApp();
    private StockRegionListScreen sectors;
    private ScrollTableView table;

    @Before
    public void openFromTheMenuGrid() {
        QuoteUi.start(app);
        QuoteUi.menu(app.current(), 4);
        PopupWindow popup = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        sectors = QuoteUi.awaitScreen(app, StockRegionListScreen.class);
        table = QuoteUi.table(sectors);
        QuoteUi.await(app, () -> table.getRowCount() == 4);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static View titleButton(StockRegionListScreen s, int id) {
        return s.getContentPanel().getTitleBar().getRootView().findViewById(id);
    }

    @Test
    public void aSectorOpensItsStocksAndAStockItsMinuteScreen() {
        assertEquals(4500, sectors.getRegionType());
        // Title button 0 syncs the list while home_recommend_time is positive (nothing in the code sets it)
        PopupWindow menu = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        int lists = app.quote.getReceivedCount(2955);
        GlobalState.home_recommend_time = 1;
        titleButton(sectors, R.id.denglu_button).performClick();
        GlobalState.home_recommend_time = 0;
        QuoteUi.await(app, () -> app.quote.getReceivedCount(2955) > lists && table.getRowCount() == 4);
        assertSame(menu, shadowOf(StubbedApp.app()).getLatestPopupWindow());
        int bank = QuoteUi.codes(table).indexOf("BI880301");
        assertEquals("银行", QuoteUi.row(table, bank)[1]);
        QuoteUi.tapRow(sectors, table, bank);
        QuoteUi.await(app, () -> app.current() instanceof StockRegionListScreen && app.current() != sectors);
        StockRegionListScreen members = (StockRegionListScreen) app.current();
        assertEquals(5501, members.getRegionType());
        ScrollTableView stocks = QuoteUi.table(members);
        QuoteUi.await(app, () -> stocks.getRowCount() == 4);
        assertTrue(QuoteUi.codes(stocks).containsAll(java.util.Arrays.asList("SH600000", "SH600036", "SH601398", "SZ000001")));

        String code = (String) QuoteUi.codes(stocks).get(2);
        QuoteUi.tapRow(members, stocks, 2);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        assertEquals(code, GlobalState.lastInput);
        QuoteUi.await(app, () -> m.minuteChart.getDataCount() == 61);
    }

    @Test
    public void theDetailArrowOpensTheSectorIndexAndBackReturnsToTheSectors() {
        int wine = QuoteUi.codes(table).indexOf("BI880302");
        QuoteUi.tapArrow(sectors, table, wine);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        assertEquals("BI880302", GlobalState.lastInput);
        QuoteUi.await(app, () -> m.minuteChart.getDataCount() == 61);
        m.findViewById(R.id.back_button).performClick();
        QuoteUi.await(app, () -> app.current() == sectors);

        QuoteUi.tapRow(sectors, table, wine);
        QuoteUi.await(app, () -> app.current() instanceof StockRegionListScreen && app.current() != sectors);
        StockRegionListScreen members = (StockRegionListScreen) app.current();
        QuoteUi.await(app, () -> QuoteUi.table(members).getRowCount() == 2);
        // Refresh, and back before its reply: the sector list is not to read the member list's rows
        titleButton(members, R.id.refresh_button).performClick();
        PeriodicHandler tick = ScreenManager.getInstance().getHandler();
        tick.dispatchMessage(tick.obtainMessage(0, 1, 1, "Message order"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            members.findViewById(R.id.back_button).performClick();
            QuoteUi.await(app, () -> app.current() instanceof StockRegionListScreen
                    && ((StockRegionListScreen) app.current()).getRegionType() == 4500);
            ScrollTableView again = QuoteUi.table(app.current());
            QuoteUi.await(app, () -> again.getRowCount() == 4);
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("PacketReader"));
    }
}
