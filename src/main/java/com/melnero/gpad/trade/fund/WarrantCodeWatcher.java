/*
 * Reacts to each edit of WarrantPanel's code field. Six characters are stored in warrantCode and
 * start a stock-info query; any other length clears the price, name, available and quantity
 * fields.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class WarrantCodeWatcher
    implements android.text.TextWatcher
{

    public final void afterTextChanged(Editable s)
    {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // This runs in onTextChanged, so the query fires once for every edit that leaves exactly
        // six characters.
        if(s.length() == 6)
        {
            panel.warrantCode = s.toString();
            panel.queryWarrant();
        } else
        {
            panel.priceInput.setText("");
            panel.nameInput.setText("");
            panel.availableInput.setText("");
            panel.quantityInput.setText("");
        }
    }

    WarrantCodeWatcher(WarrantPanel warrantpanel)
    {
        panel = warrantpanel;
    }

    final WarrantPanel panel;
}
