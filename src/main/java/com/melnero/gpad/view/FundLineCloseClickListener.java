/*
 * Click handler that closes the fund line screen by finishing it.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineCloseClickListener implements View.OnClickListener {

	final FundLineScreen screen;

	FundLineCloseClickListener(FundLineScreen fundLineScreen) {
		screen = fundLineScreen;
	}

	public void onClick(View v) {
		screen.finish();
	}
}
