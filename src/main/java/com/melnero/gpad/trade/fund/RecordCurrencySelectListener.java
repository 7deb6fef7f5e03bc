package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class RecordCurrencySelectListener implements AdapterView.OnItemSelectedListener {

    final TransferRecordPanel panel;

    RecordCurrencySelectListener(TransferRecordPanel page) {
        panel = page;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i,
                               long l) {
        // Position in currencyNames. Position 3 is 所有币种, which goes through TradeSession.currencyCode like
        // the others.
        panel.currencyIndex = i;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
        panel.currencyIndex = 0;
    }
}
