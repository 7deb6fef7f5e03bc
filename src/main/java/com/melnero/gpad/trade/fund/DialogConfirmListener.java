/*
 * Pressing the positive button of the NewAccountPage message dialog switches a hosting
 * TradeMainMenuFrame to its fund-account view, the same target the cancel path uses; other
 * activities are left alone.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

import com.melnero.gpad.trade.TradeMainMenuFrame;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	final NewAccountPage page;

	DialogConfirmListener(NewAccountPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.page.activity instanceof TradeMainMenuFrame) {
			((TradeMainMenuFrame) this.page.activity).showFundAccount();
		}

	}
}
