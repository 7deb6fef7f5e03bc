package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.WebDialog;

/**
 * Title button 1: opens the web registration page, with "/from/<version>" when appVersion is set.
 */
final class Level2RegisterListener implements View.OnClickListener {
    final Level2RankingScreen screen;

    Level2RegisterListener(Level2RankingScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        String url = "http://register.example/market/register";
        if (GlobalState.appVersion != null && GlobalState.appVersion.length() > 0) {
            url = url + "/from/" + GlobalState.appVersion;
        }
        this.screen.panelView = new WebDialog(this.screen, url);
        this.screen.panelView.show(this.screen.getContentPanel().getContainer());
    }
}
