package com.melnero.gpad.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.HomePageScreen;
import com.melnero.gpad.view.PartstaticScreen;
import com.melnero.gpad.view.QuoteUi;
import com.melnero.gpad.view.StockRegionListScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuToolbarTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void iconsOpenHomeMyStocksAndTheMarketLists() {
        WindowActivity start = QuoteUi.start(app);
        assertTrue(QuoteUi.menu(app, 0, HomePageScreen.class) != null);
        assertTrue(start.isFinishing());

        HangqingListScreen mine = QuoteUi.menu(app, 1, HangqingListScreen.class);
        assertEquals(1100, mine.getScreenId());
        QuoteUi.await(app, () -> QuoteUi.table(mine).getRowCount() == 4);
        assertEquals("[SZ000001, SH600000, SZ399001, SH000001]", QuoteUi.codes(QuoteUi.table(mine)).toString());

        HangqingListScreen indexes = QuoteUi.menu(app, 2, HangqingListScreen.class);
        assertEquals(4002, indexes.getScreenId());
        QuoteUi.await(app, () -> QuoteUi.table(indexes).getRowCount() > 0);
        assertTrue(QuoteUi.codes(QuoteUi.table(indexes)).contains("SH000001"));

        HangqingListScreen shares = QuoteUi.menu(app, 3, HangqingListScreen.class);
        assertEquals(4001, shares.getScreenId());
        QuoteUi.await(app, () -> QuoteUi.table(shares).getRowCount() > 0);
        assertTrue(QuoteUi.codes(QuoteUi.table(shares)).contains("SH600519"));
    }

    @Test
    public void gridPopupOpensStageStatisticsAndSectorMonitor() {
        QuoteUi.start(app);
        QuoteUi.menu(app.current(), 4);
        PopupWindow popup = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((GridView) popup.getContentView().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        PartstaticScreen stages = QuoteUi.awaitScreen(app, PartstaticScreen.class);
        assertEquals(4601, stages.getScreenId());

        QuoteUi.menu(app.current(), 4);
        popup = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        StockRegionListScreen sectors = QuoteUi.awaitScreen(app, StockRegionListScreen.class);
        assertEquals(4500, sectors.getRegionType());
        QuoteUi.await(app, () -> QuoteUi.table(sectors).getRowCount() > 0);
        assertTrue(QuoteUi.codes(QuoteUi.table(sectors)).contains("BI880301"));
    }
}
