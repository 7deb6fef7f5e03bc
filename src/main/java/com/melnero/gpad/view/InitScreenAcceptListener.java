/*
 * Accepts the user agreement. It dismisses the agreement dialog, stores true under "accept" in the
 * init screen's shared preferences, and opens the next screen.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences.Editor;

final class InitScreenAcceptListener implements OnClickListener {
    final InitScreen screen;

    InitScreenAcceptListener( InitScreen _screen ) {
        this.screen = _screen;
    }

    public final void onClick( DialogInterface dialog, int which ) {
        this.screen.agreementDialog.dismiss();

        // 接受用户协议
        Editor editor = this.screen.sharedPrefs.edit();
        editor.putBoolean( "accept", true );
        // commit writes synchronously, so the flag is saved before openNextScreen runs.
        editor.commit();
        this.screen.openNextScreen();
    }
}
