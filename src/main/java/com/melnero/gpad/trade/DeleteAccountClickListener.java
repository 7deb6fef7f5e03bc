/*
 * Opens the delete-account screen and then finishes the login center, so that screen does not
 * remain open behind it.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class DeleteAccountClickListener implements
View.OnClickListener {

    final PadTradeLoginCenter loginCenter;

    DeleteAccountClickListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onClick(View view) {
        this.loginCenter.openScreen(PadDelAccount.class);
        this.loginCenter.finish();
    }
}
