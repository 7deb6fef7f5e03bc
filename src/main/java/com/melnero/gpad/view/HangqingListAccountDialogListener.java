/*
 * Shows an account-information dialog on the market list screen when its button is clicked. The
 * dialog lives in the screen's infoPanel field and is built only once. Each click refills it from
 * GlobalState's account label and value strings, shows it over the content container, and then
 * calls the screen's static requestUserScore.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * 账户信息
 * 
 */
final class HangqingListAccountDialogListener implements OnClickListener {
    final HangqingListScreen screen;

    HangqingListAccountDialogListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        // Built only when absent, at half the setting view width (>> 1), aligned left, and reused
        // afterwards.
        if ( this.screen.infoPanel == null ) {
            this.screen.infoPanel = new ContentDialog( this.screen, CommonUtils.getDimensionPixels(
                    this.screen, R.dimen.setting_view_width ) >> 1 );
            this.screen.infoPanel.alignLeft();
        }
        this.screen.infoPanel.setTitle( "账户信息" );
        this.screen.infoPanel.setMessage( GlobalState.accountInfoLabels );
        this.screen.infoPanel.setSubtitle( GlobalState.accountInfoValues );
        this.screen.infoPanel.show( this.screen.getContentPanel().getContainer() );
        // Runs after show, so the dialog opens with the account text already in GlobalState.
        HangqingListScreen.requestUserScore(this.screen);
    }
}
