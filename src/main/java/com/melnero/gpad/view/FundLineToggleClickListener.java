/*
 * Click handler that flips the fund line screen's fullScreen flag and then lays the screen out
 * again.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineToggleClickListener implements View.OnClickListener {

	final FundLineScreen screen;

	FundLineToggleClickListener(FundLineScreen fundLineScreen) {
		screen = fundLineScreen;
	}

	public void onClick(View v) {
		screen.fullScreen = !screen.fullScreen;
		// The layout is refreshed after the flag changes, so it reads the new value.
		screen.refreshLayout();
	}
}
