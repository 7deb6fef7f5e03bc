package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.db.KeyValueDbHelper;

/**
 * Logout button of the web screens: clears the subscriber login, stores the cleared values and
 * refreshes the title bar.
 */
final class BrowserLogoutListener implements OnClickListener {
    final BrowserScreen screen;

    BrowserLogoutListener( BrowserScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        GlobalState.isTradeLogin = false;
        GlobalState.subscriberName = "";
        GlobalState.subscriberPassword = "";
        GlobalState.accountInfoLabels = "";
        GlobalState.accountInfoValues = "";
        GlobalState.autoLoginSetting = 1;
        KeyValueDbHelper dbHelper = InitScreen.settingsDb;
        dbHelper.putInt( "AUTO_LOGIN", GlobalState.autoLoginSetting );
        dbHelper.close();
        dbHelper.putString( "USER_NAME", GlobalState.subscriberName );
        dbHelper.close();
        dbHelper.putString( "USER_PASSWORD", GlobalState.subscriberPassword );
        dbHelper.close();
        this.screen.contentPanel.layoutContainer();
    }
}
