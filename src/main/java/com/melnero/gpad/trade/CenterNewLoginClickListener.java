package com.melnero.gpad.trade;

import android.view.View;

final class CenterNewLoginClickListener implements
View.OnClickListener {

    final PadTradeLoginCenterNew loginCenter;
    final PadTradeLoginGuangfa loginGuangfa;

    CenterNewLoginClickListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
        this.loginGuangfa = null;
    }

    CenterNewLoginClickListener(PadTradeLoginGuangfa padTradeLoginGuangfa) {
        this.loginCenter = null;
        this.loginGuangfa = padTradeLoginGuangfa;
    }

    @Override
    public final void onClick(View view) {
        // Checks the input and starts the login of the screen that owns the button.
        if (this.loginCenter != null) {
            this.loginCenter.doLogin();
        } else {
            this.loginGuangfa.doLogin();
        }
    }
}
