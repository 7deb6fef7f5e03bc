/*
 * Close-button handler that finishes whichever TradeBaseActivity it was built with, ending that
 * screen.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.TradeBaseActivity;

final class CenterCloseClickListener implements
View.OnClickListener {

    final TradeBaseActivity loginCenter;

    CenterCloseClickListener(TradeBaseActivity padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onClick(View view) {
        this.loginCenter.finish();
    }
}
