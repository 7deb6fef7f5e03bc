package com.melnero.gpad.trade;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.brameria.gpad.R;
import com.melnero.gpad.Constants;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.ProtectionGuard;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.trade.model.ShortKeyValue;
import com.melnero.gpad.view.QuoteUi;

import java.util.HashMap;
import java.util.Vector;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the trade screens, for the trade tests. */
public final class TradeUi {
    private TradeUi() {}

    /**
     * Starts the trade stub and the app up to its first screen; brokers ("name:option4:option5")
     * as a former 1003 reply left them, the first one in use.
     */
    public static WindowActivity start(StubbedApp app, String... brokers) {
        app.startTrade();
        if (brokers.length > 0) {
            brokers(app, brokers);
        }
        return QuoteUi.start(app);
    }

    /**
     * The broker list a former 1003 reply left in files/trader_attributes.xml (before the app
     * starts): one broker per "name:option4:option5", its servers the trade stub.
     */
    public static void brokers(StubbedApp app, String... brokers) {
        Vector<ConfigInfo> list = new Vector<>();
        String[] address = app.trade.getAddress().split(":");
        for (String b : brokers) {
            String[] f = b.split(":");
            ConfigInfo info = new ConfigInfo();
            info.name = f[0];
            info.separator = '*';
            info.options = new HashMap<>();
            info.options.put("4", f[1]);
            info.options.put("5", f[2]);
            info.items = new Vector<>();
            for (byte type = 1; type <= 2; type++) {
                ShortKeyValue server = new ShortKeyValue();
                server.key = address[0];
                server.index = (short) Integer.parseInt(address[1]);
                server.status = type;
                info.items.add(server);
            }
            list.add(info);
        }
        // written by a guard of its own, as in an earlier run of the app
        ReflectionHelpers.callConstructor(ProtectionGuard.class, ReflectionHelpers.ClassParameter.from(android.content.Context.class, StubbedApp.app()))
                .saveTraders(list, (short) 77);
    }

    private static final String BROKER = GlobalState.brokerName;
    private static final String[] SHORT_KEYS = Constants.shortKeys;

    /** Stops the stubs and undoes what a broker list changed in the app's statics at start. */
    public static void stop(StubbedApp app) {
        app.stop();
        GlobalState.brokerName = BROKER;
        GlobalState.userName = "";
        GlobalState.userCode = "";
        GlobalState.frozenText = "0";
        Constants.shortKeys = SHORT_KEYS;
    }

    /** Taps the main menu's trade icon and runs until a screen of the type is on top. */
    public static <T extends Activity> T tradeIcon(StubbedApp app, Class<T> type) {
        QuoteUi.menu(app.current(), 5);
        return QuoteUi.awaitScreen(app, type);
    }

    /** From the trade icon through the demo phone's activation to the account login, with its account types loaded. */
    public static PadTradeLoginCenterNew accountLogin(StubbedApp app) {
        PadMobileLogin phone = tradeIcon(app, PadMobileLogin.class);
        type(phone, R.id.ml_phone, "13800138000");
        type(phone, R.id.ml_password, "246810");
        click(phone, R.id.confirm_btn);
        PadTradeLoginCenterNew login = QuoteUi.awaitScreen(app, PadTradeLoginCenterNew.class);
        QuoteUi.await(app, () -> ((Spinner) login.findViewById(R.id.spinner_account_type)).getCount() > 0);
        return login;
    }

    /** Taps row 0 (common trade) or 1 (stand-alone financing) of the trade-type popup the trade icon shows. */
    public static <T extends Activity> T tradeType(StubbedApp app, int row, Class<T> type) {
        QuoteUi.menu(app.current(), 5);
        PopupWindow popup = Shadows.shadowOf(StubbedApp.app()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no trade-type popup");
        }
        ((GridView) popup.getContentView().findViewById(R.id.gridview)).performItemClick(null, row, row);
        return QuoteUi.awaitScreen(app, type);
    }

    /** Taps an entry of the trade menu's tree by its title (the entry must be shown). */
    public static void menu(TradeMainMenuFrame frame, String title) {
        for (int i = 0; i < frame.rootMenuItems.size(); i++) {
            if (((com.melnero.gpad.ui.component.TreeNode) frame.rootMenuItems.get(i)).getTitle().trim().equals(title)) {
                ((android.widget.ListView) frame.findViewById(R.id.table_pad_tree_menu)).performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tree entry " + title);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** The hints of the fields, joined by '|'. */
    public static String hints(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() > 0 ? "|" : "").append(((android.widget.TextView) a.findViewById(id)).getHint());
        }
        return b.toString();
    }

    /** The items of a list view's adapter, as text. */
    public static String items(android.widget.AdapterView<?> list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out.toString();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Runs until a toast with this text shows. */
    public static void awaitToast(StubbedApp app, String text) {
        if (!app.runUntil(10000, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())))) {
            throw new AssertionError("no toast \"" + text + "\", last \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /** {phone, code} of the broker's trade_comm row, or null. */
    public static String[] comm(String broker) {
        Cursor c = TradeDbHelper.getInstance(StubbedApp.app()).queryCommByTrader(broker);
        try {
            if (c == null || c.getCount() == 0) {
                return null;
            }
            return new String[] {c.getString(c.getColumnIndex("phone_num")), c.getString(c.getColumnIndex("active_code"))};
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
