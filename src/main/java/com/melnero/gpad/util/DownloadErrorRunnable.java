/*
 * Posted by ApkDownloadThread on failure: closes the progress dialog and shows a fixed error
 * message in a dialog built by CommonUtils.createDialog.
 */
package com.melnero.gpad.util;

import android.app.Dialog;

final class DownloadErrorRunnable implements Runnable {
    final ApkUpdater owner;

    DownloadErrorRunnable(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.progressDialog.cancel();
        Dialog dialog = CommonUtils.createDialog(this.owner.activity, "", "\u8f6f\u4ef6\u4e0b\u8f7d\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u60a8\u7a0d\u5019\u518d\u8bd5\uff01", "", null, null, null);
        // The back key cannot dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
