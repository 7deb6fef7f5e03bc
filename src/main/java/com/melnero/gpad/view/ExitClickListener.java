package com.melnero.gpad.view;

import android.view.View;

public final class ExitClickListener implements View.OnClickListener {

	final QuoteTableScreen screen;

	public ExitClickListener(QuoteTableScreen commonViewScreen) {
		this.screen = commonViewScreen;
	}

	/**
	 * Only delegates to the activity; no list or table state changes here.
	 */
	public final void onClick(View view) {
		screen.activity.computeLastPageIndex();
	}

}
