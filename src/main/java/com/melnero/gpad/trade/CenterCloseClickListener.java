package com.melnero.gpad.trade;

import android.view.View;

final class CenterCloseClickListener implements
View.OnClickListener {

    final PadTradeLoginCenter loginCenter;

    CenterCloseClickListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onClick(View view) {
        // Closes the login center without logging in.
        this.loginCenter.finish();
    }
}
