/*
 * Sets the popup's result code to -1 whenever its window is dismissed, by any means.
 */
package com.melnero.gpad.view;

import android.widget.PopupWindow;

final class TellFriendDismissListener implements PopupWindow.OnDismissListener {

	final TellFriendPopup popup;

	TellFriendDismissListener(TellFriendPopup tellFriendPopup) {
		popup = tellFriendPopup;
	}

	public void onDismiss() {
		popup.resultCode = -1;
	}
}
