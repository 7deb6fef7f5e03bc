/*
 * Filters the PadNewAccount trader list as the user types.
 */
package com.melnero.gpad.trade;

import android.text.Editable;
import android.text.TextWatcher;

final class NewAccountTextWatcher implements TextWatcher {

	NewAccountTextWatcher(PadNewAccount padnewaccount) {
		account = padnewaccount;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		// Called on each edit with the whole current text, so typing "ab" filters by "a" and then
		// by "ab". The other two callbacks do nothing.
		account.filterTraders(charsequence.toString());
	}

	final PadNewAccount account;
}
