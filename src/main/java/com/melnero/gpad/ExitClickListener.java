/*
 * On click, shuts the app down in a fixed order: it resets the trade session and the screen
 * manager's listeners, finishes every stacked activity and then the given one, and finally kills
 * its own process.
 */
package com.melnero.gpad;

import android.content.DialogInterface;
import android.os.Process;

import com.melnero.gpad.trade.common.TradeSession;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final ProtectionActivity activity;

    ExitClickListener(ProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TradeSession.resetSession();
        ScreenManager.getInstance().getListeners().reset();
        ActivityStack.finishAllActivities();
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
