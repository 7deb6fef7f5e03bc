/*
 * Changes one of three secrets chosen by mode: 302 the trade password, 303 the fund password, 325
 * the authentication code. loadView builds the form and fills the account field from the branch
 * code. submit validates the inputs, sends the request for the current mode and clears the fields.
 * The new password is kept in savedPassword so that a 11107 reply can store it as the session
 * client id; the other replies only show their message.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

/**
 * 密码更新页面
 * 更新交易密码，资金密码，认证口令
 * 
 */
public final class PasswordUpdateView extends TradePage {
    /** 标题 */
    private TextView titleView;
    /** 资金账号 */
    private EditText accountInput;
    /** 输入旧的密码 */
    private EditText oldPasswordInput;
    /** 输入新的密码 */
    private EditText newPasswordInput;
    /** 确认新的密码 */
    private EditText confirmPasswordInput;
    /** 确认按钮 */
    private Button confirmButton;
    /** 不同模式对应于不同“密码修改”功能。
     * <p>提供三种模式，</p>
     * <p>302 -密码修改，修改交易密码</p>
     * <p>303 -密码修改，修改资金密码</p>
     * <p>325 -密码修改，修改认证口令</p>
     */
    private int mode = 0;
    /** 记录提交的新密码，交易密码修改成功后保存 */
    private String savedPassword = "";

    public PasswordUpdateView(LinearLayout layout, TradeBaseActivity activity, int mode) {
        super(layout, activity);
        this.mode = mode;
    }

    /** 根据传递过来的Mode判断当前是哪种页面 */
    private void updateTitle() {
        if (mode == 302) {
            titleView.setText("修改交易密码");
        } else if (mode == 303) {
            titleView.setText("修改资金密码");
        } else if (mode == 325) {
            titleView.setText("修改认证口令");
        }
    }

	/** 初始刷新 */
    @Override
    public final void loadView() {
        container.removeAllViews();
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.password_update_layout,
                null);
        container.addView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.tv_sec_title);
        accountInput = (EditText) contentView.findViewById(R.id.et_account);
        oldPasswordInput = (EditText) contentView.findViewById(R.id.et_old_pwd);
        newPasswordInput = (EditText) contentView.findViewById(R.id.et_new_pwd);
        confirmPasswordInput = (EditText) contentView.findViewById(R.id.et_confirm_pwd);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new PasswordConfirmClickListener(this));
        // The field shows what TradeSession.maskMiddle returns for the branch code, not the raw
        // value.
        String accountCode = TradeSession.getBranchCode();
        accountInput.setText(TradeSession.maskMiddle(accountCode));
        titleView.setTextSize(22.0F);
        updateTitle();
    }

    /** 切换按钮，重置当前页面 */
    public final void setMode(int mode) {
        // Clears the password fields so text typed for one secret never carries over to another;
        // the account field is kept.
        this.mode = mode;
        // 清空输入框
        newPasswordInput.setText("");
        oldPasswordInput.setText("");
        confirmPasswordInput.setText("");

        updateTitle();
    }

    /** handleMessage */
    @Override
    public final void handleMessage(Message msg) {
        // Any other message id is ignored.
        switch (msg.what) {
            // 更新交易密码成功
            case 11107: {
                UiHelper.showAlert((String) msg.obj, activity);
                // Only this reply updates the session: savedPassword, taken at submit, becomes the
                // client id that later mode-302 checks compare against.
                TradeSession.updateClientId(savedPassword);
                break;
            }
            // 密码修改成功
            case 11109:
            // 修改认证口令成功
            case 13071: {
                UiHelper.showAlert((String) msg.obj, activity);
                break;
            }
        }
    }

    /** 密码输入验证提交 */
    protected final void submit() {
        boolean canSubmit = false;    // 是否可以提交
        // 判断提交：
        // 0-旧密码必填
        // 1-新密码必填
        // 2-新密码和旧密码必须不同
        // 3-必须重复新密码
        // 4-旧密码输入正确
        // 5-新旧密码输入一致
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // Checks run in order and stop at the first failure, so at most one toast is shown. The
        // new password is compared with the typed old password in every mode.
        if (oldPassword.equals("")) {
            // 请填写“旧的密码”。
            UiHelper.showToast("请填写“旧的密码”。", activity);
        } else if (newPassword.equals("")) {
            // 请填写“新的密码”。
            UiHelper.showToast("请填写“新的密码”。", activity);
        } else if (newPassword.equals(oldPassword)) {
            // 新密码和旧密码相同，请重新填写“新的密码”
            UiHelper.showToast("新密码和旧密码相同，请重新填写“新的密码”", activity);
        } else if (confirmPassword.equals("")) {
        	// 请填写“确认密码”。
            UiHelper.showToast("请填写“确认密码”。", activity);
        } else if (mode == 302 &&
            (!oldPassword.equals(TradeSession.getClientId()))) {
            // “旧的密码”填写错误，请重新输入。
            UiHelper.showToast("“旧的密码”填写错误，请重新输入。", activity);
            // Only the old field is cleared, so the user retypes it while the new and confirm
            // entries stay.
            oldPasswordInput.setText("");
        } else if (!newPassword.equals(confirmPassword)) {
            // “确认密码”与“新的密码”填写不一致，请重新输入。
            UiHelper.showToast("“确认密码”与“新的密码”填写不一致，请重新输入。", activity);
            // On a mismatch both new fields are cleared and the old one is kept.
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        } else {
            canSubmit = true;
        }
        if (canSubmit) {
            // Captured before the fields are cleared below, because handleMessage reads it when
            // the 11107 reply arrives.
            savedPassword = newPasswordInput.getText().toString();
            if (mode == 302) {
                // Mode 302 sends only the new password, the old one having been compared locally
                // with the session client id. Example: client id "a1", old "a1", new and confirm
                // "b2" passes and sends "b2". Modes 303 and 325 send both old and new.
                activity.getAppCore().verifyTradePassword(newPasswordInput.getText().toString());
            } else if (mode == 303) {
                activity.getAppCore()
                        .changePassword(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());
            } else if (mode == 325) {
                activity.getAppCore()
                        .setCommunicationPassword(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());
            }

            // The fields are cleared as soon as a request goes out, before any reply.
            oldPasswordInput.setText("");
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        }
    }

    @Override
    public final void refreshTable() {
    }

}
