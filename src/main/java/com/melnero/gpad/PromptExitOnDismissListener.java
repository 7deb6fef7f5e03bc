/*
 * Dismiss listener attached to every PromptDialog. For types 10 and 11 it persists WindowActivity
 * state, finishes the owning activity and kills the current process; for other types it does
 * nothing.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class PromptExitOnDismissListener implements DialogInterface.OnDismissListener {
    final PromptDialog owner;

    PromptExitOnDismissListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // 帐号在别处登录或未正常连接服务器时退出应用
        if (owner.dialogType == 10 || owner.dialogType == 11) {
            // State is persisted first because no code runs after killProcess.
            WindowActivity.persistState();
            owner.activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
