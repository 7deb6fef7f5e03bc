/*
 * Opens the registration page in a new WebDialog over the home screen's content container. The
 * dialog is stored in the screen's panelHelper field and replaced on every click.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.util.Logger;

/**
 * 注册
 * 
 */
final class HomePageRegisterListener implements OnClickListener {
    final HomePageScreen screen;

    HomePageRegisterListener( HomePageScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( View v ) {
        String url = "http://register.vendor.example/market/register";
        // The "/from/<version>" suffix is added only when appVersion is non-null and non-empty.
        if ( GlobalState.appVersion != null && GlobalState.appVersion.length() > 0 ) {
            url = url + "/from/" + GlobalState.appVersion;
        }

        String text = url + "zhuceUrl";

        Logger.releaseResources();
        this.screen.panelHelper = new WebDialog( this.screen, url );
        this.screen.panelHelper.show( this.screen.getContentPanel().getContainer() );
    }
}
