/*
 * Builds in-memory symbol tables from ten "Mabiao<id>.dat" blobs, read from assets, from
 * app-private storage, or handed in by a caller. parseTable turns each blob into its slot's
 * version, entry count and rows of three uppercased strings. loadCachedTables and loadAssetTables
 * fill every slot whose file can be read. saveTable parses one blob into the slot named by
 * currentIndex and writes it to private storage. Callers step currentIndex with resetIndex and
 * incrementIndex so that each blob lands in the right slot, and getAllSymbols flattens every
 * loaded slot into one list.
 */
package com.melnero.gpad;

import android.app.Activity;

import com.melnero.gpad.codec.Decompressor;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.view.InitScreen;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class SymbolTableLoader {
    // numeric market codes
    public static final int[] marketCodes = new int[]{18515, 23123, 19272, 22356, 22862, 21326, 17734, 17235, 17242, 17220, 17219, 18003, 18259, 9282, 9252, 18758, 22601, 18778, 22350, 21320};
    // market prefixes put before each stock code
    public static final String[] marketPrefixes = new String[]{"SH", "SZ", "HK", "TW", "NY", "NSQ", "FE", "SC", "ZC", "DC", "CC", "SF", "SG", "BI", "UI", "FI", "IX", "ZI", "NW", "HS"};
    /**
     * Each id names a file by its decimal value, so 0X000D gives "Mabiao13.dat". The id also
     * indexes marketPrefixes: slot 2 has id 13 and gets prefix "BI".
     */
    public static final int[] tableIds = new int[]{0, 0X0001, 0X000D, 0X0007, 0X0009, 0X0008, 0X000B, 0X000C, 0X0006, 0X0002};
    /**
     * Counts saveTable calls for slots 0, 1 and 2. Once it reaches 3, it is stored under
     * "MABIAO_DOWN_FLAG".
     */
    private static int downloadCount = 0;
    /**
     * versions, entryCounts and symbolTables are indexed by slot, the same as tableIds. A slot
     * never parsed keeps 0, 0 and null.
     */
    private static int[] versions = new int[tableIds.length];
    private static int[] entryCounts = new int[tableIds.length];
    private static String[][][] symbolTables = new String[tableIds.length][][];
    /**
     * The slot saveTable fills. It never wraps, so it must be below tableIds.length whenever
     * saveTable runs.
     */
    private static int currentIndex = 0;

    public static int getDownloadCount() {
        return downloadCount;
    }

    public static void setDownloadCount(int count) {
        downloadCount = count;
    }

    /**
     * Slots whose saved file is missing or unreadable keep whatever they held before.
     */
    public static void loadCachedTables(Activity activity) {
        for (int i = 0; i < tableIds.length; i++) {
            byte[] data = readLocalFile(new StringBuilder("Mabiao").append(tableIds[i]).append(".dat").toString(), activity);
            if (data != null) {
                parseTable(data, i);
            }
        }
    }

    /**
     * Parsing runs before the write, so the slot's in-memory table is updated even if writing the
     * file fails; a failed write is only printed. Saving the same low slot twice still counts
     * twice toward downloadCount.
     */
    public static void saveTable(Activity activity, byte[] data) {
        parseTable(data, currentIndex);
        String filename = new StringBuilder("Mabiao").append(tableIds[currentIndex]).append(".dat").toString();
        FileOutputStream fos = null;
        try {
            fos = activity.openFileOutput(filename, Activity.MODE_PRIVATE);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(fos);
        }

        if (currentIndex == 0 || currentIndex == 1 || currentIndex == 2) {
            downloadCount++;
            if (downloadCount >= 3) {
                InitScreen.settingsDb.putInt("MABIAO_DOWN_FLAG", downloadCount);
                InitScreen.settingsDb.close();
            }
        }
    }

    /**
     * The header is 4 + 4 + 2 = 10 bytes: an ignored int, the version and an unsigned-short entry
     * count. Everything after it is decompressed as one body. For example, a 110-byte blob gives a
     * 100-byte compressed body. Each entry is three strings. Slot 1 has id 1 and prefix "SZ", so
     * code "000001" becomes "SZ000001". A blob shorter than 10 bytes makes the array size negative
     * and throws NegativeArraySizeException.
     */
    private static void parseTable(byte[] data, int index) {
        PacketReader reader = new PacketReader(data);
        reader.readInt32(); // skipped
        int version = reader.readInt32();
        int entryCount = reader.readUnsignedShort();

        // Decompress the body after the 10-byte header
        byte[] compressed = new byte[data.length - 10];
        System.arraycopy(data, 10, compressed, 0, compressed.length);
        byte[] decompressed = Decompressor.decompress(compressed);

        PacketReader bodyReader = new PacketReader(decompressed);
        versions[index] = version;
        entryCounts[index] = entryCount;
        symbolTables[index] = new String[entryCount][];

        for (int i = 0; i < entryCount; i++) {
            String code = bodyReader.readString();
            String name = bodyReader.readString();
            String pinyin = bodyReader.readString();
            pinyin.indexOf("`");
            symbolTables[index][i] = new String[]{marketPrefixes[tableIds[index]] + code.toUpperCase(), name.toUpperCase(), pinyin.toUpperCase()};
        }
    }

    /**
     * Sizes the buffer from available() and reads once. Any exception, including a missing asset,
     * returns null, and Logger.clearLog runs on both the failure and success paths.
     */
    private static byte[] readAssetFile(String filename, Activity activity) {
        InputStream is;
        byte[] result;
        try {
            is = activity.getAssets().open(filename);
            result = new byte[is.available()];
            is.read(result);
        } catch (Exception e) {
            Logger.clearLog();
            return null;
        }
        try {
            is.close();
        } catch (Exception e) {
            // the data has already been read
        }
        Logger.clearLog();
        return result;
    }

    /**
     * Reads assets through the same parsing path. Running it after loadCachedTables replaces each
     * cached slot for which an asset exists.
     */
    public static void loadAssetTables(Activity activity) {
        for (int i = 0; i < tableIds.length; i++) {
            byte[] data = readAssetFile(new StringBuilder("Mabiao").append(tableIds[i]).append(".dat").toString(), activity);
            if (data != null) {
                parseTable(data, i);
            }
        }
    }

    /**
     * Works like readAssetFile, but reads the app-private files that saveTable writes.
     */
    private static byte[] readLocalFile(String filename, Activity activity) {
        FileInputStream fis;
        byte[] result;
        try {
            fis = activity.openFileInput(filename);
            result = new byte[fis.available()];
            fis.read(result);
        } catch (Exception e) {
            Logger.clearLog();
            return null;
        }
        try {
            fis.close();
        } catch (Exception e) {
            // the data has already been read
        }
        Logger.clearLog();
        return result;
    }

    /**
     * Returns the stored array itself rather than a copy, indexed like tableIds, so changes by
     * callers alter the recorded versions.
     */
    public static int[] getVersions() {
        return versions;
    }

    /**
     * Rows come in slot order and then file order, and null slots are skipped. Each element is the
     * stored three-string row itself, not a copy.
     */
    public static ArrayList getAllSymbols() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < symbolTables.length; i++) {
            if (symbolTables[i] != null) {
                for (int j = 0; j < symbolTables[i].length; j++) {
                    result.add(symbolTables[i][j]);
                }
            }
        }
        return result;
    }

    /**
     * Moves saveTable to the next slot. There is no bound check, so a following saveTable past the
     * last slot throws ArrayIndexOutOfBoundsException.
     */
    public static void incrementIndex() {
        currentIndex++;
    }

    /**
     * Points saveTable back at slot 0. downloadCount is left untouched.
     */
    public static void resetIndex() {
        currentIndex = 0;
    }
}
