package com.melnero.gpad.trade;

import android.view.KeyEvent;
import android.view.View;

final class PasswordKeyListener implements
		android.view.View.OnKeyListener {

	PasswordKeyListener(PadTradeLoginCenter padtradelogincenter) {
		loginCenter = padtradelogincenter;
	}

	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		boolean flag = false;
		// log in when the confirm key is released
		if ((i == 23 || i == 66) && keyevent.getAction() == 1) {
			PadTradeLoginCenter.attemptLogin(loginCenter);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	final PadTradeLoginCenter loginCenter;
}
