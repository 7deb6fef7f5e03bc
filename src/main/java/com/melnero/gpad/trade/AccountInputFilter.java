/*
 * Blocks deletions in the login account field while the account type has set a prefix.
 * AccountTypeSelectListener writes the prefix and sets pendingFlag, and this filter reads that
 * flag on every edit.
 */
package com.melnero.gpad.trade;

import android.text.InputFilter;
import android.text.Spanned;

final class AccountInputFilter implements InputFilter {

    final PadTradeLogin tradeLogin;

    AccountInputFilter(PadTradeLogin padTradeLogin) {
        this.tradeLogin = padTradeLogin;
    }

    // Keeps the account prefix ("A" or "C") from being deleted
    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        String current = this.tradeLogin.accountInput.getText().toString();
        // Only a deletion (empty replacement) of a field that is exactly "A" or "C" is undone, by
        // returning the replaced text. Returning null accepts any other edit as typed.
        if (this.tradeLogin.pendingFlag && (current.equals("A") || current.equals("C")) && charSequence.equals("")) {
            return spanned.subSequence(dstart, dend);
        }
        return null;
    }
}
