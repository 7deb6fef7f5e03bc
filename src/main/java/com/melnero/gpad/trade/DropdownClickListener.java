package com.melnero.gpad.trade;

import android.view.View;

final class DropdownClickListener implements
View.OnClickListener {

    final PadTradeLoginCenterNew loginCenter;
    final PadTradeLoginGuangfa loginGuangfa;

    DropdownClickListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
        this.loginGuangfa = null;
    }

    DropdownClickListener(PadTradeLoginGuangfa padTradeLoginGuangfa) {
        this.loginCenter = null;
        this.loginGuangfa = padTradeLoginGuangfa;
    }

    @Override
    public final void onClick(View view) {
        // Shows or hides the saved-account list of the login screen that owns the button.
        if (this.loginCenter != null) {
            this.loginCenter.toggleAccountPopup();
        } else {
            this.loginGuangfa.toggleAccountPopup();
        }
    }
}
