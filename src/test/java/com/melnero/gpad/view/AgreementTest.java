package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: the first-run agreement from the bulletin, and NoticeScreen's update and notice dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AgreementTest {
    private StubbedApp app;

    @Before
    public void startStub() {
        app = new StubbedApp();
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
    }

    @After
    public void stop() {
        app.stop();
    }

    private static AlertDialog shown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Launches the app and runs the start-up until a dialog shows. */
    private AlertDialog startUpToDialog() {
        app.launch(dzh.class);
        assertTrue(app.runUntil(20000, () -> shown() != null));
        return shown();
    }

    private void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean accepted() {
        return StubbedApp.app().getSharedPreferences("shared_preferences", 0).getBoolean("accept", false);
    }

    @Test
    public void bulletinShowsTheAgreementAndAcceptStoresItAndGoesOn() {
        app.quote.setBulletin("用户协议", "请先阅读本协议。");
        AlertDialog agreement = startUpToDialog();
        assertTrue(app.current() instanceof InitScreen);
        assertEquals("用户协议", shadowOf(agreement).getTitle().toString());
        assertTrue(shadowOf(agreement).getMessage().toString().contains("请先阅读本协议。"));
        click(agreement, DialogInterface.BUTTON_POSITIVE);
        assertTrue(accepted());
        assertTrue(app.runUntil(5000, () -> app.current() instanceof HangqingListScreen));

        WindowActivity.persistState();
        app.launch(dzh.class);
        HangqingListScreen first = (HangqingListScreen) app.current();
        assertTrue(app.runUntil(20000, () -> app.current() instanceof HangqingListScreen && app.current() != first));
        assertNull(shown());
    }

    @Test
    public void rejectingTheAgreementQuits() {
        app.quote.setBulletin("用户协议", "请先阅读本协议。");
        AlertDialog agreement = startUpToDialog();
        InitScreen init = (InitScreen) app.current();
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(agreement, DialogInterface.BUTTON_NEGATIVE);
            fail("the app did not exit");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (!(t instanceof SecurityException) && t.getCause() != null) {
                t = t.getCause();
            }
            assertEquals("exit 0", t.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(init.isFinishing());
        assertFalse(accepted());
    }

    @Test
    public void noticeScreenShowsTheUpdateAndTheNoticeThenTheStartPage() {
        app.quote.setVersion("1.30");
        AlertDialog update = startUpToDialog();
        assertTrue(app.current() instanceof NoticeScreen);
        assertEquals(app.current().getString(R.string.shengji_tishi), shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().contains("1.30"));
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.runUntil(5000, () -> app.current() instanceof HangqingListScreen));

        WindowActivity.persistState();
        app.quote.setVersion("1.20");
        app.quote.setNotice("今晚系统维护。");
        AlertDialog notice = startUpToDialog();
        assertTrue(app.current() instanceof NoticeScreen);
        assertEquals(GlobalState.brokerName + "公告", shadowOf(notice).getTitle().toString());
        assertEquals("今晚系统维护。", shadowOf(notice).getMessage().toString());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.runUntil(5000, () -> app.current() instanceof HangqingListScreen));
    }
}
