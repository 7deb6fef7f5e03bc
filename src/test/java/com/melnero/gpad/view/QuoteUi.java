package com.melnero.gpad.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.Region;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.MainMenuCtrl;
import com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl;
import com.melnero.gpad.ui.component.ScrollTableView;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** What a user does on the quote screens, for the screen tests: start the app, tap the menu, a table row or header. */
public final class QuoteUi {
    /** A Wednesday, 10:30 in the morning session. */
    public static final LocalDateTime TRADING = LocalDateTime.of(2024, 6, 12, 10, 30, 0);

    private QuoteUi() {}

    public static Clock clockAt(LocalDateTime t) {
        return Clock.fixed(t.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** Starts the app from its launcher against the stub (clock in trading hours) up to the first screen after start-up. */
    public static WindowActivity start(StubbedApp app) {
        // A new app process starts with empty lists; Robolectric keeps statics from test to test.
        com.melnero.gpad.GlobalState.freeStockList = new Vector<>();
        com.melnero.gpad.GlobalState.laterStockList = new Vector<>();
        app.quote.setClock(clockAt(TRADING));
        app.launch(dzh.class);
        if (!app.runUntil(30000, () -> {
            Activity a = app.current();
            return a instanceof WindowActivity && !(a instanceof InitScreen) && ((WindowActivity) a).contentPanel != null;
        })) {
            throw new AssertionError("no start screen");
        }
        return (WindowActivity) app.current();
    }

    /** Taps icon i of the main menu and runs until a new screen of the type is current. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T menu(StubbedApp app, int i, Class<T> type) {
        Activity from = app.current();
        menu(from, i);
        await(app, () -> type.isInstance(app.current()) && app.current() != from);
        return (T) app.current();
    }

    public static void menu(Activity a, int i) {
        MainMenuCtrl ctrl = (MainMenuCtrl) a.findViewById(R.id.main_menu_toolbar_ctrl);
        ((MainMenuToolBarButtonCtrl) ctrl.getChildAt(i)).getIcon().performClick();
    }

    public static void await(StubbedApp app, BooleanSupplier condition) {
        if (!app.runUntil(10000, condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the app for a while (replies, ticks). */
    public static void idle(StubbedApp app, long millis) {
        app.runUntil(millis, () -> false);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T awaitScreen(StubbedApp app, Class<T> type) {
        await(app, () -> type.isInstance(app.current()));
        return (T) app.current();
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    public static ScrollTableView table(Activity a) {
        return views(a.getWindow().getDecorView(), ScrollTableView.class).get(0);
    }

    /** Cell texts of a row of the table (fixed columns first). */
    public static String[] row(ScrollTableView t, int row) {
        return (String[]) t.getRows().get(row);
    }

    /** Code list (key 0) of the table's rows. */
    public static Vector<?> codes(ScrollTableView t) {
        return t.getKeyedList(0);
    }

    /** Taps a body row (0 = first buffered row) as the screen forwards touches to the table. */
    public static void tapRow(Activity screen, ScrollTableView t, int row) {
        Region body = ReflectionHelpers.getField(t, "bodyRegion");
        int rowHeight = ReflectionHelpers.getField(t, "rowHeight");
        int offsetY = ReflectionHelpers.getField(t, "offsetY");
        tap(screen, t, body.getX() + 2, body.getY() + offsetY + row * rowHeight + rowHeight / 2);
    }

    /** Taps a body row of a table whose container view passes its touches on to it (info panels). */
    public static void tapRow(View container, ScrollTableView t, int row) {
        Region body = ReflectionHelpers.getField(t, "bodyRegion");
        int rowHeight = ReflectionHelpers.getField(t, "rowHeight");
        int offsetY = ReflectionHelpers.getField(t, "offsetY");
        int ox = ReflectionHelpers.getField(t, "touchOffsetX");
        int oy = ReflectionHelpers.getField(t, "touchOffsetY");
        int x = body.getX() + 2 + ox;
        int y = body.getY() + offsetY + row * rowHeight + rowHeight / 2 + oy;
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the detail arrow at the right end of a row. */
    public static void tapArrow(Activity screen, ScrollTableView t, int row) {
        Region icon = ReflectionHelpers.getField(t, "iconRegion");
        int rowHeight = ReflectionHelpers.getField(t, "rowHeight");
        int offsetY = ReflectionHelpers.getField(t, "offsetY");
        tap(screen, t, icon.getX() + 2, icon.getY() + offsetY + row * rowHeight + rowHeight / 2);
    }

    /** All texts of the TextViews under a view, joined by newlines. */
    public static String texts(View root) {
        StringBuilder b = new StringBuilder();
        for (android.widget.TextView v : views(root, android.widget.TextView.class)) {
            b.append(v.getText()).append('\n');
        }
        return b.toString();
    }

    /** Taps the header of a column (0-based, counting fixed columns). */
    public static void tapHeader(Activity screen, ScrollTableView t, int column) {
        Region title = ReflectionHelpers.getField(t, "titleRegion");
        int[] widths = ReflectionHelpers.getField(t, "columnWidths");
        int offsetX = ReflectionHelpers.getField(t, "offsetX");
        int x = 0;
        for (int i = 0; i < column; i++) {
            x += widths[i];
        }
        tap(screen, t, title.getX() + x + offsetX + 2, title.getY() + title.getDy() / 2);
    }

    /** Draws the screen once, as the display does before the user taps. */
    public static void frame(Activity a) {
        View d = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        d.draw(new android.graphics.Canvas(b));
    }

    private static void tap(Activity screen, ScrollTableView t, int x, int y) {
        frame(screen);
        int ox = ReflectionHelpers.getField(t, "touchOffsetX");
        int oy = ReflectionHelpers.getField(t, "touchOffsetY");
        long now = SystemClock.uptimeMillis();
        screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + ox, y + oy, 0));
        screen.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + ox, y + oy, 0));
    }

    /**
     * Taps the tree entries of a path (opening the tree first), as the tree list reports them: a
     * group is opened if it is closed, then the next title is looked for below it.
     */
    public static void tree(HangqingListScreen screen, String... path) {
        android.widget.ListView menu = (android.widget.ListView) screen.findViewById(R.id.table_pad_tree_menu);
        if (!menu.isShown()) {
            screen.findViewById(R.id.table_pad_treemenu_switch).performClick();
        }
        int from = 0;
        for (int p = 0; p < path.length; p++) {
            int i = from;
            while (!((com.melnero.gpad.ui.component.TreeNode) screen.treeItems.get(i)).getTitle().trim().equals(path[p])) {
                if (++i == screen.treeItems.size()) {
                    throw new AssertionError("no tree entry " + path[p]);
                }
            }
            com.melnero.gpad.ui.component.TreeNode node = (com.melnero.gpad.ui.component.TreeNode) screen.treeItems.get(i);
            if (!node.isEnabled() || !node.isPinned()) {
                menu.performItemClick(null, i, i);
            }
            from = i + 1;
        }
    }

    public static void looper() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
