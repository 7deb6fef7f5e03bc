/*
 * Shows an account-information dialog on the browser screen when its button is clicked. The dialog
 * lives in the screen's infoDialog field and is built only once. Each click refills it from the
 * account label and value strings in GlobalState, shows it over the content container, and then
 * asks the screen to request user info.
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
final class BrowserScreenAccountDialogListener implements OnClickListener {
    final BrowserScreen screen;

    BrowserScreenAccountDialogListener( BrowserScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        // Built on the first click at half the setting view width (>> 1 halves it) and aligned
        // left, then reused on later clicks.
        if ( this.screen.infoDialog == null ) {
            this.screen.infoDialog = new ContentDialog( this.screen,
                    CommonUtils.getDimensionPixels( this.screen, R.dimen.setting_view_width ) >> 1 );
            this.screen.infoDialog.alignLeft();
        }
        this.screen.infoDialog.setTitle( "账户信息" );
        this.screen.infoDialog.setMessage( GlobalState.accountInfoLabels );
        this.screen.infoDialog.setSubtitle( GlobalState.accountInfoValues );
        this.screen.infoDialog.show( this.screen.getContentPanel().getContainer() );
        // Called after show, so the dialog first shows whatever account text GlobalState already
        // holds.
        BrowserScreen.requestUserInfo(this.screen);
    }
}
