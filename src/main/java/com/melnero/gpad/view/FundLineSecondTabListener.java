/*
 * Click handler for the second tab. It calls the fund line screen's switchStock with 1.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineSecondTabListener implements View.OnClickListener {

	final FundLineScreen screen;

	FundLineSecondTabListener(FundLineScreen fundLineScreen) {
		screen = fundLineScreen;
	}

	public void onClick(View v) {
		screen.switchStock(1);
	}
}
