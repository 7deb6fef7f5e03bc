package com.melnero.gpad.view;

import android.os.Bundle;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;

/**
 * The subscriber login screen as an Activity: extra screenId 501 (one-key register), 502 (account
 * login, the default) or 503 (bind phone). It shows RegisterPopup's page as its content and hands
 * every reply to it.
 */
public class LoadingHelper extends WindowActivity implements ResponseListener {
	RegisterPopup registerPopup;

	@Override
	public final void initViews() {
		Bundle bundle = getIntent().getExtras();
		screenId = bundle != null ? bundle.getInt("screenId", 502) : 502;
		registerPopup = new RegisterPopup(this);
		registerPopup.registerStatus = screenId;
		if (screenId == 502) {
			registerPopup.showAccountLogin();
		} else {
			registerPopup.showOneKeyRegister();
		}
		setContentView(registerPopup.contentView);
	}

	@Override
	public final void onResponse(Response response) {
		registerPopup.handleResponse(response);
	}

	@Override
	public final void refreshData() {
	}

	@Override
	public final void releaseResources() {
	}
}
