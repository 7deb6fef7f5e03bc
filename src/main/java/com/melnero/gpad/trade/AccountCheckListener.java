package com.melnero.gpad.trade;

import android.view.View;
import android.widget.CheckBox;

final class AccountCheckListener implements View.OnClickListener {

    final PadTradeLoginCenterNew loginCenter;

    AccountCheckListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
    }

    @Override
    public final void onClick(View view) {
        // The flag mirrors the checkbox state after each click; saveTradeAccount reads it.
        if (((CheckBox) view).isChecked()) {
            this.loginCenter.saveAccount = true;
        } else {
            this.loginCenter.saveAccount = false;
        }
    }
}
