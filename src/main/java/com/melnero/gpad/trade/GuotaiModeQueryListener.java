/*
 * Sends each click on its view to PadMobileLoginGuotaiMode.submitPhoneVerify, so the phone
 * verification request starts from that screen.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class GuotaiModeQueryListener implements
		android.view.View.OnClickListener {

	GuotaiModeQueryListener(
			PadMobileLoginGuotaiMode padmobileloginGuotaiMode) {
		mode = padmobileloginGuotaiMode;
	}

	public final void onClick(View view) {
		mode.submitPhoneVerify();
	}

	final PadMobileLoginGuotaiMode mode;
}
