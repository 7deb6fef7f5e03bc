/*
 * Touch listener that returns true for every event, so every touch is reported as consumed on the
 * view it is set on.
 */
package com.melnero.gpad.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class InitScreenTouchBlockListener implements OnTouchListener {
    final InitScreen screen;

    InitScreenTouchBlockListener( InitScreen _screen ) {
        this.screen = _screen;
    }

    public final boolean onTouch( View v, MotionEvent event ) {
        return true;
    }
}
