/*
 * Passes transfer button clicks to TransferPage.checkAndConfirm, which checks the input and opens
 * the confirm dialog.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class TransferButtonClickListener implements View.OnClickListener {
	final TransferPage page;

	TransferButtonClickListener(TransferPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.checkAndConfirm();
	}
}
