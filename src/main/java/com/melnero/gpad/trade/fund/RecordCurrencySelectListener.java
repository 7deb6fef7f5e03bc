/*
 * Stores the currency spinner position as TransferRecordPanel's currencyIndex; requestRecords
 * turns it into a currency code for each later request, and a cleared selection resets it to 0.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class RecordCurrencySelectListener implements AdapterView.OnItemSelectedListener {

    final TransferRecordPanel panel;

    RecordCurrencySelectListener(TransferRecordPanel page) {
        panel = page;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position,
                               long id) {
        // Position in currencyNames. Position 3 is 所有币种, which goes through TradeSession.currencyCode like
        // the others.
        panel.currencyIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        panel.currencyIndex = 0;
    }
}
