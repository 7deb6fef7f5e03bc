/*
 * Confirming the quit dialog of the risk questionnaire opens the TradeMainMenuFrame screen and
 * then finishes the current activity.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

import com.melnero.gpad.trade.TradeMainMenuFrame;

final class QuitDialogListener implements DialogInterface.OnClickListener {
	final RiskEvaluationPage page;

	QuitDialogListener(RiskEvaluationPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.page.activity.openScreen(TradeMainMenuFrame.class);
		this.page.activity.finish();
	}
}
