package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ui.component.ScrollTableView;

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

    @Test
    public void aSectorOpensItsStocksAndAStockItsMinuteScreen() {
        assertEquals(4500, sectors.getRegionType());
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
        members.findViewById(R.id.back_button).performClick();
        QuoteUi.await(app, () -> app.current() instanceof StockRegionListScreen
                && ((StockRegionListScreen) app.current()).getRegionType() == 4500);
        ScrollTableView again = QuoteUi.table(app.current());
        QuoteUi.await(app, () -> again.getRowCount() == 4);
    }
}
