/*
 * Watches the amount field of PadQuickBuySell and calls scheduleRefresh on every text change,
 * including deletions, but only while its bizType is 0; the before and after callbacks do nothing.
 */
package com.melnero.gpad.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher in PadQuickBuySell.
 * Schedules a refresh on text change while bizType is 0.
 */
final class QuickBuySellAmountWatcher implements TextWatcher {
    final PadQuickBuySell quickBuySell;

    QuickBuySellAmountWatcher(PadQuickBuySell window) {
        quickBuySell = window;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start,
            int before, int count) {
        if (quickBuySell.bizType == 0) {
            quickBuySell.scheduleRefresh();
        }
    }
}
