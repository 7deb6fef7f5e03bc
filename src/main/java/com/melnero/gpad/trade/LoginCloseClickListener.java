package com.melnero.gpad.trade;

import android.view.View;

final class LoginCloseClickListener implements View.OnClickListener {

	final PadTradeLogin tradeLogin;

	LoginCloseClickListener(PadTradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public final void onClick(View view) {
		// Finishes the login screen without attempting a login.
		this.tradeLogin.finish();
	}
}
