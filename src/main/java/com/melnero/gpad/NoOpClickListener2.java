package com.melnero.gpad;

import android.content.DialogInterface;

final class NoOpClickListener2 implements DialogInterface.OnClickListener
{
	final CancelDialogListener owner;

	NoOpClickListener2(CancelDialogListener dialogListener)
	{
		owner = dialogListener;
	}

	/**
	 * The confirm button only dismisses the notice; nothing else happens.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
