/*
 * Closes the PadDelAccount screen by calling finish on any click of the attached view.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class DelAccountCloseListener implements
		android.view.View.OnClickListener {

	DelAccountCloseListener(PadDelAccount paddelaccount) {
		account = paddelaccount;
	}

	public final void onClick(View view) {
		account.finish();
	}

	final PadDelAccount account;
}
