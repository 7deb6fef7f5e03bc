/*
 * Clears or refills the fund details of FundEntrustPage as its fund-code text changes; only
 * onTextChanged does any work.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class EntrustCodeWatcher implements TextWatcher {
	final FundEntrustPage page;

	EntrustCodeWatcher(FundEntrustPage page) {
		this.page = page;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Six characters start a fund lookup, answered in FundEntrustPage.handleMessage. Any other
		// length, including the empty text set by restart and submitTransfer, blanks the four
		// detail fields so an earlier fund's data does not stay.
		if (s.length() == 6) {
			this.page.activity.getAppCore().queryFund(s.toString());
		} else {
			this.page.fundNameEdit.setText("");
			this.page.preNetworthEdit.setText("");
			this.page.fundStatusEdit.setText("");
			this.page.tradeCapitalEdit.setText("");
		}

	}
}
