/*
 * Sends the SMS verification code together with the phone number in GlobalState.userCode as
 * request 2904; RegisterPopup.handleResponse handles the reply.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;

final class RegisterCodeSubmitListener implements View.OnClickListener {
    final RegisterPopup popup;

    RegisterCodeSubmitListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        String code = this.popup.smsCodeEdit.getText().toString();
        // Only six characters are accepted. The text is stored in phoneNumber and sent as an int,
        // so an entry with a non-digit character makes Integer.parseInt throw
        // NumberFormatException.
        if (code.length() == 6) {
            this.popup.phoneNumber = code;
            PacketWriter packetWriter = new PacketWriter(2904);
            packetWriter
                    .writeInt(Integer.parseInt(this.popup.phoneNumber));
            packetWriter.writeString(GlobalState.userCode);
            Request request = new Request(packetWriter, this.popup.activity
                    .getScreenId());
            ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
            packetWriter.close();
        }
    }
}
