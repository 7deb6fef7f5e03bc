/*
 * Validates input for WarrantPanel's submit button. Code and quantity must both be filled and the
 * code must be exactly six characters, otherwise a toast explains the problem. Valid input calls
 * submitOrder.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.util.UiHelper;

final class WarrantButtonListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        if(panel.codeInput.getText().length() == 0 || panel.quantityInput.getText().length() == 0)
        {
            UiHelper.showToast("行权代码、数量都必须填写。", panel.activity);
            return;
        }
        // A length filter caps the code field at six characters, so this check rejects only
        // shorter codes.
        if(panel.codeInput.getText().length() != 6)
        {
            UiHelper.showToast("行权代码须为完整 6 位。", panel.activity);
            return;
        } else
        {
            panel.submitOrder();
            return;
        }
    }

    WarrantButtonListener(WarrantPanel warrantpanel)
    {
        panel = warrantpanel;
    }

    final WarrantPanel panel;
}
