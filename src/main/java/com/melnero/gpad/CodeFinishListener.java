/*
 * Dialog click handler that finishes the given ProtectionActivity whatever the button; onClick
 * does not depend on the stored code.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class CodeFinishListener implements DialogInterface.OnClickListener
{
	private final int code;
	final ProtectionActivity activity;

	CodeFinishListener(ProtectionActivity activity, int code)
	{
		this.activity = activity;
		this.code = code;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
