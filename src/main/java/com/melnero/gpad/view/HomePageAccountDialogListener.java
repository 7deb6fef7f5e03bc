/*
 * Opens the home screen's account-information dialog, stored in the screen's popup field. The
 * dialog is built once at half the setting view width and aligned left. Every click resets its
 * title and refills its message and subtitle from GlobalState's account label and value strings,
 * then shows it over the content container.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * 用户账户信息对话框控制
 * 
 */
final class HomePageAccountDialogListener implements OnClickListener {
    final HomePageScreen screen;

    HomePageAccountDialogListener( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        if ( this.screen.popup == null ) {
            this.screen.popup = new ContentDialog( this.screen, CommonUtils.getDimensionPixels(
                    this.screen, R.dimen.setting_view_width ) >> 1 );
            this.screen.popup.alignLeft();
        }
        this.screen.popup.setTitle( "账户信息" );
        this.screen.popup.setMessage( GlobalState.accountInfoLabels );
        this.screen.popup.setSubtitle( GlobalState.accountInfoValues );
        this.screen.popup.show( this.screen.getContentPanel().getContainer() );
        // Runs after the dialog is shown, so it opens with the account text GlobalState already
        // holds.
        HomePageScreen.requestUserInfo(this.screen);
    }
}
