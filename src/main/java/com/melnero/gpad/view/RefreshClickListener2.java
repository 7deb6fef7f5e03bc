package com.melnero.gpad.view;

import android.view.View;

final class RefreshClickListener2 implements View.OnClickListener {
	
	private final HangqingListScreen screen;
	
	RefreshClickListener2(HangqingListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Only delegates to the status panel's refresh.
		screen.statusPanel.show();
	}
}
