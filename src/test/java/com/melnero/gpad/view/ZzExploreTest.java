package com.melnero.gpad.view;

import android.app.Activity;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.ScrollTableView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzExploreTest {
    StubbedApp app = new StubbedApp();
    @After public void stop() { app.stop(); }

    static void dump(String what, Activity a) {
        System.out.println("=== " + what + ": " + (a == null ? null : a.getClass().getSimpleName()));
        if (a == null) return;
        for (ScrollTableView t : QuoteUi.views(a.getWindow().getDecorView(), ScrollTableView.class)) {
            System.out.println(" table rows=" + t.getRowCount() + " headers=" + java.util.Arrays.toString(t.getHeaders()));
            for (int i = 0; i < Math.min(3, t.getRowCount()); i++) System.out.println("   " + java.util.Arrays.toString(QuoteUi.row(t, i)) + " key0=" + QuoteUi.codes(t));
        }
    }

    @Test public void tree() {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        String[] path = {"自选股票", "沪深市场", "最近浏览"};
        for (Object o : s.treeItems) System.out.println("tree: " + ((com.melnero.gpad.ui.component.TreeNode) o).getTitle());
        for (String t : new String[] {"自选股票", "沪深市场", "#", "指数", "#", "商品市场", "#", "#", "港股行情", "#", "国企股", "外汇市场", "基金", "开放基金", "货币基金", "国债", "上证国债", "深证国债"}) {
            try {
                if (t.equals("#")) {
                    // click the entry after the last clicked group
                    continue;
                }
                QuoteUi.tree(s, t);
                QuoteUi.idle(app, 1500);
                dump("tree " + t, app.current());
            } catch (Throwable e) { e.printStackTrace(); }
        }
        for (Object o : s.treeItems) System.out.println("tree: " + ((com.melnero.gpad.ui.component.TreeNode) o).getTitle());
    }

    @Test public void tree2() {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        String[][] paths = {{"沪深市场", "沪深Ａ股"}, {"指数", "大盘指数"}, {"商品市场", "国内期货", "上海期货"}, {"商品市场", "黄金白银"}, {"商品市场", "外汇市场"}, {"港股行情", "香港指数"}, {"港股行情", "香港主板"}};
        for (String[] t : paths) {
            try {
                QuoteUi.tree(s, t);
                QuoteUi.idle(app, 1500);
                dump("tree " + java.util.Arrays.toString(t), app.current());
                ScrollTableView tb = QuoteUi.table(s);
                QuoteUi.tapHeader(s, tb, 3);
                QuoteUi.idle(app, 1500);
                dump("sorted 3 " + java.util.Arrays.toString(t), app.current());
            } catch (Throwable e) { e.printStackTrace(); }
        }
    }

    @Test public void more() {
        WindowActivity s = QuoteUi.start(app);
        try {
            QuoteUi.menu(s, 4);
            QuoteUi.idle(app, 500);
            android.widget.PopupWindow pw = org.robolectric.Shadows.shadowOf(StubbedApp.app()).getLatestPopupWindow();
            System.out.println("popup " + pw + " showing=" + (pw == null ? null : pw.isShowing()));
            android.widget.GridView g = (android.widget.GridView) pw.getContentView().findViewById(com.brameria.gpad.R.id.gridview);
            g.performItemClick(null, 0, 0);
            QuoteUi.idle(app, 2500);
            dump("partstatic", app.current());
            QuoteUi.menu(app.current(), 4);
            pw = org.robolectric.Shadows.shadowOf(StubbedApp.app()).getLatestPopupWindow();
            g = (android.widget.GridView) pw.getContentView().findViewById(com.brameria.gpad.R.id.gridview);
            g.performItemClick(null, 1, 1);
            QuoteUi.idle(app, 2500);
            dump("region", app.current());
            ScrollTableView tb = QuoteUi.table(app.current());
            QuoteUi.tapRow(app.current(), tb, 0);
            QuoteUi.idle(app, 2500);
            dump("region row 0", app.current());
            tb = QuoteUi.table(app.current());
            QuoteUi.tapRow(app.current(), tb, 0);
            QuoteUi.idle(app, 3000);
            dump("region sub row 0", app.current());
        } catch (Throwable e) { e.printStackTrace(); }
        try {
            QuoteUi.menu(app.current(), 7);
            QuoteUi.idle(app, 1500);
            android.widget.PopupWindow pw = org.robolectric.Shadows.shadowOf(StubbedApp.app()).getLatestPopupWindow();
            System.out.println("settings popup " + pw + " showing=" + (pw == null ? null : pw.isShowing()));
        } catch (Throwable e) { e.printStackTrace(); }
    }

    static void fields(String what, Object o) {
        System.out.println("--- " + what + " " + (o == null ? null : o.getClass().getSimpleName()));
        if (o == null) return;
        for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.setAccessible(true);
                Object v = f.get(o);
                String t;
                if (v instanceof int[]) t = java.util.Arrays.toString((int[]) v);
                else if (v instanceof String[]) t = java.util.Arrays.toString((String[]) v);
                else if (v instanceof Object[]) t = java.util.Arrays.deepToString((Object[]) v);
                else if (v instanceof android.widget.TextView) t = "TV'" + ((android.widget.TextView) v).getText() + "'";
                else if (v instanceof Number || v instanceof String || v instanceof Boolean) t = String.valueOf(v);
                else continue;
                if (t.length() > 300) t = t.substring(0, 300) + "...";
                System.out.println("   " + f.getName() + " = " + t);
            } catch (Throwable e) {}
        }
    }

    @Test public void minute() {
        WindowActivity s = QuoteUi.start(app);
        for (int row : new int[] {0, 3}) {
            try {
                QuoteUi.tapRow(s, QuoteUi.table(s), row);
                QuoteUi.idle(app, 3000);
                for (int i = 0; i < app.started.size(); i++) System.out.println("screen: " + app.started.get(i).get().getClass().getName() + " fin=" + app.started.get(i).get().isFinishing());
                MinuteScreen m = null;
                for (int i = 0; i < app.started.size(); i++) if (app.started.get(i).get() instanceof MinuteScreen && !app.started.get(i).get().isFinishing()) m = (MinuteScreen) app.started.get(i).get();
                System.out.println("lastInput=" + GlobalState.lastInput);
                fields("minute", m);
                fields("chart", m.minuteChart);
                fields("five", org.robolectric.util.ReflectionHelpers.getField(m, "fiveLevelView"));
                fields("pankou", m.pankouView);
                fields("detail", org.robolectric.util.ReflectionHelpers.getField(m, "buySellDetailView"));
                if (m.symbolTable != null) { System.out.println("symbolTable rows " + m.symbolTable.getRowCount()); if (m.symbolTable.getRowCount() > 0) System.out.println(java.util.Arrays.toString(QuoteUi.row(m.symbolTable, 0))); }
                ScrollTableView bt = m.bottomPanel.getStockTable();
                System.out.println("bottom rows " + bt.getRowCount());
                m.finish();
                QuoteUi.idle(app, 300);
            } catch (Throwable e) { e.printStackTrace(); }
        }
    }

    @Test public void homeDebug() {
        QuoteUi.start(app);
        HomePageScreen home = QuoteUi.menu(app, 0, HomePageScreen.class);
        home.findViewById(com.brameria.gpad.R.id.shouye_zixuan_btn_out).performClick();
        ScrollTableView table = QuoteUi.table(home);
        QuoteUi.await(app, () -> table.getRowCount() == 4);
        System.out.println("anim before=" + org.robolectric.util.ReflectionHelpers.getField(table, "animFinished"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("anim after=" + org.robolectric.util.ReflectionHelpers.getField(table, "animFinished"));
        System.out.println("title=" + org.robolectric.util.ReflectionHelpers.getField(table, "titleRegion") + " body=" + org.robolectric.util.ReflectionHelpers.getField(table, "bodyRegion") + " bounds=" + table.getBounds());
        com.melnero.gpad.Region r = org.robolectric.util.ReflectionHelpers.getField(table, "titleRegion");
        System.out.println("title " + r.getX() + "," + r.getY() + "," + r.getDx() + "," + r.getDy());
        r = table.getBounds();
        System.out.println("bounds " + r.getX() + "," + r.getY() + "," + r.getDx() + "," + r.getDy());
        r = org.robolectric.util.ReflectionHelpers.getField(table, "bodyRegion");
        System.out.println("body " + r.getX() + "," + r.getY() + "," + r.getDx() + "," + r.getDy());
        System.out.println("widths " + java.util.Arrays.toString((int[]) org.robolectric.util.ReflectionHelpers.getField(table, "columnWidths")) + " offX=" + org.robolectric.util.ReflectionHelpers.getField(table, "offsetX") + " touchY=" + org.robolectric.util.ReflectionHelpers.getField(table, "touchOffsetY") + " active=" + home.isActive);
        QuoteUi.tapHeader(home, table, 5);
        System.out.println("selCol=" + org.robolectric.util.ReflectionHelpers.getField(table, "selectedColumn") + " active=" + home.isActive);
        QuoteUi.idle(app, 1000);
        System.out.println("codes " + QuoteUi.codes(table));
        QuoteUi.tapRow(home, table, 1);
        System.out.println("selRow=" + org.robolectric.util.ReflectionHelpers.getField(table, "selectedRow"));
        QuoteUi.idle(app, 1000);
        System.out.println("cur " + app.current());
    }

    @Test public void ashare() {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        QuoteUi.tree(s, "沪深市场", "沪深Ａ股");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 35);
        dump("initial", s);
        System.out.println("anim=" + org.robolectric.util.ReflectionHelpers.getField(t, "animFinished") + " w=" + t.getWidth() + " h=" + t.getHeight());
        QuoteUi.tapHeader(s, t, 3);
        System.out.println("anim=" + org.robolectric.util.ReflectionHelpers.getField(t, "animFinished") + " sel=" + org.robolectric.util.ReflectionHelpers.getField(t, "selectedColumn"));
        QuoteUi.idle(app, 1500);
        dump("tapped", s);
        QuoteUi.tree(s, "商品市场", "国内期货", "大连商品");
        QuoteUi.idle(app, 1500);
        dump("dalian", s);
        QuoteUi.tapHeader(s, t, 3);
        QuoteUi.idle(app, 1500);
        dump("dalian 3", s);
        QuoteUi.tapHeader(s, t, 3);
        QuoteUi.idle(app, 1500);
        dump("dalian 3 again", s);
    }

    @Test public void paging() {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        QuoteUi.tree(s, "沪深市场", "沪深Ａ股");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 35);
        System.out.println("first=" + t.getFirstIndex() + " last=" + t.getLastIndex() + " more=" + t.hasMoreData() + " n=" + app.quote.getReceivedCount(2955));
        t.scrollBy(0, -100000);
        System.out.println("after scroll n=" + app.quote.getReceivedCount(2955) + " loading=" + org.robolectric.util.ReflectionHelpers.getField(t, "isLoading") + " dir=" + org.robolectric.util.ReflectionHelpers.getField(t, "loadDirection"));
        QuoteUi.idle(app, 1500);
        System.out.println("rows=" + t.getRowCount() + " n=" + app.quote.getReceivedCount(2955) + " first=" + t.getFirstIndex() + " last=" + t.getLastIndex());
    }

    @Test public void futures() {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        QuoteUi.tree(s, "商品市场", "国内期货", "上海期货");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 2);
        dump("list", s);
        QuoteUi.tapRow(s, t, 0);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        QuoteUi.idle(app, 2500);
        fields("minute", m);
        fields("chart", m.minuteChart);
        fields("five", org.robolectric.util.ReflectionHelpers.getField(m, "fiveLevelView"));
        System.out.println("counts 2204=" + app.quote.getReceivedCount(2204) + " 2942=" + app.quote.getReceivedCount(2942));
        if (m.symbolTable != null) { System.out.println("symbolTable rows " + m.symbolTable.getRowCount() + " " + java.util.Arrays.toString(m.symbolTable.getHeaders())); for (int i = 0; i < Math.min(3, m.symbolTable.getRowCount()); i++) System.out.println(java.util.Arrays.toString(QuoteUi.row(m.symbolTable, i))); }
    }

    @Test public void kline() {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 4);
        QuoteUi.tapRow(s, t, 1);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        QuoteUi.idle(app, 1000);
        android.view.View b = m.findViewById(com.brameria.gpad.R.id.qiehuan_to_kline_button);
        System.out.println("button " + b.getWidth() + "x" + b.getHeight());
        long now = android.os.SystemClock.uptimeMillis();
        b.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, b.getWidth() * 3 / 4f, b.getHeight() / 2f, 0));
        b.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_UP, b.getWidth() * 3 / 4f, b.getHeight() / 2f, 0));
        QuoteUi.idle(app, 2000);
        for (int i = 0; i < app.started.size(); i++) System.out.println("screen: " + app.started.get(i).get().getClass().getName() + " fin=" + app.started.get(i).get().isFinishing());
        Object kv = org.robolectric.util.ReflectionHelpers.getField(app.current(), "klineView");
        fields("kline", kv);
        QuoteUi.frame(app.current());
        Object ip = org.robolectric.util.ReflectionHelpers.getField(app.current(), "infoPanel");
        fields("info", ip);
    }

    @Test public void explore() {
        WindowActivity s = QuoteUi.start(app);
        dump("start", s);
        System.out.println("free=" + GlobalState.freeStockList + " loadState=" + GlobalState.loadState);
        for (int i : new int[] {0, 1, 2, 3, 6}) {
            try {
                Activity before = app.current();
                QuoteUi.menu(before, i);
                QuoteUi.idle(app, 2500);
                dump("menu " + i, app.current());
            } catch (Throwable e) { e.printStackTrace(); }
        }
    }
}
