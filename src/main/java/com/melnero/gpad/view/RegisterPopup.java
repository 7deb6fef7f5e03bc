/*
 * Runs the account popup, which offers a menu, the subscriber login form, a phone-number form for
 * one-key registration and an SMS code form. Each is built by inflating a layout into a fresh
 * PopupWindow, and showAt must follow to make the new window visible. The per-item listeners in
 * this package read and write the package-private fields, send requests, and switch layouts
 * through showMainList, showAccountLogin, showOneKeyRegister or showSmsLayout. Server replies come
 * back through handleResponse, which copies login and registration results into GlobalState,
 * persists them in a key-value store and moves the activity to another screen. registerStatus
 * records whether the popup is open.
 */
package com.melnero.gpad.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.ui.component.AccountTitleBar;
import com.melnero.gpad.ui.component.LoginTitleBar;
import com.melnero.gpad.ui.component.MainTitleBar;
import com.melnero.gpad.ui.component.MineTitleBar;
import com.melnero.gpad.ui.component.WebInfoTitleBar;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.GlobalState;
import com.brameria.gpad.R;

public class RegisterPopup {
    /**
     * Trimmed name and password from the last submit; they are copied into GlobalState and the
     * store only when the login reply reports success.
     */
    String userName;
    String password;
    EditText accountEdit;
    EditText passwordEdit;
    Button smsSendButton;
    Button smsConfirmButton;
    /**
     * Set to 2 when the SMS layout is built.
     */
    byte step;
    EditText smsCodeEdit;
    /**
     * Holds the six-digit SMS code text, set by RegisterCodeSubmitListener.
     */
    String phoneNumber;
    WindowActivity activity;
    View contentView;
    private LayoutInflater inflater;
    private final int viewWidth;
    /**
     * 502 while the popup is shown (set by the constructor and showAt) and -1 after any dismiss.
     * Handlers compare it with 500 and 503 to choose a layout.
     */
    int registerStatus;
    /**
     * Replaced on every showPopup call, so callers dismiss the current window before building the
     * next one.
     */
    PopupWindow popupWindow;
    private View anchorView;
    private EditText accountText;
    private EditText passwordText;
    private Button accountSubmitButton;
    private Button accountCancelButton;
    private ListView mainListView;
    /**
     * Every put in this class is followed by close().
     */
    KeyValueDbHelper store;
    /**
     * Shown while userCode or accountName is empty. The second list drops the phone-binding entry
     * for users who already have both.
     */
    private String[] accountMenuItems;
    private String[] loggedInMenuItems;

    public RegisterPopup(WindowActivity activity) {
        super();
        this.phoneNumber = "";
        this.accountMenuItems = new String[]{
                "账户信息",
                "订购用户登录",
                "绑定手机号",
                "重新注册"
        };
        this.loggedInMenuItems = new String[]{
                "账户信息",
                "订购用户登录",
                "重新注册"
        };
        // registerStatus ends at 502; the 0 written here is overwritten below.
        this.registerStatus = 0;
        this.userName = "";
        this.password = "";
        this.activity = activity;
        this.registerStatus = 502;
        this.inflater = this.activity.getLayoutInflater();
        // login_view_width, in pixels, sets the width of every window this popup builds.
        this.viewWidth = CommonUtils.getDimensionPixels(this.activity, R.dimen.login_view_width);
        this.store = new KeyValueDbHelper(this.activity);
    }

    /**
     * Inflates the layout without a parent and wraps it in a PopupWindow of fixed width and height
     * -2 (WRAP_CONTENT). The window is focusable so its text fields can take keyboard input. It is
     * not shown here.
     */
    private void showPopup(int layoutResource) {
        this.contentView = this.inflater.inflate(layoutResource, null);
        this.popupWindow = new PopupWindow(this.contentView,
                this.viewWidth, -2);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(this.activity
                .getResources().getColor(R.color.touming_color)));
        this.popupWindow.update();
    }

    // Builds the SMS code popup shown after the phone number was sent.
    static void showSmsLayout(RegisterPopup popup) {
        // The first button submits the code; the second goes back to the phone-number form.
        popup.step = 2;
        popup.showPopup(R.layout.sms_layout);
        popup.smsSendButton = ((Button) popup.contentView
                .findViewById(R.id.sms_btn1));
        popup.smsConfirmButton = ((Button) popup.contentView
                .findViewById(R.id.sms_btn2));
        popup.smsCodeEdit = ((EditText) popup.contentView
                .findViewById(R.id.sms_et1));
        popup.smsSendButton
                .setOnClickListener(new RegisterCodeSubmitListener(popup));
        popup.smsConfirmButton
                .setOnClickListener(new RegisterRetryListener(popup));
    }

    public final int getRegisterStatus() {
        return this.registerStatus;
    }

    /**
     * Centres the window on the given view (gravity 17, Gravity.CENTER) and resets the status to
     * 502.
     */
    public final void showAt(View view) {
        this.anchorView = view;
        this.registerStatus = 502;
        this.popupWindow.showAtLocation(this.anchorView, 17, 0, 0);
        // Once attached, this listener sets the status to -1 whenever the window closes, including
        // the dismiss calls made before a rebuild.
        this.popupWindow.setOnDismissListener(new RegisterPopupDismissListener(
                this));
    }

    /**
     * Handles two optional records from one response; either, both or neither may be present. Each
     * record is read in the fixed field order of its packet.
     */
    public final void handleResponse(Response response) {
        // Login result
        byte[] loginData = response.getRecord(2936);
        // Login reply: a sign byte, a long for some signs, then the limits long, the column order
        // array and the column titles.
        if (loginData != null) {
            PacketReader loginReader = new PacketReader(loginData);
            int loginSign = loginReader.readByte();
            new StringBuilder("LOGIN sign = ").append(loginSign).toString();
            Logger.releaseResources();
            int screenId = 13;
            // Signs 0 and 7 read a long into lastRequestTime, save the credentials and go to
            // screen 7; sign 10 does the same without the long. Sign 6 reads the long and goes to
            // 15, and sign 8 goes to 26. Sign 9 reads the long, sets autoLoginSetting to 0 and
            // goes to 26. Any other sign keeps screen 13 and reads no long.
            switch (loginSign) {
                case 0:
                case 7:
                case 10:
                    if (loginSign != 10) {
                        GlobalState.lastRequestTime = loginReader.readLong();
                        new StringBuilder("key = ").append(GlobalState.lastRequestTime).toString();
                        Logger.releaseResources();
                    }
                    GlobalState.isTradeLogin = true;
                    GlobalState.subscriberName = this.userName;
                    GlobalState.subscriberPassword = this.password;
                    this.store.putString("USER_NAME", GlobalState.subscriberName);
                    this.store.close();
                    this.store.putString("USER_PASSWORD",
                            GlobalState.subscriberPassword);
                    this.store.close();
                    GlobalState.autoLoginSetting = 0;
                    // Each of the listed title bar types gets refreshLoginState; any other title
                    // bar is left unchanged.
                    if ((this.activity.getContentPanel().getTitleBar() instanceof AccountTitleBar)) {
                        this.activity.getContentPanel().getTitleBar().refreshLoginState();
                    } else {
                        if ((this.activity.getContentPanel().getTitleBar() instanceof MainTitleBar)) {
                            this.activity.getContentPanel().getTitleBar().refreshLoginState();
                        } else {
                            if ((this.activity.getContentPanel().getTitleBar() instanceof MineTitleBar)) {
                                this.activity.getContentPanel().getTitleBar().refreshLoginState();
                            } else {
                                if ((this.activity.getContentPanel().getTitleBar() instanceof LoginTitleBar)) {
                                    this.activity.getContentPanel().getTitleBar().refreshLoginState();
                                } else if ((this.activity.getContentPanel().getTitleBar() instanceof WebInfoTitleBar)) {
                                    ((WebInfoTitleBar) this.activity.getContentPanel().getTitleBar()).refreshLoginState();
                                }
                            }
                        }
                    }
                    // Only the success path closes the popup.
                    this.popupWindow.dismiss();
                    screenId = 7;
                    break;
                case 6:
                    GlobalState.lastRequestTime = loginReader.readLong();
                    new StringBuilder("key = ").append(GlobalState.lastRequestTime).toString();
                    Logger.releaseResources();
                    screenId = 15;
                    break;
                case 8:
                    screenId = 26;
                    break;
                case 9:
                    GlobalState.lastRequestTime = loginReader.readLong();
                    GlobalState.autoLoginSetting = 0;
                    screenId = 26;
            }
            // IS_VIP and tabIndex become 1 only for signs 0 and 7; sign 10 and all other signs
            // store 0.
            if (loginSign != 0 && loginSign != 7) {
                GlobalState.tabIndex = 0;
                this.store.putInt("IS_VIP", GlobalState.tabIndex);
                this.store.close();
            } else {
                GlobalState.tabIndex = 1;
                this.store.putInt("IS_VIP", GlobalState.tabIndex);
                this.store.close();
            }
            // Read for every sign, so these fields come after the sign-dependent long.
            GlobalState.lastUpdateTime = loginReader.readLong();
            new StringBuilder("Globe.limits = ")
                    .append(GlobalState.lastUpdateTime).toString();
            Logger.releaseResources();
            GlobalState.columnOrder = loginReader.readIntArray();
            // Each title entry is an index byte followed by a string. An entry whose index is at
            // or beyond columnTitles.length is still read but then dropped; for example, index 12
            // with 10 titles.
            int columnCount = loginReader.readUnsignedShort();
            for (int i = 0; i < columnCount; ++i) {
                int columnIndex = loginReader.readByte();
                String columnTitle = loginReader.readString();
                if (columnIndex < GlobalState.columnTitles.length)
                    GlobalState.columnTitles[columnIndex] = columnTitle;
            }
            // Navigation waits until every field has been read, then uses the screen chosen by the
            // sign.
            this.activity.updateNavigator(screenId, null, null);
        }
        // Registration result
        byte[] registerData = response.getRecord(2904);
        // Registration reply: a result byte, then, on success, the user id, a limits long and a
        // column order array.
        if (registerData != null) {
            PacketReader registerReader = new PacketReader(registerData);
            int resultCode = registerReader.readByte();
            if (resultCode == 0) {
                // On success the phone number in userCode is saved, and the int user id becomes
                // accountName as a decimal string (123 gives "123"). SYSTEM_ID is statusText with
                // "A" appended.
                this.store.putString("PHONE_NUMBER", GlobalState.userCode);
                this.store.close();
                GlobalState.accountName = ""
                        + registerReader.readInt32();
                this.store.putString("USER_ID", GlobalState.accountName);
                this.store.close();
                this.store.putString("SYSTEM_ID", new StringBuilder(
                        String.valueOf(GlobalState.statusText)).append("A")
                        .toString());
                this.store.close();
                long previousLimits = registerReader.readLong();
                int[] columnOrder = registerReader.readIntArray();
                // The limits and column order are always read, but they are applied and saved as
                // LIMITS only when the status is not 503.
                if (this.registerStatus != 503) {
                    GlobalState.lastUpdateTime = previousLimits;
                    GlobalState.columnOrder = columnOrder;
                    this.store.putLong("LIMITS", GlobalState.lastUpdateTime);
                    this.store.close();
                }
                this.popupWindow.dismiss();
                this.activity.updateNavigator(36, null, null);
            } else
                switch (resultCode) {
                    case 2:
                    case 4:
                        GlobalState.userCode = "";
                        this.activity.updateNavigator(8, null, null);
                        break;
                    default:
                        GlobalState.userCode = "";
                        this.activity.updateNavigator(9, null, null);
                }
        }
    }

    public final void showAccountLogin() {
        // At status 503 the phone-number form is shown instead of the login form.
        if (this.registerStatus == 503) {
            showOneKeyRegister();
            return;
        }
        showPopup(R.layout.register_accountlogin);
        this.accountEdit = ((EditText) this.contentView
                .findViewById(R.id.regaccunt_et1));
        this.passwordEdit = ((EditText) this.contentView
                .findViewById(R.id.regaccunt_et2));
        this.accountSubmitButton = ((Button) this.contentView
                .findViewById(R.id.regaccunt_btn1));
        this.accountCancelButton = ((Button) this.contentView
                .findViewById(R.id.regaccunt_btn2));
        ((TextView) this.contentView.findViewById(R.id.regaccunt_txt5))
                .setText(UrlNavigator.getStringAt(3));
        ((ImageView) this.contentView.findViewById(R.id.regaccunt_btn8))
                .setOnClickListener(new RegisterBackListener(this));
        CheckBox markCheckBox = (CheckBox) this.contentView
                .findViewById(R.id.regaccunt_cb2);
        // The checkboxes get their starting state before their listeners are attached, so these
        // setChecked calls do not fire the listeners.
        if (GlobalState.tabCount == 1)
            markCheckBox.setChecked(false);
        else
            markCheckBox.setChecked(true);
        markCheckBox.setOnCheckedChangeListener(new MarkNameCheckListener(
                this));
        CheckBox autoLoginCheckBox = (CheckBox) this.contentView
                .findViewById(R.id.regaccunt_cb);
        // When auto-login is on (autoLoginSetting not 1), the name box is also ticked and tabCount
        // set to 0, matching what AutoLoginCheckListener does on a tick.
        if (GlobalState.autoLoginSetting == 1)
            autoLoginCheckBox.setChecked(false);
        else {
            autoLoginCheckBox.setChecked(true);
            markCheckBox.setChecked(true);
            GlobalState.tabCount = 0;
        }
        autoLoginCheckBox.setOnCheckedChangeListener(new AutoLoginCheckListener(
                this, markCheckBox));
        // These are the same views as accountEdit and passwordEdit.
        this.accountText = ((EditText) this.contentView
                .findViewById(R.id.regaccunt_et1));
        this.passwordText = ((EditText) this.contentView
                .findViewById(R.id.regaccunt_et2));
        // The saved name and password are filled in only when remember-name is on.
        if (GlobalState.tabCount == 0) {
            this.accountText
                    .setText(GlobalState.subscriberName);
            this.passwordText
                    .setText(GlobalState.subscriberPassword);
        }
        this.accountSubmitButton.setOnClickListener(new RegisterSubmitListener(
                this));
        this.accountCancelButton.setOnClickListener(new RegisterCancelListener(
                this));
    }

    public final void showMainList() {
        showPopup(R.layout.registermainlist_layout);
        this.mainListView = ((ListView) this.contentView
                .findViewById(R.id.register_mainlistview));
        // For example, a user with a userCode but an empty accountName still sees the four-entry
        // menu.
        if ((GlobalState.userCode.length() == 0)
                || (GlobalState.accountName.length() == 0))
            this.mainListView.setAdapter(new ArrayAdapter(this.activity,
                    android.R.layout.simple_list_item_1, this.accountMenuItems));
        else
            this.mainListView
                    .setAdapter(new ArrayAdapter(this.activity,
                            android.R.layout.simple_list_item_1,
                            this.loggedInMenuItems));
        // Focus lets the list take key input.
        this.mainListView.requestFocus();
        this.mainListView
                .setOnItemClickListener(new RegisterListItemClickListener(this));
    }

    /**
     * Builds the phone-number form; its submit listener reads the input field it is handed, not a
     * field of this class.
     */
    public final void showOneKeyRegister() {
        showPopup(R.layout.registeronekey_layout);
        Button submitButton = (Button) this.contentView
                .findViewById(R.id.regok_btn1);
        EditText phoneInput = (EditText) this.contentView
                .findViewById(R.id.regok_et1);
        submitButton.setOnClickListener(new OneKeyRegisterListener(this,
                phoneInput));
    }
}
