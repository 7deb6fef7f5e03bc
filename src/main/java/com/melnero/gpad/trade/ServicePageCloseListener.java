/*
 * Finishes the PadCustomServicePage screen on any click of the attached view, with no further
 * cleanup.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class ServicePageCloseListener implements
		android.view.View.OnClickListener {

	ServicePageCloseListener(PadCustomServicePage padcustomservicepage) {
		page = padcustomservicepage;
	}

	public final void onClick(View view) {
		page.finish();
	}

	final PadCustomServicePage page;
}
