/*
 * Sends a 2908 invite request only when the entered phone number is exactly 11 characters long.
 * The request carries the user's code and the number as a one-element array; other lengths do
 * nothing.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;

final class TellFriendSendListener implements View.OnClickListener {

	final TellFriendPopup popup;

	TellFriendSendListener(TellFriendPopup tellFriendPopup) {
		popup = tellFriendPopup;
	}

	public void onClick(View v) {
		if (popup.phoneEdit.getText().toString().length() == 11) {
			PacketWriter w = new PacketWriter(2908);
			// When userCode is shorter than 11 characters, a fixed number string is written in its
			// place.
			if (GlobalState.userCode.length() < 11) {
				w.writeString("400-00000000");
			} else {
				w.writeString(GlobalState.userCode);
			}
			w.writeStringArray(new String[] { popup.phoneEdit.getText()
					.toString() });
			Request request = new Request(w, popup.activity.getScreenId());
			ScreenManager
					.getInstance()
					.getListeners()
					.sendToPrimary(request, true);
			// The writer is closed after the request has been handed to the primary listener.
			w.close();
		}
	}
}
