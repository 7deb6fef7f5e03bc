package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;

final class RecentStocksLogoutListener implements View.OnClickListener {
	
	private final HangqingListScreen screen;
	
	RecentStocksLogoutListener(HangqingListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Clears login state and stores AUTO_LOGIN as 1. It writes the cleared subscriberName and
		// subscriberPassword under USER_NAME and USER_PASSWORD, closing the store after each write.
		GlobalState.isTradeLogin = false;
		GlobalState.subscriberName = "";
		GlobalState.subscriberPassword = "";
		GlobalState.accountInfoLabels = "";
		GlobalState.accountInfoValues = "";
		
		GlobalState.autoLoginSetting = 1;
		InitScreen.settingsDb.putInt("AUTO_LOGIN", GlobalState.autoLoginSetting);
		InitScreen.settingsDb.close();
		InitScreen.settingsDb.putString("USER_NAME", GlobalState.subscriberName);
		InitScreen.settingsDb.close();
		InitScreen.settingsDb.putString("USER_PASSWORD", GlobalState.subscriberPassword);
		InitScreen.settingsDb.close();
		
		screen.contentPanel.layoutContainer();
	}
	
}
