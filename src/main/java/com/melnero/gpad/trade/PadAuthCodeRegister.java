/*
 * Asks for an authentication code twice and checks it locally, then, when the registration result
 * message arrives, shows the returned text and moves to a login screen. newAccountLogin, read from
 * the launching Intent in initViews, chooses which login screen follows. validateInput only shows
 * an alert and returns a flag; it sends nothing itself.
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

/**
 * 认证注册的页面
 *
 */
public class PadAuthCodeRegister extends TradeBaseActivity {

	/**
	 * 认证口令
	 */
	private EditText authCodeEdit;

	/**
	 * 确认口令
	 */
	EditText confirmCodeEdit;

	/**
	 * 提交认证，注册通信密码按钮
	 */
	private Button registerButton;

	/**
	 * 是否需要跳转登录
	 */
	private boolean newAccountLogin = true;

	/**
	 * 验证用户输入
	 *
	 * @return UI输入合法性
	 */
	protected final boolean validateInput() {
		// Checks run in order and stop at the first failure with a single alert: both fields
		// filled, then both equal, then a length of 6 to 10 characters inclusive. For example,
		// 12345 typed twice fails on length, while 123456 against 123457 fails on the mismatch.
		boolean bInputValid = false;
		// 验证用户输入是否有效，判断方法是直接查看输入框的内容
		if (authCodeEdit.getText().toString().length() == 0
				|| confirmCodeEdit.getText().toString().length() == 0) {
			// 弹出提示信息
			UiHelper.showAlert("认证口令、确定口令都必须填写。", PadAuthCodeRegister.this);
		} else {
			if (!authCodeEdit.getText().toString()
					.equals(confirmCodeEdit.getText().toString())) {
				UiHelper.showAlert("认证口令与确认口令不一致。", PadAuthCodeRegister.this);
			} else {
				if (authCodeEdit.getText().toString().length() < 6
						|| authCodeEdit.getText().toString().length() > 10) {
					UiHelper.showAlert("认证口令长度必须在6-10位之间。",
							PadAuthCodeRegister.this);
				} else {
					bInputValid = true;
				}
			}
		}
		return bInputValid;
	}

	/**
	 * 处理信息通知事件
	 *
	 * @param msg
	 *            通知事件
	 */
	@Override
	protected final void handleMessage(Message msg) {
		// Only what 13069 triggers navigation, and its msg.obj must be a String. The activity
		// finishes afterwards, yet every message, this one included, still reaches the parent
		// handler.
		if (msg.what == 13069) {
			// 弹出提示信息
			UiHelper.showAlert((String) msg.obj, PadAuthCodeRegister.this);
			ConfigInfo configInfo = TradeSession.getConfigInfo();
			// For an existing account, GlobalState.frozenText other than "0" leads to the trade
			// login screen, and "0" leads to the mobile login. A new account always goes to the
			// mobile login, with a boolean mode flag added when config option "4" holds "4".
			if (!newAccountLogin) {
				if (!GlobalState.frozenText.equals("0")) {
					openScreen(PadTradeLoginGuangfa.class);
				} else {
					openScreen(PadMobileLogin.class);
				}
			} else { // 新用户登录

				// 判断是否为川财包版
				if ("4".equals(configInfo.options.get("4"))) {
					Bundle data = new Bundle();
					data.putBoolean("chuancai_mode", true);
					openScreen(PadMobileLogin.class, data);
				} else {
					openScreen(PadMobileLogin.class);
				}
			}
			finish();
		}
		// 调用父类的handleMessage方法
		super.handleMessage(msg);
	}

	/**
	 * 初始化界面
	 */
	@Override
	public final void initViews() {
		// requestWindowFeature must run before setContentView, or Android rejects the feature
		// request.
		super.initViews();
		// 设置隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置页面布局
		setContentView(R.layout.pad_auth_code_register);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// getBoolean returns false when "new_account_login" is missing, so extras without that key
		// take the existing-account path. Having no extras at all keeps the default of true.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				newAccountLogin = bundle.getBoolean("new_account_login");
			}
		}
		// 找到控件
		authCodeEdit = (EditText) findViewById(R.id.tl_et_authentication);
		confirmCodeEdit = (EditText) findViewById(R.id.tl_et_confirm);
		registerButton = (Button) findViewById(R.id.btn_to_register);

		// 设置提交认证，注册通信密码按钮的监听
		registerButton.setOnClickListener(new AuthCodeSubmitListener(this));

		// The dialog width is applied after the views are bound.
		CommonUtils.setDialogWidth(this);

	}
}
