/*
 * Builds and drives the bank-securities transfer screen for three operation codes, 263, 264 and
 * 265, whose titles and button texts are set in updateLabels. loadView inflates the layout, wires
 * the spinner and button listeners and asks the trade manager for bank accounts; handleMessage's
 * 11131 branch then stores the returned ConfigTable and fills the bank spinner. The listeners
 * write bankIndex and currencyIndex straight into this panel's fields, and refreshPasswordFields
 * uses operation and bankIndex to decide which password boxes are open. Validation and submission
 * read those same fields, so they assume configTable and passwordMode are already set.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.TradeManager;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.ConfigTable;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

/**
 * 银证转账Page
 */
public final class BankTransferPanel extends TradePage {

    /**
     * 资金操作类型（入金/出金/查询）
     */
    int operation;
    /**
     * 银行列表
     */
    private Spinner bankSpinner;
    /**
     * 币种Spinner
     */
    Spinner moneyTypeSpinner;
    /**
     * 币种选择
     */
    final String[] currencyNames = {"人民币", "美元", "港币"};
    /**
     * 币种下标选择
     */
    int currencyIndex = 0;
    /**
     * 对应币种名称
     */
    String[] bankCurrencyNames;
    /**
     * 转账金额
     */
    EditText amountEdit;
    /**
     * Title
     */
    TextView titleLabel;
    /**金额*/
    private TextView amountLabel;
    /**
     * 银行密码
     */
    EditText bankPasswordEdit;
    /**
     * 交易密码
     */
    EditText tradePasswordEdit;
    /**
     * 确定按钮
     */
    private Button confirmButton;
    /**
     * 资金操作类型（入金/出金/查询）
     */
    private int operationType;
    /**
     * 密码类型
     */
    String passwordMode;
    /**
     * 银行下拉选择
     */
    int bankIndex = 0;
    /**
     * 账户密码label
     */
    private String passwordLabel;

    /**
     * Bank data returned by the account query; null until handleMessage receives it, which the
     * confirm listener and switchOperation check before using it.
     */
    ConfigTable configTable;

    /**
     * Set false by the constructor that takes the extra byte; nothing reads it.
     */
    boolean showDetails = true;
    /**
     * 银行列表
     */
    private String[] bankNames;

    /**
     * Only fields are set here; no view exists until loadView runs.
     */
    public BankTransferPanel(LinearLayout linearLayout, TradeBaseActivity activity, int operation) {
        super(linearLayout, activity);
        applyOperation(operation);
        showDetails = true;
    }

    public BankTransferPanel(LinearLayout linearLayout, TradeBaseActivity activity, int operation, byte b) {
        this(linearLayout, activity, operation);
        showDetails = false;
    }

    /**
     * Maps the operation code to the type sent by submitTransfer: 263 gives 0, 264 gives 1, 265
     * gives 2. Any other code is still stored in operation but leaves operationType at its
     * previous value.
     */
    private void applyOperation(int operation) {
        this.operation = operation;
        if (operation == 263) {
            operationType = 0;
        } else if (operation == 264) {
            operationType = 1;
        } else if (operation == 265) {
            operationType = 2;
        }
    }

    /**
     * 切换转账方式更新字段
     */
    private void updateLabels() {
        // 0x107, 0x108 and 0x109 are 263, 264 and 265. The two transfer modes keep the amount box
        // editable; query mode locks it and relabels it 账户余额, since it then only shows text set by
        // handleMessage's 11127 branch.
        if (operation == 0x107) {
            amountLabel.setText("转账金额");
            titleLabel.setText("银行转证券");
            confirmButton.setText("确定");
            amountEdit.setEnabled(true);
            amountEdit.setClickable(true);
            amountEdit.setFocusableInTouchMode(true);
        } else if (operation == 0x108) {
            amountLabel.setText("转账金额");
            titleLabel.setText("证券转银行");
            confirmButton.setText("确定");
            amountEdit.setEnabled(true);
            amountEdit.setClickable(true);
            amountEdit.setFocusableInTouchMode(true);
        } else if (operation == 0x109) {
            amountLabel.setText("账户余额");
            titleLabel.setText("银行余额查询");
            confirmButton.setText("查询");
            amountEdit.setEnabled(false);
            amountEdit.setClickable(false);
            amountEdit.setFocusable(false);
        }
    }

    /**
     * Clears only the password boxes the current mode opened, so the 无需填写 placeholders in locked
     * boxes stay; mode 0 or an unknown mode clears just the amount. passwordMode must already be
     * set.
     */
    private void clearInputs() {
        if (passwordMode.equals("1")) {
            bankPasswordEdit.setText("");
        } else if (passwordMode.equals("2")) {
            tradePasswordEdit.setText("");
        } else if (passwordMode.equals("3")) {
            bankPasswordEdit.setText("");
            tradePasswordEdit.setText("");
        }
        amountEdit.setText("");
    }

    /**
     * Asks configTable for the password mode of the current operation and bank, then opens or
     * locks each box: 0 locks both, 1 opens only the bank password, 2 opens only the 资金 password,
     * 3 opens both. Locked boxes show 无需填写 unmasked so the placeholder stays readable; opened
     * boxes are emptied and masked. Every caller here reaches it only after configTable has been
     * set.
     */
    final void refreshPasswordFields() {
        passwordMode = configTable.getPasswordMode(operation, bankIndex);
        if (passwordMode.equals("0")) {
            bankPasswordEdit.setText("无需填写");
            bankPasswordEdit.setEnabled(false);
            bankPasswordEdit.setClickable(false);
            bankPasswordEdit.setFocusable(false);
            bankPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tradePasswordEdit.setText("无需填写");
            tradePasswordEdit.setEnabled(false);
            tradePasswordEdit.setClickable(false);
            tradePasswordEdit.setFocusable(false);
            tradePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordLabel = "";
        } else if (passwordMode.equals("1")) {
            tradePasswordEdit.setText("无需填写");
            tradePasswordEdit.setClickable(false);
            tradePasswordEdit.setEnabled(false);
            tradePasswordEdit.setFocusable(false);
            tradePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            bankPasswordEdit.setText("");
            bankPasswordEdit.setClickable(true);
            bankPasswordEdit.setEnabled(true);
            bankPasswordEdit.setFocusableInTouchMode(true);
            bankPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
            passwordLabel = "银行密码";
        } else if (passwordMode.equals("2")) {
            bankPasswordEdit.setText("无需填写");
            bankPasswordEdit.setEnabled(false);
            bankPasswordEdit.setClickable(false);
            bankPasswordEdit.setFocusable(false);
            bankPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            tradePasswordEdit.setText("");
            tradePasswordEdit.setEnabled(true);
            tradePasswordEdit.setClickable(true);
            tradePasswordEdit.setFocusableInTouchMode(true);
            tradePasswordEdit
                    .setTransformationMethod(new PasswordTransformationMethod());
            passwordLabel = "资金密码";
        } else if (passwordMode.equals("3")) {
            bankPasswordEdit.setText("");
            bankPasswordEdit.setEnabled(true);
            bankPasswordEdit.setClickable(true);
            bankPasswordEdit.setFocusableInTouchMode(true);
            bankPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
            tradePasswordEdit.setText("");
            tradePasswordEdit.setEnabled(true);
            tradePasswordEdit.setClickable(true);
            tradePasswordEdit.setFocusableInTouchMode(true);
            tradePasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
            passwordLabel = "资金和银行密码";
        }
    }

    /**
     * 界面初始化
     */
    @Override
    public final void loadView() {
        activity.setCustomTitle("委托交易-银证转账");
        container.removeAllViews();
        // Each call replaces the container's content, so every view field is re-bound to the new
        // layout before updateLabels touches them.
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.transaction_transfer_layout, null);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(view, layoutParams);
        titleLabel = (TextView) view.findViewById(R.id.tv_sec_title);
        bankSpinner = (Spinner) view.findViewById(R.id.spinner_banknames);
        moneyTypeSpinner = (Spinner) view.findViewById(R.id.spinner_moneytypes);
        amountEdit = (EditText) view.findViewById(R.id.et_transfer_amount);
        bankPasswordEdit = (EditText) view.findViewById(R.id.et_pwd_of_bank);
        tradePasswordEdit = (EditText) view.findViewById(R.id.et_pwd_of_trade);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        amountLabel = (TextView)view.findViewById(R.id.tf_tran_amount);
        updateLabels();
        // These positions are what currencyIndex indexes in submitTransfer and the confirm
        // listener.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item, this.currencyNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moneyTypeSpinner.setVisibility(View.VISIBLE);
        moneyTypeSpinner.setAdapter(arrayAdapter);
        confirmButton.setOnClickListener(new TransferConfirmListener(this));
        moneyTypeSpinner.setOnItemSelectedListener(new CurrencySelectListener(this));
        bankSpinner.setOnItemSelectedListener(new BankSelectListener(this));
        // The bank spinner starts with no entries; handleMessage's 11131 branch fills it.
        activity.getAppCore().queryBankAccounts();
    }

    /**
     * Changes mode on a screen that is already built. If the bank data has not come yet it is
     * requested again; otherwise the password boxes are recomputed, because the mode depends on
     * the operation as well as the bank.
     */
    public final void switchOperation(final int operation) {
        this.applyOperation(operation);
        this.updateLabels();
        if (this.configTable == null) {
            this.activity.getAppCore().queryBankAccounts();
        } else {
            this.refreshPasswordFields();
        }
        // The amount belonged to the previous mode, so it is emptied.
        amountEdit.setText("");
    }

    @Override
    public final void handleMessage(final Message message) {

        // 银行信息返回
        if (message.what == 11131) {
            configTable = (ConfigTable) message.obj;
            // Runs before the bank adapter is set, so it uses the bankIndex already held (0 on a
            // first load).
            refreshPasswordFields();
            bankNames = configTable.getNames();
            bankCurrencyNames = configTable.getCodeNames();
            bankSpinner.setPrompt("请选择银行名称");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.activity,
                    android.R.layout.simple_spinner_item, this.bankNames);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bankSpinner.setVisibility(1);
            bankSpinner.setAdapter(arrayAdapter);
            // With one bank, or none, the spinner is not clickable, so the choice stays fixed.
            if (bankNames.length > 1) {
                bankSpinner.setClickable(true);
            } else {
                bankSpinner.setClickable(false);
            }
            // The default currency follows the first bank's. bankCurrencyNames is indexed in
            // parallel with bankNames.
            if (bankCurrencyNames != null) {
                moneyTypeSpinner.setSelection(TradeSession.currencyCode(bankCurrencyNames[0]));
            }
        } else if (message.what == 11123) {
            // 11123 and 11122 are handled the same way: show the text carried in the message, then
            // clear the entered passwords and amount.
            UiHelper.showAlert((String) message.obj, this.activity);
            this.clearInputs();
        } else if (message.what == 11122) {
            UiHelper.showAlert((String) message.obj, this.activity);
            this.clearInputs();
        } else if (message.what == 11127) {
            // Fills the locked amount box, which query mode labels 账户余额.
            amountEdit.setText((String) message.obj);
        }
    }

    @Override
    public final void refreshTable() {
    }

    /**
     * Sends operationType (0, 1 or 2) rather than the raw code. Passwords from locked boxes go as
     * empty strings even though those boxes show 无需填写. Inputs are cleared straight after the call
     * is made.
     */
    @Override
    public final void submitTransfer() {
        final TradeManager manager = activity.getAppCore();
        final int operationType = this.operationType;
        final String bankCode = configTable.getBankCode(bankIndex);
        final String bankPassword = (passwordMode.equals("1") || passwordMode.equals("3")) ? bankPasswordEdit.getText().toString() : "";
        final String tradePassword = (passwordMode.equals("2") || passwordMode.equals("3")) ? tradePasswordEdit.getText().toString() : "";
        // currencyIndex is a position in currencyNames and is converted through TradeSession.currencyCode
        // before sending.
        manager.bankTransfer(operationType,bankCode,bankPassword,tradePassword,amountEdit.getText().toString(), TradeSession.currencyCode(currencyNames[currencyIndex]));
        clearInputs();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false after a toast for the first missing input. The first test is true only for 263
     * or 264 with an empty amount: 264 with "" fails there, while 265 with "" goes on to the
     * password checks. Mode 0 or an unknown mode needs no password; passwordMode must already be
     * set.
     */
    protected final boolean validateInput() {
        boolean valid = false;

        if (!(operation != 263 && operation != 264 || !amountEdit.getText().toString().equals(""))) {
            UiHelper.showToast("请输入转账金额。", this.activity);
        } else {
            if (this.passwordMode.equals("1")) {
                if (this.bankPasswordEdit.getText().toString().equals("")) {
                    UiHelper.showToast("请输入银行密码。", this.activity);
                    return valid;
                }
            } else {
                if (this.passwordMode.equals("2")) {
                    if (this.tradePasswordEdit.getText().toString().equals("")) {
                        UiHelper.showToast("请输入资金密码。", this.activity);
                        return valid;
                    }
                } else {
                    if (this.passwordMode.equals("3")
                            && ((this.bankPasswordEdit.getText().toString()
                            .equals(""))
                            || (this.tradePasswordEdit.getText().toString()
                            .equals("")))) {
                        UiHelper.showToast("请输入银行密码以及资金密码。", this.activity);
                        return valid;
                    }
                }
            }
            valid = true;
        }

        return valid;
    }
}
