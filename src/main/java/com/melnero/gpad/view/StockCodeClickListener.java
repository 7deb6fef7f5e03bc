package com.melnero.gpad.view;

import android.view.View;
import android.widget.EditText;

import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.util.UrlNavigator;

final class StockCodeClickListener implements View.OnClickListener {
	final ScrectScreen screen;

	private final EditText input;

	StockCodeClickListener(ScrectScreen screen, EditText input) {
		this.screen = screen;
		this.input = input;
	}

	public final void onClick(View view) {
		String addressString = this.input.getText().toString();
		RequestManager.serverAddress = addressString;
		// The text is expected as two colon-separated parts with an integer second part;
		// serverAddress is already replaced before they are parsed.
		String[] parts = UrlNavigator.splitOnColon(RequestManager.serverAddress);
		RequestManager.sessionKey = parts[0];
		RequestManager.retryCount = Integer.parseInt(parts[1]);
	}
}
