/*
 * Forwards every click on its view to TransactionPanel.submitOrder, without checking which view
 * was clicked.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class ActionClickListener implements
		android.view.View.OnClickListener {

	ActionClickListener(TransactionPanel transactionpanel) {
		holder = transactionpanel;
	}

	public final void onClick(View view) {
		holder.submitOrder();
	}

	final TransactionPanel holder;
}
