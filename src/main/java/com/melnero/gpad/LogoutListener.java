/*
 * Tears down trading on click: stops the application's overtime monitor, resets TradeSession,
 * closes ScreenManager's secondary connection, closes the trade database and persists
 * WindowActivity state; it dismisses and finishes nothing.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.common.TradeSession;

final class LogoutListener implements DialogInterface.OnClickListener {
    final WindowActivity activity;

    LogoutListener(WindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((PadApplication) activity.getApplication()).stopOvertimeMonitor();
        TradeSession.resetSession();
        ScreenManager screenManager = ScreenManager.getInstance();
        screenManager.getListeners().closeSecondaryConnection();
        TradeDbHelper.getInstance(activity).close();
        WindowActivity.persistState();
    }
}
