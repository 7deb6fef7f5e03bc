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
            started.add(controller);
            controller.setup();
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
        ScreenManager.getInstance().stop();
        ScreenManager.clearInstance();
        quote.stop();
        if (trade != null) {
            trade.stop();
        }
    }
}
