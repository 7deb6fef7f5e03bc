package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.SymbolTableLoader;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.net.RequestResponseTest;
import com.melnero.gpad.net.Response;

import java.io.File;
import java.util.Arrays;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: InitScreen's start-up against the quote stub, up to the start page the settings choose. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartupTest {
    private StubbedApp app;

    @Before
    public void startStub() {
        app = new StubbedApp();
        app.startTrade();
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Launches the app and runs until the first screen after InitScreen is shown. */
    private WindowActivity startUp(int[] progressSeen) {
        app.launch(dzh.class);
        assertTrue(app.runUntil(20000, () -> {
            Activity a = app.current();
            if (a instanceof InitScreen) {
                int p = ((SeekBar) a.findViewById(R.id.progress_horizontal)).getProgress();
                progressSeen[0] = progressSeen[0] == 0 ? p : progressSeen[0];
                progressSeen[1] = Math.max(progressSeen[1], p);
            }
            return a instanceof WindowActivity && !(a instanceof InitScreen);
        }));
        return (WindowActivity) app.current();
    }

    @Test
    public void startUpTakesTheAddressesAndStoresTreeTablesAndClock() {
        int[] progress = new int[2];
        WindowActivity start = startUp(progress);

        assertEquals(app.quote.getAddress(), RequestManager.serverAddress);
        assertEquals(app.trade.getAddress(), RequestManager.password);
        assertEquals("127.0.0.1", RequestManager.accountNo);
        assertEquals(app.trade.getPort(), RequestManager.loginState);

        assertEquals(1, app.quote.getReceivedCount(2937));
        assertFalse(HangqingListScreen.getCategoryNames().isEmpty());
        assertEquals(1, app.quote.getReceivedCount(2954));
        assertEquals("", GlobalState.searchKeyword);
        assertEquals(SymbolTableLoader.tableIds.length, app.quote.getReceivedCount(2956));
        assertTrue(new File(start.getFilesDir(), "Mabiao0.dat").exists());
        boolean found = false;
        for (Object symbol : SymbolTableLoader.getAllSymbols()) {
            found |= ((String[]) symbol)[0].equals("SH600000");
        }
        assertTrue("SH600000 in " + SymbolTableLoader.getAllSymbols().size() + " symbols, first "
                + ((String[]) SymbolTableLoader.getAllSymbols().get(0))[0], found);
        assertEquals(1, app.quote.getReceivedCount(2963));
        LocalDateTime t = QuoteUi.TRADING;
        assertEquals(t.getYear(), GlobalState.currentPage);
        assertEquals(t.getMonthValue(), GlobalState.pageCount);
        assertEquals(t.getDayOfMonth(), GlobalState.columnWidth);

        assertTrue("progress bar ran: " + progress[0] + " -> " + progress[1], progress[1] > progress[0]);
        assertTrue(start instanceof HangqingListScreen);
        assertEquals(1110, start.screenId);
    }

    /**
     * Start pages 0-3 are quote screens; 4 (news) and 5 (community) are web pages, fetched from the
     * stub through UrlNavigator, whose signing then stops at the blanked literals of
     * util/DigestUtil and util/StringEncryptor (as in WebPagesTest).
     */
    @Test
    public void eachFirstViewSettingOpensItsStartPage() {
        Class<?>[] screens = {HomePageScreen.class, HangqingListScreen.class, HangqingListScreen.class,
                HangqingListScreen.class};
        int[] ids = {1000, 1100, 1110, 4001};
        for (int view = 0; view < screens.length; view++) {
            new KeyValueDbHelper(StubbedApp.app()).putInt("FIRST_VIEW", view);
            WindowActivity start = startUp(new int[2]);
            assertEquals("FIRST_VIEW " + view, screens[view], start.getClass());
            assertEquals("FIRST_VIEW " + view, ids[view], start.screenId);
            WindowActivity.persistState();
        }
        String news = UrlConfig.newsUrl.substring(UrlConfig.newsUrl.indexOf('/', "http://".length()));
        String[] pages = {news, "/market/"};
        for (int view = 4; view <= 5; view++) {
            new KeyValueDbHelper(StubbedApp.app()).putInt("FIRST_VIEW", view);
            app.launch(dzh.class);
            try {
                app.runUntil(20000, () -> false);
                throw new AssertionError("FIRST_VIEW " + view + ": the signed link went through");
            } catch (RuntimeException e) {
                Throwable t = e;
                while (!(t instanceof ArrayIndexOutOfBoundsException) && t.getCause() != null) {
                    t = t.getCause();
                }
                assertEquals("com.melnero.gpad.util.StringEncryptor", t.getStackTrace()[0].getClassName());
            }
            List<String> paths = app.quote.getPagePaths();
            assertEquals("FIRST_VIEW " + view, pages[view - 4], paths.get(paths.size() - 1));
            WindowActivity.persistState();
        }
    }

    /** A tree of two top markets: each is read with its own header, so each gets its own list. */
    @Test
    public void eachTopMarketOfTheTreeGetsItsOwnList() {
        PacketWriter tree = new PacketWriter();
        tree.writeShort(2);
        for (String[] market : new String[][] {{"A", "a1"}, {"B", "b1", "b2"}}) {
            tree.writeString(market[0]);
            tree.writeByte(0);
            tree.writeByte(1);
            tree.writeByte(1);
            tree.writeShort(market.length - 1);
            for (int i = 1; i < market.length; i++) {
                tree.writeString(market[i]);
                tree.writeByte(0);
                tree.writeByte(0);
                tree.writeByte(0);
                tree.writeShort(i);
            }
        }
        byte[] body = tree.toByteArray();
        PacketWriter frame = new PacketWriter();
        frame.writeByte('{');
        RequestResponseTest.record(frame, 2937, 0, body, false);
        frame.writeByte('}');
        Response reply = new Response();
        reply.applyPayload(frame.toByteArray());
        new InitScreen().onResponse(reply);
        List<?> lists = HangqingListScreen.getCategoryNames();
        assertEquals(2, lists.size());
        assertEquals("[a1]|[b1, b2]", Arrays.toString((String[]) lists.get(0)) + "|" + Arrays.toString((String[]) lists.get(1)));
    }
}
