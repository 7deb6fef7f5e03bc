package com.melnero.gpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymbolTableLoaderTest {

    private static void putString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b.length & 0xff);
        out.write(b.length >> 8);
        out.write(b, 0, b.length);
    }

    @Test
    public void downloadedTableIsInflatedStoredAndListed() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        putString(body, "600000");
        putString(body, "Pufa");
        putString(body, "pfyh");
        putString(body, "600001");
        putString(body, "Second");
        putString(body, "dd");
        Deflater deflater = new Deflater();
        deflater.setInput(body.toByteArray());
        deflater.finish();
        byte[] zipped = new byte[256];
        int zippedLength = deflater.deflate(zipped);
        ByteBuffer record = ByteBuffer.allocate(10 + zippedLength).order(ByteOrder.LITTLE_ENDIAN);
        record.putInt(0).putInt(42).putShort((short) 2).put(zipped, 0, zippedLength);

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // earlier start-ups in this JVM filled the other slots
        org.robolectric.util.ReflectionHelpers.setStaticField(SymbolTableLoader.class, "symbolTables", new String[SymbolTableLoader.tableIds.length][][]);
        SymbolTableLoader.resetIndex();
        SymbolTableLoader.setDownloadCount(0);
        SymbolTableLoader.saveTable(activity, record.array());

        ArrayList symbols = SymbolTableLoader.getAllSymbols();
        assertEquals(2, symbols.size());
        assertArrayEquals(new String[] {"SH600000", "PUFA", "PFYH"}, (String[]) symbols.get(0));
        assertArrayEquals(new String[] {"SH600001", "SECOND", "DD"}, (String[]) symbols.get(1));
        assertEquals(42, SymbolTableLoader.getVersions()[0]);
        assertEquals(1, SymbolTableLoader.getDownloadCount());
        // the same bytes were written to Mabiao0.dat and load again
        SymbolTableLoader.loadCachedTables(activity);
        assertEquals(2, SymbolTableLoader.getAllSymbols().size());
    }
}
