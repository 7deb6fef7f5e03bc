package com.melnero.gpad.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueDbHelperTest {
    private KeyValueDbHelper db;

    @Before
    public void open() {
        db = new KeyValueDbHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void storesEachKindAndUpdatesInPlace() {
        db.putInt("TIME_LIST", 5);
        db.putLong("LIMITS", 1234567890123L);
        db.putString("USER_NAME", "alice");
        db.putBlob("STOCK_FREE", new byte[] {1, 2, 3});
        db.putString("USER_NAME", "bob");
        db.putInt("TIME_LIST", 30);

        assertEquals(30, db.getInt("TIME_LIST"));
        assertEquals(1234567890123L, db.getLong("LIMITS"));
        assertEquals("bob", db.getString("USER_NAME"));
        assertArrayEquals(new byte[] {1, 2, 3}, db.getBlob("STOCK_FREE"));
    }

    @Test
    public void missingKeysGiveDefaults() {
        assertNull(db.getString("NOPE"));
        assertNull(db.getBlob("NOPE"));
        assertEquals(0, db.getInt("NOPE"));
        assertEquals(0L, db.getLong("NOPE"));
        assertEquals(2, db.getInt("FIRST_VIEW"));
    }
}
