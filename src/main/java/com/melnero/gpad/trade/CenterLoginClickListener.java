package com.melnero.gpad.trade;

import android.view.View;

final class CenterLoginClickListener implements
View.OnClickListener {

    final PadTradeLoginCenter loginCenter;

    CenterLoginClickListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onClick(View view) {
        // Checks the verification input and starts the login.
        PadTradeLoginCenter.attemptLogin(this.loginCenter);
    }
}
