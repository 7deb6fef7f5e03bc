/*
 * Finishes the PadMobileLoginGuotaiMode screen on any click of the attached view. The view
 * argument is not inspected.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class GuotaiModeCloseListener implements
		android.view.View.OnClickListener {

	GuotaiModeCloseListener(
			PadMobileLoginGuotaiMode padmobileloginGuotaiMode) {
		mode = padmobileloginGuotaiMode;
	}

	public final void onClick(View view) {
		mode.finish();
	}

	final PadMobileLoginGuotaiMode mode;
}
