package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class QuickBuySellSelectionListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	QuickBuySellSelectionListener(PadQuickBuySell padquickbuysell) {
		sell = padquickbuysell;
	}

	/**
	 * accountIndex follows the spinner position; when nothing is selected it falls back to index
	 * 0.
	 */
	public final void onItemSelected(AdapterView<?> adapterview,
			View view, int i, long l) {
		sell.accountIndex = i;
	}

	public final void onNothingSelected(AdapterView<?> adapterview) {
		sell.accountIndex = 0;
	}

	final PadQuickBuySell sell;
}
