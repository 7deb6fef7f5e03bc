/*
 * Lets a key press on PadMobileLogin start the same login as the submit button.
 */
package com.melnero.gpad.trade;

import android.view.KeyEvent;
import android.view.View;

final class LoginKeyListener implements
		android.view.View.OnKeyListener {

	LoginKeyListener(PadMobileLogin padmobilelogin) {
		login = padmobilelogin;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the matching key release returns true and consumes the event. Key-down events and
		// other keys return false and keep their default handling.
		boolean handled = false;
		// log in when the confirm key is released
		if ((keyCode == -4 || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
			login.onLoginClick();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	final PadMobileLogin login;
}
