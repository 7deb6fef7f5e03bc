/*
 * Start-up activity that compares the display size with expected dimension resources before moving
 * on. A match goes straight to enterMainScreen; otherwise a dialog offers continue, which calls
 * enterMainScreen, or quit, which finishes. Cancelling the dialog also finishes. enterMainScreen
 * copies the session's ConfigInfo into static fields of GlobalState, UrlConfig and Constants, then
 * starts InitScreen and closes this activity.
 */
package com.brameria.gpad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.melnero.gpad.Constants;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.view.InitScreen;

public class dzh extends Activity {
    /**
     * Reached from onCreate on a size match or from ContinueClickListener, so the globals are
     * filled before InitScreen starts either way.
     */
    final void enterMainScreen() {
        Logger.clearLog();
        ((PadApplication) getApplication()).getProtectionGuard().ensureLoaded();
        Logger.clearLog();
        final ConfigInfo configInfo = TradeSession.getConfigInfo();
        // A null ConfigInfo leaves every global unchanged but still opens InitScreen.
        if (configInfo != null) {
            GlobalState.userName = configInfo.value;
            // The chained assignment gives currentAccountId and accountId the same value.
            GlobalState.currentAccountId = GlobalState.accountId = configInfo.width;
            GlobalState.userCode = configInfo.userName;
            // Null fields are skipped, so the earlier broker name and URLs stay in place.
            if (configInfo.name != null) {
                GlobalState.brokerName = configInfo.name;
            }
            if (configInfo.hostName != null) {
                UrlConfig.indexUrl = configInfo.hostName;
            }
            if (configInfo.portNumber != null) {
                UrlConfig.newsUrl = configInfo.portNumber;
            }
            // A null or empty list leaves Constants.shortKeys untouched; otherwise three items
            // give a three-element array of their toString values.
            if (configInfo.items != null && configInfo.items.size() > 0) {
                final String[] shortKeys = new String[configInfo.items.size()];
                for (int i = 0; i < configInfo.items.size(); ++i) {
                    shortKeys[i] = configInfo.items.get(i).toString();
                }
                Constants.shortKeys = shortKeys;
            }
            // Both welcome fields hold the same string: header text, then userName, then "!".
            GlobalState.welcomeMessage = (GlobalState.welcomeText = this.getString(R.string.welcome_txt_header) + GlobalState.userName + "!");
        } else {
            Logger.clearLog();
        }
        final Intent intent = new Intent();
        intent.setClass(this, InitScreen.class);
        this.startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from InitScreen does not
        // return here.
        this.finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int heightPixels;
        int widthPixels;
        // Sorting the sides makes the check independent of orientation: a reported 1280 x 800
        // becomes height 1280, width 800.
        if (outMetrics.heightPixels >= outMetrics.widthPixels) {
            heightPixels = outMetrics.heightPixels;
            widthPixels = outMetrics.widthPixels;
        } else {
            heightPixels = outMetrics.widthPixels;
            widthPixels = outMetrics.heightPixels;
        }
        // Only a screen matching the expected device size skips the warning dialog
        if (heightPixels == CommonUtils.getDimensionPixels(this, R.dimen.device_height) && widthPixels == CommonUtils.getDimensionPixels(this, R.dimen.device_width)) {
            // Returning skips the dialog entirely.
            this.enterMainScreen();
            return;
        }
        final Dialog dialog = CommonUtils.createDialog(this, this.getString(R.string.tishi), this.getString(R.string.device_error_tips), this.getString(R.string.continue_use), this.getString(R.string.quit_app), new ContinueClickListener(this), new QuitClickListener(this));
        // Cancelling, for example with Back, finishes the activity just as Quit does.
        dialog.setOnCancelListener(new CancelFinishListener(this));
        dialog.show();
    }


}
