/*
 * Button handler for the already-sent notice raised by CancelDialogListener; onClick takes no
 * action.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class RequestSentOkListener implements DialogInterface.OnClickListener
{
	final CancelDialogListener owner;

	RequestSentOkListener(CancelDialogListener dialogListener)
	{
		owner = dialogListener;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
