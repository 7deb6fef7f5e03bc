/*
 * Drives the trading login screen: it fills in trader, department and account details passed in
 * the launching intent, and adds extra verification widgets according to the session config. It
 * then reacts to the responses that arrive through handleMessage. When the account types arrive,
 * it fills the type spinner. Other responses chain further requests, or they save the account and
 * open the main menu. The mode flags set while building the views (authTokenMode, codeDisplayMode,
 * commPasswordMode, verifyInputEnabled) are read later by the listeners and by openMainMenu. So
 * initViews must run before any message is handled.
 */
package com.melnero.gpad.trade;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public class PadTradeLogin extends TradeBaseActivity {
	private TextView titleView;
	private EditText traderInput, departmentInput;
	private TextView departmentLabel, accountTypeLabel, accountLabel;
	EditText accountInput, passwordInput, commPasswordInput, verifyInput;
	TextView verifyInputLabel;
	private TextView verifyLabel;
	private Spinner accountTypeSpinner, verifyMethodSpinner;
	private Button loginButton;
	private ImageButton exitButton;
	private CheckBox accountCheckBox;
	/**
	 * Rows received with message 12011; column 0 is used as the trade type code and column 1 as
	 * the display name shown in the type spinner.
	 */
	String[][] accounts;
	/**
	 * Only departCode is explicitly initialised; account, tradeType and departCode may come from
	 * intent extras, and tradeType stays null until an extra or a single-row account list supplies
	 * it.
	 */
	String account, branchCode, tradeType, departCode = null;
	private String departName;
	/**
	 * Chooses which screen the back key returns to; it is overwritten by the trade_with_dept extra
	 * whenever extras exist, which defaults to false if that key is absent.
	 */
	private boolean tradeWithDept = true;
	/**
	 * At most one of the first verification modes is set by initViews, chosen by config option
	 * "5"; rememberAccount starts true so accounts are saved unless the checkbox listener clears
	 * it.
	 */
	boolean rememberAccount = true, authTokenMode = false,
			codeDisplayMode = false, verifyInputEnabled, commPasswordMode = false, pendingFlag = false;
	/**
	 * dynamicCode holds the four-digit code shown in codeDisplay when codeDisplayMode is on.
	 */
	String dynamicCode, pendingValue;
	int retryCount;
	/**
	 * Each array feeds the verification spinner for one mode: verifyCodeOptions in display-code
	 * mode, authOptions in auth-token mode, passwordOptions in selectable mode.
	 */
	private static final String[] verifyCodeOptions = { "验证码", "动态口令" };
	private static final String[] authOptions = { "认证口令", "动态口令" };
	private static final String[] passwordOptions = { "无口令", "通讯密码", "动态口令" };
	TextView codeDisplay;

	/**
	 * Stores the logged-in account in the trade_account table under the current trader name,
	 * replacing any row for the same account with a different type.
	 */
	private void saveTradeAccount() {
		String tmkey = TradeSession.getTraderName();
		// The else below binds to the inner if, so with remembering off nothing happens at all,
		// while an identical trader/type/account row only produces the toast.
		if (rememberAccount)
			if (!((PadApplication) getApplication()).getDbHelper().hasAccountOfType(
					tmkey, tradeType, account)) {
				// A row for this account under another type is removed first, so the trader keeps
				// one row per account.
				if (((PadApplication) getApplication()).getDbHelper()
					.hasAccount(tmkey, account))
					((PadApplication) getApplication()).getDbHelper()
						.deleteAccount(tmkey, account);
				// The account is written twice, filling two columns with the same value, followed
				// by the department name and code taken from the intent extras.
				String[] accountRecord = { tmkey, tradeType, account, account,
						departName, departCode };
				((PadApplication) getApplication()).getDbHelper().saveRecord(
						"trade_account",
						accountRecord);
			} else {
				UiHelper.showToast("该账号已经存在，不需再次添加可直接登录。", this);
			}
	}

	/**
	 * Runs after a successful login to finish session setup and move on to the trading screens;
	 * every path ends by finishing this activity.
	 */
	private void openMainMenu() {
		// In auth-token mode a session key of "1" sends the user to the auth-code register screen
		// instead, skipping the session setup below.
		if (this.authTokenMode) {
			String winStr = com.melnero.gpad.trade.common.TradeSession.getSessionKey();

			if (winStr != null) {
				if (winStr.equals("1")) {
					this.openScreen(PadAuthCodeRegister.class);
					finish();
					return;
				}
			}
		}

		// The per-trader comm settings supply the session time interval; the value is parsed as an
		// integer, so a non-numeric stored value throws NumberFormatException.
		Cursor cursor = ((PadApplication) this.getApplication()).getDbHelper()
				.queryCommByTrader(TradeSession.getTraderName());
		int columnIndex = cursor.getColumnIndex("time_interval");
		if (columnIndex != -1 && cursor.getCount() > 0)
			TradeSession.timeInterval = Integer.parseInt(cursor
					.getString(columnIndex));
		else
			Logger.releaseResources();
		cursor.close();
		// Session fields are set before the overtime monitor starts, so the monitor sees an
		// enabled session.
		com.melnero.gpad.trade.common.TradeSession.enabled = true;
		com.melnero.gpad.trade.common.TradeSession.setBranchCode(account);// 账号设置
		com.melnero.gpad.trade.common.TradeSession.setClientId(branchCode);
		((PadApplication) this.getApplication()).startOvertimeMonitor();
		// The stand-alone financing mode gets its own frame; any other mode opens the common main
		// menu.
		if (com.melnero.gpad.trade.common.TradeSession.getTradeMode().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
			this.openScreen(FinancingSecuritiesFrame.class);
		} else {
			this.openScreen(TradeMainMenuFrame.class);
		}
		finish();
	}

	/**
	 * Adds a label, a method spinner, a second label and an input field below the password row,
	 * chained through fixed ids 1000 to 1002.
	 */
	private void addVerifyViews(RelativeLayout layout) {
		this.verifyLabel = new TextView(this);
		this.verifyLabel.setTextSize(24);
		this.verifyLabel.setPadding(5, 5, 5, 5);
		this.verifyLabel.setText("验证方式");
		// The id must be set before the spinner's RIGHT_OF rule reads it; with the default no-id
		// value the relative rule would not resolve to this label.
		this.verifyLabel.setId(1000);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.tf_password);
		params.addRule(RelativeLayout.BELOW, R.id.tf_password);
		layout.addView(this.verifyLabel, params);
		this.verifyMethodSpinner = new Spinner(this);
		this.verifyMethodSpinner.setId(1001);
		RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		spinnerParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.et_password);
		spinnerParams.addRule(RelativeLayout.BELOW, R.id.et_password);
		// The spinner spans from the right of the label (id 1000) to the right edge of the
		// password field.
		spinnerParams.addRule(RelativeLayout.RIGHT_OF, this.verifyLabel.getId());
		layout.addView(this.verifyMethodSpinner, spinnerParams);
		this.verifyInputLabel = new TextView(this);
		this.verifyInputLabel.setTextSize(24);
		this.verifyInputLabel.setPadding(5, 5, 5, 5);
		this.verifyInputLabel.setText("验证输入");
		this.verifyInputLabel.setId(1002);
		RelativeLayout.LayoutParams inputLabelParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The input label lines up with the first label and sits below the spinner, so the
		// spinner's id 1001 must already be assigned.
		inputLabelParams.addRule(RelativeLayout.ALIGN_LEFT, this.verifyLabel.getId());
		inputLabelParams.addRule(RelativeLayout.BELOW, this.verifyMethodSpinner.getId());
		layout.addView(this.verifyInputLabel, inputLabelParams);
		this.verifyInput = new EditText(this);
		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		inputParams.addRule(RelativeLayout.BELOW, this.verifyMethodSpinner.getId());
		inputParams.addRule(RelativeLayout.ALIGN_RIGHT, this.verifyMethodSpinner
				.getId());
		inputParams.addRule(RelativeLayout.RIGHT_OF, this.verifyInputLabel.getId());
		layout.addView(this.verifyInput, inputParams);
	}

	/**
	 * Dispatches server responses by message code; codes not matched here fall through to the base
	 * activity.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		if (msg.what == 12011) {// 账号类型列表
			this.accounts = (String[][]) msg.obj;
			if (this.accounts != null) {
				// The spinner shows only column 1 of each row; the selected row's column 0 is
				// presumably applied by AccountTypeSelectListener.
				String[] accountNames = new String[this.accounts.length];
				for (int i = 0, len = accountNames.length; i < len; i++)
					accountNames[i] = accounts[i][1];
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.spinner_item_layout, accountNames);
				adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountTypeSpinner.setAdapter(adapter);
				// With a single type there is nothing to choose, so the type is fixed from row 0
				// and its label and spinner are hidden; e.g. one row {code, name} sets tradeType
				// to code and shows name as the account label.
				if (accounts.length == 1) {
					accountLabel.setText(accounts[0][1]);
					tradeType = accounts[0][0];
					// For a package name containing that substring the account label text is
					// replaced with a fixed caption.
					if (this.getPackageName().contains("shanghai"))
						this.accountLabel.setText("客户卡号/客户号");
					this.accountTypeLabel.setVisibility(View.GONE);
					this.accountTypeSpinner.setVisibility(View.GONE);
				}
			}
		} else if (msg.what == 11100) {
			String text = (String) msg.obj;
			// Only arg1 == -1 is acted on. If the session's last-account flag is "1" a
			// confirm/cancel dialog opens, using the message text or the session risk disclosure
			// when the text is null. Otherwise the text is shown as a toast.
			if (msg.arg1 == -1) {
				String flag = com.melnero.gpad.trade.common.TradeSession.getLastAccount();
				if (flag != null && flag.equals("1")) {
					CommonUtils
							.createDialog(
									this,
									"确定要注册手机委托吗？",
											text == null ? com.melnero.gpad.trade.common.TradeSession.riskDisclosure
													: text,
									this.getString(R.string.confirm),
									this.getString(R.string.cancel),
									new ConfirmLoginDialogListener(
											this),
									new CancelLoginDialogListener(
											this)).show();
				} else {
					UiHelper.showToast(text, this);
				}
			}
		} else if (msg.what == 11101) {
			// For message 11101, arg1 12064 triggers a dictionary request for this screen, and
			// arg1 13006 saves the account and opens the menu; other arg1 values are ignored.
			if (msg.arg1 == 12064) {
				this.getAppCore().requestDict(this.screenId);
			} else if (msg.arg1 == 13006) {
				this.saveTradeAccount();
				this.openMainMenu();
			}
		} else if (msg.what == 12065) {
			// For 12065, arg1 11154 asks for shareholder accounts; any other arg1 completes the
			// login the same way as 13006.
			if (msg.arg1 == 11154) {
				this.getAppCore().queryShareholderAccounts();
			} else {
				saveTradeAccount();
				openMainMenu();
			}
		} else if (msg.what == 13007) {
			openMainMenu();
		} else if (msg.what == 12121) {
			// A dialog with an empty cancel caption and no cancel listener; confirming runs
			// RelogonDialogListener.
			CommonUtils.createDialog(this, "开通手机委托", (String) msg.obj,
					this.getString(R.string.confirm), "",
					new RelogonDialogListener(this), null).show();
		} else
			super.handleMessage(msg);
	}

	/**
	 * Builds the screen from the layout, then adds the verification views chosen by the config,
	 * wires the listeners and requests account types when none was passed in.
	 */
	@Override
	public final void initViews() {
		super.initViews();
		// The no-title feature is requested before setContentView, as Android requires for window
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pad_tradelogin);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Extras may be absent, leaving the fields at their defaults (tradeWithDept stays true).
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			this.tradeType = extras.getString("tradeType");
			this.account = extras.getString("account");
			this.departCode = extras.getString("depart");
			this.departName = extras.getString("depart_name");
			this.tradeWithDept = extras.getBoolean("trade_with_dept");
		}
		this.titleView = (TextView) this.findViewById(R.id.tv_title);
		this.traderInput = (EditText) this.findViewById(R.id.et_trader);
		this.departmentLabel = (TextView) this.findViewById(R.id.tf_yingyebu);
		this.departmentInput = (EditText) this.findViewById(R.id.et_dept);
		this.accountTypeLabel = (TextView) this
				.findViewById(R.id.tf_account_type);
		this.accountTypeSpinner = (Spinner) this
				.findViewById(R.id.spinner_account_type);
		this.accountLabel = (TextView) this.findViewById(R.id.tf_account);
		this.accountInput = (EditText) this.findViewById(R.id.et_account);
		this.accountCheckBox = (CheckBox) this
				.findViewById(R.id.account_checker);
		this.passwordInput = (EditText) this.findViewById(R.id.et_password);
		this.loginButton = (Button) this.findViewById(R.id.btn_login);
		this.exitButton = (ImageButton) this.findViewById(R.id.btn_of_exit);
		// Account input is upper-cased first and then passed through AccountInputFilter.
		this.accountInput.setFilters(new InputFilter[] {
				new InputFilter.AllCaps(), new AccountInputFilter(this) });
		RelativeLayout relativeLayout = (RelativeLayout) this
				.findViewById(R.id.realative_parent);
		ConfigInfo configInfo = TradeSession.getConfigInfo();
		// 验证模式：2：通讯密码 3：认证口令 4：验证码 5：可选验证方式
		if (configInfo.options.containsKey("5")) {
			if (((String) configInfo.options.get("5")).equals("2")) {
				// Builds only a label and a masked password field, without a spinner.
				this.commPasswordMode = true;
				this.verifyLabel = new TextView(this);
				this.verifyLabel.setTextSize(24);
				this.verifyLabel.setPadding(5, 5, 5, 5);
				this.verifyLabel.setText("通讯密码");
				this.verifyLabel.setId(1000);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.tf_password);
				params.addRule(RelativeLayout.BELOW, R.id.tf_password);
				relativeLayout.addView(this.verifyLabel, params);
				this.commPasswordInput = new EditText(this);
				this.commPasswordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				RelativeLayout.LayoutParams commPasswordParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				commPasswordParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.et_password);
				commPasswordParams.addRule(RelativeLayout.BELOW, R.id.et_password);
				commPasswordParams.addRule(RelativeLayout.RIGHT_OF, this.verifyLabel
						.getId());
				relativeLayout.addView(this.commPasswordInput, commPasswordParams);
			} else if (((String) configInfo.options.get("5")).equals("3")) {
				this.authTokenMode = true;
				this.addVerifyViews(relativeLayout);
			} else if (((String) configInfo.options.get("5")).equals("4")) {
				// Adds the shared verification views and then the code display, placed at the
				// right edge between the spinner and the input label.
				this.codeDisplayMode = true;
				this.addVerifyViews(relativeLayout);
				this.codeDisplay = new TextView(this);
				this.codeDisplay.setPadding(5, 0, 5, 0);
				// This placeholder text is overwritten with a random code later in initViews.
				this.codeDisplay.setText("9999");
				this.codeDisplay.setTextSize(20);
				this.codeDisplay.setId(1004);
				RelativeLayout.LayoutParams codeDisplayParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				codeDisplayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				codeDisplayParams.addRule(RelativeLayout.ABOVE, this.verifyInputLabel
						.getId());
				codeDisplayParams.addRule(RelativeLayout.BELOW, this.verifyMethodSpinner
						.getId());
				relativeLayout.addView(this.codeDisplay, codeDisplayParams);
			} else if (((String) configInfo.options.get("5")).equals("5")) {
				this.verifyInputEnabled = true;
				this.verifyLabel = new TextView(this);
				this.verifyLabel.setTextSize(24);
				this.verifyLabel.setPadding(5, 5, 5, 5);
				this.verifyLabel.setText("验证方式");
				this.verifyLabel.setId(1000);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.tf_password);
				params.addRule(RelativeLayout.BELOW, R.id.tf_password);
				relativeLayout.addView(this.verifyLabel, params);
				this.verifyMethodSpinner = new Spinner(this);
				this.verifyMethodSpinner.setId(1001);
				RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				spinnerParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.et_password);
				spinnerParams.addRule(RelativeLayout.BELOW, R.id.et_password);
				spinnerParams.addRule(RelativeLayout.RIGHT_OF, this.verifyLabel
						.getId());
				relativeLayout.addView(this.verifyMethodSpinner, spinnerParams);
				this.verifyInputLabel = new TextView(this);
				this.verifyInputLabel.setTextSize(24);
				this.verifyInputLabel.setPadding(5, 5, 5, 5);
				this.verifyInputLabel.setText("验证输入");
				this.verifyInputLabel.setId(1002);
				RelativeLayout.LayoutParams inputLabelParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				inputLabelParams.addRule(RelativeLayout.ALIGN_LEFT, this.verifyLabel
						.getId());
				inputLabelParams.addRule(RelativeLayout.BELOW, this.verifyMethodSpinner
						.getId());
				relativeLayout.addView(this.verifyInputLabel, inputLabelParams);
				this.verifyInput = new EditText(this);
				RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				inputParams.addRule(RelativeLayout.BELOW, this.verifyMethodSpinner
						.getId());
				inputParams.addRule(RelativeLayout.ALIGN_RIGHT,
						this.verifyMethodSpinner.getId());
				inputParams.addRule(RelativeLayout.RIGHT_OF, this.verifyInputLabel
						.getId());
				relativeLayout.addView(this.verifyInput, inputParams);
			}
		}
		// The flags set above choose the spinner options and listener; commPasswordMode gets no
		// spinner, since that branch creates none.
		if (this.codeDisplayMode) {
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, verifyCodeOptions);
			typeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.verifyMethodSpinner.setAdapter(typeAdapter);
			this.verifyMethodSpinner
					.setOnItemSelectedListener(new AuthTypeVisibilityListener(
							this));
			// A fresh four-digit code is generated every time the screen is built and shown for
			// the user to type back.
			this.dynamicCode = com.melnero.gpad.trade.common.TradeSession.randomFourDigit();
			this.codeDisplay.setText(this.dynamicCode);
		} else if (this.authTokenMode) {
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, authOptions);
			typeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.verifyMethodSpinner.setAdapter(typeAdapter);
			this.verifyMethodSpinner
					.setOnItemSelectedListener(new AuthTypeSelectListener(this));
		} else if (this.verifyInputEnabled) {
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, passwordOptions);
			typeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.verifyMethodSpinner.setAdapter(typeAdapter);
			this.verifyMethodSpinner
					.setOnItemSelectedListener(new AuthInputVisibilityListener(
							this));
		}

		this.loginButton.setOnClickListener(new LoginClickListener(this));
		this.exitButton
				.setOnClickListener(new LoginCloseClickListener(this));
		this.accountCheckBox
				.setOnClickListener(new RememberCheckListener(this));
		this.accountTypeSpinner
				.setOnItemSelectedListener(new AccountTypeSelectListener(
						this));
		// With the trade flag set, the title follows the trade mode; otherwise it shows the trader
		// name.
		if (com.melnero.gpad.trade.common.TradeSession.hasTradeFlag()) {
			if (com.melnero.gpad.trade.common.TradeSession.getTradeMode().equals(
					TradeMode.TRADE_COMMON)) {
				this.titleView.setText(this.getString(R.string.common_trade));
			} else {
				this.titleView
						.setText(this.getString(R.string.financial_securities));
			}
		} else {
			this.titleView.setText(TradeSession.getTraderName());
		}
		this.traderInput.setText(TradeSession.getTraderName());
		// The department row is hidden only when a department code was passed and is empty; a null
		// code keeps it visible.
		if (this.departCode != null && this.departCode.equals("")) {
			this.departmentLabel.setVisibility(View.GONE);
			this.departmentInput.setVisibility(View.GONE);
		}
		this.departmentInput.setText(this.departName);

		// With no type passed in, the account types are requested, and the reply arrives as
		// message 12011.
		if (this.tradeType == null) {
			this.getAppCore().requestAccountTypes(this.screenId);
		}
		// Applied last, after the content view and all added views exist.
		CommonUtils.setDialogWidth(this);
	}

	@Override
	public final void refreshData() {
	}

	/**
	 * Back returns to the department picker or the mobile login screen depending on tradeWithDept,
	 * and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.tradeWithDept)
				this.openScreen(PadTradeDepartmentPicker.class);
			else
				this.openScreen(PadMobileLogin.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
