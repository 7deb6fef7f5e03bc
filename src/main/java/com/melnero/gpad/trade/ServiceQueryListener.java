/*
 * Toggles the PadCustomServicePage tree through toggleTree on every click of the attached view.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class ServiceQueryListener implements
		android.view.View.OnClickListener {

	ServiceQueryListener(PadCustomServicePage padcustomservicepage) {
		page = padcustomservicepage;
	}

	public final void onClick(View view) {
		page.toggleTree();
	}

	final PadCustomServicePage page;
}
