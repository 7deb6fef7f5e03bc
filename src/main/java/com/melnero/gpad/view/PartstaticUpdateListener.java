/*
 * Click handler that only asks the Partstatic screen to recompute its last page index.
 */
package com.melnero.gpad.view;

import android.view.View;

final class PartstaticUpdateListener implements View.OnClickListener {
    final PartstaticScreen screen;

    PartstaticUpdateListener(PartstaticScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.computeLastPageIndex();
    }
}
