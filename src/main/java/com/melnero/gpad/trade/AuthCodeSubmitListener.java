/*
 * Handles the register button of PadAuthCodeRegister, which does nothing unless validateInput
 * passes.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.util.UiHelper;

final class AuthCodeSubmitListener implements
		android.view.View.OnClickListener {

	AuthCodeSubmitListener(PadAuthCodeRegister padauthcoderegister) {
		register = padauthcoderegister;
	}

	public final void onClick(View view) {
		// On success a status toast appears first. Then the confirm code field's text goes to the
		// app core's verifyCommunicationPassword.
		if (register.validateInput()) {
			UiHelper.showToast("\u6B63\u5728\u6CE8\u518C\uFF0C\u8BF7\u7A0D\u5019\u2026\u2026",
					register);
			register.getAppCore().verifyCommunicationPassword(
					register.confirmCodeEdit.getText().toString());
		}
	}

	final PadAuthCodeRegister register;
}
