/*
 * Negative-button handler of DelistBoardPanel's shareholder-account dialog. Its click does
 * nothing, so the panel's selections stay unchanged.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class BourseCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    BourseCancelListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
