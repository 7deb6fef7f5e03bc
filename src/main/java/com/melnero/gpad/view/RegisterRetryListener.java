/*
 * Discards the SMS code popup and reopens the phone-number form so a number can be sent again.
 */
package com.melnero.gpad.view;

import android.view.View;

final class RegisterRetryListener implements View.OnClickListener {
    final RegisterPopup popup;

    RegisterRetryListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.popupWindow.dismiss();
        this.popup.showOneKeyRegister();
        this.popup.showAt(this.popup.activity.getContentPanel().getContainer());
    }
}
