/*
 * Opens the Partstatic screen's symbol search popup on click.
 */
package com.melnero.gpad.view;

import android.view.View;

final class PartstaticRefreshListener implements View.OnClickListener {
    final PartstaticScreen screen;

    PartstaticRefreshListener(PartstaticScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.symbolSearchPopup.show();
    }
}
