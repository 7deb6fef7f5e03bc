/*
 * Moves the risk questionnaire forward. On the last question the button reads the complete string.
 * showQuestion then runs without advancing, only to append that question's answer, and after that
 * the answer string is submitted.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.brameria.gpad.R;

final class NextClickListener implements View.OnClickListener {
	final RiskEvaluationPage page;

	NextClickListener(RiskEvaluationPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		if (this.page.nextButton.getText().equals(
				this.page.activity.getResources().getString(R.string.complete))) {
			page.showQuestion();
			this.page.activity.getAppCore().submitRiskAnswers(
					this.page.answerBuilder.toString(), "0", "2");
		} else {
			++this.page.questionIndex;
			this.page.showQuestion();
		}
	}
}
