/*
 * Marks the register popup as closed by setting registerStatus to -1 whenever its window is
 * dismissed; showAt sets it back to 502.
 */
package com.melnero.gpad.view;

import android.widget.PopupWindow;

final class RegisterPopupDismissListener implements PopupWindow.OnDismissListener {
    final RegisterPopup popup;

    RegisterPopupDismissListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        this.popup.registerStatus = -1;
    }
}
