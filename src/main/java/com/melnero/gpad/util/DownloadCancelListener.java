/*
 * Handles the progress dialog's button by aborting the shared HTTP request and closing the shared
 * input stream, each only if the download thread has already set it; any exception from either
 * call is ignored.
 */
package com.melnero.gpad.util;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;

    DownloadCancelListener(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (this.owner.request != null) {
                this.owner.request.abort();
            }
            if (this.owner.input != null) {
                this.owner.input.close();
            }
        } catch (Exception e) {
        }
    }
}
