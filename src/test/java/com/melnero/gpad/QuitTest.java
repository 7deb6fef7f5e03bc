package com.melnero.gpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.view.HomePageScreen;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: quitting from the back key on the start page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QuitTest {
    private StubbedApp app;

    @Before
    public void startStub() {
        app = new StubbedApp();
    }

    @After
    public void stop() {
        app.stop();
    }

    private AlertDialog back(HomePageScreen screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(screen.getString(R.string.ifwantquit), shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void backAsksThenQuitResetsTheSessionAndSavesTheSettings() {
        new KeyValueDbHelper(StubbedApp.app()).putInt("FIRST_VIEW", 0);
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        app.launch(dzh.class);
        assertTrue(app.runUntil(20000, () -> app.current() instanceof HomePageScreen));
        HomePageScreen home = (HomePageScreen) app.current();
        home.findViewById(R.id.shouye_zixuan_btn_out).performClick();
        assertEquals(1, GlobalState.loadState);
        ScreenManager session = ScreenManager.getInstance();

        AlertDialog quit = back(home);
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertSame(home, app.current());
        assertSame(session, ScreenManager.getInstance());

        back(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.current());
        assertTrue(home.isFinishing());
        assertNull(session.getHandler());
        assertNotSame(session, ScreenManager.getInstance());
        assertFalse(TradeSession.loggedIn);
        assertEquals(1, new KeyValueDbHelper(StubbedApp.app()).getInt("SHOUYE_CAN_SHOW_MYSTOCK"));
    }
}
