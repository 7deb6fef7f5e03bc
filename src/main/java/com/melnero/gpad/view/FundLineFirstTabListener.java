/*
 * Click handler for the first tab. It calls the fund line screen's switchStock with 0.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineFirstTabListener implements View.OnClickListener {

	final FundLineScreen screen;

	FundLineFirstTabListener(FundLineScreen fundLineScreen) {
		screen = fundLineScreen;
	}

	public void onClick(View v) {
		screen.switchStock(0);
	}
}
