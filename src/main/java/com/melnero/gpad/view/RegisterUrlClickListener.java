/*
 * Opens the registration page in a new web dialog on the Partstatic screen.
 */
package com.melnero.gpad.view;

import android.view.View;

final class RegisterUrlClickListener implements View.OnClickListener {
    final PartstaticScreen screen;

    private RegisterUrlClickListener(PartstaticScreen screen) {
        this.screen = screen;
    }

    RegisterUrlClickListener(PartstaticScreen screen, byte unused) {
        this(screen);
    }

    @Override
    public final void onClick(View view) {
        String url = "http://register.example/market/register";
        // When GlobalState.appVersion is non-empty it is appended after a /from/ segment; for
        // example, version 3 gives the base address followed by /from/3.
        if((com.melnero.gpad.GlobalState.appVersion) != null && com.melnero.gpad.GlobalState.appVersion.length() > 0) {
            url = new StringBuilder(String.valueOf("http://register.example/market/register")).append("/from/").append(com.melnero.gpad.GlobalState.appVersion).toString();
        }

        new StringBuilder(String.valueOf(url)).append("zhuceUrl").toString();
        com.melnero.gpad.util.Logger.releaseResources();
        // Every click creates a new dialog and stores it in screen.webDialog, replacing the
        // previous one.
        this.screen.webDialog = new com.melnero.gpad.ui.component.WebDialog(this.screen, url);
        this.screen.webDialog.show(this.screen.getContentPanel().getContainer());
    }
}
