/*
 * Cancel button on the account login form.
 */
package com.melnero.gpad.view;

import android.view.View;

final class RegisterCancelListener implements View.OnClickListener {
    final RegisterPopup popup;

    RegisterCancelListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // At status 500 the menu layout is rebuilt instead of closing. Any other status, including
        // 502 while the popup is shown, just dismisses it.
        if(this.popup.registerStatus == 500) {
            this.popup.showMainList();
        }
        else {
            this.popup.popupWindow.dismiss();
        }

    }
}
