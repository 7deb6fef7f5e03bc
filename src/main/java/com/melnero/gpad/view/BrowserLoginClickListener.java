/*
 * Click handler that asks the browser screen to set up its presenter when tapped.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserLoginClickListener implements View.OnClickListener {

	final BrowserScreen screen;

	BrowserLoginClickListener(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	public void onClick(View v) {
		screen.initPresenter();
	}
}
