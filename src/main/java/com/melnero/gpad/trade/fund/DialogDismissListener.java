/*
 * Cancel-button handler of DelistBoardPanel's confirmation dialog. It only dismisses the dialog,
 * so no quota application is sent.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class DialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }

    DialogDismissListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
