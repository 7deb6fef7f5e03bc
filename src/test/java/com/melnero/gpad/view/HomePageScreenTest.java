package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.UrlConfig;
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
public class HomePageScreenTest {
    private final StubbedApp app = new StubbedApp();
    private HomePageScreen home;

    @Before
    public void setUp() {
        QuoteUi.start(app);
        home = QuoteUi.menu(app, 0, HomePageScreen.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private ScrollTableView openPanel() {
        home.findViewById(R.id.shouye_zixuan_btn_out).performClick();
        ScrollTableView table = QuoteUi.table(home);
        QuoteUi.await(app, () -> table.getRowCount() == 4);
        return table;
    }

    @Test
    public void panelShowsMyStocksFrom2955WithTheirColumnsAndCollapses() {
        ScrollTableView table = openPanel();
        assertEquals(1, GlobalState.loadState);
        assertEquals(17, table.getHeaders().length);
        assertEquals("市净", table.getHeaders()[16]);
        assertEquals("[SZ000001, SH600000, SZ399001, SH000001]", QuoteUi.codes(table).toString());
        String[] pufa = QuoteUi.row(table, 1);
        assertEquals("600000", pufa[0]);
        assertEquals("浦发银行", pufa[1]);
        assertEquals("7.85", pufa[5]);
        assertTrue(pufa[2].matches("\\d+\\.\\d\\d"));

        home.findViewById(R.id.shouye_zixuan_btn_out).performClick();
        assertEquals(0, GlobalState.loadState);
        assertEquals(View.GONE, home.findViewById(R.id.shouye_zixuan_table_in).getVisibility());
    }

    private static List<Double> column(ScrollTableView table, int c) {
        List<Double> out = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            out.add(Double.parseDouble(QuoteUi.row(table, r)[c]));
        }
        return out;
    }

    @Test
    public void headerSortsTheListThenAsksForItInThatOrder() {
        ScrollTableView table = openPanel();
        QuoteUi.tapHeader(home, table, 5);
        QuoteUi.await(app, () -> table.getRowCount() == 4 && !home.isActive);
        List<Double> pre = column(table, 5);
        List<Double> sorted = new ArrayList<>(pre);
        sorted.sort((a, b) -> Double.compare(b, a));
        assertEquals(sorted, pre);
        assertEquals("SZ399001", QuoteUi.codes(table).get(0));

        QuoteUi.tapHeader(home, table, 5);
        QuoteUi.await(app, () -> table.getRowCount() == 4 && !home.isActive);
        assertEquals("SH600000", QuoteUi.codes(table).get(0));
        assertEquals(Arrays.asList(7.85, 10.56, 3245.67, 10234.56), column(table, 5));
    }

    @Test
    public void webAreaShowsTheIndexPageAndARowOpensTheMinuteScreen() {
        WebView web = (WebView) home.findViewById(R.id.my_webView);
        assertEquals(UrlConfig.indexUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(UrlConfig.indexUrl.endsWith("/staticize/index_gpad.html"));

        ScrollTableView table = openPanel();
        QuoteUi.tapRow(home, table, 1);
        MinuteScreen minute = QuoteUi.awaitScreen(app, MinuteScreen.class);
        assertEquals("SH600000", GlobalState.lastInput);
        QuoteUi.await(app, () -> minute.minuteChart.getPreClose() == 785);
    }
}
