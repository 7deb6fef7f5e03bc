package com.melnero.gpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.gpad.dzh;
import com.melnero.gpad.ctrl.PriceTable;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.QuoteUi;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 5: the 100 ms ticker on the start page. PeriodicHandler's clock is Robolectric's
 * (instrumented), so its 15 s, 30 s (trade) and 60 s timers pass without waiting; the refresh interval counts
 * ticks, which the test delivers as the ticker thread does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", instrumentedPackages = "com.melnero.gpad.PeriodicHandler")
public class TickerTest {
    private StubbedApp app;
    private HangqingListScreen screen;

    @Before
    public void startUp() {
        app = new StubbedApp();
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        app.startTrade();
        app.launch(dzh.class);
        assertTrue(app.runUntil(20000, () -> app.current() instanceof HangqingListScreen && table(app.current()).getRowCount() > 0));
        screen = (HangqingListScreen) app.current();
    }

    @After
    public void stop() {
        app.stop();
    }

    private static ScrollTableView table(Activity a) {
        return find(a.getWindow().getDecorView());
    }

    private static ScrollTableView find(View v) {
        if (v instanceof ScrollTableView) {
            return (ScrollTableView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ScrollTableView t = find(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Moves the clock on by the given time until the stub has the request (at most three times). */
    private boolean afterTime(Duration step, BooleanSupplier received) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (app.runUntil(1000, received)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void heartbeatsReachTheStub() {
        int ticker = app.quote.getReceivedCount(2207);
        PriceTable old = PriceTable.current;
        assertTrue(afterTime(Duration.ofSeconds(GlobalState.maxLimitC + 1), () -> app.quote.getReceivedCount(2207) > ticker));
        assertTrue(app.runUntil(5000, () -> PriceTable.current != old));
        // 2207's amount is in 10,000 yuan as the lists' is: the ticker shows it in whole 亿 (14亿 beside the list's 14.70亿)
        PriceTable quotes = PriceTable.current;
        quotes.setRow(0);
        assertEquals("上证指数", quotes.getName());
        String[] listed = (String[]) table(screen).getRows().get(table(screen).getKeyedList(0).indexOf("SH000001"));
        assertTrue(listed[7].startsWith(quotes.toSpanned(4).toString().replace("亿", ".")));
        int minute = app.quote.getReceivedCount(2600);
        assertTrue(afterTime(Duration.ofSeconds(61), () -> app.quote.getReceivedCount(2600) > minute));
    }

    @Test
    public void tradeHeartbeatReachesTheTradeStubOnceLoggedIn() {
        app.loginToTrade();
        int beats = app.trade.getHeartbeatCount();
        assertFalse(app.runUntil(1000, () -> app.trade.getHeartbeatCount() > beats));
        assertTrue(afterTime(Duration.ofSeconds(GlobalState.listRowHeight + 1), () -> app.trade.getHeartbeatCount() > beats));
    }

    @Test
    public void theScreensRequestIsResentOnItsIntervalAndTheReplyShows() {
        String before = Arrays.toString((Object[]) table(screen).getRows().get(0));
        int lists = app.quote.getReceivedCount(2955);
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING.plusHours(1)));
        PeriodicHandler ticker = ScreenManager.getInstance().getHandler();
        for (int tick = 0; tick < GlobalState.marginLeft * screen.pageSize; tick++) {
            ticker.dispatchMessage(ticker.obtainMessage(0, 1, 1, "Message order"));
        }
        assertTrue(app.runUntil(5000, () -> app.quote.getReceivedCount(2955) > lists));
        assertTrue(app.runUntil(5000, () -> !before.equals(Arrays.toString((Object[]) table(screen).getRows().get(0)))));
    }
}
