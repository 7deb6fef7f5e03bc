/*
 * Records the currency spinner position as BankTransferPanel's currencyIndex, which indexes
 * currencyNames when a transfer or query is sent; a cleared selection falls back to position 0.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
    final BankTransferPanel panel;

    CurrencySelectListener(BankTransferPanel page) {
        panel = page;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        panel.currencyIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        panel.currencyIndex = 0;
    }
}
