package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class AccountSpinnerListener implements
AdapterView.OnItemSelectedListener {

    final PadTradeLoginCenterNew loginCenter;
    final PadTradeLoginGuangfa loginGuangfa;

    AccountSpinnerListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
        this.loginGuangfa = null;
    }

    AccountSpinnerListener(PadTradeLoginGuangfa padTradeLoginGuangfa) {
        this.loginCenter = null;
        this.loginGuangfa = padTradeLoginGuangfa;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Column 0 of the chosen account-type row (12011) is the type sent with the login.
        if (this.loginCenter != null) {
            this.loginCenter.tradeType = this.loginCenter.accountRows[position][0];
        } else {
            this.loginGuangfa.accountType = this.loginGuangfa.accountRows[position][0];
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
