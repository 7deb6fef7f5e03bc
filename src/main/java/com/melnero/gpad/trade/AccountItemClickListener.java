package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class AccountItemClickListener implements
AdapterView.OnItemClickListener {

    final PadTradeLoginCenterNew loginCenter;
    final PadTradeLoginGuangfa loginGuangfa;

    AccountItemClickListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
        this.loginGuangfa = null;
    }

    AccountItemClickListener(PadTradeLoginGuangfa padTradeLoginGuangfa) {
        this.loginCenter = null;
        this.loginGuangfa = padTradeLoginGuangfa;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked saved account (as listed) goes into the account field.
        String account = (String) adapterView.getItemAtPosition(position);
        if (this.loginCenter != null) {
            this.loginCenter.selectAccount(account);
        } else {
            this.loginGuangfa.selectAccount(account);
        }
    }
}
