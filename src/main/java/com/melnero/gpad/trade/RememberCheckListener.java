/*
 * Mirrors the remember-account checkbox into the login screen's rememberAccount flag on each
 * click. The clicked view must be a CheckBox, or the cast fails.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.CheckBox;

final class RememberCheckListener implements View.OnClickListener {

	final PadTradeLogin tradeLogin;

	RememberCheckListener(PadTradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public final void onClick(View view) {
		if (((CheckBox) view).isChecked()) {
			this.tradeLogin.rememberAccount = true;
		} else {
			this.tradeLogin.rememberAccount = false;
		}
	}
}
