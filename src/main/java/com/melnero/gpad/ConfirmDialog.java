/*
 * Builds and at once shows a two-button confirmation dialog for a TradeBaseActivity, with the
 * title, message and button labels chosen by a numeric type code. The constructor does all of the
 * work: it takes default labels from string resources, lets the type switch override them, formats
 * the message with the caller's arguments, then passes the texts and click listeners to
 * CommonUtils.createDialog and calls show. The listeners call back into onConfirm, which triggers
 * the activity's onLoad, or into onCancel, which triggers onRefresh and dismisses. Creating an
 * instance is how a dialog is shown, and nothing changes its fields after the constructor returns.
 */
package com.melnero.gpad;

import android.content.Context;
import android.content.DialogInterface;

import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public final class ConfirmDialog {
    private TradeBaseActivity activity;
    private int dialogType;
    private String title;
    private String message;
    /**
     * Both labels are replaced by resource strings at the start of the constructor, so these
     * initial values never reach the dialog.
     */
    private String confirmText = "确认";
    private String cancelText = "";
    /**
     * Stays true for every type except 1 and 326, and it picks which of the two createDialog calls
     * is used.
     */
    private boolean simpleDialog = true;

    /**
     * context must be a TradeBaseActivity or the cast throws ClassCastException. A type the switch
     * does not list leaves title and message null, keeps the resource labels and takes the simple
     * branch.
     */
    public ConfirmDialog(Context context, int type, Object... args) {
        this.activity = (TradeBaseActivity) context;
        this.dialogType = type;

        this.confirmText = this.activity.getString(R.string.confirm);
        this.cancelText = this.activity.getString(R.string.cancel);

        // Determine title and message based on dialog type
        switch (this.dialogType) {
            // simpleDialog is already true by default; setting it again changes nothing. The
            // literal labels replace the resource ones.
            case 0:
                this.title = "信息提示";
                this.confirmText = "确定";
                this.cancelText = "取消";
                this.simpleDialog = true;
                this.message = this.activity.getString(R.string.simple_msg_fmt);
                break;
            // cancelText is not overridden here, so the second button keeps the R.string.cancel
            // label set above.
            case 1:
                this.title = "信息提示";
                this.confirmText = "确定";
                this.simpleDialog = false;
                this.message = this.activity.getString(R.string.simple_msg_fmt);
                break;
            case 2:
            // Types 2 and 310 share one title, message and confirm label.
            case 310:
                this.confirmText = "撤单";
                this.title = "委托撤单";
                this.message = this.activity.getString(R.string.canceltable_confirm);
                break;
            case 3:
                this.confirmText = "确定";
                this.title = "委托交易";
                this.message = this.activity.getString(R.string.trade_bargain);
                break;
            case 12151:
                this.message = this.activity.getString(R.string.guarantee_transfer_confirm);
                this.title = "担保品划转";
                this.confirmText = "确定";
                break;
            case 263:
            case 264:
                this.confirmText = "转账";
                this.title = "银证转账";
                this.message = this.activity.getString(R.string.transfer_confirm);
                break;
            case 273:
                this.title = "删除委托账号";
                this.message = this.activity.getString(R.string.remove_account_confirm);
                break;
            case 274:
                this.confirmText = "确定";
                this.title = "资金归集";
                this.message = this.activity.getString(R.string.capital_merge_confirm);
                break;
            case 275:
                this.confirmText = "确定";
                this.title = "资金调拨";
                this.message = this.activity.getString(R.string.capital_alloc_confirm);
                break;
            case 279:
                this.title = "基金认购";
                this.message = this.activity.getString(R.string.fund_entrust_confirm);
                break;
            case 280:
                this.title = "基金申购";
                this.message = this.activity.getString(R.string.fund_entrust_confirm);
                break;
            case 281:
                this.title = "基金赎回";
                this.message = this.activity.getString(R.string.fund_atone_confirm);
                break;
            case 282:
                this.title = "基金分红方式";
                this.message = this.activity.getString(R.string.fund_dividend_confirm);
                break;
            case 283:
                this.title = "基金转换";
                this.message = this.activity.getString(R.string.fund_transfer_confirm);
                break;
            case 284:
                this.title = "场内赎回";
                this.message = this.activity.getString(R.string.fund_inner_entrust_confirm);
                break;
            case 288:
                this.message = this.activity.getString(R.string.confirm_fund_new_account);
                this.title = "基金开户";
                this.confirmText = "接受";
                break;
            case 291:
                this.confirmText = "确定";
                this.title = "信息提示";
                this.message = this.activity.getString(R.string.fund_risk_evaluation);
                break;
            case 292:
                this.confirmText = "确定";
                this.title = "信息提示";
                this.message = this.activity.getString(R.string.fund_risk_evaluation_cancel);
                break;
            case 293:
                this.title = "场内认购";
                this.message = this.activity.getString(R.string.fund_inner_entrust_confirm);
                break;
            case 294:
                this.title = "场内申购";
                this.message = this.activity.getString(R.string.fund_inner_entrust_confirm);
                break;
            case 321:
                this.message = this.activity.getString(R.string.fund_merge_confirm);
                this.title = "基金合并";
                break;
            case 322:
                this.confirmText = "确定";
                this.message = this.activity.getString(R.string.fund_split_confirm);
                this.title = "基金拆分";
                break;
            // Like type 1, this uses the second branch. The "放弃" label set here becomes the
            // second button's label.
            case 326:
                this.title = "开户提示";
                this.cancelText = "放弃";
                this.confirmText = "确定";
                this.message = this.activity.getString(R.string.simple_msg_fmt);
                this.simpleDialog = false;
                break;
            case 353:
                this.confirmText = "确定";
                this.message = this.activity.getString(R.string.warrant_trade_confirm);
                this.title = "权证行权";
                break;
            case 369:
                this.message = this.activity.getString(R.string.guarantee_cancel_order_confirm);
                this.title = "担保品撤单";
                this.confirmText = "撤单";
                break;
            case 372:
                this.title = "现金还款";
                this.message = this.activity.getString(R.string.pay_cash_directly);
                break;
            case 373:
                this.title = "现券还券";
                this.message = this.activity.getString(R.string.pay_security_directly);
                break;
            case 374:
                this.title = "担保品转入";
                this.message = this.activity.getString(R.string.collateral_transfer_confirm);
                break;
            case 375:
                this.message = this.activity.getString(R.string.collateral_transfer_confirm);
                this.title = "担保品转出";
                break;
            case 512:
                this.confirmText = "确定";
                this.title = "基金测评提示";
                this.message = this.activity.getString(R.string.fund_risk_hint);
                break;
            case 513:
                this.confirmText = "确定";
                this.title = "基金测评提示";
                this.message = this.activity.getString(R.string.fund_risk_hint);
                break;
        }

        // Varargs gives an empty array, not null, when the caller passes no extra arguments, so
        // format still runs. A message containing a conversion such as %s then throws
        // MissingFormatArgumentException. For example, a message "%s yuan" with args {"100"}
        // becomes "100 yuan".
        if (args != null && this.message != null) {
            this.message = String.format(this.message, args);
        }

        // For simple dialogs the left button label comes from resources, not from cancelText. Type
        // 288 gets the cannotaccept string; every other simple type gets cancel.
        if (this.simpleDialog) {
            String leftBtn = this.dialogType == 288
                    ? this.activity.getString(R.string.cannotaccept)
                    : this.activity.getString(R.string.cancel);
            // The confirm button goes through ConfirmClickListener to onConfirm. The left button
            // goes through DismissClickListener to onCancel.
            CommonUtils.createDialog(this.activity, this.title, this.message,
                    this.confirmText, leftBtn,
                    new ConfirmClickListener(this),
                    new DismissClickListener(this)).show();
        } else {
            // Reached only for types 1 and 326. The confirm button is wired to
            // CancelClickListener, which also calls onConfirm. The second button is passed a null
            // listener.
            CommonUtils.createDialog(this.activity, this.title, this.message,
                    this.confirmText,
                    this.cancelText,
                    new CancelClickListener(this),
                    null).show();
        }
    }

    /**
     * Called by both ConfirmClickListener and CancelClickListener, whichever branch built the
     * dialog.
     */
    protected final void onConfirm() {
        this.activity.onLoad();
    }

    /**
     * Called only through DismissClickListener. The activity refresh runs before the dialog is
     * dismissed.
     */
    protected final void onCancel(DialogInterface dialog) {
        this.activity.onRefresh();
        dialog.dismiss();
    }
}
