/*
 * Validates the account login form, saves the checkbox preferences, and sends the login request;
 * RegisterPopup.handleResponse reads the answer from record 2936.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.Toast;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;

final class RegisterSubmitListener implements View.OnClickListener {
    final RegisterPopup popup;

    RegisterSubmitListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.userName = this.popup.accountEdit.getText().toString()
                .trim();
        this.popup.password = this.popup.passwordEdit.getText().toString()
                .trim();
        // Both flags are written before validation, so they are saved even when the form is
        // rejected.
        this.popup.store.putInt("MARK_NAME",
                com.melnero.gpad.GlobalState.tabCount);
        this.popup.store.close();
        this.popup.store.putInt("AUTO_LOGIN",
                com.melnero.gpad.GlobalState.autoLoginSetting);
        this.popup.store.close();
        // The upper limits are checked first: a 51-character name or a 21-character password is
        // rejected, and both fields are cleared.
        if (this.popup.userName.length() > 50
                || this.popup.password.length() > 20) {
            Toast.makeText(this.popup.activity, "用户名或者密码过长，请重新设置，谢谢！", Toast.LENGTH_SHORT)
                    .show();
            this.popup.accountEdit.setText("");
            this.popup.passwordEdit.setText("");
            return;
        }
        // Lower limits: for example, a 3-character name with a 6-character password falls through
        // to the second toast.
        if (this.popup.userName.length() >= 4
                && this.popup.password.length() >= 6) {
            PacketWriter[] writers = new PacketWriter[2];
            writers[0] = new PacketWriter(2936);
            // Fields are written in this order: the account id, then userCode, then the name and
            // the password. The account id is 100000 when accountName has fewer than two
            // characters, and its parsed value otherwise. userCode is sent only when it has at
            // least 11 characters.
            if (com.melnero.gpad.GlobalState.accountName.length() < 2) {
                writers[0].writeInt(100000);
            } else {
                writers[0].writeInt(Integer
                        .parseInt(com.melnero.gpad.GlobalState.accountName));
            }

            if (com.melnero.gpad.GlobalState.userCode.length() < 11) {
                writers[0].writeString("");
            } else {
                writers[0].writeString(com.melnero.gpad.GlobalState.userCode);
            }

            if (this.popup.userName.length() == 0) {
                writers[0].writeString("");
            } else {
                writers[0].writeString(this.popup.userName);
            }

            if (this.popup.password.length() == 0) {
                writers[0].writeString("");
            } else {
                writers[0].writeString(this.popup.password);
            }

            // A second writer, 2949, with no fields is sent in the same request.
            writers[1] = new PacketWriter(2949);
            Request request = new Request(writers, this.popup.activity.getScreenId());
            ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
            return;
        }

        Toast.makeText(this.popup.activity, "用户名不能少于4位,密码不能少于6位，请重新设置，谢谢！", Toast.LENGTH_SHORT)
                .show();
        this.popup.accountEdit.setText("");
        this.popup.passwordEdit.setText("");
    }
}
