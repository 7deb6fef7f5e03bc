/*
 * Click handler that dismisses the tell-friend popup window without sending anything.
 */
package com.melnero.gpad.view;

import android.view.View;

final class TellFriendCancelListener implements View.OnClickListener {

	final TellFriendPopup popup;

	TellFriendCancelListener(TellFriendPopup tellFriendPopup) {
		popup = tellFriendPopup;
	}

	public void onClick(View v) {
		popup.popupWindow.dismiss();
	}
}
