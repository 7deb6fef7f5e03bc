package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.db.KeyValueDbHelper;

/**
 * Logout button: clears the subscriber login, stores the cleared values and refreshes the title
 * bar.
 */
final class Level2LogoutListener implements View.OnClickListener {
    final Level2RankingScreen screen;

    Level2LogoutListener(Level2RankingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        GlobalState.isTradeLogin = false;
        GlobalState.subscriberName = "";
        GlobalState.subscriberPassword = "";
        GlobalState.accountInfoLabels = "";
        GlobalState.accountInfoValues = "";
        GlobalState.autoLoginSetting = 1;
        KeyValueDbHelper store = InitScreen.settingsDb;
        store.putInt("AUTO_LOGIN", GlobalState.autoLoginSetting);
        store.close();
        store.putString("USER_NAME", GlobalState.subscriberName);
        store.close();
        store.putString("USER_PASSWORD", GlobalState.subscriberPassword);
        store.close();
        this.screen.contentPanel.layoutContainer();
    }
}
