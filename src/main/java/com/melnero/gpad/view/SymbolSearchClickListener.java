/*
 * Opens the screen's symbol search popup each time the attached view is clicked.
 */
package com.melnero.gpad.view;

import android.view.View;

final class SymbolSearchClickListener implements View.OnClickListener {
	
	private final HangqingListScreen screen;
	
	SymbolSearchClickListener(HangqingListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.symbolSearchPopup.show();
	}
}
