package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
    final BankTransferPanel panel;

    CurrencySelectListener(BankTransferPanel page) {
        panel = page;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        // Position in currencyNames, from 0 to 2.
        panel.currencyIndex = i;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
        // Falls back to the first currency, 人民币.
        panel.currencyIndex = 0;
    }
}
