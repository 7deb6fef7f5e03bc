/*
 * Turns a radio choice in a BargainOptionPopup into a numbered option. The ids comm_buy,
 * comm_sell, financal_buy, financal_sell, security_sell and security_buy map in that order to 1 to
 * 6. Each number is stored in the popup's selectedIndex and passed to onOptionSelected. Any other
 * id, including the -1 a RadioGroup reports when its check is cleared, resets the index to 0 and
 * dismisses the popup.
 */
package com.melnero.gpad.ui.component;

import android.widget.RadioGroup;

import com.brameria.gpad.R;

final class TradeTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final BargainOptionPopup owner;

    TradeTypeCheckListener(BargainOptionPopup bargainOptionPopup) {
        owner = bargainOptionPopup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.comm_buy:
                owner.selectedIndex = 1;
                owner.onOptionSelected(owner.selectedIndex);
                break;
            case R.id.comm_sell:
                owner.selectedIndex = 2;
                owner.onOptionSelected(owner.selectedIndex);
                break;
            case R.id.financal_buy:
                owner.selectedIndex = 3;
                owner.onOptionSelected(owner.selectedIndex);
                break;
            case R.id.financal_sell:
                owner.selectedIndex = 4;
                owner.onOptionSelected(owner.selectedIndex);
                break;
            // In this pair, security_sell takes 5 and security_buy takes 6, so sell comes before
            // buy only here.
            case R.id.security_sell:
                owner.selectedIndex = 5;
                owner.onOptionSelected(owner.selectedIndex);
                break;
            case R.id.security_buy:
                owner.selectedIndex = 6;
                owner.onOptionSelected(owner.selectedIndex);
                break;
            default:
                owner.selectedIndex = 0;
                owner.popupWindow.dismiss();
                break;
        }
    }
}
