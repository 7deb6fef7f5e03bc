/*
 * Opens the page's symbol search popup on click. This listener itself refreshes nothing.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class ServiceRefreshListener implements
		android.view.View.OnClickListener {

	ServiceRefreshListener(PadCustomServicePage padcustomservicepage) {
		page = padcustomservicepage;
	}

	public final void onClick(View view) {
		page.symbolSearchPopup.show();
	}

	final PadCustomServicePage page;
}
