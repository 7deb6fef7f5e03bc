package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ui.component.ScrollTableView;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HangqingListScreenTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    private HangqingListScreen start() {
        return (HangqingListScreen) QuoteUi.start(app);
    }

    /** Waits for a page's rows: the first code is the given one. */
    private ScrollTableView rowsStartingWith(HangqingListScreen s, String code) {
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() > 0 && code.equals(QuoteUi.codes(t).get(0)));
        return t;
    }

    private static List<Double> numbers(ScrollTableView t, int column) {
        List<Double> out = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            out.add(Double.parseDouble(QuoteUi.row(t, r)[column].replace("+", "")));
        }
        return out;
    }

    private static boolean descending(List<Double> v) {
        for (int i = 1; i < v.size(); i++) {
            if (v.get(i - 1) < v.get(i)) {
                return false;
            }
        }
        return true;
    }

    private static boolean ascending(List<Double> v) {
        for (int i = 1; i < v.size(); i++) {
            if (v.get(i - 1) > v.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void recentlyViewedPutsAnOpenedStockFirstAndClears() {
        HangqingListScreen s = start();
        ScrollTableView t = rowsStartingWith(s, "SZ000001");
        assertEquals("[SZ000001, SH600000, SZ399001, SH000001]", QuoteUi.codes(t).toString());

        QuoteUi.tapRow(s, t, 3);
        MinuteScreen minute = QuoteUi.awaitScreen(app, MinuteScreen.class);
        QuoteUi.await(app, () -> "SH000001".equals(GlobalState.laterStockList.get(0)));
        minute.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        QuoteUi.await(app, () -> app.current() == s);
        rowsStartingWith(s, "SH000001");
        assertEquals("上证指数", QuoteUi.row(t, 0)[1]);

        s.findViewById(R.id.clear_later_list_button).performClick();
        assertEquals(0, t.getRowCount());
        assertTrue(GlobalState.laterStockList.isEmpty());
    }

    @Test
    public void myStocksDeleteSelectorMovesDeletesAndDeletesAll() {
        HangqingListScreen s = start();
        QuoteUi.tree(s, "自选股票");
        ScrollTableView t = rowsStartingWith(s, "SZ000001");
        s.findViewById(R.id.zixuan_bianji_button).performClick();
        PopupWindow popup = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.dzh_del_win_show_all);
        ListAdapter rows = list.getAdapter();
        assertEquals(4, rows.getCount());
        rows.getView(1, null, list).findViewById(R.id.dzh_delete_item_up).performClick();
        rows.getView(2, null, list).findViewById(R.id.dzh_delete_item_down).performClick();
        rows.getView(0, null, list).findViewById(R.id.dzh_delete_item_delete).performClick();
        popup.dismiss();
        assertEquals("[SZ000001, SH000001, SZ399001]", GlobalState.freeStockList.toString());
        QuoteUi.await(app, () -> t.getRowCount() == 3);
        assertEquals("[SZ000001, SH000001, SZ399001]", QuoteUi.codes(t).toString());

        // removed on another screen while the table still holds it: the selector lists my stocks
        GlobalState.removeFromFreeList("SZ399001");
        s.findViewById(R.id.zixuan_bianji_button).performClick();
        popup = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        assertEquals(2, ((ListView) popup.getContentView().findViewById(R.id.dzh_del_win_show_all)).getAdapter().getCount());
        popup.getContentView().findViewById(R.id.dzh_del_win_delete_all).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.looper();
        assertFalse(popup.isShowing());
        assertTrue(GlobalState.freeStockList.isEmpty());
        QuoteUi.await(app, () -> t.getRowCount() == 0);
    }

    @Test
    public void aShareRankingSortsThroughTheStubAndPagesOnScroll() {
        HangqingListScreen s = start();
        QuoteUi.tree(s, "沪深市场", "沪深Ａ股");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 35);
        assertTrue(ascending(numbers(t, 3)));

        QuoteUi.tapHeader(s, t, 3);
        QuoteUi.await(app, () -> t.getRowCount() == 35 && descending(numbers(t, 3)));
        QuoteUi.tapHeader(s, t, 2);
        QuoteUi.await(app, () -> t.getRowCount() == 35 && ascending(numbers(t, 2)));
        assertEquals("ST示例", QuoteUi.row(t, 0)[1]);

        t.scrollBy(0, -100000);
        QuoteUi.await(app, () -> t.getRowCount() == 42);
        assertTrue(ascending(numbers(t, 2)));
        assertEquals("贵州茅台", QuoteUi.row(t, 41)[1]);
    }

    @Test
    public void marketListsOfIndexesHongKongForexAndBonds() {
        HangqingListScreen s = start();
        QuoteUi.tree(s, "指数", "大盘指数");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 4 && QuoteUi.codes(t).contains("SZ399006"));
        assertTrue(ascending(numbers(t, 3)));

        QuoteUi.tree(s, "港股行情", "香港主板");
        QuoteUi.await(app, () -> t.getRowCount() == 5 && QuoteUi.codes(t).contains("HK00700"));
        QuoteUi.tapHeader(s, t, 3);
        QuoteUi.await(app, () -> t.getRowCount() == 5 && descending(numbers(t, 3)));
        QuoteUi.tapHeader(s, t, 2);
        QuoteUi.await(app, () -> t.getRowCount() == 5 && ascending(numbers(t, 2)));

        QuoteUi.tree(s, "外汇市场");
        QuoteUi.await(app, () -> t.getRowCount() == 4 && QuoteUi.codes(t).contains("FEUSDCNY"));
        assertEquals("美元人民币", QuoteUi.row(t, QuoteUi.codes(t).indexOf("FEUSDCNY"))[1]);
        QuoteUi.tapHeader(s, t, 3);
        QuoteUi.await(app, () -> t.getRowCount() == 4 && descending(numbers(t, 3)));

        QuoteUi.tree(s, "国债", "深证国债");
        QuoteUi.await(app, () -> t.getRowCount() == 1 && QuoteUi.codes(t).contains("SZ101901"));
        assertEquals("100.120", QuoteUi.row(t, 0)[5]);
        QuoteUi.tree(s, "国债", "上证国债");
        QuoteUi.await(app, () -> t.getRowCount() == 2 && QuoteUi.codes(t).contains("SH019666"));
        QuoteUi.tapHeader(s, t, 2);
        QuoteUi.await(app, () -> t.getRowCount() == 2 && "SH010303".equals(QuoteUi.codes(t).get(0)));
        QuoteUi.tapHeader(s, t, 2);
        QuoteUi.await(app, () -> t.getRowCount() == 2 && "SH019666".equals(QuoteUi.codes(t).get(0)));
    }

    @Test
    public void commoditiesFromTheTreeSortThroughTheStub() {
        HangqingListScreen s = start();
        QuoteUi.tree(s, "商品市场", "国内期货", "大连商品");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 2 && QuoteUi.codes(t).contains("DCM0"));
        assertEquals(11, t.getHeaders().length);
        QuoteUi.tapHeader(s, t, 3);
        QuoteUi.await(app, () -> t.getRowCount() == 2 && ascending(numbers(t, 3)));
        QuoteUi.tapHeader(s, t, 3);
        QuoteUi.await(app, () -> t.getRowCount() == 2 && descending(numbers(t, 3)));

        QuoteUi.tree(s, "商品市场", "黄金白银");
        QuoteUi.await(app, () -> t.getRowCount() == 2 && QuoteUi.codes(t).contains("SGAU9999"));
        QuoteUi.tapHeader(s, t, 2);
        QuoteUi.await(app, () -> t.getRowCount() == 2 && "SGAU9999".equals(QuoteUi.codes(t).get(0)));
    }

    @Test
    public void fundsListNetValuesAndShowTheFactPopup() {
        HangqingListScreen s = start();
        QuoteUi.tree(s, "基金", "开放基金");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 4 && QuoteUi.codes(t).contains("SH510050"));
        assertEquals("净值", t.getHeaders()[2]);
        assertTrue(QuoteUi.row(t, QuoteUi.codes(t).indexOf("SZ160105"))[2].matches("\\d\\.\\d{4}"));

        QuoteUi.tree(s, "基金", "货币基金");
        QuoteUi.await(app, () -> t.getRowCount() == 2 && QuoteUi.codes(t).contains("SH511880"));
        assertEquals("万份收益", t.getHeaders()[2]);
        QuoteUi.tapRow(s, t, QuoteUi.codes(t).indexOf("SH511990"));
        PopupWindow fact = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        assertTrue(fact.isShowing());
        QuoteUi.await(app, () -> QuoteUi.texts(fact.getContentView()).contains("万份收益: 0."));
        assertTrue(QuoteUi.texts(fact.getContentView()).contains("华宝添益-"));
        assertTrue(QuoteUi.texts(fact.getContentView()).contains("代码: 511990"));
    }

    @Test
    public void refreshStopsOutsideTradingHoursByTheServerClock() {
        HangqingListScreen s = start();
        app.quote.setClock(QuoteUi.clockAt(LocalDateTime.of(2024, 6, 12, 16, 5)));
        QuoteUi.tree(s, "沪深市场", "沪深Ａ股");
        ScrollTableView t = QuoteUi.table(s);
        QuoteUi.await(app, () -> t.getRowCount() == 35);
        QuoteUi.idle(app, 200);
        int asked = app.quote.getReceivedCount(2955);
        s.computeLastPageIndex();
        QuoteUi.idle(app, 500);
        assertEquals(asked, app.quote.getReceivedCount(2955));

        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        QuoteUi.tapHeader(s, t, 3);
        QuoteUi.await(app, () -> descending(numbers(t, 3)) && t.getRowCount() == 35);
        QuoteUi.idle(app, 200);
        asked = app.quote.getReceivedCount(2955);
        s.computeLastPageIndex();
        int before = asked;
        QuoteUi.await(app, () -> app.quote.getReceivedCount(2955) > before);
    }
}
