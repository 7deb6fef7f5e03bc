/*
 * Forwards a tap on the entrust confirm button to FundEntrustPage.submit, which validates the
 * input before anything is sent.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class EntrustConfirmClickListener implements View.OnClickListener {
	final FundEntrustPage page;

	EntrustConfirmClickListener(FundEntrustPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		this.page.submit();
	}
}
