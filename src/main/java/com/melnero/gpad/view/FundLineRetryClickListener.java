/*
 * Click handler that calls the fund line screen's switchStock with -1.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineRetryClickListener implements View.OnClickListener {

	final FundLineScreen screen;

	FundLineRetryClickListener(FundLineScreen fundLineScreen) {
		screen = fundLineScreen;
	}

	public void onClick(View v) {
		screen.switchStock(-1);
	}
}
