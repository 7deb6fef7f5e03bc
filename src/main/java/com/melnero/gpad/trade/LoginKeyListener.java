package com.melnero.gpad.trade;

import android.view.KeyEvent;
import android.view.View;

final class LoginKeyListener implements
		android.view.View.OnKeyListener {

	LoginKeyListener(PadMobileLogin padmobilelogin) {
		login = padmobilelogin;
	}

	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		boolean flag = false;
		// log in when the confirm key is released
		if ((i == -4 || i == 66) && keyevent.getAction() == 1) {
			login.onLoginClick();
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	final PadMobileLogin login;
}
