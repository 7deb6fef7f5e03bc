/*
 * Passes each click on its view to PadMobileLoginDonghaiMode.onVerifyClick, which leaves the
 * verification step to that screen.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class DonghaiModeQueryListener implements
		android.view.View.OnClickListener {

	DonghaiModeQueryListener(
			PadMobileLoginDonghaiMode padmobileloginDonghaimode) {
		mode = padmobileloginDonghaimode;
	}

	public final void onClick(View view) {
		mode.onVerifyClick();
	}

	final PadMobileLoginDonghaiMode mode;
}
