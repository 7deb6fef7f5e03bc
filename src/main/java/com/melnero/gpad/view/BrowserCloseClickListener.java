/*
 * Click handler that sends the browser screen's close button to the screen's back handling.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserCloseClickListener implements View.OnClickListener {

	final BrowserScreen screen;

	BrowserCloseClickListener(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	public void onClick(View v) {
		screen.handleBack();
	}
}
