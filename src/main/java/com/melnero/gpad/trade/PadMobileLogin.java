/*
 * Phone verification dialog that must succeed before the trade login screen opens. initViews reads
 * the launch extras, wires the buttons and loads the phone and code saved for the current trader.
 * With a saved code, and unless the screen was opened with registered_bool set, it submits them
 * straight away. submitLogin sends phone and code to the app core, and replies come back through
 * handleMessage. One reply stores the phone and code and calls bindAccount, and another opens
 * PadTradeLoginCenterNew. The phone, password and autoVerify fields carry state between these
 * steps.
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public class PadMobileLogin extends TradeBaseActivity {

    protected EditText phoneInput;
    protected EditText passwordInput;
    protected Button confirmButton;
    protected Button sendPasswordButton;
    protected ImageButton exitButton;
    protected TextView titleView;
    /**
     * Holds the code from the input, from the saved trade_comm row, or as decoded in the 13065
     * branch of handleMessage.
     */
    protected String password;
    private boolean registered;
    /**
     * True only when initViews found a saved non-empty code and registered is false. It makes
     * initViews submit at once and stops handleMessage from rewriting the saved row.
     */
    protected boolean autoVerify = false;
    protected boolean sendingCode = false;
    protected String phone = "";
    private boolean hasAccounts;
    protected boolean loginPending = false;
    protected boolean chuancaiMode = false;

    /**
     * Keeps the stored phone only when autoVerify is on and that phone is longer than 11
     * characters; in every other case it re-reads the input. The password is always read from the
     * input, which initViews has already filled with the saved code on the auto path.
     */
    private void submitLogin() {
        if (!autoVerify || phone == null
                || phone.length() <= 11) {
            phone = phoneInput.getText().toString();
        }
        password = passwordInput.getText().toString();
        UiHelper.showToast(
                "\u59d4\u6258\u6570\u636e\u52a0\u5bc6\u4e2d\uff0c\u8bf7\u7a0d\u5019", this);
        if (getPackageName().contains("shanxi")) {
            // Each code digit is XORed with the phone digit at the same position and written as "0" + hex
            String encoded = "";
            // Each code character and the phone character at the same index must be a digit for
            // parseInt, and the code may not be longer than the phone. Every XOR of two digits is
            // at most 15, so each position yields exactly two characters. For example, code "12"
            // with phone "138..." gives 1^1=0 → "00" and 2^3=1 → "01", so encoded is "0001".
            if (password != null && phone != null && phone.length() > 0 && password.length() > 0) {
                for (int index = 0; index < password.length(); index++) {
                    int digit = Integer.parseInt(password.substring(index, index + 1))
                            ^ Integer.parseInt(phone.substring(index, index + 1));
                    encoded = encoded + "0" + Integer.toHexString(digit);
                }
            }
            getAppCore().checkVerifyCode(phone, encoded);
        } else {
            getAppCore().activate(phone, password, screenId);
        }
    }

    protected void goBack() {
        finish();
    }

    /**
     * The height is 55% of the display height in portrait and 40% in landscape. For example, a
     * 1280 px tall portrait display gives 704 px. setDialogWidth runs first and sets the width.
     */
    protected void adjustWindow() {
        CommonUtils.setDialogWidth(this);
        Display display = getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        if (CommonUtils.isPortrait((WindowActivity) this)) {
            lp.height = (int) (display
                    .getHeight() * 0.55);
        } else {
            lp.height = (int) (display
                    .getHeight() * 0.4);
        }
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Must run before any findViewById call in initViews, because it sets the content view.
     */
    protected void setupLayout() {
        requestWindowFeature(1);
        setContentView(R.layout.mobilelogin_new_layout);
        getWindow().setFlags(1024, 1024);
    }

    /**
     * Both fields must be non-empty and the phone exactly 11 characters. The session is reset only
     * when validation passes, just before submitLogin.
     */
    public final void onLoginClick() {
        String phoneText = phoneInput
                .getText().toString();
        String passwordText = passwordInput
                .getText().toString();
        if (phoneText.length() == 0
                || passwordText.length() == 0) {
            UiHelper.showToast(
                    "\u624b\u673a\u53f7\u7801\u3001\u9a8c\u8bc1\u7801\u90fd\u5fc5\u987b\u586b\u5199\u3002",
                    this);
        } else if (phoneText.length() != 11) {
            UiHelper.showToast(
                    "\u624b\u673a\u53f7\u7801\u987b\u4e3a 11 \u4f4d\u3002", this);
        } else {
            com.melnero.gpad.trade.common.TradeSession.resetSession();
            submitLogin();
        }
    }

    /**
     * Uses the same phone checks as onLoginClick, then asks the app core for a code for the typed
     * phone, tagged with screenId.
     */
    public final void onSendPasswordClick() {
        String phoneText = phoneInput
                .getText().toString();
        if (phoneText.length() == 0) {
            UiHelper.showToast(
                    "\u624b\u673a\u53f7\u7801\u5fc5\u987b\u586b\u5199\u3002", this);
        } else if (phoneText.length() != 11) {
            UiHelper.showToast(
                    "\u624b\u673a\u53f7\u7801\u987b\u4e3a 11 \u4f4d\u3002", this);
        } else {
            getAppCore().requestVerifyCode(
                    phoneInput.getText().toString(), screenId);
        }
    }

    /**
     * Dispatches on message.what. Every branch falls through to super.handleMessage at the end, so
     * the base class also sees each message.
     */
    @Override
    protected void handleMessage(Message message) {
        if (message.what == 13065) {
            String[] secrets = (String[]) message.obj;
            // Expects phone in element 0 and the hex-encoded code in element 1. Both have line
            // breaks trimmed, and the code is XOR-decoded using the phone as key before being
            // resubmitted.
            if (secrets != null && secrets.length > 0) {
                phone = com.melnero.gpad.trade.common.TradeSession
                        .trimLineBreaks(secrets[0]);
                password = com.melnero.gpad.trade.common.TradeSession
                        .trimLineBreaks(secrets[1]);
                password = com.melnero.gpad.trade.common.TradeSession
                        .xorHexWithKey(
                                password, phone);
                submitLogin();
            }
        } else if (message.what == 13029) {
            UiHelper.showToast(
                    (String) message.obj, this);
        } else if (message.what == 13085) {
            // A positive arg1 goes on to activate. Otherwise the protection cache and all database
            // tables are cleared, the helper is closed and a fresh login screen replaces this one.
            if (message.arg1 > 0) {
                getAppCore().activate(phone, password,
                        screenId);
            } else {
                UiHelper.showToast(
                        "\u624b\u673a\u9a8c\u8bc1\u7801\u9519\u8bef,\u8bf7\u91cd\u65b0\u83b7\u53d6",
                        this);
                PadApplication app = (PadApplication) getApplication();
                app.getProtectionGuard().deleteCache();
                app.getDbHelper().clearAllTables();
                app.getDbHelper().close();
                openScreen(PadMobileLogin.class);
                finish();
            }
        } else if (message.what == 20000) {
            UiHelper.showToast(
                    (String) message.obj, this);
            // On a positive arg1 with manual entry, the trader's trade_comm row is updated if it
            // already holds this phone and inserted otherwise; bindAccount then follows. When an
            // auto-submit fails, the screen reopens with registered_bool true, so the next
            // instance sets autoVerify false and waits for manual input.
            if (message.arg1 > 0) {
                if (!autoVerify) {
                    if (((PadApplication) getApplication())
                            .getDbHelper().hasPhone(
                                    com.melnero.gpad.trade.TradeSession.getTraderName(),
                                    phone)) {
                        ((PadApplication) getApplication())
                                .getDbHelper().updatePhoneAndCode(
                                        com.melnero.gpad.trade.TradeSession.getTraderName(),
                                        phone, password);
                    } else {
                        ((PadApplication) getApplication())
                                .getDbHelper().saveRecord(
                                        "trade_comm",
                                        new String[]{
                                                com.melnero.gpad.trade.TradeSession.getTraderName(),
                                                phone,
                                                password,
                                                "10",
                                                "1"
                                        });
                    }
                }
                getAppCore().bindAccount(phone, password,
                        screenId);
            } else if (autoVerify) {
                Bundle extras = new Bundle();
                extras.putBoolean(
                        "registered_bool", true);
                openScreen(
                        PadMobileLogin.class, extras);
                UiHelper.showToast(
                        "\u624b\u673a\u53f7\u81ea\u52a8\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u6ce8\u518c\u3002",
                        this);
                finish();
            }
        } else if (message.what == 13009) {
            // Only counts the stored accounts; the cursor is closed right away. The message text
            // is shown only when no account exists. PadTradeLoginCenterNew is opened whatever arg1
            // is, and arg1 0 also sets GlobalState.isLocked.
            TradeDbHelper db = TradeDbHelper
                    .getInstance(this);
            Cursor cursor = db.queryAllAccounts();
            hasAccounts = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (!hasAccounts) {
                UiHelper.showToast(
                        message.obj.toString(), this);
            }
            if (message.arg1 == 0) {
                GlobalState.isLocked = true;
            }
            openScreen(PadTradeLoginCenterNew.class);
            finish();
        } else if (message.what == 113
                && message.arg1 == 20000) {
            UiHelper.showToast(
                    "\u901a\u4fe1\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", this);
        }
        super.handleMessage(message);
    }

    @Override
    public void initViews() {
        super.initViews();
        disableOutsideTouchFinish();
        // Extras are read before the layout is set up. A missing key leaves the flag false,
        // because Bundle.getBoolean defaults to false.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                chuancaiMode = extras.getBoolean("chuancai_mode");
                registered = extras.getBoolean("registered_bool");
            }
        }
        setupLayout();
        // Must be set before submitLogin or requestServerInfo below, since the app-core calls pass
        // screenId.
        screenId = 3001;
        titleView = (TextView) findViewById(R.id.tv_title);
        exitButton = (ImageButton) findViewById(R.id.tuichu);
        exitButton.setOnClickListener(new LoginQueryListener(this));
        passwordInput = (EditText) findViewById(R.id.ml_password);
        phoneInput = (EditText) findViewById(R.id.ml_phone);
        phoneInput
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new LoginSubmitListener(this));
        sendPasswordButton = (Button) findViewById(R.id.ml_sendpassword);
        sendPasswordButton.setOnClickListener(new LoginResetListener(this));
        passwordInput.setOnKeyListener(new LoginKeyListener(this));
        com.melnero.gpad.trade.TradeSession.cachedData = null;
        String traderName = "TradeName : " + com.melnero.gpad.trade.TradeSession.getTraderName();
        Logger.releaseResources();
        titleView.setText(com.melnero.gpad.trade.TradeSession.getTraderName());
        TradeDbHelper db = TradeDbHelper
                .getInstance(this);
        // The saved row is used only when both phone_num and active_code columns exist, the cursor
        // has rows and neither value is null. It pre-fills both inputs.
        Cursor cursor = db.queryCommByTrader(com.melnero.gpad.trade.TradeSession.getTraderName());
        if (cursor != null) {
            int phoneIdx = cursor.getColumnIndex("phone_num");
            int codeIdx = cursor.getColumnIndex("active_code");
            if (phoneIdx != -1 && codeIdx != -1
                    && cursor.getCount() > 0) {
                String phone = cursor.getString(phoneIdx);
                String password = cursor.getString(codeIdx);
                if (phone != null && password != null) {
                    this.phone = phone;
                    this.password = password;
                    // For example, a saved code "1234" with registered false gives autoVerify
                    // true. A saved code "" or registered true gives false.
                    if (registered || password == null
                            || password.equals("")) {
                        autoVerify = false;
                    } else {
                        autoVerify = true;
                    }
                    phoneInput.setText(this.phone);
                    passwordInput.setText(this.password);
                }
            }
            cursor.close();
        }
        // The auto path submits at once and makes the window transparent. Otherwise chuancaiMode
        // requests server info instead of waiting for input.
        if (autoVerify) {
            submitLogin();
            CommonUtils.setWindowTransparent(this);
        } else if (chuancaiMode) {
            CommonUtils.setWindowTransparent(this);
            getAppCore().requestServerInfo();
        }
        adjustWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls goBack, which only finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
