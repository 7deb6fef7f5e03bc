/*
 * Sends the back button to the web view's history first.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserBackClickListener implements View.OnClickListener {
    final BrowserScreen screen;

    BrowserBackClickListener(BrowserScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        if(this.screen.webView.canGoBack()) {
            this.screen.webView.goBack();
        }
        else if(this.screen.screenId == 6000) {
            // When the history is empty, only screen id 6000 closes the activity; other screens
            // ignore the click.
            this.screen.finish();
        }

    }
}
