/*
 * Small UI helpers for an activity: inflating a layout, showing a short toast and showing an alert
 * with a single confirm button.
 */
package com.melnero.gpad.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.brameria.gpad.R;

public final class UiHelper {
	public static View inflateView(int layoutResId, Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with no parent, so the layout parameters declared on the root in XML are not
		// applied here.
		View inflatedView = inflater.inflate(layoutResId, null);
		return inflatedView;
	}

	public static void showToast(String message, Activity activity) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		// Centered, then shifted 60 pixels upward.
		toast.setGravity(Gravity.CENTER, 0, -60);
		toast.show();
	}

	public static void showAlert(String message, Activity activity) {
		CommonUtils.createDialog(activity, activity.getString(R.string.hint),
				message, activity.getString(R.string.confirm), null,
				new NoOpClickListener(), null).show();
	}
}
