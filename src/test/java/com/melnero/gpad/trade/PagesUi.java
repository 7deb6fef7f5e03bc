package com.melnero.gpad.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.fund.TradePage;
import com.melnero.gpad.ui.component.TreeNode;
import com.melnero.gpad.view.QuoteUi;


import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does on the pages of the trade main menu (and the margin menu), for the page tests. */
public final class PagesUi {
    private PagesUi() {}

    /** Logs in as the demo client (clock in trading hours) and returns the trade main menu. */
    public static TradeMainMenuFrame login(StubbedApp app) {
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        TradeMainMenuFrame frame = app.loginToTrade();
        // the start page (capital and holdings) has shown its holdings, as a user sees before a tap
        QuoteUi.await(app, () -> table(frame).getRowCount() > 0);
        return frame;
    }

    /**
     * Taps the tree rows of the path as a user does: each title is looked for below the row tapped
     * before it; a shut branch is opened, an open one left open, a leaf opens its page.
     */
    public static TradePage menu(StubbedApp app, TradeMainMenuFrame frame, String... path) {
        int from = 0;
        for (String title : path) {
            int i = from;
            while (!((TreeNode) frame.rootMenuItems.get(i)).getTitle().equals(title)) {
                i++;
            }
            TreeNode node = (TreeNode) frame.rootMenuItems.get(i);
            if (!node.isEnabled() || !node.isPinned()) {
                frame.treeMenuList.performItemClick(null, i, i);
            }
            from = i + 1;
        }
        app.runUntil(200, () -> false);
        return frame.currentPage;
    }

    public static TradePage page(TradeMainMenuFrame frame) {
        return frame.currentPage;
    }

    /** The page's table (the first one in the page area). */
    public static com.melnero.gpad.ui.component.ScrollTableView table(TradeMainMenuFrame frame) {
        return QuoteUi.views(frame.listLayout, com.melnero.gpad.ui.component.ScrollTableView.class).get(0);
    }

    /** The cell texts of the page table's rows, joined by '|' per row. */
    public static java.util.List<String> rows(TradeMainMenuFrame frame) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object r : table(frame).getRows()) {
            out.add(String.join("|", (String[]) r));
        }
        return out;
    }

    /** Lets the app's delayed work (debounced queries) come due: the main looper's clock moves on. */
    public static void later(StubbedApp app, long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        app.runUntil(50, () -> false);
    }

    /** The dialog shown last, if it still shows. */
    public static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Runs until a dialog shows whose message contains the text; returns it. */
    public static AlertDialog awaitDialog(StubbedApp app, String text) {
        if (!app.runUntil(10000, () -> dialog() != null && message(dialog()).contains(text))) {
            throw new AssertionError("no dialog \"" + text + "\"; last: " + (dialog() == null ? null : message(dialog())));
        }
        return dialog();
    }

    public static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps the dialog's button (DialogInterface.BUTTON_POSITIVE / NEGATIVE) and runs the app a moment. */
    public static void tap(StubbedApp app, AlertDialog d, int button) {
        d.getButton(button).performClick();
        app.runUntil(100, () -> false);
    }

    public static void ok(StubbedApp app, AlertDialog d) {
        tap(app, d, DialogInterface.BUTTON_POSITIVE);
    }
}
