/*
 * Toggles the flag of a tapped row in the shareholder-account dialog. This keeps
 * DelistBoardPanel.boolflags in step with the list's checked state, which BourseConfirmListener
 * later reads.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class BourseItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Positions beyond the flag array are ignored rather than indexed.
        if(position < panel.boolflags.length)
        {
            if(panel.boolflags[position])
                panel.boolflags[position] = false;
            else
                panel.boolflags[position] = true;
        }
    }

    BourseItemClickListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
