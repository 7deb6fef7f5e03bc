/*
 * Runs the trade login screen, which fills itself from accounts cached in the local database and
 * then logs in through the app core. initViews loads the saved accounts grouped by trader, binds
 * the widgets, fills the account popup list and requests the account types from the app core.
 * Replies come back through handleMessage, keyed by msg.what: 12011 fills the account type spinner
 * and the account field, and the success codes save the account and open the trade menu. doLogin
 * reads the fields, checks the random confirmation code and starts the login. The popup's account
 * list shares the fields rebuilt by loadAccounts; onSelected and onLoad remove an entry from it.
 */
package com.melnero.gpad.trade;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.EntryList;
import com.melnero.gpad.trade.model.TradeItem;
import com.melnero.gpad.trade.fund.AccountListAdapter;
import com.melnero.gpad.trade.fund.AccountSelectListener;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements AccountSelectListener so the popup's AccountListAdapter can hand a chosen entry back
 * through onSelected.
 */
public class PadTradeLoginCenterNew extends TradeBaseActivity implements AccountSelectListener
{

	EditText accountEdit;

	private Spinner accountTypeSpinner;

	private RadioGroup tradeTypeGroup;

	RadioButton commonTradeRadio;

	RadioButton financingTradeRadio;

	EditText deptEdit;

	private String deptName; // 营业部名称

	private String deptCode; // 营业部代码

	private boolean tradeWithDept;// 是在营业部进行交易

	private String password; // 交易密码

	/**
	 * Set by setupAccountList to the same array as protectedAccounts, so the popup shows each
	 * account in its stored protected form.
	 */
	private String accountNames[]; // 交易账户

	private String protectedAccounts[]; // 保护后的交易账户

	private EditText passwordEdit;

	private EditText confirmPwdEdit;

	private ImageButton dropdownButton, exitButton;

	private CheckBox protectCheck, accountCheck; // 账号隐藏

	private TextView randomCodeView; // 确认密码的随机码

	private RelativeLayout rootLayout;

	private Button loginButton;

	/**
	 * The four-digit code shown in randomCodeView; doLogin compares the confirmation field with
	 * it.
	 */
	private String randomCode;

	String tradeType; // 交易类型

	/**
	 * Taken from the saved entry of the latest account; doLogin sends it to login unless a
	 * department was picked.
	 */
	private String tradeUnit = ""; // 交易单元

	private int selectedIndex;

	/**
	 * Captured once in initViews from the code view's visibility; while false, doLogin skips the
	 * code check.
	 */
	private boolean randomCodeVisible;

	/**
	 * Read from the intent extras; when true, doLogin sends deptCode as the unit and the 12011
	 * reply leaves the department field alone.
	 */
	private boolean pickDepartment; // 选择营业部

	boolean accountChanged;

	private AccountListAdapter accountAdapter;

	String account = "";

	/**
	 * The display string picked for deletion in the popup; onLoad reads it later.
	 */
	private String selectedAccount;

	private int pendingCode;

	private int pendingType;

	private boolean loadingFlag=false;

	private boolean protectFlag = false;

	/**
	 * Backs accountAdapter; onLoad removes deleted entries from it before notifying the adapter.
	 */
	private ArrayList displayAccounts;

	private PopupWindow dropdownPopup;

	/**
	 * Keyed by column 0 of the account query (the trader id), each value an EntryList of that
	 * trader's TradeItems.
	 */
	private HashMap accountGroups; // 分组账号对应Map

	private String[] groupNames; // 账号分组名称

	/**
	 * Plain accounts of the chosen group; holds a single "" when none were found, which
	 * toggleAccountPopup treats as empty.
	 */
	String accounts[]; // 账号

	/**
	 * Rows from message 12011, where [i][0] is the type code matched against tradeType and [i][1]
	 * is the spinner label.
	 */
	String accountRows[][]; // 服务器返回的账户以及交易账户类型

	/**
	 * saveTradeAccount writes to the database only while this is true.
	 */
	boolean saveAccount = true;

	/**
	 * Column 0 of the ordinary-accounts query for the current mode; loadAccounts groups only the
	 * accounts found in this list.
	 */
	private ArrayList bankIds = new ArrayList();

	/**
	 * accountList and protectedList are parallel, so the same index pairs a plain account with its
	 * protected form; getProtectedAccount relies on this.
	 */
	private ArrayList accountList = new ArrayList();

	private ArrayList protectedList = new ArrayList();

	private String selectedProtectedAccount=null;
	/**
	 * Every account row from the second query, including rows left out of the groups.
	 */
	ArrayList allAccounts=new ArrayList();
	
	private ListView accountListView;

	private String protectedAccount;
	
	/**
	 * When true, the saved protected form is masked and the account field is shown with password
	 * masking.
	 */
	static boolean encryptAccount=false;

	private String lastKey=null;
	
	/**
	 * Called at start, after a wrong code entry and after a failed login, so each attempt faces a
	 * new code.
	 */
	final void refreshRandomCode(){
		randomCode = TradeSession.randomFourDigit();
		randomCodeView.setText(randomCode);
	}
	
	/**
	 * Runs two queries. The first picks the accounts of the current mode, "1" for common trading
	 * and "0" otherwise. The second returns every account row with its protected form, trader,
	 * unit, asset source and protection version. Rows are grouped by trader, one group is chosen
	 * by findLatestAccountIndex, and the group's selected entry becomes the current account, trade
	 * type and trade unit.
	 */
	final void loadAccounts() {
		// 分组账号操作
		accountGroups = new HashMap();
		String type = TradeSession.getTradeMode().equals(
				TradeMode.TRADE_COMMON) ? "1" : "0";
		// 普通交易获取缓存的普通委托账号,信用交易获取信用账号
		Cursor tradeAccount = ((PadApplication) getApplication())
				.getDbHelper().queryOrdinaryAccounts(type);

		// When the first query returns null nothing below runs, so accountGroups stays empty while
		// accounts and the other fields keep their earlier values.
		if (tradeAccount != null) {
			bankIds.clear();
			// On an empty cursor moveToFirst leaves isAfterLast true, so the loop does not run.
			tradeAccount.moveToFirst();
			while (!tradeAccount.isAfterLast()) {
				String bankId = tradeAccount.getString(0);
				bankIds.add(bankId);
				tradeAccount.moveToNext();

			}

			for (int i = 0; i < bankIds.size(); i++) {
				String logText = new StringBuilder().append("1.accountAL")
						.append(i).append(":").append((String) bankIds.get(i))
						.toString();
				Logger.releaseResources();

			}
			// Closed before the variable is reused for the second query.
			tradeAccount.close();
			tradeAccount = null;

			// Cleared because toggleAccountPopup and setupAccountList call this method again, and
			// the lists would otherwise collect duplicates.
			accountList.clear();
			protectedList.clear();

			allAccounts.clear();
			tradeAccount = ((PadApplication) getApplication())
					.getDbHelper().queryAccountsWithProtection();

			if (tradeAccount != null) {

				tradeAccount.moveToFirst();
				while (!tradeAccount.isAfterLast()) {
					String bankId = tradeAccount.getString(0);
					String traderName = tradeAccount.getString(1);
					String account = tradeAccount.getString(2);
					String protectedAccount = tradeAccount.getString(3);
					String tradeUnit = tradeAccount.getString(4);
					String assetSrc = tradeAccount.getString(5);
					int protectedVersion = tradeAccount.getInt(6);
					
					// Only accounts of the current mode go into the groups and the paired lists;
					// allAccounts gets every row.
					if (bankIds.contains(account)) {
						// The first row of a trader creates its EntryList, and later rows of the
						// same trader are appended to it.
						if (accountGroups
								.containsKey(bankId)) {
							
							((EntryList) accountGroups
									.get(bankId))
									.addEntry(new TradeItem(
											account, protectedAccount,
											traderName, tradeUnit,
											assetSrc, protectedVersion));
						} else {
							EntryList group = new EntryList(
									bankId);
							group.addEntry(new TradeItem(account,
									protectedAccount, traderName,
									tradeUnit, assetSrc, protectedVersion));
							accountGroups.put(bankId,
									group);
						}
						accountList.add(account);
						protectedList.add(protectedAccount);
					}
					allAccounts.add(account);
					tradeAccount.moveToNext();
				}
				tradeAccount.close();
			}
			tradeAccount = null;
			// Reset so that the fallback below runs when no group was built.
			groupNames = (String[]) null;
			accounts = (String[]) null;
			protectedAccounts = (String[]) null;

			if (accountGroups.size() > 0) {
				// The order of groupNames follows HashMap iteration, not query order, so
				// findLatestAccountIndex looks a group up by name rather than by position.
				groupNames = new String[accountGroups.size()];
				int i = 0;
				Set entrySet = accountGroups.entrySet();
				for (Iterator iterator = entrySet.iterator(); iterator
						.hasNext(); i++) {
					Map.Entry entry = (Map.Entry) iterator.next();
					groupNames[i] = (String) entry.getKey();
				}

				// Example: groups "A" and "B" with latest trader "B" give index 1, so the accounts
				// of group "B" are loaded.
				int pickLatestIndex = findLatestAccountIndex();
				accounts=((EntryList) accountGroups
								.get(groupNames[pickLatestIndex]))
								.getNames();
				protectedAccounts=((EntryList) accountGroups
						.get(groupNames[pickLatestIndex]))
						.getCodes();
				
				
			
				for (int i1 = 0; i1 < accounts.length; i1++) {
					String accountText = new StringBuilder()
							.append("fetchAccountInfo()--mAccounts:")
							.append(accounts[i1]).toString();
					Logger.releaseResources();
					String protectedText = new StringBuilder()
							.append("fetchAccountInfo()--mProtectedAccounts:")
							.append(protectedAccounts[i1]).toString();
					Logger.releaseResources();
				}
				if(accounts.length > 0){

					// The index of the latest account comes from the group picked above. The trade
					// type and trade unit below are read at that same index.
					int index = ((EntryList) accountGroups
							.get(groupNames[pickLatestIndex]))
							.getSelectedIndex();
					account = accounts[index];
					protectedAccount = protectedAccounts[index];
					String accountText = new StringBuilder()
							.append("bringLatestAccountToFront()--mAccount")
							.append(account).toString();
					Logger.releaseResources();
					String protectedText = new StringBuilder()
							.append("bringLatestAccountToFront()--mProtectedAccount")
							.append(protectedAccount).toString();
					Logger.releaseResources();

					tradeType = ((EntryList) accountGroups
							.get(groupNames[pickLatestIndex]))
							.getValueAt(index);

					tradeUnit = ((EntryList) accountGroups
							.get(groupNames[pickLatestIndex]))
							.getPairAt(index)[1];
				}
			}	
				
			
			
					
				

			
			// With no groups, both arrays become a single "" and the current account is cleared,
			// so later code can index element 0 safely.
			if (accounts == null) {
				accounts = new String[1];
				protectedAccounts = new String[1];
				accounts[0] = "";
				protectedAccounts[0]="";
				account = "";
				protectedAccount = "";
			}
		}
	
	}



	/**
	 * Writes two records: trade_account holds the trader id, trade type, account, protected form,
	 * department name and code, and "0"; table_account holds the account and the mode type. The
	 * protected form is masked only while encryptAccount is set.
	 */
	private void saveTradeAccount() {

		if (saveAccount) {
			String bankId = com.melnero.gpad.trade.TradeSession.getTraderName();
			if(encryptAccount){
				protectedAccount=TradeSession.maskMiddle(account);
			}else{
				protectedAccount=account;
			}
			String params[] = { bankId, tradeType, account, protectedAccount,
					deptName, deptCode, "0" };

			((PadApplication) getApplication()).getDbHelper()
					.saveRecord("trade_account", params);

			// The same "1"/"0" value loadAccounts passes to queryOrdinaryAccounts.
			String type = TradeSession.getTradeMode().equals(
					TradeMode.TRADE_COMMON) ? "1" : "0";
			String[] tradePassParams = { account, type };
			((PadApplication) getApplication()).getDbHelper()
					.saveRecord("table_account", tradePassParams);  
		}

	}

	/**
	 * Reads time_interval for the current trader into the session only when the column exists and
	 * the cursor has rows.
	 */
	private void openTradeMenu() {
		
		Cursor cursor = ((PadApplication) getApplication()).getDbHelper()
                .queryCommByTrader(com.melnero.gpad.trade.TradeSession.getTraderName());
		int k = cursor.getColumnIndex("time_interval");
		if (k != -1 && cursor.getCount() > 0) {
		    com.melnero.gpad.trade.TradeSession.timeInterval = Integer.parseInt(cursor
		            .getString(k));
		} else
		{
			Logger.releaseResources();
		}
		cursor.close();
		
		// Then it enables the session, stores the latest account, starts the overtime monitor and
		// opens the menu for the current mode. finish() takes the login screen off the back stack.
		TradeSession.enabled=true;
		com.melnero.gpad.trade.common.TradeSession.setBranchCode(this.account);
		com.melnero.gpad.trade.common.TradeSession.setClientId(this.password);
		((PadApplication) this.getApplication()).getDbHelper()
				.setLatestAccount(this.account);
		((PadApplication) this.getApplication()).startOvertimeMonitor();
		
		if (com.melnero.gpad.trade.common.TradeSession.getTradeMode().equals(
				TradeMode.TRADE_COMMON)) {
			this.openScreen(TradeMainMenuFrame.class);
		} else {
			this.openScreen(FinancingSecuritiesFrame.class);
		}
		this.finish();
	}

	/** 查找最新一次登陆的帐户 */
	private int findLatestAccountIndex() {
		if (groupNames.length > 0) {
			TradeDbHelper dbHelper = TradeDbHelper.getInstance(this);
			String bankId = dbHelper.getLatestTrader();
			if (bankId != null) {
				for (int i = 0; i < groupNames.length; ++i)
					if (groupNames[i].equals(bankId))
						return i;
			}
		}
		return 0;
	}

	/**
	 * Reloads the accounts and binds a fresh adapter over their protected forms to
	 * accountListView, which is the popup's content.
	 */
	private void setupAccountList() {
		loadAccounts();
		accountNames = protectedAccounts;
		displayAccounts=new ArrayList(Arrays.asList( accountNames));
		accountAdapter = new AccountListAdapter(this,displayAccounts);
		accountAdapter.setSelectListener(this);
		accountListView.setAdapter(accountAdapter);
		accountListView
				.setOnItemClickListener(new AccountItemClickListener(this));
	}

	

	/**
	 * Fills deptEdit with the detail the current trader's group holds for the account. Leaves the
	 * field unchanged for a null or empty account, a missing group or an empty detail.
	 */
	private void updateDeptName(String account) {
		if (accountRows != null && accountGroups.size() > 0 && account != null
				&& !account.equals("")) {
			EntryList group = (EntryList) accountGroups
					.get(com.melnero.gpad.trade.TradeSession.getTraderName());
			String tradeName = group == null ? null : group.getDetailByKey(
					account);
			
			if (tradeName != null && !tradeName.equals(""))
				deptEdit.setText(tradeName);
		}
	}
	/** 根据保护后账号获取交易账号 */
	private String getProtectedAccount(String account) {
		// Maps a protected display string back to the plain account at the same index of the
		// parallel lists. For example, a string at index 2 of protectedList returns accountList
		// entry 2. Returns "" when no protected forms are loaded.
		String protectedAccount = "";

		if (protectedList.size() > 0) {
			int index = protectedList.indexOf(account);
			protectedAccount = (String) accountList.get(index);
		}
		return protectedAccount;
	}

	/**
	 * An account containing '*' is a masked entry picked from the list, so it is mapped back
	 * before login. Code 9999 goes to login when the database already has this trader, type and
	 * account, and 1111 otherwise. The outcome arrives later through handleMessage.
	 */
	protected final void doLogin() {
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		if(account.contains("*")){
			account=getProtectedAccount(account);
		}
		if (!account.equals("") && !password.equals("")) {
			// The check passes when the typed code matches or the code view is hidden.
			if (confirmPwdEdit.getText().toString().equals(randomCode)
					|| !randomCodeVisible) {
				UiHelper.showToast("正在登录, 请稍候...", this);
				int code = ((PadApplication) getApplication()).getDbHelper()
						.hasAccountOfType(com.melnero.gpad.trade.TradeSession.getTraderName(), tradeType,
								account) ? 9999 : 1111;
				// login is given an empty string rather than null; a picked department goes in
				// place of the saved account's.
				if (tradeUnit == null)
					tradeUnit = "";
				getAppCore().login(account, password, tradeType, pickDepartment ? deptCode : tradeUnit,
						code, false, null, "0");
			} else {
				UiHelper.showToast("验证码输入错误，请重新输入", this);
				refreshRandomCode();
			}
		} else {
			UiHelper.showToast("账号和密码都必须填写", this);
		}

	}

	/** 切换账号弹出框的显示情况 */
	protected final void toggleAccountPopup() {
		loadAccounts();
		
		if (accounts.length == 1 && accounts[0].equals("")) // 说明没有账号
			return;
		if (dropdownPopup == null) {
			dropdownPopup = new PopupWindow(this);
			dropdownPopup.setContentView(accountListView);
			dropdownPopup.setFocusable(true);
			dropdownPopup.setTouchable(true);
			dropdownPopup.setWidth(rootLayout.getWidth() - 2);
			dropdownPopup.setHeight(rootLayout.getHeight() * 3);
			System.out.println("new Popwnd");
		}
		if (dropdownPopup.isShowing()) {
			dropdownPopup.dismiss();
		} else {
			if (dropdownPopup.isFocusable()) {
				System.out.println("Popwnd got focus");
			}
			dropdownPopup.showAsDropDown(rootLayout, 0, -10);
		}
	}

	/** 交易登录中心消息处理 */
	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 12011:
			// Builds the spinner labels and selects the row whose code equals tradeType, or row 0
			// when none does.
			accountRows = (String[][]) msg.obj; // 拿到了账户类型 比如普通交易保证金交易
			if (accountRows != null) {
				String[] types = new String[accountRows.length];
				int accountTypeIndex = 0;
				for (int i = 0; i < accountRows.length; ++i) {
					types[i] = accountRows[i][1];
					if (tradeType != null
							&& tradeType.equals(accountRows[i][0]))
						accountTypeIndex = i;
				}
				ArrayAdapter adapter = new ArrayAdapter(this,
						R.layout.spinner_dropdown_item, types);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountTypeSpinner.setAdapter(adapter);
				
				// A stored protected form containing '*' shows the account field with password
				// masking and the protect box checked; otherwise it is shown plain.
				if (protectedAccount != null) {
					String logText = new StringBuilder()
							.append("processMessage()--mAccount:")
							.append(protectedAccount).toString();
					Logger.releaseResources();
					if (protectedAccount != null
							&& protectedAccount.contains("*")) {
						accountEdit.setText(this.account);
						accountEdit
								.setTransformationMethod(new PasswordTransformationMethod());
						protectCheck.setChecked(true);
					} else if (protectedAccount != null
							&& !protectedAccount.contains("*")) {
						accountEdit
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
						accountEdit.setText(this.account);
						protectCheck.setChecked(false);
					}
					accountTypeSpinner.setSelection(accountTypeIndex);
					if(!pickDepartment){
						updateDeptName(account);
					}
					setupAccountList();
				}
				// The encryptAccount setting is applied last, so it decides the checkbox and
				// masking whatever the branch above chose.
				if(encryptAccount){
					protectCheck.setChecked(true);
					accountEdit.setTransformationMethod(new PasswordTransformationMethod());
				}else{
					protectCheck.setChecked(false);
					accountEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
			}
			break;
		case 13007:
			saveTradeAccount();
			openTradeMenu();
			break;
		case 12065:
			// For arg1 11154 the shareholder accounts are queried instead of entering the trade menu.
			if (msg.arg1 == 11154) {
				getAppCore().queryShareholderAccounts();
			} else {
				saveTradeAccount();
				openTradeMenu();
			}
			break;
		// A failed login clears the password and confirmation fields and draws a new code. A toast
		// appears only when arg1 is -1 and the session's last account is not "1".
		case 11100:
			refreshRandomCode();
			confirmPwdEdit.setText("");
			passwordEdit.setText("");
			String errorMsg = (String) msg.obj;
			if (msg.arg1 == -1) {
				String notAgencyUser = TradeSession.getLastAccount();

				if (notAgencyUser != null
						&& notAgencyUser.equals("1"))
					break;
				UiHelper.showToast(errorMsg, this);
			}
			break;
		// A positive arg1 shows the encryption notice and asks for the account types again, which
		// come back as 12011; otherwise msg.obj's text is shown.
		case 20000:
			if (msg.arg1 <= 0)
				UiHelper.showToast(msg.obj.toString(), this);
			else {
				UiHelper.showToast("交易数据已加密", this);
				getAppCore().requestAccountTypes(screenId);
			}
			break;
		case 11101:
			// 12064 asks for the field dictionary, which arrives later as 12065. 13006 takes the
			// same success path as 13007.
			if(msg.arg1 == 12064){
				getAppCore().requestDict(screenId);
			}else if (msg.arg1 == 13006) {
				saveTradeAccount();
				openTradeMenu();
			}
			break;
		// A dialog with a single confirm button showing the server's text; ReloginDialogListener
		// handles the press.
		case 12121:
			CommonUtils.createDialog(
					this,
					"开通手机委托",
					(String) msg.obj,
					this.getString(R.string.confirm),
					"",
					new ReloginDialogListener(this), null).show();
			break;
		default:
			super.handleMessage(msg);
		}
	}
	@Override
	public final void onSelected(Object object) {
		selectedAccount = (String) object;
		new ConfirmDialog(this, 273, selectedAccount);
		if (dropdownPopup != null && dropdownPopup.isShowing()) {
			dropdownPopup.dismiss();
		}
	}

	@Override
	protected final void onLoad() {
			
		String ptAccount = getProtectedAccount(selectedAccount);
		TradeDbHelper dbHelper = TradeDbHelper.getInstance(this);
		boolean success = dbHelper.deleteAccount(com.melnero.gpad.trade.TradeSession
				.getTraderName(), ptAccount);
		if (success && selectedAccount != null) {
			this.displayAccounts.remove(selectedAccount);
			if (this.accountEdit.getText().toString().equals(selectedAccount)
					|| this.accountEdit.getText().toString().equals(ptAccount)) {
				this.accountEdit.setText("");
				if (!GlobalState.isLocked) {
					deptEdit.setClickable(false);
					deptEdit.setText("证券交易中心");
				} else {
					deptEdit.setText("点击添加选择营业部");
				}
			}
			UiHelper.showToast("成功删除委托账号：" + selectedAccount, this);
			accountAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Puts the account in the field with the cursor at its end and closes the popup. It then
	 * selects the spinner row whose code equals the value the current trader's group holds for the
	 * account, and clears the password field.
	 */
	public final void selectAccount(String account) {
		
		accountEdit.setText(account);
		accountEdit.requestFocus();
		accountEdit.setSelection(account.length());
		if (dropdownPopup != null && dropdownPopup.isShowing())
			dropdownPopup.dismiss();
		password = account;
		if (accountRows != null && accountGroups.size() > 0 && account != null
				&& accountGroups.get(com.melnero.gpad.trade.TradeSession.getTraderName()) != null
				&& !account.equals("")) {
			
			selectedProtectedAccount = ((EntryList) accountGroups.get(com.melnero.gpad.trade.TradeSession.getTraderName()))
					.getValueByKey(account);
			
			if (selectedProtectedAccount != null && accountRows != null) {
				int accountTypeIndex = 0;
				for (int i = 0; i < accountRows.length; ++i)
					if (selectedProtectedAccount.equals(accountRows[i][0]))
						accountTypeIndex = i;
				accountTypeSpinner.setSelection(accountTypeIndex);
			}
		}
		updateDeptName(account);

		passwordEdit.setText("");
	}

	@Override
	public final void initViews() {
		super.initViews();
		loadAccounts();
		this.requestWindowFeature(1);
		this.setContentView(R.layout.pad_tradelogin_center_new);
		this.getWindow().setFlags(1024, 1024);
		rootLayout = (RelativeLayout) findViewById(R.id.sub_relative_layout);
		accountEdit = (EditText) findViewById(R.id.et_account); // 账号
		accountTypeSpinner = (Spinner) findViewById(R.id.spinner_account_type); // 账号类型
		exitButton = (ImageButton) findViewById(R.id.tuichu);
		dropdownButton = (ImageButton) findViewById(R.id.btn_dropdown_sel);
		passwordEdit = (EditText) findViewById(R.id.tf_et_password);
		confirmPwdEdit = (EditText) findViewById(R.id.et_pwd_confirm);
		randomCodeView = (TextView) findViewById(R.id.tf_pwd_confirm_random);
		loginButton = (Button) findViewById(R.id.login_btn);
		tradeTypeGroup = (RadioGroup) findViewById(R.id.rg_tradetype);
		commonTradeRadio = (RadioButton) findViewById(R.id.btn_common_trade);
		financingTradeRadio = (RadioButton) findViewById(R.id.btn_financing_trade);
		protectCheck = (CheckBox) findViewById(R.id.cb_account_protect);
		accountCheck = (CheckBox) findViewById(R.id.account_checker);
		accountCheck.setOnClickListener(new AccountCheckListener(this));
		protectCheck
				.setOnClickListener(new ProtectCheckListener(this));
		deptEdit = (EditText) findViewById(R.id.et_dept);
		
		// The trade type choice is shown only when financingSwitch is "1".
		if(!GlobalState.financingSwitch.equals("1"))
			tradeTypeGroup.setVisibility(View.GONE);
		
		tradeTypeGroup
				.setOnCheckedChangeListener(new TradeTypeChangeListener(this));
		if (com.melnero.gpad.trade.common.TradeSession.getTradeMode().equals(
				TradeMode.TRADE_COMMON) )
			commonTradeRadio.setChecked(true);
		else
			financingTradeRadio.setChecked(true);

		// Unlocked, the department is fixed and not clickable; locked, a click lets the user pick
		// one.
		if (!GlobalState.isLocked) {
			deptEdit.setClickable(false);
			deptEdit.setText("证券交易中心");
			deptName = "证券交易中心";
			deptCode = "";
		} else {
			deptEdit.setText("点击添加选择营业部");
			deptEdit.setOnClickListener(new DeptClickListener(this));
		}
		// Intent extras override the trade type, account and department chosen above, including
		// the fixed department name.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			tradeType = extras.getString("tradeType");
			account = extras.getString("account");
			deptCode = extras.getString("depart");
			deptName = extras.getString("depart_name");
			tradeWithDept = extras.getBoolean("trade_with_dept");
			pickDepartment = extras.getBoolean("pickDepartment");
		}
		if (deptName != null) {
			deptEdit.setText(deptName);
		}
		// Input is upper-cased, and AccountChangeFilter sees every edit.
		accountEdit
				.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
						new AccountChangeFilter(this) });
		refreshRandomCode();
		dropdownButton.setOnClickListener(new DropdownClickListener(this));
		exitButton.setOnClickListener(new CenterCloseClickListener(this));
		accountTypeSpinner.setOnItemSelectedListener(new AccountSpinnerListener(this));
		randomCodeView.setOnClickListener(new RandomCodeClickListener(this));
		randomCodeVisible = randomCodeView.getVisibility() == View.VISIBLE;
		loginButton.setOnClickListener(new CenterNewLoginClickListener(this));
		// Created before setupAccountList, which sets its adapter, and later used as the popup's
		// content.
		accountListView = new ListView(this);
		setupAccountList();
		CommonUtils.setDialogWidth(this);
		
		// The reply arrives as message 12011.
		getAppCore().requestAccountTypes(screenId);
		
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CommonUtils.setDialogWidth(this);
		if (dropdownPopup != null) {
			if (dropdownPopup.isShowing())
				dropdownPopup.dismiss();
			dropdownPopup = null;
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& dropdownPopup != null
				&& dropdownPopup.isShowing())
			dropdownPopup.dismiss();
		return super.onKeyDown(keyCode, event);
	}



}
