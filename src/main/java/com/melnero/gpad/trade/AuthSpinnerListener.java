package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class AuthSpinnerListener implements
AdapterView.OnItemSelectedListener {

    final PadTradeLoginCenter loginCenter;

    AuthSpinnerListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position becomes authType. The generated code is shown (0) only for position 0
        // (verify code), otherwise INVISIBLE (4) and keeps its space.
        this.loginCenter.authType = position;
        if (this.loginCenter.authType == 0) {
            this.loginCenter.dynamicCodeView.setVisibility(View.VISIBLE);
        } else {
            this.loginCenter.dynamicCodeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
