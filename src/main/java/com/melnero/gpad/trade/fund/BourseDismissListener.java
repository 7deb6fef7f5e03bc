/*
 * Cancel handler, for the back key or a touch outside, of the shareholder-account dialog. It takes
 * no action and leaves the panel's selections unchanged.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class BourseDismissListener
    implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialogInterface)
    {
    }

    BourseDismissListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
