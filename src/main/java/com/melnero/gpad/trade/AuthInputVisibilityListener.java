/*
 * Stores the chosen verification option in retryCount and shows the verification label and input
 * only for options other than the first.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class AuthInputVisibilityListener implements
AdapterView.OnItemSelectedListener {

    final PadTradeLogin tradeLogin;

    AuthInputVisibilityListener(PadTradeLogin padTradeLogin) {
        this.tradeLogin = padTradeLogin;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // LoginClickListener reads retryCount later to choose the auth type, so the spinner
        // position also acts as that selector.
        this.tradeLogin.retryCount = position;
        // Index 0 hides both views with GONE, so they take no layout space.
        if (this.tradeLogin.retryCount == 0) {
            this.tradeLogin.verifyInputLabel.setVisibility(View.GONE);
            this.tradeLogin.verifyInput.setVisibility(View.GONE);
        } else {
            this.tradeLogin.verifyInputLabel.setVisibility(View.VISIBLE);
            this.tradeLogin.verifyInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
