/*
 * Shows a notice dialog that cannot be cancelled, with GlobalState.lastError as its message. The
 * "type" extra, 1 by default, is the dialog id and picks the buttons: type 1 gives OK, type 2
 * gives an upgrade prompt with a retry listener, and type 3 gives agree and quit. enterMainScreen
 * opens the start page chosen by GlobalState.frameCount and then closes this activity.
 */
package com.melnero.gpad.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 通知页面
 * 
 */
public class NoticeScreen extends WindowActivity {
	private int dialogType = 1;
	private String title = null;

	// Opens the configured start page and closes the notice
	static void enterMainScreen(NoticeScreen screen) {
		// When the session's trader name has no common-trader entry in the trade database, that
		// trader is selected in the session before any screen opens.
		String tableName = TradeSession.getTraderName();
		if (!TradeDbHelper.getInstance(screen).hasCommTrader(tableName)) {
			TradeSession.selectTrader(tableName);
		}
		// frameCount 0 opens the home page. Values 1, 2 and 3 open the quote list with screen ids
		// 1100, 1110 and 4001, and only 3 adds type 1. Values 4 and 5 open web pages. Any other
		// value opens nothing, but the notice still finishes.
		if (GlobalState.frameCount == 0) {
			screen.openScreen(HomePageScreen.class);
		} else if (GlobalState.frameCount == 3) {
			Bundle data = new Bundle();
			data.putInt("screenId", 4001);
			data.putInt("type", 1);
			screen.openScreen(HangqingListScreen.class, data);
		} else if (GlobalState.frameCount == 1) {
			Bundle data = new Bundle();
			data.putInt("screenId", 1100);
			screen.openScreen(HangqingListScreen.class, data);
		} else if (GlobalState.frameCount == 2) {
			Bundle data = new Bundle();
			data.putInt("screenId", 1110);
			screen.openScreen(HangqingListScreen.class, data);
		} else if (GlobalState.frameCount == 4) {
			UrlNavigator.navigateWithScreenId(screen, UrlConfig.newsUrl, null, 6001);
		} else if (GlobalState.frameCount == 5) {
			// The market address is built from the configured web host and signed by
			// buildSignedUrl before navigation.
			UrlNavigator.navigateWithScreenId(screen,
					UrlNavigator.buildSignedUrl("http://" + com.melnero.gpad.Constants.webHost + "/market/"),
					null, 6002);
		}
		screen.finish();
	}

	@Override
	public final void initViews() {
		screenId = 101;
		setContentView(R.layout.bullet_layout);
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// The stored type is later passed to showDialog, so it chooses the branch taken in
			// onCreateDialog.
			this.dialogType = data.getInt("type", 1);
			this.title = data.getString("KEY_TITLE");
		}
		// An absent or empty title falls back to the broker name followed by "公告".
		if (title == null || title.length() <= 0) {
			title = GlobalState.brokerName + "公告";
		}
		this.showDialog(dialogType);
	}

	@Override
	public final void refreshData() {

	}

	@Override
	public final void releaseResources() {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		DialogInterface.OnClickListener backListener = null;
		DialogInterface.OnClickListener buttonlistener = null;
		String backButton = null;
		String confirmButton = null;
		switch (id) {
		case 1:
			confirmButton = this.getString(R.string.confirm);
			buttonlistener = new NoticeDialogOkListener(this);
			break;
		case 2:
			// Type 2 replaces any title that came from the intent with the upgrade-prompt string.
			title = this.getString(R.string.shengji_tishi);
			confirmButton = this.getString(R.string.confirm);
			buttonlistener = new NoticeDialogRetryListener(this);
			break;
		case 3:
			confirmButton = this.getString(R.string.tongyi);
			backButton = this.getString(R.string.quit);
			buttonlistener = new NoticeFirstWarnListener(this);
			backListener = new NoticeExitListener(this);
			break;
		// For any other id no button text or listener is set, but createDialog still receives the
		// title and lastError.
		default:
			break;
		}
		dialog = CommonUtils.createDialog(this, title,
				GlobalState.lastError, confirmButton, backButton,
				buttonlistener, backListener);
		// Because the dialog is not cancellable, the back key does not dismiss it, so it closes
		// only through its buttons.
		dialog.setCancelable(false);

		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
