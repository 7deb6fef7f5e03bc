/*
 * Logs the trader out when clicked. It clears the login flag, the credentials and the account info
 * held in GlobalState. It stores auto-login setting 1 and the emptied user name and password in
 * the settings store, then asks the screen's content panel to lay itself out again.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;

final class LogoutClickListener implements View.OnClickListener {
	final HangqingListScreen screen;

	LogoutClickListener(HangqingListScreen screen) {
		super();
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
		InitScreen.settingsDb.putInt("AUTO_LOGIN",
				GlobalState.autoLoginSetting);
		InitScreen.settingsDb.close();
		InitScreen.settingsDb.putString("USER_NAME",
				GlobalState.subscriberName);
		InitScreen.settingsDb.close();
		InitScreen.settingsDb.putString("USER_PASSWORD",
				GlobalState.subscriberPassword);
		InitScreen.settingsDb.close();
		this.screen.contentPanel.layoutContainer();
	}
}
