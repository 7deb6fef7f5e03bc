package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class TokenSpinnerListener implements AdapterView.OnItemSelectedListener {

    final PadTradeLoginCenter loginCenter;

    TokenSpinnerListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Stores the position as authType and changes no view.
        this.loginCenter.authType = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
