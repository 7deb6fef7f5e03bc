/*
 * Calls PadMobileLogin.goBack on any click of the attached view.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class LoginQueryListener implements
		android.view.View.OnClickListener {

	LoginQueryListener(PadMobileLogin padmobilelogin) {
		login = padmobilelogin;
	}

	public final void onClick(View view) {
		login.goBack();
	}

	final PadMobileLogin login;
}
