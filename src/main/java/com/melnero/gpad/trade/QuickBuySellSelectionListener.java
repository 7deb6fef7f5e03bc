/*
 * Keeps PadQuickBuySell.accountIndex equal to the position chosen in its spinner.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class QuickBuySellSelectionListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	QuickBuySellSelectionListener(PadQuickBuySell padquickbuysell) {
		owner = padquickbuysell;
	}

	public final void onItemSelected(AdapterView<?> parent,
			View view, int position, long id) {
		owner.accountIndex = position;
	}

	public final void onNothingSelected(AdapterView<?> parent) {
		// With no selection, the index falls back to 0, the first position.
		owner.accountIndex = 0;
	}

	final PadQuickBuySell owner;
}
