/*
 * Maps the remember-name checkbox to GlobalState.tabCount: 0 when ticked, 1 when cleared.
 * showAccountLogin fills in saved credentials only at 0, and the submit listener stores the value
 * as MARK_NAME.
 */
package com.melnero.gpad.view;

import android.widget.CompoundButton;

final class MarkNameCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterPopup popup;

    MarkNameCheckListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
            com.melnero.gpad.GlobalState.tabCount = 0;
        }
        else {
            com.melnero.gpad.GlobalState.tabCount = 1;
        }

    }
}
