/*
 * Validates the login form and calls the app core's login. The first chain picks a verification
 * mode by flag and copies the matching input into pendingValue. The account and second field are
 * then read and checked. The second chain maps the mode and retryCount, the option index set by
 * the auth spinner listeners, to an auth type code.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.UiHelper;

final class LoginClickListener implements View.OnClickListener {

	final PadTradeLogin tradeLogin;

	LoginClickListener(PadTradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public final void onClick(View view) {
		// The mode flags are tested in a fixed order, so if several are set, the first one that is
		// true decides which checks run.
		if (this.tradeLogin.codeDisplayMode) {
			if (this.tradeLogin.verifyInput.getText().toString().equals("")) {
				if (this.tradeLogin.retryCount == 1) {
					UiHelper.showToast("动态口令不能为空",
							this.tradeLogin);
					return;
				}
				UiHelper.showToast("请先输入验证码",
						this.tradeLogin);
				return;
			}
			// For option 0 the typed text must equal dynamicCode. A mismatch draws a fresh
			// four-digit code and displays it, so each retry faces a new code.
			if (this.tradeLogin.retryCount == 0
					&& !this.tradeLogin.verifyInput.getText().toString()
							.equals(this.tradeLogin.dynamicCode)) {
				this.tradeLogin.dynamicCode = TradeSession.randomFourDigit();
				this.tradeLogin.codeDisplay
						.setText(this.tradeLogin.dynamicCode);
				UiHelper.showToast("验证码输入错误，请重新输入。",
						this.tradeLogin);
				return;
			}
			// Option 0 sends "0" because the local check has already passed. Other options send
			// the typed text.
			this.tradeLogin.pendingValue = this.tradeLogin.retryCount == 0 ? "0"
					: this.tradeLogin.verifyInput.getText().toString();
		} else if (this.tradeLogin.authTokenMode) {
			if (this.tradeLogin.verifyInput.getText().toString().equals("")) {
				if (this.tradeLogin.retryCount == 1) {
					UiHelper.showToast("动态口令不能为空",
							this.tradeLogin);
					return;
				}
				UiHelper.showToast("请先输入认证口令",
						this.tradeLogin);
				return;
			}
			this.tradeLogin.pendingValue = this.tradeLogin.verifyInput
					.getText().toString();
		} else if (this.tradeLogin.commPasswordMode) {
			// A null input leaves pendingValue as it was from an earlier attempt.
			if (this.tradeLogin.commPasswordInput != null) {
				this.tradeLogin.pendingValue = this.tradeLogin.commPasswordInput
						.getText().toString();
			}
		} else if (this.tradeLogin.verifyInputEnabled) {
			// Empty input is accepted only for option 0. For options other than 1 and 2, empty
			// input returns without a toast.
			if (this.tradeLogin.verifyInput.getText().toString().equals("")
					&& this.tradeLogin.retryCount != 0) {
				if (this.tradeLogin.retryCount == 1) {
					UiHelper.showToast("通讯密码不能为空",
							this.tradeLogin);
					return;
				}
				if (this.tradeLogin.retryCount != 2) {
					return;
				}
				UiHelper.showToast("请先输入动态口令",
						this.tradeLogin);
				return;
			}
			this.tradeLogin.pendingValue = this.tradeLogin.verifyInput
					.getText().toString();
		}
		this.tradeLogin.account = this.tradeLogin.accountInput.getText()
				.toString().trim();
		// branchCode is taken from passwordInput and becomes login's second argument.
		this.tradeLogin.branchCode = this.tradeLogin.passwordInput.getText()
				.toString().trim();
		String authType = "";
		if (this.tradeLogin.account.equals("")
				|| this.tradeLogin.branchCode.equals("")) {
			UiHelper.showToast("账号和密码都必须填写",
					this.tradeLogin);
			return;
		}
		// hasAuth is false only when no mode flag is set. In that case authValue is null and
		// authType stays empty.
		boolean hasAuth = true;
		String authValue = "";
		// Example: in code-display mode, option 1 sends the typed code with type "2", while option
		// 0 sends "0" with type "0".
		if (this.tradeLogin.codeDisplayMode) {
			authValue = this.tradeLogin.pendingValue;
			authType = this.tradeLogin.retryCount == 0 ? "0" : "2";
		} else if (this.tradeLogin.commPasswordMode) {
			// Comm-password mode leaves authType as the empty string.
			authValue = this.tradeLogin.pendingValue;
		} else if (this.tradeLogin.authTokenMode) {
			authValue = this.tradeLogin.pendingValue;
			authType = this.tradeLogin.retryCount == 0 ? "0" : "5";
		} else if (this.tradeLogin.verifyInputEnabled) {
			authValue = this.tradeLogin.pendingValue;
			// Options 0, 1 and 2 map to "6", "0" and "5". Any other index leaves authType empty.
			switch (this.tradeLogin.retryCount) {
			case 0:
				authType = "6";
				break;
			case 1:
				authType = "0";
				break;
			case 2:
				authType = "5";
			}
		} else {
			hasAuth = false;
			authValue = null;
		}
		this.tradeLogin.getAppCore().login(this.tradeLogin.account,
				this.tradeLogin.branchCode, this.tradeLogin.tradeType,
				this.tradeLogin.departCode, 1111, hasAuth, authValue, authType);
	}
}
