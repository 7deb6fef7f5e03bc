package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.ui.component.DropdownMenu;

/**
 * The indicator button: a dropdown of ddxColumnNames below it; MinuteTabListener handles the
 * choice.
 */
final class MinutePeriodOpenListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinutePeriodOpenListener(MinuteScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        if (this.screen.symbolList == null) {
            this.screen.symbolList = new DropdownMenu(this.screen, this.screen.ddxColumnNames);
            this.screen.symbolList.setOnItemSelectedListener(new MinuteTabListener(this));
        }
        this.screen.symbolList.showBelow(view);
    }
}
