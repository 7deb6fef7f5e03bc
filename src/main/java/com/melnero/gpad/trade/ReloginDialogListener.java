/*
 * Dialog button handler that only shows a fixed toast message on the activity it was built with.
 * It neither closes that activity nor starts a login.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.util.UiHelper;

final class ReloginDialogListener implements
DialogInterface.OnClickListener {

    final TradeBaseActivity loginCenter;

    ReloginDialogListener(TradeBaseActivity padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        UiHelper.showToast("\u8bf7\u91cd\u65b0\u767b\u5f55", this.loginCenter);
    }
}
