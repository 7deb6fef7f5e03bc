package com.melnero.gpad.trade;

import android.view.View;

final class RandomCodeClickListener implements
View.OnClickListener {

    final PadTradeLoginCenterNew loginCenter;
    final PadTradeLoginGuangfa loginGuangfa;

    RandomCodeClickListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
        this.loginGuangfa = null;
    }

    RandomCodeClickListener(PadTradeLoginGuangfa padTradeLoginGuangfa) {
        this.loginCenter = null;
        this.loginGuangfa = padTradeLoginGuangfa;
    }

    @Override
    public final void onClick(View view) {
        // A click on the confirmation code shows a new one.
        if (this.loginCenter != null) {
            this.loginCenter.refreshRandomCode();
        } else {
            this.loginGuangfa.refreshRandomCode();
        }
    }
}
