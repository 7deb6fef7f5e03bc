/*
 * Logs the user out by clearing the trade login flag, the subscriber name and password, and the
 * account info text in GlobalState.
 */
package com.melnero.gpad.view;

import android.view.View;

final class PartstaticLogoutListener implements View.OnClickListener {
    final PartstaticScreen screen;

    PartstaticLogoutListener(PartstaticScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        com.melnero.gpad.GlobalState.isTradeLogin = false;
        com.melnero.gpad.GlobalState.subscriberName = "";
        com.melnero.gpad.GlobalState.subscriberPassword = "";
        com.melnero.gpad.GlobalState.accountInfoLabels = "";
        com.melnero.gpad.GlobalState.accountInfoValues = "";
        // Auto-login is switched off with value 1. That value and the cleared name and password
        // are written to the settings store shared through InitScreen.settingsDb.
        com.melnero.gpad.GlobalState.autoLoginSetting = 1;
        com.melnero.gpad.db.KeyValueDbHelper store = InitScreen.settingsDb;
        store.putInt("AUTO_LOGIN", com.melnero.gpad.GlobalState.autoLoginSetting);
        store.close();
        store.putString("USER_NAME", com.melnero.gpad.GlobalState.subscriberName);
        store.close();
        store.putString("USER_PASSWORD", com.melnero.gpad.GlobalState.subscriberPassword);
        store.close();
        // Lays the content container out again after the state change.
        this.screen.contentPanel.layoutContainer();
    }
}
