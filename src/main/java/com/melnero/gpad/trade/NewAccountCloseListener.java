/*
 * Finishes the PadNewAccount screen when the attached view is clicked, whatever view triggered it.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class NewAccountCloseListener implements
		android.view.View.OnClickListener {

	NewAccountCloseListener(PadNewAccount padnewaccount) {
		account = padnewaccount;
	}

	public final void onClick(View view) {
		account.finish();
	}

	final PadNewAccount account;
}
