/*
 * New-account button handler. Depending on the package name, it either shows a confirm dialog with
 * id 326 and a resource message, or goes straight to the login mode screen.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.ConfirmDialog;
import com.brameria.gpad.R;

final class NewAccountClickListener implements View.OnClickListener {

    final PadTradeLoginCenter loginCenter;

    NewAccountClickListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onClick(View view) {
        // Only builds whose package name contains this substring get the confirmation step.
        if (this.loginCenter.getPackageName().contains("shanghaizq")) {
        	new ConfirmDialog(this.loginCenter, 326, this.loginCenter.getString(R.string.confirm_trade_new_account));
        }  else {
            this.loginCenter.navigateToLoginMode();
        }
    }
}
