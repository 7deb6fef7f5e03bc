package com.melnero.gpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.brameria.gpad.R;

import stubs.QuoteServer;
import stubs.TradeServer;

/**
 * Test host: starts the quote stub, points the app's address settings at it, and plays the part of
 * the Android system for the app: every activity the app starts is created and shown, the main
 * looper runs while the app's own threads talk to the stub.
 */
public final class StubbedApp {
    public final QuoteServer quote = new QuoteServer();
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Intents the app started for other apps (no component), in order. */
    public final List<Intent> others = new ArrayList<>();

    public StubbedApp() {
        try {
            quote.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Constants.hosts = new String[] {quote.getAddress()};
        Constants.serverAddresses = new String[] {quote.getAddress()};
        Constants.webHost = quote.getAddress();
        // UrlConfig builds its addresses from webHost once, when it loads (an earlier test's stub)
        String web = "//" + quote.getAddress() + "/";
        UrlConfig.indexUrl = UrlConfig.indexUrl.replaceFirst("//[^/]+/", web);
        UrlConfig.newsUrl = UrlConfig.newsUrl.replaceFirst("//[^/]+/", web);
        UrlConfig.xgzxUrl = UrlConfig.xgzxUrl.replaceFirst("//[^/]+/", web);
        UrlConfig.dfxUrl = UrlConfig.dfxUrl.replaceFirst("//[^/]+/", web);
    }

    /** The trade stub, once startTrade() ran. */
    public TradeServer trade;

    /** Starts the trade stub (the quote stub's market) and makes the quote stub give out its address (1000, 1003). */
    public TradeServer startTrade() {
        trade = new TradeServer(quote);
        try {
            trade.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        quote.setTradeAddress(trade.getAddress());
        return trade;
    }

    /**
     * Brings the app to a logged-in trade main menu the way a user gets there: starts the trade stub
     * (if not yet) and the app from its launcher (if nothing runs yet; set quote's clock before),
     * taps the main menu's trade icon, activates the demo phone 13800138000 with code 246810 and
     * logs in fund account 10000001 with trade password 111111 (stubs/data/trade.txt).
     */
    public com.melnero.gpad.trade.TradeMainMenuFrame loginToTrade() {
        return loginToTrade("10000001");
    }

    /** As loginToTrade(), with another fund account of the demo phone's client (20000001, a margin account, opens FinancingSecuritiesFrame). */
    public com.melnero.gpad.trade.TradeMainMenuFrame loginToTrade(String account) {
        if (trade == null) {
            startTrade();
        }
        if (current() == null) {
            launch(com.brameria.gpad.dzh.class);
            await(30000, () -> current() instanceof WindowActivity && !(current() instanceof com.melnero.gpad.view.InitScreen)
                    && ((WindowActivity) current()).contentPanel != null, "start screen");
        }
        com.melnero.gpad.ui.component.MainMenuCtrl menu = (com.melnero.gpad.ui.component.MainMenuCtrl) current().findViewById(R.id.main_menu_toolbar_ctrl);
        ((com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl) menu.getChildAt(5)).getIcon().performClick();
        await(5000, () -> current() instanceof com.melnero.gpad.trade.PadMobileLogin, "phone login");
        Activity phone = current();
        ((android.widget.EditText) phone.findViewById(R.id.ml_phone)).setText("13800138000");
        ((android.widget.EditText) phone.findViewById(R.id.ml_password)).setText("246810");
        phone.findViewById(R.id.confirm_btn).performClick();
        await(10000, () -> current() instanceof com.melnero.gpad.trade.PadTradeLoginCenterNew
                && ((android.widget.Spinner) current().findViewById(R.id.spinner_account_type)).getCount() > 0, "account login");
        Activity login = current();
        ((android.widget.EditText) login.findViewById(R.id.et_account)).setText(account);
        ((android.widget.EditText) login.findViewById(R.id.tf_et_password)).setText("111111");
        ((android.widget.EditText) login.findViewById(R.id.et_pwd_confirm)).setText(
                ((android.widget.TextView) login.findViewById(R.id.tf_pwd_confirm_random)).getText());
        login.findViewById(R.id.login_btn).performClick();
        // the start page has had the answers it asked for, as a user sees before the next tap
        await(10000, () -> current() instanceof com.melnero.gpad.trade.TradeMainMenuFrame && settled(), "trade main menu");
        return (com.melnero.gpad.trade.TradeMainMenuFrame) current();
    }

    /** No request of the app waits for its answer and the main looper has nothing left to run. */
    public boolean settled() {
        java.util.List<?> waiting = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.melnero.gpad.net.RequestManager.class, "waitingRequests");
        return waiting.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private void await(long millis, BooleanSupplier condition, String what) {
        if (!runUntil(millis, condition)) {
            throw new AssertionError("not reached: " + what + " (at " + current() + ")");
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app(), type));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            ActivityController<? extends Activity> below = top();
            if (below != null) {
                below.pause();
            }
            started.add(controller);
            controller.setup();
            if (below != null) {
                below.stop();
                stopped.add(below);
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and launches what the app starts, until the condition holds (true) or the time is up (false). */
    public boolean runUntil(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
                continue;
            }
            if (next != null) {
                others.add(next);
                continue;
            }
            if (settle() || runServices()) {
                continue;
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The services the app started and has not stopped, by class name, as the system runs them. */
    public final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    /** Creates and starts (or stops and destroys) the services the app asked for (true if any). */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(name);
            try {
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
                    services.put(name, c);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            c.withIntent(intent).startCommand(0, 1);
            changed = true;
        }
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
            changed = true;
        }
        return changed;
    }

    /** Activities the host has stopped (covered by a newer one). */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

    /** The controller of the newest activity that is not finishing, or null. */
    private ActivityController<? extends Activity> top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isFinishing() && !started.get(i).get().isDestroyed()) {
                return started.get(i);
            }
        }
        return null;
    }

    /** As the system does: destroys finished activities and resumes the one that is on top again (true if anything changed). */
    private boolean settle() {
        boolean changed = false;
        for (ActivityController<? extends Activity> c : started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                if (!stopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                changed = true;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && stopped.remove(top)) {
            top.restart().resume();
            changed = true;
        }
        return changed;
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    public void stop() {
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> c : services.values()) {
            c.destroy();
        }
        ScreenManager.getInstance().stop();
        ScreenManager.clearInstance();
        // requests still waiting for an answer live in statics that outlive a test
        org.robolectric.util.ReflectionHelpers.setStaticField(com.melnero.gpad.net.RequestManager.class, "waitingRequests", new ArrayList<Object>());
        org.robolectric.util.ReflectionHelpers.setStaticField(com.melnero.gpad.net.RequestManager.class, "sentRequests", new ArrayList<Object>());
        quote.stop();
        if (trade != null) {
            trade.stop();
            // the trade session lives in statics that outlive a test
            com.melnero.gpad.trade.common.TradeSession.resetSession();
            com.melnero.gpad.trade.common.TradeSession.setTradeMode(com.melnero.gpad.trade.common.TradeMode.TRADE_COMMON);
            com.melnero.gpad.trade.common.TradeSession.enabled = false;
            com.melnero.gpad.trade.common.TradeSession.setTradeFlag(0);
            com.melnero.gpad.trade.TradeSession.selectTrader(null);
            com.melnero.gpad.trade.TradeSession.setTraders(null);
            GlobalState.isLocked = false;
            // the trade database helper is a singleton: it would keep the previous test's database
            org.robolectric.util.ReflectionHelpers.setStaticField(com.melnero.gpad.application.TradeDbHelper.class, "instance", null);
        }
    }
}
