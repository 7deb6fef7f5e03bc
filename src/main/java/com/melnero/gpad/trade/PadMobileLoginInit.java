/*
 * Adapts PadMobileLogin for the first login. Back and goBack show dialog 0 instead of leaving, and
 * initViews calls disableOutsideTouchFinish. initViews sets cqhl from the package name before the
 * superclass builds the views, so setupLayout can pick one of two layouts. handleMessage writes
 * phone records to trade_comm on three reply codes and then opens a start screen. All other codes
 * go to the superclass.
 */
package com.melnero.gpad.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.HomePageScreen;
import com.melnero.gpad.view.NoticeScreen;
import com.brameria.gpad.R;

public class PadMobileLoginInit extends PadMobileLogin {
	/**
	 * Becomes true when the package name contains either of two fixed substrings. It selects the
	 * password-verify layout and skips the save-and-route branch of code 13029.
	 */
	private boolean cqhl = false;
	
	@Override
	protected final void goBack() {
		showDialog(0);
	}

	@Override
	protected final void adjustWindow() {
		super.adjustWindow();
	}

	@Override
	protected final void setupLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// cqhl must already be set here, which is why initViews assigns it before calling
		// super.initViews.
		if (cqhl) {
			this.setContentView(R.layout.mobile_psw_verify_layout);
		} else {
			this.setContentView(R.layout.mobilelogin_common_layout);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 13065:
			String[] resetVerifyResult = (String[]) msg.obj;
			if (resetVerifyResult != null && resetVerifyResult.length > 0) {
				// Both entries are stripped of line breaks. The stored password is the second
				// entry passed through xorHexWithKey with the phone as key.
				phone = com.melnero.gpad.trade.common.TradeSession.trimLineBreaks(resetVerifyResult[0]);
				password = com.melnero.gpad.trade.common.TradeSession.trimLineBreaks(resetVerifyResult[1]);
				password = com.melnero.gpad.trade.common.TradeSession.xorHexWithKey(password, phone);
				PadApplication app = (PadApplication) getApplication();
				TradeDbHelper dbHelper = app.getDbHelper();
				dbHelper.saveRecord("trade_comm", new String[]{TradeSession.getTraderName(),phone,
						password,"30","1"});
				openScreen(HomePageScreen.class);
				finish();
			}
			break;
		case 13029:
			UiHelper.showToast((String) msg.obj, this);
			if (!cqhl) {
				PadApplication app = (PadApplication) getApplication();
				TradeDbHelper dbHelper = app.getDbHelper();
				// Stores the typed number with an empty password field.
				dbHelper.saveRecord("trade_comm", new String[]{TradeSession.getTraderName(),phoneInput.getText().toString(),
						"","30","1"});

				// A non-empty lastError opens NoticeScreen with type 1 and leaves this screen
				// open. Only the other branch reaches finish.
				if (GlobalState.lastError != null
						&& GlobalState.lastError.length() != 0) {
					Bundle bl = new Bundle();
					bl.putInt("type", 1);
					openScreen(NoticeScreen.class, bl, false);
				} else {
					Logger.releaseResources();

					String traderName = TradeSession.getTraderName();
					TradeDbHelper dbHelper1 = TradeDbHelper.getInstance(this);
					boolean has = dbHelper1.hasCommTrader(traderName);
					// selectTrader runs only when hasCommTrader reports that the trader has no
					// stored record.
					if (!has) {
						TradeSession.selectTrader(traderName);
					}
					// frameCount picks the start screen: 0 is home, 1, 2 and 3 are
					// HangqingListScreen with fixed screen ids, 4 is the news URL and 5 is a
					// signed market URL on webHost. Any other value opens nothing but still
					// finishes.
					if (GlobalState.frameCount == 0) {
						openScreen(HomePageScreen.class);
					} else if (GlobalState.frameCount == 3) {
						Bundle b = new Bundle();
						b.putInt("screenId", 4001);
						b.putInt("type", 1);
						openScreen(HangqingListScreen.class, b);
					} else if (GlobalState.frameCount == 1) {
						Bundle b = new Bundle();
						b.putInt("screenId", 1100);
						openScreen(HangqingListScreen.class, b);
					} else if (GlobalState.frameCount == 2) {
						Bundle b = new Bundle();
						b.putInt("screenId", 1110);
						openScreen(HangqingListScreen.class, b);
					}else if (GlobalState.frameCount == 4) {
						UrlNavigator.navigateWithScreenId(this,UrlConfig.newsUrl, null,
								6001);
					}else if (GlobalState.frameCount == 5) {
						String url =  UrlNavigator.buildSignedUrl("http://" + com.melnero.gpad.Constants.webHost + "/market/");
						UrlNavigator.navigateWithScreenId(this, url, null,
								6002);
					}

					finish();
				}
			}
			break;
		case 20000:
			UiHelper.showToast((String) msg.obj, this);
			// Saves the phone and password fields, as set by code 13065 or by the superclass, then
			// goes home.
			if (msg.arg1 > 0) {
				PadApplication app = (PadApplication) getApplication();
				TradeDbHelper dbHelper = app.getDbHelper();
				dbHelper.saveRecord("trade_comm", new String[]{TradeSession.getTraderName(),phone,
						password,"30","1"});
				openScreen(HomePageScreen.class);
				finish();
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
	
	@Override
	public final void initViews() {
		String packageName = this.getPackageName();
		// cqhl must be set before super.initViews, because setupLayout reads it while the
		// superclass builds the views.
		if(packageName.contains("dongxing") || 
				packageName.contains("hualong")){//与手机登录界面有所区别的券商的判断
			cqhl = true;
		}
		super.initViews();
		disableOutsideTouchFinish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key so the activity is not closed directly.
			showDialog(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
