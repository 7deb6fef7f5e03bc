/*
 * Copies the selected spinner position into the login screen's retryCount without touching any
 * view.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class AuthTypeSelectListener implements AdapterView.OnItemSelectedListener {

    final PadTradeLogin tradeLogin;

    AuthTypeSelectListener(PadTradeLogin padTradeLogin) {
        this.tradeLogin = padTradeLogin;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position,
			long id) {
		// LoginClickListener maps this index to an auth type code. For example, 2 becomes "5" when
		// verifyInputEnabled is the active mode.
		this.tradeLogin.retryCount = position;
	}

    @Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
}
