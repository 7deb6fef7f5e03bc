/*
 * OK-button handler for DelistBoardPanel's information messages. It performs no action of its own
 * when pressed.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class MessageOkListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    MessageOkListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
