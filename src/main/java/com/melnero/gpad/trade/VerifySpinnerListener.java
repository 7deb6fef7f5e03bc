package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

final class VerifySpinnerListener implements
AdapterView.OnItemSelectedListener {

    final PadTradeLoginCenter loginCenter;

    VerifySpinnerListener(PadTradeLoginCenter padTradeLoginCenter) {
        this.loginCenter = padTradeLoginCenter;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // authType always takes the position. At 0 (no password) the label and input are GONE (8);
        // any other position shows them (0).
        this.loginCenter.authType = position;
        if (this.loginCenter.authType == 0) {
            this.loginCenter.verifyInputLabel.setVisibility(View.GONE);
            this.loginCenter.verifyEdit.setVisibility(View.GONE);
        } else {
            this.loginCenter.verifyInputLabel.setVisibility(View.VISIBLE);
            this.loginCenter.verifyEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
