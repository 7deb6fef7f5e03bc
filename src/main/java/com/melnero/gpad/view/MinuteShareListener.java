package com.melnero.gpad.view;

import android.os.Bundle;
import android.view.View;

import com.melnero.gpad.GlobalState;

/**
 * Title item 0 (F10): opens the F10 page of the current stock in BrowserScreen, which titles the
 * F10 address as screen 6003. The path takes the code without its two-letter market prefix.
 */
final class MinuteShareListener implements View.OnClickListener {
    final MinuteScreen screen;

    MinuteShareListener(MinuteScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", "http://quotes.example/market/ipadf10/stkcd/" + GlobalState.lastInput.substring(2));
        this.screen.openScreen(BrowserScreen.class, bundle);
    }
}
