package com.brameria.gpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.melnero.gpad.view.InitScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the launcher's screen size check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LauncherTest {
    private static String startedScreen(dzh launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tabletScreenGoesStraightToInitScreen() {
        dzh launcher = Robolectric.buildActivity(dzh.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(InitScreen.class.getName(), startedScreen(launcher));
        assertTrue(launcher.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")
    public void otherScreenWarnsThenContinueGoesOnAndQuitFinishes() {
        dzh launcher = Robolectric.buildActivity(dzh.class).setup().get();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(launcher.getString(R.string.device_error_tips), shadowOf(warning).getMessage().toString());
        assertNull(startedScreen(launcher));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InitScreen.class.getName(), startedScreen(launcher));
        assertTrue(launcher.isFinishing());

        dzh quitting = Robolectric.buildActivity(dzh.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quitting.isFinishing());
        assertNull(startedScreen(quitting));
    }
}
