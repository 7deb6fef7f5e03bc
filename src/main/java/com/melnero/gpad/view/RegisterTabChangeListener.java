package com.melnero.gpad.view;

import android.widget.TabHost;

import com.melnero.gpad.GlobalState;

/**
 * TabView的事件监听类
 * 
 */
final class RegisterTabChangeListener implements TabHost.OnTabChangeListener {

	final RegisterTabScreen screen;

	RegisterTabChangeListener(RegisterTabScreen screen) {
		this.screen = screen;
	}

	public final void onTabChanged(String tabId) {

		// When logged in but the login reply lacked subscriber name or password, a switch to
		// tab1 is redirected to tab index 1.
		if (GlobalState.userCode.length() != 0 && GlobalState.accountName.length() != 0 && (GlobalState.subscriberName.length() == 0 || GlobalState.subscriberPassword.length() == 0)) {
			// 当已登陆，登陆返回包没有账户类型，或者服务器地址时的处理
			if (tabId == "tab1") {

				RegisterTabScreen.tabHost.setCurrentTab(1);
			}
		}
	}

}
