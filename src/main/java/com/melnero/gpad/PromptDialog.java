/*
 * Builds and shows one AlertDialog for each prompt type. Callers first call setPrompt, which
 * records the type, message and title and swaps in a fixed message for many types. They then call
 * show, which picks the title, button labels and listener classes for that type. Every listener
 * receives this object and reads dialogType, activity and dialog from it, so show must assign
 * dialog before any button can fire. Cancel and dismiss listeners are attached for every type.
 */
package com.melnero.gpad;

import android.app.AlertDialog;

import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 提示框。大多数提示框都只是一个消息，所以把这些提示消息按类型放在此类中，
 * 根据类型生成消息并构造相应的AlertDialog。
 */

public final class PromptDialog {

    /**
     * show overwrites this for the grouped confirmation types. Types 14, 100 and the default
     * branch use fixed titles instead, so only 5, 6, 200, 101 and 102 show the caller's title.
     */
    public String title;

    /**
     * Package-private so the listener classes can branch on it; only setPrompt assigns it.
     */
    int dialogType;

    /**
     * Host of the dialog. Listeners use it for strings, KeyValueDbHelper and navigation, and some
     * of them finish it.
     */
    WindowActivity activity;

    /**
     * Assigned by show in most branches. Types 5, 6 and 200 pass the confirm string directly and
     * leave these fields as they were.
     */
    public String positiveText = null;
    public String negativeText = null;

    /**
     * Null until show runs; every listener dismisses through this field.
     */
    public AlertDialog dialog = null;
    public String message;

    /**
     * Only stores the activity. If show runs without setPrompt, dialogType is 0 and message is
     * null.
     */
    public PromptDialog(WindowActivity activity) {
        this.activity = activity;
    }


    /**
     * Types with no case, for example 4, 12, 16 and 19, fall to the default branch with
     * RegisterOrLoginListener on the positive button.
     */
    public final void show() {

        switch (dialogType) {
            // 同时处理title和message
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:// 注册
            case 9:
            case 10:
            case 11:
            case 13:// 手机登陆
            case 15:// 登录
            case 17:
            case 18:
            case 20:// 股票池短信通知
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:// 股票池自选股上传服务器
            case 29:
            case 30:
            case 31:
            case 32:// 自选股超过100后，提示不可在继续添加自选股
            case 33:// 未登录不支持修改自选股
            case 34:// 关于信息提示接口
            case 35:// 股票池自选股清空
            case 103:
            case 36:
            case 1000:
                // Title rule for this group: 34 and 103 first get "关于", 7 gets an empty title and
                // the rest get R.string.warn. The next check blanks 103 as well, so only 34 ends
                // up with "关于".
                if (dialogType != 34 && dialogType != 103) {
                    if (dialogType != 7) {
                        title = this.activity.getString(R.string.warn);
                    } else {
                        title = "";
                    }
                } else {
                    title = "关于";
                }
                if (dialogType == 7 || dialogType == 103) {
                    title = "";
                }
                positiveText = this.activity.getString(R.string.confirm);
                // One-button dialog: null is passed for the negative label and for its listener.
                dialog = CommonUtils.createDialog(this.activity, title, message, positiveText, null,
                        new PromptConfirmListener(this), null);
                break;
            case 5: // 离开系统
            case 6:
            case 200: // 清除用户
                // Types 5, 6 and 200 keep the caller's title. PromptConfirmListener also opens
                // HomePageScreen for type 5.
                dialog = CommonUtils.createDialog(this.activity, title, message, this.activity.getString(R.string.confirm), null, new PromptConfirmListener(this), null);
                break;
            case 14:// 保存或放弃登陆信息
                this.positiveText = "重新登录";
                this.negativeText = "放弃";
                // Type 14 ignores the caller's title, and both of its buttons only dismiss.
                dialog = new AlertDialog.Builder(this.activity)
                        .setTitle("提示信息")
                        .setMessage(message)
                        .setPositiveButton(positiveText, new DismissPositiveListener(this))
                        .setNegativeButton(negativeText, new DismissNegativeListener(this))
                        .create();
                break;
            case 100:// 公告
                this.positiveText = this.activity.getString(R.string.confirm);
                dialog = new AlertDialog.Builder(this.activity)
                        .setTitle("星辰公告")
                        .setMessage(message)
                        .setPositiveButton(positiveText, new AnnouncementDismissListener(this))
                        .create();

                break;
            case 101://第一次进入股票池业务功能的询问框
                positiveText = this.activity.getString(R.string.confirm);
                negativeText = "返回";

                // Type 101 records the stock-pool warning choice: its listeners set
                // GlobalState.pageIndex and STOCKPOND_WARN to 1 or 0.
                dialog = new AlertDialog.Builder(this.activity).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveText, new StockPondWarnOnListener(this))
                        .setNegativeButton(negativeText, new StockPondWarnOffListener(this))
                        .create();
                break;
            case 102://首次运行的询问框
                positiveText = this.activity.getString(R.string.confirm);
                negativeText = "退出";

                // Type 102: besides storing FIRST_WARN, the negative button also finishes the
                // activity.
                dialog = new AlertDialog.Builder(this.activity).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveText, new FirstWarnOnListener(this))
                        .setNegativeButton(negativeText, new FirstWarnOffListener(this))
                        .create();
                break;
            default:
                positiveText = this.activity.getString(R.string.confirm);
                negativeText = "放弃";
                // RegisterOrLoginListener acts only for types 12 and 16 and just dismisses for the
                // rest.
                dialog = new AlertDialog.Builder(this.activity)
                        .setTitle("提示信息")
                        .setMessage(message)
                        .setPositiveButton(positiveText, new RegisterOrLoginListener(this))
                        .setNegativeButton(negativeText, new PromptDefaultNegativeListener(this))
                        .create();
                break;
        }
        // Set after the switch so every type gets them. The dismiss listener also runs on the
        // listeners' own dismiss() calls and kills the process for types 10 and 11.
        dialog.setOnCancelListener(new PromptCancelListener(this));
        dialog.setOnDismissListener(new PromptExitOnDismissListener(this));
        dialog.show();
    }

    /**
     * 设置绑定信息
     *
     * @param type    提示对话框的类型
     * @param content 提示信息，部分类型会按类型替换为固定的提示信息
     * @param title   标题
     */
    public final void setPrompt(int type, String content, String title) {
        this.dialogType = type;
        this.message = content;
        this.title = title;
        // Types with no case here, such as 4, 6, 34, 100, 101, 102 and 103, keep the caller's
        // content unchanged.
        switch (dialogType) {
            case -1:
                this.message = "抱歉，当前版本暂时不支持此项功能!";
                break;
            case 0:
                this.message = "连接超时，请重试!";
                break;
            case 1:
                this.message = "您请求的文件不存在!";
                break;
            case 2:
                this.message = "即将开放，敬请期待!";
                break;
            case 3:
                this.message = "您请求的股票代码不存在!";
                break;
            case 5: // 离开系统
                this.message = "　　超时保护，已自动退出委托。";
                break;
            case 7:
                // Types 7, 12, 17 and 25 read their text from UrlNavigator.getStringAt at indices
                // 4, 6, 9 and 2, so the text depends on what it holds when setPrompt runs.
                this.message = UrlNavigator.getStringAt(4);
                break;
            case 8: // 注册
                this.message = "验证失败，您的手机号码错误，请确认重新注册，谢谢！";
                break;
            case 9:
                this.message = "验证失败，您的验证码错误，请确认正确性，谢谢！";
                break;
            case 10:
                this.message = "很抱歉,该帐号已从其他位置登录,如有疑问可拨打客服热线:021-55550100";
                break;
            case 11: // 其他登陆问题
                this.message = "你未正常连接服务器，请重新登录连接。如有疑问可拨打客服热线:021-55550100";
                break;
            case 12: // 注册提示
                // Confirming type 12 in the default branch wipes the stored account and opens the
                // registration URL.
                this.message = UrlNavigator.getStringAt(6);
                break;
            case 13: // 手机登陆问题
                this.message = "尊敬的用户，本次登录失败\n请联系客服：021-55550100 询问具体原因。\n您可以继续进入使用，但是权限为普通用户权限。";
                break;
            case 14: // 保存登陆用户名密码
                this.message = "用户名和密码已经保存";
                break;
            case 15: // 登录
                this.message = "用户名或者密码出错!\n请联系客服：021-55550100 询问具体原因。\n";
                break;
            case 16: // 登录重置提示
                // Confirming type 16 clears the stored name and password and opens LoadingHelper.
                this.message = "将清除原有用户账户信息，您需要再重新输入帐户密码进行登录\n您真的确定要重新登录吗?";
                break;
            case 17:
                this.message = UrlNavigator.getStringAt(9);
                break;
            case 18:
                this.message = "短信已发送，系统验证中，请稍候";
                break;
            case 20: // 股票池短信通知
                this.message = "设置成功，将不进行股票池短信预警提示";
                break;
            case 21:
                this.message = "设置已成功";
                break;
            case 22:
                this.message = "未设置成功，您还没有登录!";
                break;
            case 23:
                this.message = "未设置成功，您还没有股票池权限!";
                break;
            case 24:
                this.message = "未设置成功，未知错误!";
                break;
            case 25:
                this.message = UrlNavigator.getStringAt(2);
                break;
            case 26:
                this.message = "您的帐户已经过期！";
                break;
            case 27:
                this.message = "注册用户才可使用该功能，请立即注册。";
                break;
            case 28: // 股票池自选股上传服务器
                this.message = "自选股已成功同步至服务器！ ";
                break;
            case 29:
                this.message = "无法同步自选股！请检查手机号和ID是否正确 ";
                break;
            case 30:
                this.message = "自选股已成功上传至服务器！ ";
                break;
            case 31:
                this.message = "自选股已成功从服务器下载！ ";
                break;
            case 32: // 自选股超过100后，提示不可在继续添加自选股
                this.message = "您保存的自选股已经达到最大值100,如果添加新的股票,请删除已保存的股票！";
                break;
            case 33: // 未登录不支持修改自选股
                this.message = "亲爱的用户，请登录之后使用此功能";
                break;
            case 35: // 股票池自选股清空
                this.message = "自选股已清空";
                break;
            case 36:
                this.message = "验证成功，已绑定您的手机号！";
                break;
            case 200: // 清除用户
                this.message = "　　该项操作将清除本应用中您所保存的“自选列表”、“最近浏览”、“手机号码及验证码”和其它与委托相关的个人信息。\n\n　　是否清除？";
                break;
            case 1000: // 网络环境设置错误，请重新选择匹配网络
                this.message = "网络环境设置错误，请重新选择匹配网络!";
                break;
        }
    }
}
