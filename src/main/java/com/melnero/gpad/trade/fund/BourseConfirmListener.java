/*
 * Positive-button handler of the shareholder-account dialog. It joins the checked accounts into
 * comma-separated name and code strings on the panel. It then warns that none was chosen, or opens
 * the final confirmation with the reply's tip text.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class BourseConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialogInterface, int id)
    {
        panel.selectedNames = "";
        panel.selectedCodes = "";
        // boolflags, bourseNames and bourseCodes are parallel arrays built together in
        // DelistBoardPanel.handleMessage, so index i names the same account in each.
        for(int i = 0; i < panel.boolflags.length; i++)
            if(panel.boolflags[i])
            {
                // A comma goes before every entry except the first. For example, checking accounts
                // A and C gives names "A,C".
                if(panel.selectedNames.length() > 0)
                {
                    panel.selectedNames = (new StringBuilder(String.valueOf(panel.selectedNames))).append(",").toString();
                    panel.selectedCodes = (new StringBuilder(String.valueOf(panel.selectedCodes))).append(",").toString();
                }
                panel.selectedNames = (new StringBuilder(String.valueOf(panel.selectedNames))).append(panel.bourseNames[i]).toString();
                panel.selectedCodes = (new StringBuilder(String.valueOf(panel.selectedCodes))).append(panel.bourseCodes[i]).toString();
            }

        // The names string stays empty only when no flag was set.
        if(panel.selectedNames.length() == 0)
            panel.showMessage("　　您没有选择股东账号！");
        else
            panel.showConfirm(panel.tipMessage);
    }

    BourseConfirmListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
