/*
 * SMS-registration variant of the phone login dialog. initViews reads two extras and loads the
 * phone and code saved for the current trader. It either activates with them at once or asks the
 * app core for the notice list. onVerifyClick requests an SMS code for the typed phone.
 * handleMessage then shows registration instructions, decodes and stores the received code and
 * activates with it. It also binds the account or restarts on failure, and moves on to
 * PadTradeLoginCenterNew.
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public class PadMobileLoginDonghaiMode extends TradeBaseActivity {
    private EditText phoneInput;
    private String phone;
    private TextView tipsView;
    private TextView titleView;
    private Button verifyButton;
    /**
     * Set in initViews when a saved code may be reused. It suppresses saving in the 13054 branch
     * and chooses the restart path on failure.
     */
    private boolean autoLogin = false;
    private String[][] serverInfo = (String[][]) null;
    private String registerCode = null;
    private String password;
    private boolean chuancaiMode = false;
    private ImageButton exitButton;
    /**
     * Defaults to true but is overwritten from extras whenever extras exist, and a missing key
     * then gives false.
     */
    private boolean loginVerify = true;

    /**
     * Reveals or hides the tips view; initViews starts it hidden and the 13056 branch reveals it.
     */
    private void showLoading(boolean visible) {
        int visibility = visible ? 0 : 4;
        tipsView.setVisibility(visibility);
    }

    /**
     * Stores the typed phone in the field, because the 13054 branch later uses it as the decoding
     * key. The phone must be exactly 11 characters.
     */
    public final void onVerifyClick() {
        phone = phoneInput.getText().toString();
        if (phone.length() == 0) {
            UiHelper.showToast(
                    "\u624b\u673a\u53f7\u7801\u5fc5\u987b\u586b\u5199\u3002", this);
        } else if (phone.length() != 11) {
            UiHelper.showToast(
                    "\u624b\u673a\u53f7\u7801\u987b\u4e3a 11 \u4f4d\u3002", this);
        } else {
            phone = phoneInput.getText().toString();
            getAppCore().requestSmsCode(phone);
        }
    }

    @Override
    protected final void handleMessage(Message message) {
        if (message.what == 13056) {
            String[] serverData = (String[]) message.obj;
            // Only an array of exactly two elements is used. Element 1 is quoted as the text to
            // send and element 0 as the number to send it to; anything else is ignored.
            if (serverData != null && serverData.length == 2) {

                StringBuilder sb = new StringBuilder();
                sb.append("\u6ce8\u518c\u65b9\u6cd5:\n");
                sb.append("\u7528\u6237\u9700\u53d1\u9001\u5b57\u6bcd\u201c").append(serverData[1]).append("\u201d");
                sb.append("\u5230").append(serverData[0]);
                sb.append("\u8fdb\u884c\u6ce8\u518c\u3002");
                sb.append("\u6ce8\u518c\u5b8c\u6210\u540e\uff0c\u5728\u4e0a\u65b9\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801\uff0c\u70b9\u51fb\u201c\u9a8c\u8bc1\u201d\u5373\u53ef\u767b\u5f55\u8f6f\u4ef6\uff08\u514d\u8d39\u4f7f\u7528\uff09 ");
                String content = sb.toString();

                showLoading(true);
                tipsView.setText(content);
            }
        } else if (message.what == 13054) {
            String msgBody = (String) message.obj;
            // Trims line breaks from the reply body and XOR-decodes it with the phone entered in
            // onVerifyClick or loaded in initViews.
            password = com.melnero.gpad.trade.common.TradeSession
                    .xorHexWithKey(com.melnero.gpad.trade.common.TradeSession
                            .trimLineBreaks(msgBody), phone);
            String tag = "password :" + password;
            Logger.releaseResources();
            // Saves a new trade_comm row only for manual registration; an auto login already came
            // from a saved row.
            if (!autoLogin) {
                String[] values = new String[]{
                        com.melnero.gpad.trade.TradeSession.getTraderName(), phone, password, "30", "1"};
                TradeDbHelper
                        .getInstance(this)
                        .saveRecord("trade_comm", values);
            }
            UiHelper.showToast(
                    "\u59d4\u6258\u6570\u636e\u52a0\u5bc6\u4e2d\uff0c\u8bf7\u7a0d\u5019", this);
            // In chuancaiMode the decoded code is saved and control passes to PadMobileLogin
            // instead of activating here.
            if (chuancaiMode) {
                openScreen(PadMobileLogin.class);
                finish();
            } else {
                getAppCore().activate(phone, password, screenId);
            }
        } else if (message.what == 20000) {
            UiHelper.showToast(message.obj.toString(), this);
            if (message.arg1 > 0) {
                getAppCore().bindAccount(phone, password, screenId);
            } else if (autoLogin) {
                Bundle extras = new Bundle();
                extras.putBoolean("mobile_init_verify", false);
                extras.putBoolean("mobile_login_verify", false);
                openScreen(PadMobileLoginDonghaiMode.class,
                        extras);
                UiHelper.showToast(
                        "\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u6ce8\u518c", this);
                finish();
            }
        } else if (message.what == 13009) {
            UiHelper.showToast(message.obj.toString(), this);
            // arg1 0 locks and stays on this screen; any other value opens the trade login center.
            if (message.arg1 == 0) {
                GlobalState.isLocked = true;
            } else {
                openScreen(PadTradeLoginCenterNew.class);
                finish();
            }
        } else {
            super.handleMessage(message);
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                chuancaiMode = extras.getBoolean("mobile_init_verify");
                loginVerify = extras.getBoolean("mobile_login_verify");
            }
        }
        // The dialog theme and, at the end, the dialog width apply only outside chuancaiMode. The
        // theme is set before setContentView.
        if (!chuancaiMode) {
            setTheme(R.style.Theme_embedded_dialog);
        }
        requestWindowFeature(1);
        setContentView(R.layout.mobilelogin_donghai);
        getWindow().setFlags(1024, 1024);
        tipsView = (TextView) findViewById(R.id.register_tips);
        titleView = (TextView) findViewById(R.id.tf_wtlogin);
        phoneInput = (EditText) findViewById(R.id.et_mobileverifed);
        verifyButton = (Button) findViewById(R.id.btn_mobileverifed);
        exitButton = (ImageButton) findViewById(R.id.btn_exit);
        String tipsText = "\u6ce8\u518c\u65b9\u6cd5\uff1a\u7528\u6237\u9700\u53d1\u9001\u77ed\u4fe1"
                + "***\u81f3\u4ee5\u4e0b\u53f7\u7801\u8fdb\u884c\u6ce8\u518c\uff0c"
                + "\u6ce8\u518c\u6210\u529f\u540e\u5728\u4e0a\u65b9\u8f93\u5165\u6846\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801"
                + "\u70b9\u51fb \u201c\u9a8c\u8bc1\u201d \u5373\u53ef\u767b\u5f55\u3002";
        tipsView.setText(tipsText);
        showLoading(false);
        phoneInput
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        verifyButton
                .setOnClickListener(new DonghaiModeQueryListener(this));
        exitButton
                .setOnClickListener(new DonghaiModeCloseListener(this));
        titleView.setText(com.melnero.gpad.trade.TradeSession.getTraderName());
        TradeDbHelper db = TradeDbHelper
                .getInstance(this);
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
                    // For example, loginVerify true with a saved code "5678" gives autoLogin true.
                    // A false flag or an empty code gives false.
                    if (loginVerify && password != null
                            && !password.equals("")) {
                        autoLogin = true;
                    } else {
                        autoLogin = false;
                    }
                    phoneInput.setText(this.phone);
                }
            }
            cursor.close();
        }
        // Auto login activates at once with the saved phone and code. Otherwise the notice list is
        // requested, and its reply is expected as message 13056.
        if (autoLogin) {
            CommonUtils.setWindowTransparent(this);
            UiHelper.showToast("\u6b63\u5728\u9a8c\u8bc1\uff0c"
                    + "\u8bf7\u7a0d\u5019...", this);
            getAppCore().activate(phone, password, screenId);
        } else {
            getAppCore().requestNoticeList();
        }
        if (!chuancaiMode) {
            CommonUtils.setDialogWidth(this);
        }
    }
}
