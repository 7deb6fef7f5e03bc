/*
 * Opens the registration web page in a WebDialog over the market list screen's content container.
 * A new dialog is built on every click and stored in the screen's refresher field, replacing any
 * earlier one.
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
final class HangqingListRegisterListener implements OnClickListener {
    final HangqingListScreen screen;

    HangqingListRegisterListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    HangqingListRegisterListener( HangqingListScreen _screen, byte b ) {
        this( _screen );
    }

    public final void onClick( View v ) {
        String url = "http://register.vendor.example/market/register";
        // The app version is appended as a "/from/<version>" path segment only when it is non-null
        // and non-empty; otherwise the bare registration URL is used.
        if ( GlobalState.appVersion != null && GlobalState.appVersion.length() > 0 ) {
            url = url + "/from/" + GlobalState.appVersion;
        }

        String text = url + "zhuceUrl";

        Logger.releaseResources();
        this.screen.refresher = new WebDialog( this.screen, url );
        this.screen.refresher.show( this.screen.getContentPanel().getContainer() );
    }
}
