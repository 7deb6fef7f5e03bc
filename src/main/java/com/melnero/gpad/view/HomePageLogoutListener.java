/*
 * Logs the user out from the home screen. It empties GlobalState's login flag, name, password and
 * account strings, and sets auto-login to 1. It writes those three settings to InitScreen's shared
 * settings database, then lays out the content panel again.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.db.KeyValueDbHelper;

/**
 * 用户注销
 *
 */
final class HomePageLogoutListener implements OnClickListener {
    final HomePageScreen screen;

    HomePageLogoutListener( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        GlobalState.isTradeLogin = false;

        // 将与交易相关的数据都清空
        GlobalState.subscriberName = "";
        GlobalState.subscriberPassword = "";
        GlobalState.accountInfoLabels = "";
        GlobalState.accountInfoValues = "";

        // Auto-login is written first, then the empty name, then the empty password, each put
        // followed by a close on the same helper.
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
