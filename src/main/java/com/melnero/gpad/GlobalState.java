/*
 * Process-wide mutable state kept in public static fields: screen metrics and fonts, login and
 * account data, list and paging positions, cached bitmaps, price limits and two stock-symbol
 * lists. Any class reads and writes these fields directly, and nothing here synchronizes that
 * access. The methods keep the two symbol Vectors in order. freeStockList is held unique, newest
 * first and capped at 100, and laterStockList is held most recent first, also capped at 100. Both
 * lists are serialized through PacketWriter into InitScreen.settingsDb. refreshPriceLimits copies
 * limit values out of Constants.limitLevels using indexA, indexB and indexC.
 */
package com.melnero.gpad;

import android.graphics.Bitmap;

import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.view.InitScreen;

import java.util.Vector;

public final class GlobalState {
    public static int bootState = 0;
    public static byte[] dataBuffer;
    public static int loadState = 0;
    public static int pixelWidth;
    public static int pixelHeight;
    public static int screenDensity;
    public static float scaleX;
    public static float scaleY;
    public static float scaleFactor;
    public static boolean isInitialized = false;
    /**
     * A boxed Boolean that stays null until assigned, so unboxing it before then throws
     * NullPointerException.
     */
    public static Boolean debugEnabled;
    public static int scrollOffset = 0;
    public static int selectedRow = 0;
    public static String welcomeText = "欢迎使用示例行情Gpad版!";
    public static String welcomeMessage = "欢迎使用示例行情Gpad版!";
    public static int tabIndex = 0;
    public static int tabCount = 0;
    public static String[] menuLabels;
    public static int autoLoginSetting = 0;
    public static int frameCount = 0;
    public static int maxFrames = 0;
    public static int defaultIndex = 1;
    public static int lastTab = 0;
    public static String userCode = "";
    public static String accountName = "";
    public static String subscriberName = "";
    public static String subscriberPassword = "";
    public static boolean isTradeLogin = false;
    public static String accountInfoLabels = "";
    public static String accountInfoValues = "";
    public static String passwordHash = "";
    public static int loginCount = 0;
    public static String lastError = null;
    public static String searchKeyword = "";
    public static String searchResult = "";
    public static String searchHint = "";
    public static String searchFilter = "";
    public static int currentPage = 0;
    public static int pageCount = 0;
    public static long lastRequestTime = 0L;
    public static long lastUpdateTime = 0L;
    public static int[] columnOrder = null;
    public static String[] columnTitles = new String[14];
    public static int historyCount = 0;
    public static int historyIndex = 0;
    public static String statusText = "";
    public static int retryCount = 0;
    public static byte[] cacheBytes = null;
    public static boolean isOnline = false;
    public static String appVersion = "";
    public static int itemPadding = 0;
    public static int itemHeight = 0;
    public static int itemWidth = 0;
    public static int gridColumns = 0;
    public static int gridRows = 0;
    public static int gridGap = 0;
    /**
     * Holds String symbols, newest first. addToFreeList keeps it duplicate-free and at most 100
     * long, and saveFreeList stores it under "STOCK_FREE".
     */
    public static Vector freeStockList = new Vector();
    /**
     * Holds String symbols, most recently added first, at most 100 of them. saveLaterList stores
     * it under "STOCK_LATER".
     */
    public static Vector laterStockList = new Vector();
    public static int columnWidth = 0;
    public static int rowHeight = 0;
    public static int cursorX = 0;
    public static int cursorY = 0;
    public static boolean isLoggedIn = false;
    public static int marginLeft = 10;
    public static int buttonWidth = 80;
    /**
     * These five limits start at the values below, but every refreshPriceLimits call replaces all
     * five from Constants.limitLevels.
     */
    public static int maxLimitA = 15;
    public static int maxLimitB = 5;
    public static int minLimitB = 15;
    public static int minLimitA = 15;
    public static int maxLimitC = 15;
    public static int listRowHeight = 30;
    /**
     * Column positions into rows 0, 1 and 2 of Constants.limitLevels, read by refreshPriceLimits.
     * Each must be within its row's length.
     */
    public static int indexA = 0;
    public static int indexB = 0;
    public static int indexC = 0;
    public static Region activeScreen = null;
    public static int screenFlagA = 0;
    public static int screenFlagB = 0;
    public static int screenFlagC = 0;
    public static float screenAlpha = 0.0F;
    public static int screenMode = 0;
    public static Region startScreen = null;
    public static Region mainScreen = null;
    public static Region tradeScreen = null;
    public static Region quoteScreen = null;
    public static Region infoScreen = null;
    public static Region settingScreen = null;
    public static Region newsScreen = null;
    public static Region helpScreen = null;
    public static Bitmap logoBitmap = null;
    public static Bitmap iconBitmap = null;
    public static Bitmap backgroundBitmap = null;
    public static Bitmap[] frameBitmaps = null;
    public static Bitmap[] digitBitmaps = null;
    public static Bitmap arrowBitmap = null;
    public static Bitmap checkBitmap = null;
    public static Bitmap buttonBitmap = null;
    public static Bitmap dividerBitmap = null;
    public static Bitmap smallIconBitmap = null;
    public static Bitmap[] tabBitmaps = null;
    public static int listPageSize = 20;
    public static int touchX = 0;
    public static int touchY = 0;
    public static int dragDistance = 0;
    public static int flingSpeed = 0;
    public static int scrollDirection = 0;
    public static int pressTime = 0;
    public static int hoverRow = 0;
    public static int hoverColumn = 0;
    public static int focusIndex = 0;
    public static String lastInput = "";
    public static String lastSearch = "";
    public static int inputMode = 0;
    public static String[][] tableRows = null;
    public static int pendingAction = 0;
    public static boolean isDragging = false;
    public static boolean isPressed = false;
    public static int frameIndex = 0;
    public static int errorCode = 0;
    public static int pageIndex = 0;
    public static boolean isRefreshing = false;
    public static String pendingUrl = null;
    public static String pendingTitle = null;
    public static boolean isSoundOn = true;
    public static int lastSelection = -1;
    public static int maxRows = 14;
    public static String brokerName = "示例经纪";
    public static String brokerFullName = "示例经纪示例行情";
    public static String brokerAlias = "示例经纪";
    public static int serverPort = 8661;
    public static String balanceText = "0";
    public static String frozenText = "0";
    public static boolean isLocked = false;
    public static String assetText = "0";
    public static boolean isFirstRun = true;
    // screen metrics set by InitScreen and WindowActivity (content size: itemPadding x itemHeight,
    // top offset: screenFlagA, bitmap scale: scaleFactor)
    public static float density;
    public static int densityDpi;
    public static int beginY;
    public static int windowsBottom;
    public static int fullScreenWidthNoRotate;
    public static int fullScreenHeightNoRotate;
    public static int widthPercent;
    public static int heightPercent;
    public static int crossPercent;
    public static float crossScale;
    public static int fontLarge;
    public static int fontSmall;
    public static int fontSmaller;
    public static int fontMedium;
    public static int fontLargest;
    public static int listFontMedium;
    public static int listFontSmaller;
    public static int fontMini;
    public static int fontSuperest;
    public static int fontSuperer;
    public static int tradeEntryIndex = 0;
    public static String userName = "";
    public static int accountId;
    public static int currentAccountId;
    public static String accountVerifyInfo;
    public static String accountVerifyResult;
    public static String deviceId;
    public static String financingSwitch = "0";
    public static int smsMessageBoxChoice;
    public static String systemIdPrefix;
    /** The sector monitor's title button 0 syncs the sector list only while this is positive; nothing sets it. */
    public static int home_recommend_time;

    /**
     * Copies one level per row. Row 0 at indexA feeds both maxLimitA and minLimitA, row 1 at
     * indexB feeds both B limits, and row 2 at indexC feeds maxLimitC alone. Because each pair
     * receives the same element, the max and min of A, and of B, are equal after every call. An
     * index past its row's end throws ArrayIndexOutOfBoundsException, and any limits assigned
     * before it keep their new values.
     */
    public static void refreshPriceLimits() {
        maxLimitA = Constants.limitLevels[0][indexA];
        minLimitA = Constants.limitLevels[0][indexA];
        maxLimitB = Constants.limitLevels[1][indexB];
        minLimitB = Constants.limitLevels[1][indexB];
        maxLimitC = Constants.limitLevels[2][indexC];
    }

    /**
     * Moves symbol to the front while keeping entries unique and the list at most 100 long. An
     * existing copy is removed first, so a repeat only reorders: with 100 entries and symbol at
     * position 50, removal leaves 99, no trimming happens, and the insert makes 100 again. A new
     * symbol on a full list evicts the last entry. Only memory changes; saveLaterList persists it.
     * A null symbol throws NullPointerException when the list is non-empty.
     */
    public static void addToLaterList(String symbol) {
        for (int i = 0; i < laterStockList.size(); i++) {
            if (symbol.equals((String) laterStockList.elementAt(i))) {
                laterStockList.removeElementAt(i);
                break;
            }
        }
        if (laterStockList.size() >= 100) {
            laterStockList.removeElementAt(laterStockList.size() - 1);
        }
        laterStockList.add(0, symbol);
    }

    /**
     * Empties the list and at once writes the empty state through saveFreeList.
     */
    public static void clearFreeList() {
        freeStockList.removeAllElements();
        saveFreeList();
    }

    /**
     * Returns false with no change when the list already holds 100 entries or already contains
     * symbol. Otherwise it puts symbol at the front and returns true. Unlike clearFreeList and
     * removeFromFreeList, it writes nothing to storage; the addition persists only when
     * saveFreeList runs.
     */
    public static boolean addToFreeList(String symbol) {
        if (freeStockList.size() < 100) {
            for (int i = 0; i < freeStockList.size(); i++) {
                if (((String) freeStockList.elementAt(i)).equals(symbol)) {
                    return false;
                }
            }
            freeStockList.add(0, symbol);
            return true;
        }
        return false;
    }

    /**
     * Serializes the whole Vector with PacketWriter.writeVector and stores the bytes under
     * "STOCK_FREE" in InitScreen.settingsDb, which must already be set. The database is left open
     * here, while saveLaterList closes it after writing.
     */
    public static void saveFreeList() {
        KeyValueDbHelper db = InitScreen.settingsDb;
        PacketWriter writer = new PacketWriter((byte) 0);
        writer.writeVector(freeStockList);
        db.putBlob("STOCK_FREE", writer.toByteArray());
    }

    /**
     * Linear search comparing with String.equals, so a null symbol is never found. Every element
     * must be a String, or the cast throws ClassCastException.
     */
    public static boolean containsFreeStock(String symbol) {
        for (int i = 0; i < freeStockList.size(); i++) {
            if (((String) freeStockList.elementAt(i)).equals(symbol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same encoding as saveFreeList but stores under "STOCK_LATER", and it closes
     * settingsDb after the write.
     */
    public static void saveLaterList() {
        KeyValueDbHelper db = InitScreen.settingsDb;
        PacketWriter writer = new PacketWriter((byte) 0);
        writer.writeVector(laterStockList);
        db.putBlob("STOCK_LATER", writer.toByteArray());
        db.close();
    }

    /**
     * Removes only the first equal element and saves at once. A symbol not in the list leaves it
     * unchanged but still causes a save.
     */
    public static void removeFromFreeList(String symbol) {
        freeStockList.removeElement(symbol);
        saveFreeList();
    }
}
