/*
 * Runs on the updater's Handler after a finished download: it closes the progress dialog and asks
 * the system to install the saved file through an ACTION_VIEW intent with the package-archive MIME
 * type.
 */
package com.melnero.gpad.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

final class DismissAndInstallRunnable implements Runnable {
    final ApkUpdater owner;

    DismissAndInstallRunnable(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.progressDialog.cancel();
        Logger.clearLog();
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // Must match the path ApkDownloadThread writes to.
        File downloadedApk = new File(Environment.getExternalStorageDirectory(), "/appUpdate.apk");
        installIntent.setDataAndType(Uri.fromFile(downloadedApk), "application/vnd.android.package-archive");
        this.owner.activity.startActivity(installIntent);
    }
}
