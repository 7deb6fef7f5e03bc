package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ctrl.FundLineView;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.ui.component.ScrollTableView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FundLineScreenTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the fund's line from the open-fund page (list order by growth, as the stub sorts it). */
    private FundLineScreen open(String code) {
        HangqingListScreen s = (HangqingListScreen) QuoteUi.start(app);
        QuoteUi.tree(s, "基金", "开放基金");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 4);
        QuoteUi.tapRow(s, t, QuoteUi.codes(t).indexOf(code));
        FundLineScreen f = QuoteUi.awaitScreen(app, FundLineScreen.class);
        QuoteUi.await(app, () -> points(f) == 120);
        return f;
    }

    private static int points(FundLineScreen f) {
        FundLineView chart = ReflectionHelpers.getField(f, "chartController");
        int[][] p = ReflectionHelpers.getField(chart, "points");
        return p == null ? 0 : p.length;
    }

    private static String fact(FundLineScreen f) {
        return ((TextView) f.findViewById(R.id.fund_line_fact_text)).getText().toString();
    }

    @Test
    public void netValueChartFactTextPreviousNextAndFullScreen() {
        FundLineScreen f = open("SZ160105");
        assertTrue(QuoteUi.texts(f.getWindow().getDecorView()).contains("南方积配"));
        QuoteUi.await(app, () -> fact(f).contains("名称: 南方积配"));
        assertTrue(fact(f).contains("单位净值: "));
        QuoteUi.frame(f);

        int at = GlobalState.pendingAction;
        String next = GlobalState.tableRows[0][(at + 1) % 4];
        f.findViewById(R.id.minute_down_arrow_button).performClick();
        assertEquals(next, GlobalState.lastInput);
        QuoteUi.await(app, () -> fact(f).contains("代码: " + next.substring(2)));
        f.findViewById(R.id.minute_up_arrow_button).performClick();
        QuoteUi.await(app, () -> fact(f).contains("代码: 160105"));

        View words = f.findViewById(R.id.mainFenshiWordPart);
        f.findViewById(R.id.minuteInOutArrowButton).performClick();
        assertEquals(View.GONE, words.getVisibility());
        f.findViewById(R.id.minuteInOutArrowButton).performClick();
        assertEquals(View.VISIBLE, words.getVisibility());
        QuoteUi.frame(f);

        // Three days, the first and the last without net values, come while point 100 of the
        // fund before is selected: the first day takes the next day's values.
        FundLineView chart = ReflectionHelpers.getField(f, "chartController");
        chart.select(100);
        PacketWriter w = new PacketWriter();
        w.writeShort(3);
        for (int v : new int[] {20240610, 0, 0, 20240611, 10123, 30456, 20240612, 0, 0}) {
            w.writeInt(v);
        }
        chart.loadData(w.toByteArray(), (byte) 4);
        QuoteUi.frame(f);
        int[][] p = ReflectionHelpers.getField(chart, "points");
        assertEquals(10123, p[0][1]);
        assertEquals(30456, p[0][2]);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port-mdpi")
    public void holdingsTableRowOpensTheMinuteScreen() {
        FundLineScreen f = open("SH510300");
        f.findViewById(R.id.leftTab2Img).performClick();
        ScrollTableView holdings = QuoteUi.views(f.findViewById(R.id.fenshiBrower), ScrollTableView.class).get(0);
        QuoteUi.await(app, () -> holdings.getRowCount() == 5);
        String code = (String) QuoteUi.codes(holdings).get(2);
        assertTrue(code.startsWith("SH") || code.startsWith("SZ"));
        assertTrue(QuoteUi.row(holdings, 2)[3].endsWith("%"));
        for (int r = 0; r < 5; r++) {
            // 增减幅度: the change from 上期持股 to 本期持股 in percent
            String[] row = QuoteUi.row(holdings, r);
            long now = Long.parseLong(row[1]);
            long before = Long.parseLong(row[4]);
            assertEquals((now - before) * 10000 / before, Math.round(Double.parseDouble(row[5]) * 100));
        }

        QuoteUi.frame(f);
        QuoteUi.tapRow((View) holdings.getParent(), holdings, 2);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        assertEquals(code, GlobalState.lastInput);
        QuoteUi.await(app, () -> m.minuteChart.getDataCount() == 61);
    }
}
