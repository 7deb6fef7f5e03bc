package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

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

/**
 * The list of several matches a 2943 reply opens (as the list pages and MinuteScreen build it; no
 * request of the app gets one from the stub, whose every code is unique, so the screen is
 * launched with those extras after the app has started).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InquireListScreenTest {
    private final StubbedApp app = new StubbedApp();

    @Before
    public void setUp() {
        QuoteUi.start(app);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private InquireListScreen open(int type) {
        Intent i = new Intent(StubbedApp.app(), InquireListScreen.class);
        i.putExtra("codes", new String[] {"SH601088", "SH600028"});
        i.putExtra("names", new String[] {"中国神华", "中国石化"});
        i.putExtra("count", 2);
        if (type >= 0) {
            i.putExtra("type", type);
        }
        return app.launch(i);
    }

    @Test
    public void checkedMatchesAreAddedToMyStocks() {
        InquireListScreen s = open(1);
        ListView list = (ListView) s.findViewById(R.id.inquirelistview);
        CheckBox second = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.listitem3_CheckBox);
        assertTrue(second.getText().toString().startsWith("SH600028"));
        second.performClick();
        s.findViewById(R.id.inquire_btn).performClick();
        assertEquals("SH600028", GlobalState.freeStockList.get(0));
        assertFalse(GlobalState.freeStockList.contains("SH601088"));

        HangqingListScreen mine = QuoteUi.awaitScreen(app, HangqingListScreen.class);
        assertEquals(1100, mine.getScreenId());
        ScrollTableView t = QuoteUi.table(mine);
        QuoteUi.await(app, () -> t.getRowCount() == 5 && "SH600028".equals(QuoteUi.codes(t).get(0)));
    }

    @Test
    public void withoutCheckboxesARowOpensTheMinuteScreen() {
        InquireListScreen s = open(-1);
        ListView list = (ListView) s.findViewById(R.id.inquirelistview);
        list.performItemClick(null, 0, 0);
        MinuteScreen m = QuoteUi.awaitScreen(app, MinuteScreen.class);
        assertEquals("SH601088", GlobalState.lastInput);
        QuoteUi.await(app, () -> m.minuteChart.getPreClose() == 3872);
    }
}
