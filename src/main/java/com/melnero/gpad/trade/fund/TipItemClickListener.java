/*
 * Handles taps on DelistBoardPanel's two-exchange list. Each tap sends a quota query with the
 * panel's transaction flag and an exchange code.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class TipItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Position 0 sends "3". Position 1 falls out of the switch and sends "2". Any other
        // position sends nothing.
        switch(position)
        {
        default:
            return;

        case 0:
            panel.activity.getAppCore().queryQuota(panel.transactionFlag, "3");
            return;

        case 1:
            break;
        }
        panel.activity.getAppCore().queryQuota(panel.transactionFlag, "2");
    }

    TipItemClickListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
