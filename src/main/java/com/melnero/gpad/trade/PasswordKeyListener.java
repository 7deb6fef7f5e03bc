package com.melnero.gpad.trade;

import android.view.KeyEvent;
import android.view.View;

final class PasswordKeyListener implements
		android.view.View.OnKeyListener {

	PasswordKeyListener(PadTradeLoginCenter padtradelogincenter) {
		loginCenter = padtradelogincenter;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		// log in when the confirm key is released
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
			PadTradeLoginCenter.attemptLogin(loginCenter);
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	final PadTradeLoginCenter loginCenter;
}
