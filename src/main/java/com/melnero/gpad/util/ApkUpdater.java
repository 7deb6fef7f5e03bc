/*
 * Starts an update download: it shows a spinner dialog whose button cancels, then launches
 * ApkDownloadThread. The fields are package-private shared state: the worker thread sets request
 * and input, and the cancel listener and result runnables read them.
 */
package com.melnero.gpad.util;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.melnero.gpad.WindowActivity;
import com.brameria.gpad.R;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;

public final class ApkUpdater {
	ProgressDialog progressDialog;
	/**
	 * Created together with the object, so it binds to the constructing thread's Looper; posted
	 * results run on that thread.
	 */
	Handler handler = new Handler();
	HttpGet request = null;
	InputStream input = null;
	WindowActivity activity;

	public ApkUpdater(WindowActivity activity) {
		this.activity = activity;
	}

	public final void startDownload(String downloadUrl) {
	    String logMessage = "begin download file" + Environment.getExternalStorageDirectory();
		Logger.clearLog();
		// API level 11 and later get the themed dialog style.
		if (Build.VERSION.SDK_INT >= 11) {
			this.progressDialog = new ProgressDialog(this.activity, R.style.Theme_dialog_holo);
		} else {
			this.progressDialog = new ProgressDialog(this.activity);
		}
		this.progressDialog.setTitle("");
		this.progressDialog.setMessage("");
		this.progressDialog.setButton("", new DownloadCancelListener(this));
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    this.progressDialog.show();
		new ApkDownloadThread(this, downloadUrl).start();
	}
}
