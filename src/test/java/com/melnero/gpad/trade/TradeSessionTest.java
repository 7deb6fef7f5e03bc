package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melnero.gpad.ProtectionActivity;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.application.TradeMonitorService;
import com.melnero.gpad.view.HomePageScreen;
import com.melnero.gpad.view.QuoteUi;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The logged-in trade session: the heartbeat on the ticker and the connectivity watcher
 * that gates it, the idle timeout, logout from the trade menu. PeriodicHandler's clock is
 * Robolectric's, so its 30 s heartbeat interval passes without waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", instrumentedPackages = "com.melnero.gpad.PeriodicHandler")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeSessionTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        TradeUi.stop(app);
    }

    /** Lets 31 s pass on the ticker's clock; true when the stub got a heartbeat meanwhile. */
    private boolean heartbeatAfter31s() {
        int before = app.trade.getHeartbeatCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        return app.runUntil(1500, () -> app.trade.getHeartbeatCount() > before);
    }

    /** The system's connectivity broadcast, with wifi up or down (mobile data off). */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) StubbedApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf(cm).clearAllNetworks();
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        StubbedApp.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        QuoteUi.idle(app, 100);
    }

    @Test
    public void theHeartbeatRunsWhileLoggedInAndTheNetworkIsUp() {
        app.loginToTrade();
        assertTrue(heartbeatAfter31s());
        network(false);
        assertFalse(com.melnero.gpad.trade.common.TradeSession.enabled);
        assertFalse(heartbeatAfter31s());
        network(true);
        assertTrue(com.melnero.gpad.trade.common.TradeSession.enabled);
        assertTrue(heartbeatAfter31s());
    }

    @Test
    public void theIdleTimeoutEndsTheSessionAndGoesHome() {
        app.loginToTrade();
        assertTrue(app.services.containsKey(TradeMonitorService.class.getName()));
        assertEquals(10, TradeSession.timeInterval);
        // the last touch was eleven minutes ago
        StubbedApp.app().getSharedPreferences("trade_overtime_value", 0).edit()
                .putLong("trade_max_idle_time", System.currentTimeMillis() - 11 * 60000L).commit();
        ProtectionActivity notice = QuoteUi.awaitScreen(app, ProtectionActivity.class);
        assertFalse(com.melnero.gpad.trade.common.TradeSession.hasTradeClient());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("　　超时保护，已自动退出委托。", String.valueOf(shadowOf(dialog).getMessage()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.awaitScreen(app, HomePageScreen.class);
        assertTrue(notice.isFinishing());
    }

    @Test
    public void logoutFromTheTradeMenuEndsTheSession() {
        TradeMainMenuFrame menu = app.loginToTrade();
        TradeUi.menu(menu, "退出委托");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.await(app, () -> menu.isFinishing() && !app.services.containsKey(TradeMonitorService.class.getName()));
        assertFalse(com.melnero.gpad.trade.common.TradeSession.hasTradeClient());
        assertFalse(heartbeatAfter31s());
        // the trade icon starts over at the phone login (which verifies the stored phone at once)
        int screens = app.started.size();
        TradeUi.tradeIcon(app, PadTradeLoginCenterNew.class);
        assertTrue(app.started.get(screens).get() instanceof PadMobileLogin);
    }
}
