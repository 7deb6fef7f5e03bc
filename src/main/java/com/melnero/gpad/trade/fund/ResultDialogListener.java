/*
 * The only button of the risk-level result dialog opens the TradeMainMenuFrame screen and finishes
 * the current activity, which ends the questionnaire.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

import com.melnero.gpad.trade.TradeMainMenuFrame;

final class ResultDialogListener implements DialogInterface.OnClickListener {
	final RiskEvaluationPage page;

	ResultDialogListener(RiskEvaluationPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.page.activity.openScreen(TradeMainMenuFrame.class);
		this.page.activity.finish();
	}
}
