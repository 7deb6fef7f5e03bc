/*
 * Builds the trade login screen from locally stored accounts and adds extra verification widgets
 * chosen by config option "5". It then checks the user's input and runs a login made of several
 * steps driven by asynchronous messages. initViews groups stored account rows by trader into
 * accountMap, preselects the most recently used trader and wires the spinners and buttons.
 * setupAuthViews sets one of four mode flags and creates the matching views. attemptLogin checks
 * the input and either requests a verify-code check or configures the server and activates; the
 * replies reach handleMessage, which sends the login with a verify type derived from the mode and
 * authType, stores the account, and hands off to enterTradeMenu. onLoad may instead switch to a
 * mobile login screen chosen by config option "4".
 */
package com.melnero.gpad.trade;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.trade.model.EntryList;
import com.melnero.gpad.trade.model.TradeItem;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PadTradeLoginCenter extends TradeBaseActivity {
	/**
	 * Entries shown in authSpinner in dynamicTokenMode; attemptLogin treats authType 0 as checking
	 * verifyEdit against the displayed dynamicCode.
	 */
	private static final String[] verifyOptions = { "验证码", "动态口令" };
	/**
	 * Entries for verifySpinnerMode; with authType 0 attemptLogin accepts an empty verifyEdit and
	 * handleMessage sends verify type "6".
	 */
	private static final String[] passwordTypeNames = { "无口令", "通讯密码", "动态口令" };
	/**
	 * Entries for tokenOnlyMode; handleMessage sends verify type "0" for authType 0 and "5"
	 * otherwise.
	 */
	private static final String[] authCodeOptions = { "认证口令", "动态口令" };
	/**
	 * Static, so it outlives this activity instance; set true when message 101 arrives.
	 */
	private static boolean initialized = false;
	private String[][] accountList;
	private String phoneNum;
	private String activeCode;
	private String savedAccount = null;
	/**
	 * Pairs of account id code and display name, searched in order by getAccountTypeName; the
	 * "1-1" row is the one reached after the shanghaizq suffix turns "1" into "1-1".
	 */
	private String[][] accountTypeTable = { { "0", "资金帐户" }, { "1", "客户号" },
			{ "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" }, { "1-1", "客户卡号/客户号" } };
	/**
	 * Maps a trader name to the EntryList of that trader's stored accounts and is filled in
	 * initViews. Because it is a HashMap its key order is undefined, so accountKeys is in
	 * arbitrary order apart from the swap in initViews.
	 */
	HashMap accountMap;
	/**
	 * Trader names shown in tradeSpinner; after initViews index 0 holds the preselected trader, or
	 * the array is a single placeholder containing 添加 when nothing is stored. Several methods test
	 * element 0 to tell the placeholder from a real account.
	 */
	String[] accountKeys;
	String tradeName = null;
	String accountId = null;
	/**
	 * Sub account names of the selected trader, holding at least one element (a lone "" when
	 * none); handleMessage takes the one at subAccountIndex as selectedSubAccount.
	 */
	String[] subAccounts;
	String selectedSubAccount = null;
	String branchName = null;
	String branchCode = null;
	String[] accountTypeItems = null;
	int accountIndex = 0;
	int subAccountIndex = 0;
	EditText passwordEdit;
	EditText commPasswordEdit;
	TextView verifyInputLabel;
	Spinner accountTypeSpinner;
	EditText verifyEdit;
	EditText accountTypeEdit;
	TextView dynamicCodeView;
	/**
	 * setupAuthViews sets at most one of these four flags per call and does not clear them;
	 * attemptLogin and handleMessage test them in different orders.
	 */
	boolean verifySpinnerMode;
	boolean dynamicTokenMode;
	boolean tokenOnlyMode = false;
	boolean commPasswordMode = false;
	private TextView wtLoginLabel;
	/**
	 * Verification choice index; attemptLogin and handleMessage branch on the values 0, 1 and 2
	 * under the active mode.
	 */
	int authType;
	/**
	 * Four-digit code shown in dynamicCodeView in dynamicTokenMode and compared with verifyEdit
	 * when authType is 0.
	 */
	String dynamicCode;
	/**
	 * Verification value chosen by attemptLogin and sent as verifyData by the login call for
	 * message 20000.
	 */
	String submitCode;
	/**
	 * Trimmed text of passwordEdit, set by attemptLogin and later passed to login and to
	 * TradeSession.setClientId.
	 */
	String password;
	private Spinner tradeSpinner;
	private Button addButton;
	private Button deleteButton;
	EditText branchEdit;
	private ImageButton exitButton;
	private Button loginButton;
	private RelativeLayout layoutParent;
	private TextView branchLabel;
	private TextView passwordLabel;
	private TextView authLabel;
	private Spinner authSpinner;

	/**
	 * Finds the trader reported by TradeDbHelper.getLatestTrader in accountKeys and returns its
	 * position. It returns 0 when the array is empty, when no trader is recorded, or when the
	 * trader is not found. initViews calls it before swapping that key to slot 0; for example,
	 * keys [A, B, C] with latest trader B give 1.
	 */
	private int findSelectedIndex() {
		if (this.accountKeys.length > 0) {
			String userCode = TradeDbHelper
					.getInstance(this)
					.getLatestTrader();
			if (userCode != null) {
				for (int i = 0; i < this.accountKeys.length; ++i) {
					if (!this.accountKeys[i].equals(userCode))
						continue;
					return i;
				}
			} 
		}
		return 0;
	}

	/**
	 * Chooses a mobile login screen by config option "4". The values "2", "3" and "4" open
	 * specific screens with their bundles, while any other value or a missing key opens
	 * PadMobileLogin plainly; then this activity finishes. With no ConfigInfo nothing happens and
	 * the login center stays open.
	 */
	final void navigateToLoginMode() {
		ConfigInfo config = TradeSession.getConfigInfo();
		if (config != null) {
			if (config.options.containsKey("4")) {
				if (((String) config.options.get("4")).equals("2")) {
					this.openScreen(PadMobileLoginGuotaiMode.class);
				} else if (((String) config.options.get("4")).equals("3")) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("mobile_init_verify", false);
					this.openScreen(
							PadMobileLoginDonghaiMode.class, bundle);
				} else if (((String) config.options.get("4")).equals("4")) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("chuancai_mode", true);
					this.openScreen(
							PadMobileLogin.class, bundle);
				} else {
					this.openScreen(PadMobileLogin.class);
				}
			} else {
				this.openScreen(PadMobileLogin.class);
			}
			this.finish();
		}
	}

	/**
	 * Adds verification widgets only when a real account is listed, meaning element 0 is neither
	 * empty nor the placeholder. Option "5" picks the mode: "2" adds a communication password
	 * field, "3" and "4" add the shared spinner views (with "4" also adding a code display), and
	 * "5" builds the same spinner views inline. Each view creation is guarded by a null check, so
	 * the repeat call from handleMessage on message 101 adds no duplicates.
	 */
	final void setupAuthViews() {
		this.layoutParent = (RelativeLayout) this
				.findViewById(R.id.login_center_parent);
		if (this.accountKeys.length > 0 && !this.accountKeys[0].equals("")
				&& !this.accountKeys[0].contains("添加")) {
			String[] keys = this.accountKeys;
			int index = this.accountIndex;
			ConfigInfo configInfo = TradeSession.getConfigInfo();
			if (configInfo.options.containsKey("5")) {
				if (((String) configInfo.options.get("5"))
						.equals("2")) {
					this.commPasswordMode = true;
					if (this.commPasswordEdit == null) {
					RelativeLayout.LayoutParams cpParams;
					this.authLabel = new TextView(
							this);
					this.authLabel.setTextSize(24.0f);
					this.authLabel.setPadding(5, 5, 5,
							5);
					this.authLabel.setText("通讯密码");
					this.authLabel
							.setId(1000);
					cpParams = new RelativeLayout.LayoutParams(
							-2, -2);
					cpParams.addRule(
							RelativeLayout.ALIGN_LEFT,
							R.id.tv_password);
					cpParams.addRule(
							RelativeLayout.BELOW,
							R.id.tv_password);
					this.layoutParent
							.addView(
									this.authLabel,
									cpParams);
					this.commPasswordEdit = new EditText(
							this);
					this.commPasswordEdit.setTransformationMethod(
							PasswordTransformationMethod
									.getInstance());
					cpParams = new RelativeLayout.LayoutParams(
							-1, -2);
					cpParams.addRule(
							RelativeLayout.ALIGN_RIGHT,
							R.id.et_password);
					cpParams.addRule(
							RelativeLayout.BELOW,
							R.id.et_password);
					cpParams.addRule(
							RelativeLayout.RIGHT_OF,
							this.authLabel.getId());
					this.layoutParent
							.addView(
									this.commPasswordEdit,
									cpParams);
					}
				} else if (((String) configInfo.options.get("5"))
						.equals("3")) {
					this.tokenOnlyMode = true;
					this.addAuthSpinnerViews(this.layoutParent);
				} else if (((String) configInfo.options.get("5"))
						.equals("4")) {
					this.dynamicTokenMode = true;
					this.addAuthSpinnerViews(this.layoutParent);
					if (this.dynamicCodeView == null) {
					RelativeLayout.LayoutParams dcParams;
					this.dynamicCodeView = new TextView(
							this);
					this.dynamicCodeView.setPadding(
							5, 0, 5, 0);
					// Temporary text; the block after the mode switch replaces it with a fresh
					// code from TradeSession.randomFourDigit.
					this.dynamicCodeView.setText("9999");
					this.dynamicCodeView
							.setTextSize(20.0f);
					this.dynamicCodeView.setId(1004);
					dcParams = new RelativeLayout.LayoutParams(
							-2, -2);
					// Sits at the right edge, on the baseline of verifyInputLabel and below
					// authSpinner, so those views must already exist; addAuthSpinnerViews above
					// creates them.
					dcParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					dcParams.addRule(
							RelativeLayout.ALIGN_BASELINE,
							this.verifyInputLabel
									.getId());
					dcParams.addRule(RelativeLayout.BELOW,
							this.authSpinner
									.getId());
					this.layoutParent.addView(
							this.dynamicCodeView,
							dcParams);
					}
				} else if (((String) configInfo.options.get("5"))
						.equals("5")) {
					this.verifySpinnerMode = true;
					RelativeLayout.LayoutParams alParams;
					// Builds the same view tree as addAuthSpinnerViews, written inline; the null
					// check on authLabel keeps a repeat call from adding it twice.
					if (this.authLabel == null) {
						this.authLabel = new TextView(
								this);
						this.authLabel.setTextSize(24.0f);
						this.authLabel.setPadding(5, 5, 5,
								5);
						this.authLabel.setText("验证方式");
						this.authLabel
								.setId(1000);
						alParams = new RelativeLayout.LayoutParams(
								-2, -2);
						alParams.addRule(
								RelativeLayout.ALIGN_LEFT,
								R.id.tv_password);
						alParams.addRule(
								RelativeLayout.BELOW,
								R.id.tf_et_password);
						this.authLabel
								.setPadding(
										this.passwordLabel
												.getPaddingLeft(),
										0,
										this.passwordLabel
												.getPaddingRight(),
										this.passwordLabel
												.getPaddingBottom());
						this.layoutParent
								.addView(
										this.authLabel,
										alParams);
						RelativeLayout.LayoutParams aParams;
						this.authSpinner = new Spinner(
								this);
						this.authSpinner.setId(1001);
						aParams = new RelativeLayout.LayoutParams(
								-1, -2);
						aParams.addRule(
								RelativeLayout.ALIGN_RIGHT,
								R.id.tf_et_password);
						aParams.addRule(
								RelativeLayout.BELOW,
								R.id.tf_et_password);
						aParams.addRule(
								RelativeLayout.RIGHT_OF,
								this.authLabel.getId());
						this.layoutParent.addView(
								this.authSpinner,
								aParams);
						this.verifyInputLabel = new TextView(
								this);
						this.verifyInputLabel
								.setTextSize(24.0f);
						this.verifyInputLabel
								.setPadding(5, 5, 5,
										5);
						this.verifyInputLabel
								.setText("验证输入");
						this.verifyInputLabel
								.setPadding(
										this.authLabel
												.getPaddingLeft(),
										0,
										this.authLabel
												.getPaddingRight(),
										this.authLabel
												.getPaddingBottom());
						this.verifyInputLabel
								.setId(1002);
						RelativeLayout.LayoutParams vlParams = new RelativeLayout.LayoutParams(
								-2, -2);
						vlParams.addRule(
								RelativeLayout.ALIGN_LEFT,
								this.authLabel
										.getId());
						vlParams.addRule(
								RelativeLayout.BELOW,
								this.authSpinner
										.getId());
						this.layoutParent
								.addView(
										this.verifyInputLabel,
										vlParams);
						this.verifyEdit = new EditText(
								this);
						this.verifyEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						RelativeLayout.LayoutParams veParams = new RelativeLayout.LayoutParams(
								-1, -2);
						veParams.addRule(
								RelativeLayout.BELOW,
								this.authSpinner
										.getId());
						veParams.addRule(
								RelativeLayout.ALIGN_RIGHT,
								this.authSpinner
										.getId());
						veParams.addRule(
								RelativeLayout.RIGHT_OF,
								this.verifyInputLabel
										.getId());
						this.layoutParent
								.addView(
										this.verifyEdit,
										veParams);
					}
				}
			}
		}
		// Runs on every call, so the adapter and listener are reattached each time, and in
		// dynamicTokenMode a new code is generated and shown.
		if (this.dynamicTokenMode) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					PadTradeLoginCenter.verifyOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.authSpinner
					.setAdapter(adapter);
			this.authSpinner
					.setOnItemSelectedListener(new AuthSpinnerListener(
							this));
			this.dynamicCode = com.melnero.gpad.trade.common.TradeSession
					.randomFourDigit();
			this.dynamicCodeView
					.setText(this.dynamicCode);
		} else if (this.tokenOnlyMode) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					PadTradeLoginCenter.authCodeOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.authSpinner
					.setAdapter(adapter);
			this.authSpinner
					.setOnItemSelectedListener(new TokenSpinnerListener(
							this));
		} else if (this.verifySpinnerMode) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					PadTradeLoginCenter.passwordTypeNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.authSpinner
					.setAdapter(adapter);
			this.authSpinner
					.setOnItemSelectedListener(new VerifySpinnerListener(
							this));
		}
		// Requests a redraw so the views added above get laid out.
		this.layoutParent.invalidate();
	}

	/**
	 * Reads phone_num for the current trader name from the stored communication record and caches
	 * it in phoneNum. If the column is absent, the previously cached value, possibly null, is
	 * returned. The cursor is closed before returning.
	 */
	final String getPhoneNum() {
		Cursor cursor = ((PadApplication) this
				.getApplication())
				.getDbHelper()
				.queryCommByTrader(TradeSession.getTraderName());
		int phoneIndex = cursor.getColumnIndex("phone_num");
		if (phoneIndex != -1) {
			this.phoneNum = cursor.getString(phoneIndex);
		} 
		cursor.close();
		return this.phoneNum;
	}

	/**
	 * Same lookup as getPhoneNum, for the active_code column, cached in activeCode.
	 */
	final String getActiveCode() {
		Cursor cursor = ((PadApplication) this
				.getApplication())
				.getDbHelper()
				.queryCommByTrader(TradeSession.getTraderName());
		int codeIndex = cursor.getColumnIndex("active_code");
		if (codeIndex != -1) {
			this.activeCode = cursor.getString(codeIndex);
		} 
		cursor.close();
		return this.activeCode;
	}

	/**
	 * Final step of a successful login. In tokenOnlyMode with session key "1" it opens
	 * PadAuthCodeRegister instead and returns. Otherwise it copies time_interval into
	 * TradeSession.timeInterval, marks the session enabled, and stores the selected sub account
	 * and the password there. It then starts the overtime monitor, opens the financing frame or
	 * the main menu by trade mode, and finishes this screen.
	 */
	private void enterTradeMenu() {
		if (this.tokenOnlyMode) {
			String sessionType = com.melnero.gpad.trade.common.TradeSession
					.getSessionKey();
			if (sessionType != null && sessionType.equals("1")) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("new_account_login", false);
				this.openScreen(
						PadAuthCodeRegister.class, bundle);
				this.finish();
				return;
			}
		}
		Cursor cursor = ((PadApplication) this
				.getApplication())
				.getDbHelper()
				.queryCommByTrader(TradeSession.getTraderName());
		int intervalIndex = cursor.getColumnIndex("time_interval");
		// parseInt throws NumberFormatException if the stored interval is not a decimal integer.
		// When the column is missing or there are no rows, Logger.releaseResources runs instead
		// and timeInterval keeps its previous value.
		if (intervalIndex != -1 && cursor.getCount() > 0) {
			TradeSession.timeInterval = Integer
					.parseInt(cursor
							.getString(intervalIndex));
		} else {
			Logger.releaseResources();
		}
		cursor.close();
		com.melnero.gpad.trade.common.TradeSession.enabled = true;
		com.melnero.gpad.trade.common.TradeSession
				.setBranchCode(this.selectedSubAccount);
		com.melnero.gpad.trade.common.TradeSession.setClientId(this.password);
		((PadApplication) this.getApplication())
				.startOvertimeMonitor();
		if (com.melnero.gpad.trade.common.TradeSession.getTradeMode().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
			this.openScreen(FinancingSecuritiesFrame.class);
		} else {
			this.openScreen(TradeMainMenuFrame.class);
		}
		this.finish();
	}

	// XORs the digits of both strings pairwise and writes each result as "0" plus its hex digit
	private static String xorHex(String key, String data) {
		// Returns "" when either input is null or empty. Every character of both strings must be a
		// decimal digit and key must be at least as long as data, or parseInt or substring throws;
		// extra key digits are ignored. Example: key "13" with data "29" gives 2^1=3 and 9^3=10,
		// so the result is "03" + "0a" = "030a".
		if (data == null || key == null || key.length() <= 0
				|| data.length() <= 0) {
			return "";
		}
		// The output is twice the length of data, because each digit XOR lies between 0 and 15 and
		// so prints as one hex digit after the "0".
		String result = "";
		for (int i = 0; i < data.length(); ++i) {
			key.length();
			int b = Integer.parseInt(data.substring(i, i + 1))
					^ Integer.parseInt(key.substring(i, i + 1));
			result = String.valueOf(result) + "0"
					+ Integer.toHexString(b);
		}
		return result;
	}

	/**
	 * Creates the verify-method label (id 1000), authSpinner (1001), the verify input label (1002)
	 * and a masked verifyEdit below the password field, but only while authLabel is still null.
	 * They are added in this order because each later layout rule refers to the id of a view added
	 * before it.
	 */
	private void addAuthSpinnerViews(RelativeLayout layout) {
		RelativeLayout.LayoutParams params;
		if (this.authLabel == null) {
			this.authLabel = new TextView(this);
			this.authLabel.setTextSize(24.0f);
			this.authLabel.setPadding(5, 5, 5, 5);
			this.authLabel.setText("验证方式");
			this.authLabel.setId(1000);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_password);
			params.addRule(RelativeLayout.BELOW, R.id.tf_et_password);
			// Reuses the password label's horizontal padding so the new labels line up with it;
			// this replaces the uniform padding set two lines earlier.
			this.authLabel.setPadding(this.passwordLabel.getPaddingLeft(), 0,
					this.passwordLabel.getPaddingRight(),
					this.passwordLabel.getPaddingBottom());

			layout.addView(this.authLabel, params);
			this.authSpinner = new Spinner(this);
			this.authSpinner.setId(1001);
			RelativeLayout.LayoutParams spinnerParams;
			spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			spinnerParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tf_et_password);
			spinnerParams.addRule(RelativeLayout.BELOW, R.id.tf_et_password);
			spinnerParams.addRule(RelativeLayout.RIGHT_OF,
					this.authLabel.getId());
			layout.addView(this.authSpinner, spinnerParams);
			this.verifyInputLabel = new TextView(this);
			this.verifyInputLabel.setTextSize(24.0f);
			this.verifyInputLabel.setPadding(5, 5, 5, 5);
			this.verifyInputLabel.setText("验证输入");
			this.verifyInputLabel.setPadding(this.authLabel.getPaddingLeft(), 0,
					this.authLabel.getPaddingRight(),
					this.authLabel.getPaddingBottom());
			this.verifyInputLabel.setId(1002);
			RelativeLayout.LayoutParams vlParams;
			vlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			vlParams.addRule(RelativeLayout.ALIGN_LEFT, this.authLabel.getId());
			vlParams.addRule(RelativeLayout.BELOW, this.authSpinner.getId());
			layout.addView(this.verifyInputLabel, vlParams);
			this.verifyEdit = new EditText(this);
			this.verifyEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			RelativeLayout.LayoutParams veParams;
			veParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			veParams.addRule(RelativeLayout.BELOW, this.authSpinner.getId());
			veParams.addRule(RelativeLayout.ALIGN_RIGHT, this.authSpinner.getId());
			veParams.addRule(RelativeLayout.RIGHT_OF,
					this.verifyInputLabel.getId());
			layout.addView(this.verifyEdit, veParams);
		}
	}

	// Validates the verification input for the active mode, then starts the login request
	static void attemptLogin(PadTradeLoginCenter center) {
		// Does nothing for the placeholder or an empty first key. Checks run in the order
		// dynamicTokenMode, tokenOnlyMode, commPasswordMode, verifySpinnerMode; each failing check
		// shows a toast and returns before any request is sent.
		if (center.accountKeys != null && !center.accountKeys[0].equals("")
				&& !center.accountKeys[0].contains("添加")) {
			if (center.dynamicTokenMode) {
				if (center.verifyEdit.getText().toString().equals("")) {
					if (center.authType == 1) {
						UiHelper.showToast("动态口令不能为空", center);
						return;
					}
					UiHelper.showToast("请先输入验证码", center);
					return;
				}
				// A wrong code with authType 0 regenerates and shows a new code, so the user must
				// type the new one; for example, shown 4821 and typed 4812 makes a fresh code
				// replace 4821.
				if (center.authType == 0
						&& !center.verifyEdit.getText().toString()
								.equals(center.dynamicCode)) {
					center.dynamicCode = com.melnero.gpad.trade.common.TradeSession.randomFourDigit();
					center.dynamicCodeView.setText(center.dynamicCode);
					UiHelper.showToast("验证码输入错误，请重新输入。", center);
					return;
				}
				// authType 0 submits the literal "0" rather than the typed code, which was only
				// compared locally above.
				center.submitCode = center.authType == 0 ? "0"
						: center.verifyEdit.getText().toString();
			} else if (center.tokenOnlyMode) {
				if (center.verifyEdit.getText().toString().equals("")) {
					if (center.authType == 1) {
						UiHelper.showToast("动态口令不能为空", center);
						return;
					}
					UiHelper.showToast("请先输入认证口令", center);
					return;
				}
				center.submitCode = center.verifyEdit.getText().toString();
			} else if (center.commPasswordMode) {
				if (center.commPasswordEdit != null) {
					center.submitCode = center.commPasswordEdit.getText()
							.toString();
				}
			} else if (center.verifySpinnerMode) {
				// Empty input is accepted only for authType 0. authType 1 and 2 show their own
				// toasts, and any other value returns without a message.
				if (center.verifyEdit.getText().toString().equals("")
						&& center.authType != 0) {
					if (center.authType == 1) {
						UiHelper.showToast("通讯密码不能为空", center);
						return;
					}
					if (center.authType == 2) {
						UiHelper.showToast("请先输入动态口令", center);
					}
					return;
				}
				center.submitCode = center.verifyEdit.getText().toString();
			}
			// accountIndex selects the trader; initViews places the preselected one at index 0.
			center.tradeName = center.accountKeys[center.accountIndex];
			String logMessage = "Current TradeName: " + center.tradeName;
			Logger.trace();
			center.password = center.passwordEdit.getText().toString().trim();
			if (center.password.equals("")) {
				UiHelper.showToast("请输入密码进行登录。", center);
			} else if (center.getPackageName().contains("shanxi")) {
				center.getAppCore().checkVerifyCode(
						center.getPhoneNum(),
						xorHex(center.getPhoneNum(), center.getActiveCode()));
			} else if (TradeSession.configureServer(center.tradeName)) {
				center.getAppCore().activate(center.getPhoneNum(),
						center.getActiveCode(), center.screenId);
			} else {
				UiHelper.showToast("设置委托服务器信息失败，请重试。", center);
			}
		}
	}

	/**
	 * Maps accountId to a display name through accountTypeTable and returns "" when no row
	 * matches. For packages containing "shanghaizq" it first appends "-1" to the accountId field
	 * itself, so "1" becomes "1-1" and maps to the last row; later login calls then send the
	 * suffixed id.
	 */
	protected final String getAccountTypeName() {
		String typeName = "";
		if (this.getPackageName().contains("shanghaizq")) {
			this.accountId = String.valueOf(this.accountId)
					+ "-1";
		}
		for (int i = 0; i < this.accountTypeTable.length; ++i) {
			if (!this.accountTypeTable[i][0]
					.equals(this.accountId)) {
				continue;
			}
			typeName = this.accountTypeTable[i][1];
			break;
		}
		return typeName;
	}

	/**
	 * Drives the login steps from asynchronous replies identified by msg.what. Messages 20000 and
	 * 13085 go on into the later if chain, and since none of its codes match they also reach
	 * super.handleMessage unless they returned early. Message 101 does not reach super.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		if (msg.what == 101) {
			PadTradeLoginCenter.initialized = true;
			UiHelper.showToast((String) msg.obj,
					this);
			this.setupAuthViews();
		} else {
			if (msg.what == 20000) {
				if (msg.arg1 == -1) {
					UiHelper.showToast((String) msg.obj,
							this);
					return;
				}
				// Sends the login with the sub account at subAccountIndex and the password saved
				// by attemptLogin. The verify type comes from the mode and authType; for example,
				// verifySpinnerMode with authType 2 sends "5" together with the typed verifyEdit
				// text. When no mode flag is set, hasVerify stays false and verifyData stays null.
				this.selectedSubAccount = this.subAccounts[this.subAccountIndex];
				String verifyType = "";
				boolean hasVerify = false;
				String verifyData = null;
				if (this.dynamicTokenMode) {
					verifyData = this.submitCode;
					verifyType = this.authType == 0 ? "0" : "2";
					hasVerify = true;
				} else if (this.commPasswordMode) {
					verifyData = this.submitCode;
					verifyType = "";
					hasVerify = true;
				} else if (this.tokenOnlyMode) {
					verifyData = this.submitCode;
					verifyType = this.authType == 0 ? "0" : "5";
					hasVerify = true;
				} else if (this.verifySpinnerMode) {
					verifyData = this.submitCode;
					switch (this.authType) {
					case 0: {
						verifyType = "6";
						hasVerify = true;
						break;
					}
					case 1: {
						verifyType = "0";
						hasVerify = true;
						break;
					}
					case 2: {
						verifyType = "5";
						hasVerify = true;
						break;
					}
					default: {
						hasVerify = true;
						break;
					}
					}
				}
				this.getAppCore().login(
						this.selectedSubAccount, this.password,
						this.accountId, this.branchCode, 9999,
						hasVerify, verifyData, verifyType);
			} else if (msg.what == 13085) {
				// A positive arg1 repeats the server setup and activation that attemptLogin
				// performs for other packages. Otherwise the protection cache and all database
				// tables are cleared, the helper is closed, and the user is sent back to
				// PadMobileLogin.
				if (msg.arg1 > 0) {
					if (TradeSession
							.configureServer(this.tradeName)) {
						this.getAppCore()
								.activate(
										this.getPhoneNum(),
										this.getActiveCode(),
										this.screenId);
					} else {
						UiHelper.showToast(
								"设置委托服务器信息失败，请重试。",
								this);
					}
				} else {
					UiHelper.showToast("手机通讯密码错误,请重新获取",
							this);
					PadApplication app = (PadApplication) this
							.getApplication();
					app.getProtectionGuard().deleteCache();
					app.getDbHelper().clearAllTables();
					app.getDbHelper().close();
					this.openScreen(PadMobileLogin.class);
					this.finish();
				}
			}
			// obj is a table of rows with an account id code in column 0 and its name in column 1.
			// The first row matching accountId sets the account type field; nothing changes when
			// no row matches or accountId is null.
			if (msg.what == 12011) {
				this.accountList = (String[][]) msg.obj;
				if (this.accountList != null) {
					String[][] accounts = this.accountList;
					int count = this.accountList.length;
					int index = 0;
					while (index < count) {
						if (this.accountId != null
								&& this.accountId
										.equals(this.accountList[index][0])) {
							this.accountTypeEdit
									.setText(this.accountList[index][1]);
							break;
						}
						++index;
					}
				}
			} else if (msg.what == 11100) {
				// Only arg1 -1 is handled. When the last-account value is "1", a confirmation
				// dialog shows the reply text, or TradeSession.riskDisclosure when the text is
				// null; otherwise the text is shown as a toast.
				String restMsg = (String) msg.obj;
				if (msg.arg1 == -1) {
					String lastType = com.melnero.gpad.trade.common.TradeSession
							.getLastAccount();
					if (lastType != null
							&& lastType.equals("1")) {
						CommonUtils
								.createDialog(
										this,
										"确定要注册手机委托吗？",
										restMsg == null ? com.melnero.gpad.trade.common.TradeSession.riskDisclosure
												: restMsg,
										this.getString(R.string.confirm),
										this.getString(R.string.cancel),
										new ConfirmQueryDialogListener(
												this),
										new CancelQueryDialogListener(
												this))
								.show();
					} else {
						UiHelper.showToast(restMsg,
								this);
					}
				}
			} else if (msg.what == 11101) {
				if (msg.arg1 == 12064) {
					this.getAppCore().requestDict(this.screenId);
				} else if (msg.arg1 == 13006) {
					// Stores the logged-in account; getColumnIndexOrThrow throws if department_id
					// is absent. A non-null department id updates the existing record. Otherwise a
					// new trade_account row is saved with the trader, the account id, the sub
					// account twice, a fixed label and "". enterTradeMenu then completes the
					// login.
					String traderId = TradeSession.getTraderName();
					Cursor c = ((PadApplication) this
							.getApplication()).getDbHelper()
							.queryAccountsByTrader(traderId);
					String deptId = null;
					int deptIdx = c
							.getColumnIndexOrThrow("department_id");
					if (deptIdx != -1) {
						deptId = c.getString(deptIdx);
					}
					if (deptId != null) {
						((PadApplication) this
								.getApplication())
								.getDbHelper()
								.updateAccountInfo(traderId,
										deptId, this.accountId,
										this.selectedSubAccount);
					} else {
						String[] values = new String[] {
								traderId, this.accountId,
								this.selectedSubAccount, this.selectedSubAccount, "证券集中交易",
								"" };
						((PadApplication) this
								.getApplication())
								.getDbHelper()
								.saveRecord("trade_account",
										values);
					}
					c.close();
					this.enterTradeMenu();
				}
			} else {
				if (msg.what == 12065) {
					// arg1 11154 asks for shareholder accounts before continuing; any other value
					// goes straight to the trade menu.
					if (msg.arg1 == 11154) {
						this.getAppCore().queryShareholderAccounts();
						return;
					}
					this.enterTradeMenu();
					return;
				}
				if (msg.what == 13007) {
					this.enterTradeMenu();
					return;
				}
				// Shows a dialog with one button and the reply text; ReloginDialogListener handles
				// the confirm press.
				if (msg.what == 12121) {
					CommonUtils.createDialog(this,
							"开通手机委托",
							(String) msg.obj,
							this.getString(R.string.confirm), "",
							new ReloginDialogListener(this),
							null).show();
					return;
				}
				// Any other code is left to TradeBaseActivity.
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Delegates to navigateToLoginMode, which may finish this activity in favour of a mobile login
	 * screen.
	 */
	@Override
	protected final void onLoad() {
		this.navigateToLoginMode();
	}

	/**
	 * Builds the screen and loads the account data. The fields it sets (accountKeys, subAccounts,
	 * accountId and the branch values) must be ready before setupAuthViews and the spinner
	 * adapters use them.
	 */
	@Override
	public final void initViews() {
		super.initViews();
		this.getIntent().getExtras();
		// 1 is Window.FEATURE_NO_TITLE and 1024 below is
		// WindowManager.LayoutParams.FLAG_FULLSCREEN; requestWindowFeature must run before
		// setContentView or Android throws.
		this.requestWindowFeature(1);
		this.setContentView(R.layout.pad_tradelogin_center);
		this.getWindow().setFlags(1024, 1024);
		this.accountMap = new HashMap();
		Cursor cursor = ((PadApplication) this
				.getApplication()).getDbHelper().queryAllAccounts();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Columns are read as trader, sub account, account id, branch name and branch
				// code. Rows for the same trader are appended to one EntryList, so two rows for
				// trader T give a single key with two items.
				String traderId = cursor.getString(0);
				String subAccount = cursor.getString(1);
				String accountId = cursor.getString(2);
				String branchName = cursor.getString(3);
				String branchCode = cursor.getString(4);
				if (this.accountMap.containsKey(traderId)) {
					((EntryList) this.accountMap
							.get(traderId)).addEntry(new TradeItem(
									accountId, subAccount, subAccount,
									branchName, branchCode));
				} else {
					EntryList accountList = new EntryList(
							traderId);
					accountList.addEntry(new TradeItem(accountId,
							subAccount, subAccount, branchName,
							branchCode));
					this.accountMap
							.put(traderId, accountList);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		// Keys are copied out of the map in iteration order. subAccounts, accountId and the branch
		// values come from item 0 of the trader chosen by findSelectedIndex, and that trader is
		// swapped into slot 0 so spinner position 0 shows it; keys [A, B, C] with B last used
		// become [B, A, C].
		this.accountKeys = null;
		if (this.accountMap.size() > 0) {
			this.accountKeys = new String[this.accountMap
					.size()];
			int index = 0;
			for (Map.Entry accountEntry : (Set<Map.Entry>) this.accountMap
					.entrySet()) {
				this.accountKeys[index] = (String) accountEntry.getKey();
				++index;
			}
			int selectedIdx = this.findSelectedIndex();
			this.subAccounts = ((EntryList) this.accountMap
					.get(this.accountKeys[selectedIdx]))
					.getNames();
			if (this.subAccounts == null) {
				this.subAccounts = new String[] { "" };
			}
			this.accountId = ((EntryList) this.accountMap
					.get(this.accountKeys[selectedIdx]))
					.getValueAt(0);
			String[] branchInfo = ((EntryList) this.accountMap
					.get(this.accountKeys[selectedIdx]))
					.getPairAt(0);
			this.branchName = branchInfo[0];
			this.branchCode = branchInfo[1];
			if (this.accountKeys != null
					&& this.accountKeys.length > selectedIdx
					&& selectedIdx != 0) {
				String temp = this.accountKeys[0];
				this.accountKeys[0] = this.accountKeys[selectedIdx];
				this.accountKeys[selectedIdx] = temp;
			}
		}
		// Defaults that keep later code free of null values: a lone "" sub account, a placeholder
		// key containing 添加, and an empty branch name.
		if (this.subAccounts == null) {
			this.subAccounts = new String[] { "" };
		}
		if (this.accountKeys == null) {
			this.accountKeys = new String[] { "请点击“添加账号”进行交易" };
		}
		if (this.branchName == null) {
			this.branchName = "";
		}
		this.addButton = (Button) this
				.findViewById(R.id.tianjia_btn);
		this.deleteButton = (Button) this
				.findViewById(R.id.shanchu_btn);
		this.exitButton = (ImageButton) this
				.findViewById(R.id.tuichu);
		this.wtLoginLabel = (TextView) this
				.findViewById(R.id.tf_wtlogin);
		this.tradeSpinner = (Spinner) this
				.findViewById(R.id.spinner_trade);
		this.branchLabel = (TextView) this
				.findViewById(R.id.tf_yingyebu);
		this.branchEdit = (EditText) this
				.findViewById(R.id.tf_et_yingyebu);
		this.accountTypeEdit = (EditText) this
				.findViewById(R.id.tf_et_account_type);
		this.accountTypeSpinner = (Spinner) this
				.findViewById(R.id.tf_spinner);
		this.passwordLabel = (TextView) this
				.findViewById(R.id.tv_password);
		this.passwordEdit = (EditText) this
				.findViewById(R.id.tf_et_password);
		this.passwordEdit
				.setOnKeyListener(new PasswordKeyListener(
						this));
		this.setupAuthViews();
		if (com.melnero.gpad.trade.common.TradeSession.hasTradeFlag()) {
			if (com.melnero.gpad.trade.common.TradeSession.getTradeMode().equals(TradeMode.TRADE_COMMON)) {
				this.wtLoginLabel
						.setText(this.getString(R.string.common_trade));
			} else if (com.melnero.gpad.trade.common.TradeSession.getTradeMode().equals(
					TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
				this.wtLoginLabel
						.setText(this.getString(R.string.financial_securities));
			} 
		}
		// && binds tighter than ||, so the trader spinner is disabled only when there is exactly
		// one key and that key is empty or the placeholder.
		if (this.accountKeys.length != 1
				|| !this.accountKeys[0].equals("")
				&& !this.accountKeys[0].contains("添加")) {
			this.tradeSpinner.setClickable(true);
		} else {
			this.tradeSpinner.setClickable(false);
		}
		this.tradeSpinner
				.setOnItemSelectedListener(new BranchSelectListener(this));
		this.accountTypeSpinner
				.setOnItemSelectedListener(new BranchItemSelectListener(
						this));
		this.addButton
				.setOnClickListener(new NewAccountClickListener(
						this));
		this.deleteButton
				.setOnClickListener(new DeleteAccountClickListener(
						this));
		this.exitButton
				.setOnClickListener(new CenterCloseClickListener(
						this));
		this.loginButton = (Button) this
				.findViewById(R.id.login_btn);
		this.loginButton
				.setOnClickListener(new CenterLoginClickListener(
						this));
		// The branch widgets are hidden only for an empty, non-null branch code; with no stored
		// accounts branchCode stays null and they remain visible.
		if (this.branchCode != null && this.branchCode.equals("")) {
			this.branchEdit.setVisibility(View.GONE);
			this.branchLabel.setVisibility(View.GONE);
		}
		this.branchEdit.setText(this.branchName);
		EditText editText = this.accountTypeEdit;
		String currentAccountId = this.accountId;
		// Runs after setupAuthViews; for shanghaizq packages this call changes accountId as
		// described at getAccountTypeName.
		editText.setText(this.getAccountTypeName());
		this.accountTypeItems = com.melnero.gpad.trade.common.TradeSession
				.maskAccounts(this.subAccounts);
		ArrayAdapter<String> typeSpinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				this.accountTypeItems);
		typeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The sub account spinner is clickable only when there is more than one sub account; its
		// entries come from TradeSession.maskAccounts.
		this.accountTypeSpinner
				.setClickable(this.subAccounts.length > 1);
		this.accountTypeSpinner
				.setAdapter(typeSpinnerAdapter);
		ArrayAdapter<String> tradeSpinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				this.accountKeys);
		tradeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.tradeSpinner.setAdapter(tradeSpinnerAdapter);
		CommonUtils.setDialogWidth(this);
	}

	/**
	 * Has an empty body, so refresh calls on this screen do nothing.
	 */
	@Override
	public final void refreshData() {
	}
}
