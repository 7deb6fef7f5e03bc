package com.melnero.gpad.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.listener.TableEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollTableViewTest {

    /** A screen that hosts the table and records its callbacks. */
    public static class Host extends WindowActivity implements TableEventListener {
        final List<String> events = new ArrayList<>();

        @Override public void initViews() {}
        @Override public void refreshData() {}
        @Override public void releaseResources() {}

        @Override public void onRowClick(ScrollTableView table, int row, int target) { events.add("row " + row + " " + target); }
        @Override public void onSortColumn(int column) { events.add("sort " + column); }
        @Override public void onLoadData(int direction) { events.add("load " + direction); }
    }

    private static final String[] HEADERS = { "C0", "C1", "C2", "C3", "C4" };

    private Host host;
    private ScrollTableView table;

    @Before
    public void setUp() {
        GlobalState.listFontMedium = 20;
        GlobalState.listFontSmaller = 14;
        host = Robolectric.buildActivity(Host.class).get();
        table = new ScrollTableView(host);
        table.setHeaders(HEADERS);
        table.setRegion(new Region(0, 0, 600, 400), FrameLayout.class);
    }

    private static String[][] rows(int from, int count) {
        String[][] rows = new String[count][HEADERS.length];
        for (int r = 0; r < count; r++) {
            for (int c = 0; c < HEADERS.length; c++) {
                rows[r][c] = "r" + (from + r);
            }
        }
        return rows;
    }

    private static int[][] colors(int count) {
        return new int[count][HEADERS.length];
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        table.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.handleTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pagesAfterTheLastRowAndBeforeTheFirstKeepingAtMost65() {
        table.setTotalCount(200);
        table.setStartIndex(0);
        table.setData(1, rows(0, 40), colors(40));
        assertEquals(0, table.getFirstIndex());
        assertEquals(39, table.getLastIndex());
        assertTrue(table.hasMoreData());

        // Scrolling up past the last row asks for the rows after it.
        table.scrollBy(0, -100000);
        assertEquals("load 3", host.events.get(host.events.size() - 1));
        table.setStartIndex(40);
        table.setData(1, rows(40, 40), colors(40));
        table.finishLoading();
        // The batch goes after the last row and the oldest rows are dropped.
        assertEquals(65, table.getRowCount());
        assertEquals(15, table.getFirstIndex());
        assertEquals(79, table.getLastIndex());
        assertEquals("r15", ((String[]) table.getRows().get(0))[0]);

        // Pulling down at the first row asks for the rows before it.
        table.resetVerticalScroll();
        table.scrollBy(0, 5);
        assertEquals("load 2", host.events.get(host.events.size() - 1));
        table.setStartIndex(0);
        table.setData(1, rows(0, 15), colors(15));
        // The batch goes before the first row and the newest rows are dropped.
        assertEquals(65, table.getRowCount());
        assertEquals(0, table.getFirstIndex());
        assertEquals(64, table.getLastIndex());
        assertEquals("r0", ((String[]) table.getRows().get(0))[0]);
        assertEquals("r64", ((String[]) table.getRows().get(64))[0]);
    }

    @Test
    public void aTapReportsTheRowUnderItCountingScrollAndTouchOffset() {
        table.setTotalCount(10);
        table.setStartIndex(0);
        table.setData(1, rows(0, 10), colors(10));
        table.setKeyedData(1, ScrollTableView.pairKeys, new String[][] { new String[10], new String[10] });
        table.resetVerticalScroll();
        // Header and rows are both 2 * 14 + 10 = 38 px high (when ScrollTableView was loaded after the fonts set above).
        int header = ScrollTableView.headerBaseHeight;
        int row = ScrollTableView.baseRowHeight;

        tap(50, header + 2 * row + 5);
        tap(50, header + 2 * row);
        // A touch exactly on a row boundary belongs to the row above it.
        assertEquals("row 2 0", host.events.get(0));
        assertEquals("row 1 0", host.events.get(1));

        table.setTouchOffsetY(100);
        table.scrollTo(0, -row);
        tap(50, 100 + header + 2 * row + 5);
        assertEquals("row 3 0", host.events.get(2));
    }

    @Test
    public void aHeaderTapSortsOnlySortableColumnsAndTheArrowFollowsTheOrder() {
        table.setSortableColumns(new boolean[] { false, false, true, false, true });
        table.setTotalCount(3);
        table.setStartIndex(0);
        table.setData(1, rows(0, 3), colors(3));
        table.resetVerticalScroll();
        int columnWidth = 95;

        tap(3 * columnWidth + 10, 10);
        tap(2 * columnWidth + 10, 10);
        assertEquals(1, host.events.size());
        assertEquals("sort 2", host.events.get(0));

        // Column 2 is now the selected column: ascending draws the red arrow, descending the
        // green one.
        table.setSortOrder(0);
        assertTrue(headerHas(2 * columnWidth, columnWidth, 0xFFFF4040));
        assertFalse(headerHas(2 * columnWidth, columnWidth, 0xFF40FF40));
        table.setSortOrder(1);
        assertTrue(headerHas(2 * columnWidth, columnWidth, 0xFF40FF40));
        assertFalse(headerHas(2 * columnWidth, columnWidth, 0xFFFF4040));
    }

    private boolean headerHas(int left, int width, int color) {
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        table.draw(new Canvas(bitmap));
        for (int x = left; x < left + width; x++) {
            for (int y = 0; y < 38; y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
