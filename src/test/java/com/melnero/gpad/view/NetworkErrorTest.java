package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.Constants;
import com.melnero.gpad.StubbedApp;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 4: start-up without a network and with the quote server down: the error dialog, and the
 * restart from the launcher. InitScreen's clock is Robolectric's (instrumented), so its 20 s
 * start-up timeout passes without waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", instrumentedPackages = "com.melnero.gpad.view.InitScreen")
public class NetworkErrorTest {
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

    private int launches() {
        int n = 0;
        for (int i = 0; i < app.started.size(); i++) {
            n += app.started.get(i).get() instanceof dzh ? 1 : 0;
        }
        return n;
    }

    /** Confirms the error dialog and runs the restarted app to its start page. */
    private void restartsToTheStartPage(AlertDialog error, InitScreen failed) {
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(20000, () -> app.current() instanceof HangqingListScreen));
        assertTrue(failed.isFinishing());
        assertEquals(2, launches());
    }

    @Test
    public void noNetworkShowsTheErrorAndRestarts() {
        ConnectivityManager cm = (ConnectivityManager) StubbedApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.launch(dzh.class);
        assertTrue(app.runUntil(5000, () -> shown() != null));
        InitScreen init = (InitScreen) app.current();
        assertEquals(init.getString(R.string.connect_sys_failer_tip), shadowOf(shown()).getMessage().toString());
        assertEquals(0, app.quote.getReceivedCount(1000));

        shadowOf(cm).setActiveNetworkInfo(wifi);
        restartsToTheStartPage(shown(), init);
    }

    @Test
    public void serverDownShowsTheErrorAfterTheTimeoutAndRestarts() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.hosts = new String[] {"127.0.0.1:" + closed.getLocalPort()};
        }
        app.launch(dzh.class);
        assertTrue(app.runUntil(5000, () -> app.current() instanceof InitScreen));
        InitScreen init = (InitScreen) app.current();
        assertTrue(app.runUntil(2000, () -> ((android.widget.SeekBar) init.findViewById(R.id.progress_horizontal)).getProgress() > 10));
        assertTrue(shown() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(app.runUntil(5000, () -> shown() != null));
        assertEquals(init.getString(R.string.connect_failer_tip), shadowOf(shown()).getMessage().toString());

        Constants.hosts = new String[] {app.quote.getAddress()};
        restartsToTheStartPage(shown(), init);
    }

    /** A server that takes the connection and never replies: after the timeout the app closes it. */
    @Test
    public void aSilentServerIsLeftAfterTheTimeout() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            Constants.hosts = new String[] {"127.0.0.1:" + silent.getLocalPort()};
            app.launch(dzh.class);
            assertTrue(app.runUntil(5000, () -> app.current() instanceof InitScreen));
            silent.setSoTimeout(10000);
            Socket request = silent.accept();
            request.setSoTimeout(5000);
            InputStream in = request.getInputStream();
            while (in.read() == 'P') {
                // the HTTP post to the same host; the socket request is the other connection
                request = silent.accept();
                request.setSoTimeout(5000);
                in = request.getInputStream();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            assertTrue(app.runUntil(5000, () -> shown() != null));
            // the rest of the request, then the end of the stream: a read that waits 5 s throws
            while (in.read() != -1) {
            }
        }
    }
}
