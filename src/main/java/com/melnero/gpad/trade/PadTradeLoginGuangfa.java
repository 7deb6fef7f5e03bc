/*
 * Runs the trade login screen. initViews loads the saved trade accounts from the local database
 * into EntryList groups, picks a default group and account, wires the account field, type spinner,
 * random-code text and buttons, and finally sends an activation request. Replies come back through
 * handleMessage: a positive case 20000 requests the account types, which fill the spinner, and
 * doLogin sends the entered account, password and chosen type. The login cases save the account
 * when needed, copy values into the session, start the overtime monitor and open the main menu. A
 * popup list of saved accounts lets the user pick an account with selectAccount, and onSelected
 * followed by onLoad removes one.
 */
package com.melnero.gpad.trade;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeDbHelper;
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
import java.util.Map;
import java.util.Set;

public class PadTradeLoginGuangfa extends TradeBaseActivity implements AccountSelectListener {
    /**
     * Backing list of the popup adapter, copied from accountNumbers in initViews; onLoad removes
     * deleted entries from it and then notifies the adapter.
     */
    ArrayList accountList;
    private AccountListAdapter accountAdapter;
    /**
     * Created on the first toggle and sized from subLayout at that moment; onConfigurationChanged
     * sets it back to null so the next toggle rebuilds it.
     */
    private PopupWindow accountPopup;
    private ListView popupListView;
    private RelativeLayout subLayout;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView randomCodeText;

    /**
     * Maps the first cursor column of each saved trade account to an EntryList of TradeItems. It
     * is filled once in initViews, and selectAccount later reads it keyed by the trader name.
     */
    private HashMap accountGroups;
    /**
     * Keys of accountGroups in HashMap iteration order, with the chosen group swapped to index 0;
     * stays null when no saved accounts were loaded.
     */
    private String[] groupNames;
    private String[] groupAccounts;
    /**
     * Set by selectAccount from the group's value for the chosen account, then matched against
     * column 0 of accountRows.
     */
    private String selectedGroup = null;
    private String unusedText = null;
    boolean popupShown = false;
    private String selectedAccount;
    EditText accountEdit;
    private ImageButton exitButton;
    private Button loginButton;
    /**
     * Rows from the account-type reply: column 0 is compared with accountType and selectedGroup,
     * and column 1 is the label shown in the spinner.
     */
    String[][] accountRows;
    /**
     * Names in the chosen group. When nothing is loaded it holds one empty string, which
     * toggleAccountPopup treats as nothing to show.
     */
    private String[] accountNumbers;
    private Spinner accountTypeSpinner;

    private String account;
    private ImageButton dropdownButton;
    /**
     * Type value of the default entry from initViews. It preselects the spinner when types arrive
     * and is passed to login and to the saved-account checks.
     */
    String accountType = null;
    private String randomCode;
    private String password;
    /**
     * Second element of the default entry's pair; empty unless initViews found a saved account.
     */
    private String accountSubType = "";
    private int pendingCount = 0;
    private int retryCount = 0;
    private boolean loginInProgress = false;
    private boolean hasSavedAccount = false;

    /**
     * Draws a new value from TradeSession.randomFourDigit and shows it; initViews calls it once
     * and case 11100 calls it again after every error reply.
     */
    final void refreshRandomCode() {
        randomCode = TradeSession.randomFourDigit();
        randomCodeText.setText(randomCode);
    }

    /**
     * Get the index of the group name to display by default.
     * Tries to match the saved group first, falls back to index 0.
     */
    private int selectedGroupIndex() {
        // Group keys are compared with equals and the first match wins: keys [A, B] with saved
        // name B give 1, and no match or a null name gives 0.
        if (groupNames.length > 0) {
            // Try to get the saved group name to auto-select its group
            String savedName = TradeDbHelper.getInstance(this).getLatestTrader();
            if (savedName != null) {
                for (int i = 0; i < groupNames.length; i++) {
                    if (groupNames[i].equals(savedName)) {
                        return i;
                    }
                }
            }
        }
        // Fallback to index 0
        return 0;
    }

    /**
     * Adds a trade_account row for the current trader, type and account only when hasAccountOfType
     * finds none, so logging in again does not write the same row twice. The row carries six
     * values: trader, type, account, a fixed label, an empty string and "0".
     */
    private void saveTradeAccount() {
        String cachedAccountName = com.melnero.gpad.trade.TradeSession.getTraderName();
        if (!((PadApplication) getApplication()).getDbHelper().hasAccountOfType(cachedAccountName, accountType, account)) {
            String[] values = new String[] {cachedAccountName, accountType, account, "证券交易中心", "", "0"};
            ((PadApplication) getApplication()).getDbHelper().saveRecord("trade_account", values);
        }
    }

    private void onLoginSuccess() {
        {
            // The interval is read from the cursor's current row. It is applied only when the
            // time_interval column exists and the cursor is not empty; otherwise the old
            // TradeSession.timeInterval stays and a log call is made. A non-numeric value makes
            // Integer.parseInt throw.
            Cursor intervalCursor = ((PadApplication) getApplication()).getDbHelper().queryCommByTrader(com.melnero.gpad.trade.TradeSession.getTraderName());
            int colIndex = intervalCursor.getColumnIndex("time_interval");
            if (colIndex != -1 && intervalCursor.getCount() > 0) {
                com.melnero.gpad.trade.TradeSession.timeInterval = Integer.parseInt(intervalCursor.getString(colIndex));
            } else {
                Logger.log();
            }
            intervalCursor.close();
        }
        {
            // Marks the session logged in, hands account and password to setBranchCode and
            // setClientId, and records the account as the latest in the database.
            TradeSession.loggedIn = true;
            TradeSession.setBranchCode(account);
            TradeSession.setClientId(password);
            ((PadApplication) getApplication()).getDbHelper().setLatestAccount(account);
        }
        ((PadApplication) getApplication()).startOvertimeMonitor();
        // finish after openScreen takes the login screen off the back stack, so Back from the main
        // menu does not return here.
        openScreen(TradeMainMenuFrame.class);
        finish();
    }

    /**
     * Both fields are trimmed, so input made only of spaces counts as empty. If either field is
     * empty only a toast is shown and nothing is sent; otherwise a progress toast is shown and the
     * login request goes out.
     */
    protected final void doLogin() {
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (account.equals("") || password.equals("")) {
            UiHelper.showToast(
                    "\u8d26\u53f7\u548c\u5bc6\u7801\u90fd\u5fc5\u987b\u586b\u5199", this);
        } else {
            UiHelper.showToast(
                    "\u6b63\u5728\u767b\u5f55, \u8bf7\u7a0d\u5019...",
                    this);
            // Flag 9999 when this trader already has this account saved under the current type,
            // otherwise 1111. For example, a first login with a new account sends 1111.
            int loginFlag = ((PadApplication) getApplication()).getDbHelper().hasAccountOfType(com.melnero.gpad.trade.TradeSession.getTraderName(), accountType, account) ? 9999 : 1111;
            getAppCore().login(account, password, accountType, accountSubType,
                    loginFlag, false, null, "0");
        }
    }

    /**
     * Shows or hides the saved-account popup. Its width is subLayout's width minus 2 and its
     * height three times subLayout's height; a 300x40 layout gives 298x120. It drops below
     * subLayout, raised by 10 pixels.
     */
    protected final void toggleAccountPopup() {
        // Nothing to show when the only entry is empty
        if (accountNumbers.length == 1 && accountNumbers[0].equals("")) {
            return;
        }
        // Sizes are taken only when the popup is built, so they stay fixed until
        // onConfigurationChanged discards it.
        if (accountPopup == null) {
            accountPopup = new PopupWindow(this);
            accountPopup.setContentView(popupListView);
            accountPopup.setFocusable(true);
            accountPopup.setTouchable(true);
            int popupWidth = subLayout.getWidth() - 2;
            accountPopup.setWidth(popupWidth);
            int popupHeight = subLayout.getHeight() * 3;
            accountPopup.setHeight(popupHeight);
            System.out.println("new Popwnd");
        }
        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        } else {
            if (accountPopup.isFocusable()) {
                System.out.println("Popwnd got focus");
            }
            accountPopup.showAsDropDown(subLayout, 0, -10);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Dispatches replies by msg.what; any code not listed goes to the base class handler.
        switch (msg.what) {
        case 12065:
            // arg1 11154 asks for shareholder accounts instead of finishing; any other arg1 saves
            // the account if it is new and completes login.
            if (msg.arg1 == 11154) {
                getAppCore().queryShareholderAccounts();
            } else {
                saveTradeAccount();
                onLoginSuccess();
            }
            break;
        // Account type list received
        case 12011:
            accountRows = (String[][]) msg.obj;
            if (accountRows != null) {
                // Spinner labels come from column 1. selType stays 0 unless some row's column 0
                // equals accountType; there is no break, so the last matching row wins.
                String[] accountTypes = new String[accountRows.length];
                int selType = 0;
                for (int i = 0; i < accountRows.length; i++) {
                    accountTypes[i] = accountRows[i][1];
                    if (accountType != null
                            && accountType.equals(accountRows[i][0])) {
                        selType = i;
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(this,
                        R.layout.spinner_dropdown_item, accountTypes);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountTypeSpinner.setAdapter(adapter);
                // Restores the default account from initViews into the field before the spinner
                // selection is applied.
                if (account != null) {
                    accountEdit.setText(account);
                }
                accountTypeSpinner.setSelection(selType);
            }
            break;
        // Refresh the random code and clear the password fields
        case 11100:
            refreshRandomCode();
            confirmPasswordEdit.setText("");
            passwordEdit.setText("");
            String errorMsg = (String) msg.obj;
            // Other arg1 values only refresh the code and clear both password fields, with no
            // toast.
            if (msg.arg1 == -1) {
                String connectMode = TradeSession.getLastAccount();
                // No error is shown when the connect mode is "1"
                if (connectMode == null || !connectMode.equals("1")) {
                    UiHelper.showToast(errorMsg, this);
                }
            }
            break;
        // Login result
        case 11101:
            // arg1 12064 requests the dictionary for this screen; 13006 saves the account and
            // completes login; any other value is ignored here.
            if (msg.arg1 == 12064) {
                getAppCore().requestDict(screenId);
            } else if (msg.arg1 == 13006) {
                saveTradeAccount();
                onLoginSuccess();
            }
            break;
        // Offer to open mobile entrust
        case 12121:
            String pushMsg = (String) msg.obj;
            // Shows the pushed text in a dialog with a confirm button bound to a
            // ReloginDialogListener and an empty second label.
            com.melnero.gpad.util.CommonUtils.createDialog(this, "开通手机委托", pushMsg, getString(R.string.confirm), "", new ReloginDialogListener(this), null).show();
            break;
        // Completes login without calling saveTradeAccount, unlike cases 12065 and 11101.
        case 13007:
            onLoginSuccess();
            break;
        case 20000:
            // A non-positive arg1 shows the reply text; a positive one shows a fixed notice and
            // requests the account types, which case 12011 consumes.
            if (msg.arg1 <= 0) {
                UiHelper.showToast(msg.obj.toString(), this);
            } else {
                UiHelper.showToast("交易数据已加密", this);
                getAppCore().requestAccountTypes(screenId);
            }
            break;
        default:
            super.handleMessage(msg);
        }
    }

    @Override
    public final void onSelected(Object account) {
        selectedAccount = ((String) account);
        new ConfirmDialog(this, 273, selectedAccount);
        if ((accountPopup != null) && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    @Override
    protected final void onLoad() {

        boolean flag = TradeDbHelper.getInstance(this).deleteAccount(
                com.melnero.gpad.trade.TradeSession.getTraderName(), selectedAccount);
        accountList.remove(selectedAccount);
        if (flag && selectedAccount != null) {
            if (accountEdit.getText().toString().equals(selectedAccount)) {
                accountEdit.setText("");
            }
            String msg = "成功删除委托账号：" + selectedAccount;
            UiHelper.showToast(msg, this);
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the account into the field with the cursor at its end and closes the popup. If account
     * types are loaded and the current trader has a group, the group's value for this account
     * moves the spinner to the last accountRows row whose column 0 matches, or to row 0 if none
     * does. The password field is cleared last.
     */
    public final void selectAccount(String account) {
        accountEdit.setText(account);
        accountEdit.requestFocus();
        accountEdit.setSelection(account.length());
        if (accountPopup != null && accountPopup.isShowing())
            accountPopup.dismiss();
        password = account;
        if (accountRows != null && accountGroups.size() > 0 && accountGroups.get(com.melnero.gpad.trade.TradeSession.getTraderName()) != null && !account.equals("")) {
            selectedGroup = ((EntryList) accountGroups.get(com.melnero.gpad.trade.TradeSession.getTraderName())).getValueByKey(account);
            if (selectedGroup != null && accountRows != null) {
                int index = 0;
                for (int i = 0; i < accountRows.length; i++) {
                    if (selectedGroup.equals(accountRows[i][0])) {
                        index = i;
                    }
                }
                accountTypeSpinner.setSelection(index);
            }
        }

        passwordEdit.setText("");
    }

    @Override
    public final void initViews() {
        super.initViews();
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pad_tradelogin_guangfa);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Load all saved accounts from the local db, grouped by their first column
        {
            accountGroups = new HashMap();
            Cursor resultCursor = ((PadApplication) getApplication()).getDbHelper().queryTradeAccounts();
            if (resultCursor != null) {
                // Reads columns 0 to 5 of each row in order. Each row becomes a TradeItem appended
                // to the EntryList for its column-0 key, and the list is created the first time a
                // key appears.
                resultCursor.moveToFirst();
                while (!resultCursor.isAfterLast()) {
                    String accTypeId = resultCursor.getString(0);
                    String accNum = resultCursor.getString(1);
                    String accName = resultCursor.getString(2);
                    String accTypeName = resultCursor.getString(3);
                    String accDesc = resultCursor.getString(4);
                    int flag = resultCursor.getInt(5);
                    if (accountGroups.containsKey(accTypeId)) {
                        ((EntryList) accountGroups.get(accTypeId))
                                .addEntry(new TradeItem(accName, accNum, accNum, accTypeName, accDesc, flag));
                    } else {
                        EntryList accounts = new EntryList(accTypeId);
                        accounts.addEntry(new TradeItem(accName, accNum, accNum, accTypeName, accDesc, flag));
                        accountGroups.put(accTypeId, accounts);
                    }
                    resultCursor.moveToNext();
                }
                resultCursor.close();
            }

            groupNames = null;
            if (accountGroups.size() > 0) {
                // Group keys are copied in map iteration order, so index 0 is whatever the HashMap
                // yields first until the swap below.
                groupNames = new String[accountGroups.size()];
                int k = 0;
                for (Map.Entry entry : (Set<Map.Entry>) accountGroups.entrySet()) {
                    groupNames[k++] = (String) entry.getKey();
                }

                // Default selects index 0, but try to match the saved group name.
                int selectedIdx = selectedGroupIndex();
                // Names and codes come from the chosen group. A null name array falls back to one
                // empty entry.
                accountNumbers = ((EntryList) accountGroups.get(groupNames[selectedIdx])).getNames();
                groupAccounts = ((EntryList) accountGroups.get(groupNames[selectedIdx])).getCodes();

                if (accountNumbers == null) {
                    accountNumbers = new String[] { "" };
                }

                if (accountNumbers.length > 0) {
                    // The group's own selected index picks the default account, its type value and
                    // the second element of its pair as the subtype.
                    int itemIdx = ((EntryList) accountGroups.get(groupNames[selectedIdx])).getSelectedIndex();
                    account = accountNumbers[itemIdx];
                    accountType = ((EntryList) accountGroups.get(groupNames[selectedIdx])).getValueAt(itemIdx);
                    accountSubType = ((EntryList) accountGroups.get(groupNames[selectedIdx])).getPairAt(itemIdx)[1];
                }

                // Move the selected group to index 0
                if (groupNames != null && groupNames.length > selectedIdx && selectedIdx != 0) {
                    // For example, [A, B, C] with selected index 2 becomes [C, B, A].
                    String tmp = groupNames[0];
                    groupNames[0] = groupNames[selectedIdx];
                    groupNames[selectedIdx] = tmp;
                }
            }
        }

        // Also covers the case with no saved accounts, where the block above never assigns
        // accountNumbers.
        if (accountNumbers == null) {
            accountNumbers = new String[] { "" };
        }
        {
            subLayout = (RelativeLayout) findViewById(R.id.sub_relative_layout);
            accountEdit = (EditText) findViewById(R.id.et_account);
            accountTypeSpinner = (Spinner) findViewById(R.id.spinner_account_type);
            exitButton = (ImageButton) findViewById(R.id.tuichu);
            dropdownButton = (ImageButton) findViewById(R.id.btn_dropdown_sel);
            passwordEdit = (EditText) findViewById(R.id.tf_et_password);
            confirmPasswordEdit = (EditText) findViewById(R.id.et_pwd_confirm);
            randomCodeText = (TextView) findViewById(R.id.tf_pwd_confirm_random);
            loginButton = (Button) findViewById(R.id.login_btn);
            // Filters run in array order: AllCaps uppercases the text first, then
            // AccountChangeFilter sees the result.
            InputFilter[] inputFilters = new InputFilter[] {
                    new InputFilter.AllCaps(),
                    new AccountChangeFilter(this) };
            accountEdit.setFilters(inputFilters);

            refreshRandomCode();

            dropdownButton.setOnClickListener(new DropdownClickListener(this));
            exitButton.setOnClickListener(new CenterCloseClickListener(this));
            accountTypeSpinner.setOnItemSelectedListener(new AccountSpinnerListener(this));
            randomCodeText.setOnClickListener(new RandomCodeClickListener(this));
            loginButton.setOnClickListener(new CenterNewLoginClickListener(this));

            // The popup list is built once from accountNumbers. Later deletions edit accountList
            // in place instead of rebuilding the adapter.
            popupListView = new ListView(this);
            String[] ss = accountNumbers;
            accountList = new ArrayList(Arrays.asList(ss));
            accountAdapter = new AccountListAdapter(this, accountList);
            accountAdapter.setSelectListener(this);
            popupListView.setAdapter(accountAdapter);
            popupListView
                    .setOnItemClickListener(new AccountItemClickListener(this));
        }

        CommonUtils.setDialogWidth(this);

        // Activation is sent with the stored phone number and active code after every view exists,
        // so handleMessage can update the widgets when replies arrive.
        String phoneVerType = TradeDbHelper.getInstance(this).getPhoneNum();
        String deviceID = TradeDbHelper.getInstance(this).getActiveCode();
        getAppCore().activate(phoneVerType, deviceID, screenId);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        CommonUtils.setDialogWidth(this);
        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            }
            accountPopup = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && accountPopup != null
                && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
