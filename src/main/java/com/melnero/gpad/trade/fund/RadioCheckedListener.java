/*
 * Turns the checked radio id back into a zero-based option index. It relies on RiskEvaluationPage
 * giving the option buttons ids that follow the group id: with group id G, button G + 3 gives
 * selectedOption 2.
 */
package com.melnero.gpad.trade.fund;

import android.widget.RadioGroup;

final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final RiskEvaluationPage page;

	RadioCheckedListener(RiskEvaluationPage page) {
		this.page = page;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		this.page.selectedOption = checkedId - this.page.answerGroup.getId() - 1;
	}
}
