package com.melnero.gpad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.MainMenuCtrl;
import com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.NoticeScreen;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** APK update: the update notice at start, then settings -> update -> upgrade (ApkUpdater). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ApkUpdateTest {
    private final StubbedApp app = new StubbedApp();

    @Before
    public void newerVersionOnTheServer() {
        app.quote.setVersion("1.25");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    private static AlertDialog shown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
    }

    private static void confirm() {
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start (through the update notice), settings from the main menu, its update tab, then "升级". */
    private void upgrade() {
        app.launch(dzh.class);
        assertTrue(app.runUntil(30000, () -> app.current() instanceof NoticeScreen && shown() != null));
        confirm();
        assertTrue(app.runUntil(10000, () -> app.current() instanceof HangqingListScreen));
        WindowActivity screen = (WindowActivity) app.current();
        MainMenuCtrl menu = (MainMenuCtrl) screen.findViewById(R.id.main_menu_toolbar_ctrl);
        ((MainMenuToolBarButtonCtrl) menu.getChildAt(7)).getIcon().performClick();
        assertTrue(app.runUntil(10000, () -> {
            PopupWindow p = shadowOf(StubbedApp.app()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.window_update) != null;
        }));
        shadowOf(StubbedApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.window_update).performClick();
        assertEquals("升级", shown().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm();
    }

    @Test
    public void theApkIsDownloadedAndItsInstallStarted() throws Exception {
        upgrade();
        assertTrue(app.runUntil(10000, () -> !app.others.isEmpty()));
        Intent install = app.others.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            byte[] version = apk.getInputStream(apk.getEntry("assets/version.txt")).readAllBytes();
            assertEquals("1.25\n", new String(version, "UTF-8"));
        }
    }

    @Test
    public void aFailedDownloadShowsItsDialog() {
        app.quote.setDownloadUrl("http://127.0.0.1:1/update.apk");
        upgrade();
        assertTrue(app.runUntil(10000, () -> shown() != null));
        assertEquals("软件下载过程中出现错误，请您稍候再试！", shadowOf(shown()).getMessage().toString());
        assertTrue(!ShadowAlertDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertTrue(app.others.isEmpty());
    }
}
