/*
 * Sends the phone number typed into the one-key registration form to the server, then replaces the
 * popup with the SMS code form.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.EditText;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;

final class OneKeyRegisterListener implements View.OnClickListener {
    final RegisterPopup popup;
    private final EditText phoneInput;

    OneKeyRegisterListener(RegisterPopup popup, EditText phoneInput) {
        this.popup = popup;
        this.phoneInput = phoneInput;
    }

    @Override
    public final void onClick(View v) {
        String phone = this.phoneInput.getText().toString();
        // Only exactly 11 characters are accepted; any other length is ignored without feedback.
        if (phone.length() == 11) {
            // The number is kept in GlobalState.userCode. The SMS code request sends it again, and
            // a successful registration saves it as PHONE_NUMBER.
            GlobalState.userCode = phone;
            PacketWriter packetWriter = new PacketWriter(2903);
            packetWriter.writeString(GlobalState.userCode);
            Request request = new Request(packetWriter, this.popup.activity
                    .getScreenId());
            ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
            // The writer is closed only after the request has been handed to the primary listener.
            packetWriter.close();
            // The window is dismissed before showSmsLayout runs, because that call replaces
            // popupWindow and the old window could no longer be closed.
            this.popup.popupWindow.dismiss();
            RegisterPopup.showSmsLayout(this.popup);
            this.popup.showAt(this.popup.activity.getContentPanel().getContainer());
        }
    }
}
