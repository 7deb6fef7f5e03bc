/*
 * Stores the selected position in retryCount and shows the generated code display only for the
 * first option.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class AuthTypeVisibilityListener implements
AdapterView.OnItemSelectedListener {

    final PadTradeLogin tradeLogin;

    AuthTypeVisibilityListener(PadTradeLogin tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.tradeLogin.retryCount = position;
        // Index 0 matches the option for which LoginClickListener compares the typed input with
        // dynamicCode.
        if (this.tradeLogin.retryCount == 0) {
            this.tradeLogin.codeDisplay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the code display's space, so the layout does not
            // shift when options change.
            this.tradeLogin.codeDisplay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
