package com.melnero.gpad.trade;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;

final class ProtectCheckListener implements View.OnClickListener {

    final PadTradeLoginCenterNew loginCenter;

    ProtectCheckListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
    }

    @Override
    public final void onClick(View view) {
        // A checked box hides the account as it is typed and saves it masked; unchecked shows it
        // and saves it plain.
        if (((CheckBox) view).isChecked()) {
            PadTradeLoginCenterNew.encryptAccount = true;
            this.loginCenter.accountEdit.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            PadTradeLoginCenterNew.encryptAccount = false;
            this.loginCenter.accountEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
