/*
 * Click handler for the back icon on the account login form.
 */
package com.melnero.gpad.view;

import android.view.View;

final class RegisterBackListener implements View.OnClickListener {
    final RegisterPopup popup;

    RegisterBackListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Back from the login page to the account menu.
        this.popup.popupWindow.dismiss();
        // The old window is dismissed first because showMainList replaces popupWindow. showAt then
        // shows the rebuilt menu centred on the content container.
        this.popup.showMainList();
        this.popup.showAt(this.popup.activity.getContentPanel().getContainer());
    }
}
