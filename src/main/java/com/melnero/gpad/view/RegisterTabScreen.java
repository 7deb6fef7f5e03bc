/*
 * Hosts the registration and login tabs. Type 0 or 2, including when there are no extras, builds
 * "快速注册" and "用户登录" tabs that load LoadingHelper with screen ids 501 and 502. Any other type
 * builds a single "绑定手机号" tab with screen id 503. The tab host and the activity are published in
 * static fields.
 */
package com.melnero.gpad.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.melnero.gpad.GlobalState;

public class RegisterTabScreen extends TabActivity {
	private int type = 0;
	public static TabHost tabHost;
	public static RegisterTabScreen instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			type = bd.getInt("type");
		}
		// These static fields are reassigned on every onCreate, so they point at the most recently
		// created instance.
		tabHost = getTabHost();
		instance = this;
		if (type == 0 || type == 2) {
			Bundle data1 = new Bundle();
			data1.putInt("screenId", 501);
			Intent intent1 = new Intent();
			intent1.putExtras(data1);
			intent1.setClass(this, LoadingHelper.class);
			Bundle data2 = new Bundle();
			data2.putInt("screenId", 502);
			Intent intent2 = new Intent();
			intent2.putExtras(data2);
			intent2.setClass(this, LoadingHelper.class);
			TabHost.TabSpec tabspec1 = tabHost.newTabSpec("tab1");
			tabspec1.setIndicator("快速注册");
			tabspec1.setContent(intent1);
			TabHost.TabSpec tabspec2 = tabHost.newTabSpec("tab2");
			tabspec2.setIndicator("用户登录");
			tabspec2.setContent(intent2);
			tabHost.addTab(tabspec1);
			tabHost.addTab(tabspec2);
			if (type == 0) {
				// Without a subscriber name or password, the login tab opens. Otherwise a
				// missing user code or account name opens register. If all are set, the current
				// tab is left as it is.
				if (GlobalState.subscriberName.length() == 0
						|| GlobalState.subscriberPassword.length() == 0) {
					tabHost.setCurrentTab(1);// 默认切换到登录
				} else if (GlobalState.userCode.length() == 0
						|| GlobalState.accountName.length() == 0) {
					tabHost.setCurrentTab(0);// 默认切换到注册
				}
			} else if (type == 2) {
				// Type 2 always starts on the register tab, whatever the stored credentials are.
				tabHost.setCurrentTab(0);// 默认切换到注册
			}
			// The tab-change listener is attached only in the two-tab layout.
			tabHost.setOnTabChangedListener(new RegisterTabChangeListener(this));
		} else {
			Bundle data1 = new Bundle();
			data1.putInt("screenId", 503);
			Intent intent1 = new Intent();
			intent1.putExtras(data1);
			intent1.setClass(this, LoadingHelper.class);
			TabHost.TabSpec tabspec1 = tabHost.newTabSpec("tab1");
			tabspec1.setIndicator("绑定手机号");
			tabspec1.setContent(intent1);
			tabHost.addTab(tabspec1);
		}
	}
}
