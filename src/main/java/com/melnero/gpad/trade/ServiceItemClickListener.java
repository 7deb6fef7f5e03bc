/*
 * Passes the tapped list position straight to PadCustomServicePage.showItem, so row 0 shows item
 * 0. The row view and id are not used.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class ServiceItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	ServiceItemClickListener(PadCustomServicePage padcustomservicepage) {
		page = padcustomservicepage;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		page.showItem(position);
	}

	final PadCustomServicePage page;
}
