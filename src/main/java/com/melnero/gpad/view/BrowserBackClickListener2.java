package com.melnero.gpad.view;

import android.view.View;

/**
 * Runs the screen's initPresenter on click.
 */
final class BrowserBackClickListener2 implements View.OnClickListener {

	final BrowserScreen screen;

	BrowserBackClickListener2(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	public void onClick(View v) {
		screen.initPresenter();
	}
}
