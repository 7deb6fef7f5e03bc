/*
 * Finishes the PadMobileLoginDonghaiMode screen when its attached view is clicked, with no other
 * cleanup here.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class DonghaiModeCloseListener implements
		android.view.View.OnClickListener {

	DonghaiModeCloseListener(
			PadMobileLoginDonghaiMode padmobileloginDonghaimode) {
		mode = padmobileloginDonghaimode;
	}

	public final void onClick(View view) {
		mode.finish();
	}

	final PadMobileLoginDonghaiMode mode;
}
