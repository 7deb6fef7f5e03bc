/*
 * Watches the stock code field. At exactly six characters it asks TransferPage to look up the
 * code. At any other length it clears the stock name, the available quantity and the quantity
 * input.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class TransferPageCodeWatcher implements TextWatcher {
	final TransferPage page;

	TransferPageCodeWatcher(TransferPage page) {
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting a single character from a full code also resets the fields, so a lookup result
		// is only shown for a complete code.
		if (s.length() == 6) {
			String stockCode = s.toString();
			page.queryStockInfo(stockCode);
		} else {
			page.resetQuantityInfo();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
