/*
 * Click handler that shows the fund line screen's symbol search popup.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineRefreshClickListener implements View.OnClickListener {

	final FundLineScreen screen;

	FundLineRefreshClickListener(FundLineScreen fundLineScreen) {
		screen = fundLineScreen;
	}

	public void onClick(View v) {
		screen.symbolSearchPopup.show();
	}
}
