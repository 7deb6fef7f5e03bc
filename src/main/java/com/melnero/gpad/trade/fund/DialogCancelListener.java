/*
 * When the NewAccountPage message dialog is cancelled and the hosting activity is a
 * TradeMainMenuFrame, switches that frame to its fund-account view; for any other activity it does
 * nothing.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

import com.melnero.gpad.trade.TradeMainMenuFrame;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final NewAccountPage page;

	DialogCancelListener(NewAccountPage page) {
		this.page = page;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.page.activity instanceof TradeMainMenuFrame) {
			((TradeMainMenuFrame) this.page.activity).showFundAccount();
		}

	}
}
