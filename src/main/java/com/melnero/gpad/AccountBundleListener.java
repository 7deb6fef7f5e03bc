/*
 * Dialog click handler that finishes the ProtectionActivity it was given, whichever button is
 * pressed; the type passed in only changes what runs first when it equals 4.
 */
package com.melnero.gpad;

import android.content.DialogInterface;
import android.os.Bundle;

final class AccountBundleListener implements DialogInterface.OnClickListener
{
	private final int type;
	final ProtectionActivity activity;

	AccountBundleListener(ProtectionActivity activity, int type)
	{
		this.activity = activity;
		this.type = type;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		if (this.type == 4)
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("accobool", true);
		}
		activity.finish();
	}
}
