package com.melnero.gpad.trade;

import android.text.InputFilter;
import android.text.Spanned;

final class AccountChangeFilter implements InputFilter {

    final PadTradeLoginCenterNew loginCenter;
    final PadTradeLoginGuangfa loginGuangfa;

    AccountChangeFilter(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
        this.loginGuangfa = null;
    }

    AccountChangeFilter(PadTradeLoginGuangfa padTradeLoginGuangfa) {
        this.loginCenter = null;
        this.loginGuangfa = padTradeLoginGuangfa;
    }

    // Accepts every edit (returns null); on the login center it marks the account as changed.
    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        if (this.loginCenter != null) {
            this.loginCenter.accountChanged = true;
        }
        return null;
    }
}
