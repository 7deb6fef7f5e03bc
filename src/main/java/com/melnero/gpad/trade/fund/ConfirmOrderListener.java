/*
 * Confirm-button handler of DelistBoardPanel's final dialog. It sends the quota application with
 * the panel's transaction flag.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class ConfirmOrderListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Account type "0" applies with empty account lists. Any other type sends the codes and
        // names gathered by BourseConfirmListener.
        if(panel.accountType.equals("0"))
            panel.activity.getAppCore().applyQuota("", "", panel.transactionFlag);
        else
            panel.activity.getAppCore().applyQuota(panel.selectedCodes, panel.selectedNames, panel.transactionFlag);
    }

    ConfirmOrderListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
