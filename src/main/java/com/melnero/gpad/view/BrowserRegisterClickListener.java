/*
 * When tapped, opens the registration page in a WebDialog over the browser screen's content panel.
 * The app version is added to the URL when one is known.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.util.Logger;

final class BrowserRegisterClickListener implements View.OnClickListener {

	final BrowserScreen screen;

	BrowserRegisterClickListener(BrowserScreen browserScreen) {
		screen = browserScreen;
	}

	public void onClick(View v) {
		String url = "http://sq.example/market/register";
		if (GlobalState.appVersion != null
				&& GlobalState.appVersion.length() > 0) {
			// A non-empty appVersion appends "/from/" plus the version to the base URL. A null or
			// empty version leaves the base URL unchanged.
			url = new StringBuilder(String.valueOf(url)).append("/from/")
					.append(GlobalState.appVersion).toString();
		}
		new StringBuilder(String.valueOf(url)).append("zhuceUrl").toString();
		Logger.releaseResources();
		// Each tap replaces the dialog held on the screen with a new one.
		screen.detailDialog = new WebDialog(screen, url);
		screen.detailDialog.show(screen.getContentPanel().getContainer());
	}
}
