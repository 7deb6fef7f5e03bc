/*
 * Copies the spinner position into WarrantPanel.selectedIndex, which picks the account for holding
 * queries and submission. Losing the selection leaves the last index in place.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class WarrantSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        panel.selectedIndex = position;
    }

    public final void onNothingSelected(AdapterView parent)
    {
    }

    WarrantSpinnerListener(WarrantPanel warrantpanel)
    {
        panel = warrantpanel;
    }

    final WarrantPanel panel;
}
