/*
 * Routes a click on its view to PadMobileLogin.onSendPasswordClick, the send-password action of
 * the login screen.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class LoginResetListener implements
		android.view.View.OnClickListener {

	LoginResetListener(PadMobileLogin padmobilelogin) {
		login = padmobilelogin;
	}

	public final void onClick(View view) {
		login.onSendPasswordClick();
	}

	final PadMobileLogin login;
}
