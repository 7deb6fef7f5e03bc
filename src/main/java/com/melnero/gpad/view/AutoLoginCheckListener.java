/*
 * Reacts to the auto-login checkbox on the account login form by updating the auto-login and
 * remember-name flags in GlobalState.
 */
package com.melnero.gpad.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final CheckBox checkBox;
    final RegisterPopup popup;

    AutoLoginCheckListener(RegisterPopup popup, CheckBox checkBox) {
        this.popup = popup;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
        // When ticked, this stores 0 and also ticks the name checkbox, so auto-login forces the
        // name to be remembered. When unticked, it stores 1 and leaves the name box as it is.
        if(isChecked) {
            com.melnero.gpad.GlobalState.autoLoginSetting = 0;
            com.melnero.gpad.GlobalState.tabCount = 0;
            this.checkBox.setChecked(true);
        }
        else {
            com.melnero.gpad.GlobalState.autoLoginSetting = 1;
        }

    }
}
