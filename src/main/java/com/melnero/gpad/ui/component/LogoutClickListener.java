/*
 * Logout handler for the settings popup: it wipes the protection cache and all database tables,
 * then closes the popup. It then stops the overtime monitor, resets the trade session, closes the
 * secondary connection and persists window state, and finally sets the first-run flag.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.trade.common.TradeSession;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    final SettingPopup owner;

    LogoutClickListener(SettingPopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PadApplication app = (PadApplication) this.owner.activity.getApplication();
        app.getProtectionGuard().deleteCache();

        app.getDbHelper().clearAllTables();
        app.getDbHelper().close();

        this.owner.dismissPopup();

        app.stopOvertimeMonitor();
        TradeSession.resetSession();
        ScreenManager.getInstance().getListeners().closeSecondaryConnection();
        WindowActivity.persistState();

        // Set last, so code that reads isFirstRun sees true only after all the teardown above has
        // run.
        GlobalState.isFirstRun = true;
    }
}
