/*
 * Calls BuySellPage.refresh from onTextChanged on every edit of the watched field, so each
 * inserted or deleted character triggers a refresh.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class RefreshWatcher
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
        panel.refresh();
    }

    RefreshWatcher(BuySellPage buysellpage)
    {
        panel = buysellpage;
    }

    final BuySellPage panel;
}
