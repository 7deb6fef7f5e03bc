/*
 * Records the account type picked on the login screen. It seeds the account field with that type's
 * prefix and sets or clears pendingFlag, which AccountInputFilter reads.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.trade.common.TradeSession;

final class AccountTypeSelectListener implements
AdapterView.OnItemSelectedListener {

	final PadTradeLogin tradeLogin;

	AccountTypeSelectListener(PadTradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The spinner position indexes the rows of accounts, and column 0 of a row holds the type
		// code.
		this.tradeLogin.tradeType = this.tradeLogin.accounts[position][0];
		String prefix = TradeSession.prefixForType(this.tradeLogin.tradeType);
		// An empty prefix clears both the flag and the field, so the filter stops guarding.
		if (prefix.length() > 0) {
			this.tradeLogin.pendingFlag = true;
			this.tradeLogin.accountInput.setText(prefix);
			// Puts the cursor after the one-character prefix so typing appends to it.
			this.tradeLogin.accountInput.setSelection(1);
		} else {
			this.tradeLogin.pendingFlag = false;
			this.tradeLogin.accountInput.setText("");
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
}
