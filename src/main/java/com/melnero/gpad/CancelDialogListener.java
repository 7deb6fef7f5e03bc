/*
 * Handles a dialog being cancelled on a TradeBaseActivity. If a background request is under way
 * and the activity's loading dialog is still showing, it pops up a notice that the request has
 * already been sent.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

final class CancelDialogListener implements DialogInterface.OnCancelListener
{
	final TradeBaseActivity activity;

	CancelDialogListener(TradeBaseActivity activity)
	{
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog)
	{
		// Both checks must hold; otherwise cancelling does nothing more here.
		if (TradeBaseActivity.isBackgroundRequest() && activity.loadingDialog.isShowing())
		{
			CommonUtils.createDialog(activity, activity.getString(R.string.system_information), activity.getString(R.string.msg_already_be_sent), activity.getString(R.string.confirm), null, new RequestSentOkListener(this), null).show();
		}
	}
}
