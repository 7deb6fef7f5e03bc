/*
 * Keeps GlobalState and the key-value store in step: each cleared in-memory field is written out
 * under its key before navigation, and the owner's dialog is dismissed last in every branch.
 */
package com.melnero.gpad;

import android.content.DialogInterface;
import android.os.Bundle;

import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.view.LoadingHelper;

/**
 * Positive button of the default dialog. 4 does nothing, 12 clears the stored account and opens
 * registration, 16 clears name and password and opens the login screen (LoadingHelper).
 */
final class RegisterOrLoginListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    RegisterOrLoginListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.dialogType == 4)
        {

        } else if (owner.dialogType == 12) {
            // Each identity field is set to "" first, and those same values are then written, so
            // PHONE_NUMBER, USER_ID, USER_NAME, USER_PASSWORD and USER_RANID are all stored blank.
            KeyValueDbHelper putKeyValuesDb;
            GlobalState.userCode = "";
            GlobalState.accountName = "";
            GlobalState.subscriberName = "";
            GlobalState.subscriberPassword = "";
            GlobalState.passwordHash = "";
            putKeyValuesDb = new KeyValueDbHelper(owner.activity);
            putKeyValuesDb.putString("PHONE_NUMBER", GlobalState.userCode);
            putKeyValuesDb.close();
            putKeyValuesDb.putString("USER_ID", GlobalState.accountName);
            putKeyValuesDb.close();
            putKeyValuesDb.putString("USER_NAME", GlobalState.subscriberName);
            putKeyValuesDb.close();
            putKeyValuesDb.putString("USER_PASSWORD", GlobalState.subscriberPassword);
            putKeyValuesDb.close();
            putKeyValuesDb.putString("USER_RANID", GlobalState.passwordHash);
            putKeyValuesDb.close();
            // LIMITS is reset to 0 both in GlobalState.lastUpdateTime and in the store.
            GlobalState.lastUpdateTime = 0;
            putKeyValuesDb.putLong("LIMITS", GlobalState.lastUpdateTime);
            putKeyValuesDb.close();

            String url;
            // With appVersion "abc" the URL ends in /market/register/from/abc. A null or empty
            // appVersion gives the plain /market/register path.
            if (GlobalState.appVersion != null && GlobalState.appVersion.length() > 0) {
                url = "http://" + Constants.webHost + "/market/register/from/" + GlobalState.appVersion;
            } else {
                url = "http://" + Constants.webHost + "/market/register";
            }
            UrlNavigator.navigate(owner.activity, null, url, null);
        } else if (owner.dialogType == 16) {
            // Unlike type 12, only the name and password are cleared. The phone number and id
            // stay, and isLoggedIn is set to true before the screen opens.
            GlobalState.subscriberName = "";
            GlobalState.subscriberPassword = "";
            GlobalState.isLoggedIn = true;
            KeyValueDbHelper putKeyValuesDb = new KeyValueDbHelper(owner.activity);
            putKeyValuesDb.putString("USER_NAME", GlobalState.subscriberName);
            putKeyValuesDb.close();
            putKeyValuesDb.putString("USER_PASSWORD", GlobalState.subscriberPassword);
            putKeyValuesDb.close();
            GlobalState.lastUpdateTime = 0;
            putKeyValuesDb.putLong("LIMITS", GlobalState.lastUpdateTime);
            putKeyValuesDb.close();
            Bundle bundle = new Bundle();
            // screenId 502 is passed in the Bundle for LoadingHelper to read.
            bundle.putInt("screenId", 502);
            owner.activity.openScreen(LoadingHelper.class, bundle);

        }
        owner.dialog.dismiss();
    }
}
