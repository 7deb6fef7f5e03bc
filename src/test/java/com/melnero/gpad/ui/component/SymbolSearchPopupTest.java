package com.melnero.gpad.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.view.MinuteScreen;
import com.melnero.gpad.view.QuoteUi;

import java.util.ArrayList;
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
public class SymbolSearchPopupTest {
    private final StubbedApp app = new StubbedApp();
    private WindowActivity screen;
    private PopupWindow popup;
    private EditText input;
    private ListView results;

    @Before
    public void openFromTheTitleBar() {
        screen = QuoteUi.start(app);
        screen.findViewById(R.id.search_button).performClick();
        popup = shadowOf(StubbedApp.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        input = (EditText) popup.getContentView().findViewById(R.id.edit_search_symbol);
        results = (ListView) popup.getContentView().findViewById(R.id.simple_list_view);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private List<String> codesFor(String typed) {
        input.setText(typed);
        ListAdapter a = results.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((String[]) a.getItem(i))[0]);
        }
        return out;
    }

    @Test
    public void findsByCodeAndPinyinAndAPickOpensTheMinuteScreen() {
        assertEquals("股票代码", input.getHint().toString());
        assertEquals(List.of("SH600028"), codesFor("600028"));
        List<String> both = codesFor("000001");
        assertEquals(2, both.size());
        assertTrue(both.contains("SZ000001") && both.contains("SH000001"));
        List<String> byPinyin = codesFor("zgsh");
        assertEquals(2, byPinyin.size());
        assertTrue(byPinyin.contains("SH600028") && byPinyin.contains("SH601088"));
        assertTrue(codesFor("999999").isEmpty());

        int at = codesFor("zgsh").indexOf("SH601088");
        results.performItemClick(null, at, at);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        assertEquals("SH601088", GlobalState.lastInput);
        com.melnero.gpad.ctrl.MinuteChartView chart = org.robolectric.util.ReflectionHelpers.getField(m, "minuteChart");
        QuoteUi.await(app, () -> chart.getPreClose() == 3872);
        assertEquals("中国神华", GlobalState.lastSearch);
    }

    @Test
    public void plusAddsAResultToMyStocks() {
        List<String> found = codesFor("600519");
        assertEquals(List.of("SH600519"), found);
        View row = results.getAdapter().getView(0, null, results);
        View plus = row.findViewById(R.id.rightLayout);
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        assertEquals("SH600519", GlobalState.freeStockList.get(0));
        assertEquals(View.INVISIBLE, plus.getVisibility());
    }
}
