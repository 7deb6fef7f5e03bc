/*
 * Logs the user out from the market list screen. It clears the trade-login flag, the subscriber
 * name and password, and the account label and value strings in GlobalState, and sets the
 * auto-login setting to 1. It then writes that setting and the emptied name and password to
 * InitScreen's shared settings database, and finally lays out the content panel again.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.db.KeyValueDbHelper;

/**
 * 
 * 退出登录
 */
final class HangqingListLogoutListener implements OnClickListener {
    final HangqingListScreen screen;

    HangqingListLogoutListener( HangqingListScreen _screen ) {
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
