/*
 * Keeps TransactionPanel.selectedRow equal to the spinner position the user picks.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	SpinnerSelectionListener(TransactionPanel transactionpanel) {
		holder = transactionpanel;
	}

	public final void onItemSelected(AdapterView<?> parent,
			View view, int position, long id) {
		holder.selectedRow = position;
	}

	public final void onNothingSelected(AdapterView<?> parent) {
		// When the selection clears, selectedRow resets to 0 rather than keeping the last choice.
		holder.selectedRow = 0;
	}

	final TransactionPanel holder;
}
