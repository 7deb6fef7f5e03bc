/*
 * Runs PadMobileLogin.onLoginClick on each click, the same entry point LoginKeyListener uses for
 * the confirm key.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class LoginSubmitListener implements
		android.view.View.OnClickListener {

	LoginSubmitListener(PadMobileLogin padmobilelogin) {
		login = padmobilelogin;
	}

	public final void onClick(View view) {
		login.onLoginClick();
	}

	final PadMobileLogin login;
}
