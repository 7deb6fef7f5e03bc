/*
 * Stores the checked radio button's id minus the server group's id in GlobalState.retryCount. For
 * example, a group id of 100 and a checked id of 102 give 2.
 */
package com.melnero.gpad.view;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.melnero.gpad.GlobalState;

final class InitScreenServerChoiceListener implements OnCheckedChangeListener {
    final InitScreen screen;

    InitScreenServerChoiceListener( InitScreen _screen ) {
        this.screen = _screen;
    }

    public final void onCheckedChanged( RadioGroup group, int checkedId ) {
        GlobalState.retryCount = checkedId - this.screen.serverGroup.getId();
    }
}
