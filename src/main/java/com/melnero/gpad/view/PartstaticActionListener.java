/*
 * Opens the Partstatic screen's register popup on click.
 */
package com.melnero.gpad.view;

import android.view.View;

final class PartstaticActionListener implements View.OnClickListener {
    final PartstaticScreen screen;

    private PartstaticActionListener(PartstaticScreen screen) {
        this.screen = screen;
    }

    /**
     * The byte argument is ignored; this constructor only gives package code a non-private way to
     * build the listener.
     */
    PartstaticActionListener(PartstaticScreen screen, byte unused) {
        this(screen);
    }

    @Override
    public final void onClick(View view) {
        PartstaticScreen.showRegisterPopup(this.screen);
    }
}
