/*
 * Looks up a conversion's incoming fund once its code reaches six characters, passing 2 with the
 * query, and clears the incoming name at any other length.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class TransferCodeWatcher implements TextWatcher {
	final FundOperationPage owner;

	TransferCodeWatcher(FundOperationPage fundOperationpPage) {
		owner = fundOperationpPage;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// buildView caps this field at six characters, so a lookup fires on the sixth character
		// and editing below six clears the name.
		if (s.length() == 6) {
			owner.activity.getAppCore().queryFundInfo(s.toString(), 2);
		} else {
			owner.fundNameInEdit.setText("");
		}
	}
}
