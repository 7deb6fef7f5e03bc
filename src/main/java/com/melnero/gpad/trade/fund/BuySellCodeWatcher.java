/*
 * Watches a BuySellPage field for a six-character account number. A complete entry is stored in
 * accountNo and triggers onLoad; any other length clears the form.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class BuySellCodeWatcher
    implements android.text.TextWatcher
{

    public final void afterTextChanged(Editable s)
    {
        // The check is for exact length, so deleting a character or pasting longer text both clear
        // the form instead.
        if(s.length() == 6)
        {
            panel.accountNo = s.toString();
            panel.onLoad();
        } else
        {
            panel.clearForm();
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    BuySellCodeWatcher(BuySellPage buysellpage)
    {
        panel = buysellpage;
    }

    final BuySellPage panel;
}
