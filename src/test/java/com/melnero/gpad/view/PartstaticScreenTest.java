package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ui.component.ScrollTableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class PartstaticScreenTest {
    private final StubbedApp app = new StubbedApp();
    private PartstaticScreen screen;

    @Before
    public void openFromTheMenuGrid() {
        QuoteUi.start(app);
        QuoteUi.menu(app.current(), 4);
        PopupWindow popup = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        screen = QuoteUi.awaitScreen(app, PartstaticScreen.class);
        QuoteUi.await(app, () -> screen.table.getRowCount() == 35);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private PartstaticScreen tab(int i) {
        PartstaticScreen from = screen;
        ((LinearLayout) from.findViewById(R.id.horizontalButtonsContainer)).getChildAt(i).performClick();
        QuoteUi.await(app, () -> app.current() instanceof PartstaticScreen && app.current() != from);
        screen = (PartstaticScreen) app.current();
        return screen;
    }

    private static List<Double> numbers(ScrollTableView t, int column) {
        List<Double> out = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            out.add(Double.parseDouble(QuoteUi.row(t, r)[column].replace("+", "")));
        }
        return out;
    }

    private static boolean sorted(List<Double> v, boolean descending) {
        for (int i = 1; i < v.size(); i++) {
            if (descending ? v.get(i - 1) < v.get(i) : v.get(i - 1) > v.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void nineTabsShowTheirLists() {
        assertEquals(4601, screen.getScreenId());
        String[] member = {null, "SH600000", "SH900901", "SZ000001", "SZ200002", "SZ002415", "BI880301", "SZ399001", "SH000001"};
        int[] rows = {0, 27, 1, 15, 1, 4, 4, 4, 4};
        for (int i = 1; i < 9; i++) {
            PartstaticScreen s = tab(i);
            assertEquals(4601 + i, s.getScreenId());
            int n = rows[i];
            String code = member[i];
            QuoteUi.await(app, () -> s.table.getRowCount() == n && QuoteUi.codes(s.table).contains(code));
            assertTrue(QuoteUi.row(s.table, 0)[2].matches("[-+]?\\d+\\.\\d\\d"));
        }
    }

    @Test
    public void sectorsTabRefreshShowsNewQuotes() {
        PartstaticScreen s = tab(6);
        QuoteUi.await(app, () -> s.table.getRowCount() == 4 && QuoteUi.codes(s.table).contains("BI880301"));
        String before = Arrays.toString(QuoteUi.row(s.table, QuoteUi.codes(s.table).indexOf("BI880301")));
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING.plusMinutes(30)));
        s.computeLastPageIndex();
        QuoteUi.await(app, () -> QuoteUi.codes(s.table).contains("BI880301")
                && !before.equals(Arrays.toString(QuoteUi.row(s.table, QuoteUi.codes(s.table).indexOf("BI880301")))));
    }

    @Test
    public void headersSortThroughTheServerAndMyStocksLocally() {
        ScrollTableView t = screen.table;
        assertTrue(sorted(numbers(t, 2), false));
        QuoteUi.tapHeader(screen, t, 2);
        QuoteUi.await(app, () -> t.getRowCount() == 35 && sorted(numbers(t, 2), true));
        QuoteUi.tapHeader(screen, t, 6);
        QuoteUi.await(app, () -> t.getRowCount() == 35 && sorted(numbers(t, 6), false));

        PartstaticScreen mine = tab(7);
        QuoteUi.await(app, () -> mine.table.getRowCount() == 4);
        QuoteUi.tapHeader(mine, mine.table, 6);
        QuoteUi.await(app, () -> !mine.isActive && mine.table.getRowCount() == 4 && sorted(numbers(mine.table, 6), true));
        assertEquals("SZ399001", QuoteUi.codes(mine.table).get(0));
    }

    @Test
    public void pagesOnScrollAndARowOpensTheMinuteScreen() {
        ScrollTableView t = screen.table;
        t.scrollBy(0, -100000);
        QuoteUi.await(app, () -> t.getRowCount() == 42);
        String code = (String) QuoteUi.codes(t).get(30);
        QuoteUi.tapRow(screen, t, 30);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        assertEquals(code, GlobalState.lastInput);
        QuoteUi.await(app, () -> m.minuteChart.getDataCount() == 61);
    }
}
