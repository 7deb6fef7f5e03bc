package com.melnero.gpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.view.InitScreen;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalStateTest {

    @Before
    public void open() {
        InitScreen.settingsDb = new KeyValueDbHelper(RuntimeEnvironment.getApplication());
        GlobalState.freeStockList = new Vector();
        GlobalState.laterStockList = new Vector();
    }

    @After
    public void close() {
        InitScreen.settingsDb.close();
    }

    @Test
    public void myStocksAreNewestFirstLimitedAndStored() {
        assertTrue(GlobalState.addToFreeList("SH600000"));
        assertTrue(GlobalState.addToFreeList("SZ000001"));
        assertFalse(GlobalState.addToFreeList("SH600000"));
        assertEquals("SZ000001", GlobalState.freeStockList.get(0));
        assertTrue(GlobalState.containsFreeStock("SH600000"));

        GlobalState.removeFromFreeList("SH600000");
        assertFalse(GlobalState.containsFreeStock("SH600000"));

        for (int i = 1; i < 100; i++) {
            assertTrue(GlobalState.addToFreeList("SZ" + (300000 + i)));
        }
        assertFalse(GlobalState.addToFreeList("SH601000"));
        assertEquals(100, GlobalState.freeStockList.size());
        GlobalState.saveFreeList();

        Vector reloaded = new PacketReader(InitScreen.settingsDb.getBlob("STOCK_FREE")).readVector();
        assertEquals(GlobalState.freeStockList, reloaded);
        assertEquals("SZ300099", reloaded.get(0));
        assertEquals("SZ000001", reloaded.get(99));
    }

    @Test
    public void recentListDropsTheOldestAtTheLimit() {
        for (int i = 0; i < 101; i++) {
            GlobalState.addToLaterList("SZ" + (300000 + i));
        }
        GlobalState.addToLaterList("SZ300050");
        assertEquals(100, GlobalState.laterStockList.size());
        assertEquals("SZ300050", GlobalState.laterStockList.get(0));
        assertEquals("SZ300100", GlobalState.laterStockList.get(1));
        assertEquals("SZ300001", GlobalState.laterStockList.get(99));
    }
}
