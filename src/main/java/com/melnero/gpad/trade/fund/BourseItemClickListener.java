package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class BourseItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    /**
     * Flips the tapped row's flag to stay in step with the ListView check. Positions beyond the
     * array are ignored.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(i < panel.boolflags.length)
        {
            if(panel.boolflags[i])
                panel.boolflags[i] = false;
            else
                panel.boolflags[i] = true;
        }
    }

    BourseItemClickListener(DelistBoardPanel delistboardpanel)
    {
        panel = delistboardpanel;
    }

    final DelistBoardPanel panel;
}
