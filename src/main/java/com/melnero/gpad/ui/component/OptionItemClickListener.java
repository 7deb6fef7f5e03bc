/*
 * Applies a choice from the settings option list. The owner's selectedItem tells which setting row
 * opened the list. The chosen text is copied into that row's value view, the new value is stored,
 * and the setting dialog is closed in every case.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.view.InitScreen;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final SettingPopup owner;

    OptionItemClickListener(SettingPopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // This value is cast to String below, so the option adapter must hold String items.
        Object value = this.owner.optionAdapter.getItem(position);
        if (this.owner.selectedItem == 0) {
            this.owner.jiepanValue.setText((String) value);
            // Only a changed index is written, and the shared settings helper is closed after that
            // single write.
            if (GlobalState.maxFrames != position) {
                GlobalState.maxFrames = position;
                KeyValueDbHelper dbHelper = InitScreen.settingsDb;
                dbHelper.putInt("INFO_AUTO_SHOW", GlobalState.maxFrames);
                dbHelper.close();
            }
        } else if (this.owner.selectedItem == 1) {
            this.owner.startPageValue.setText((String) value);
            if (SettingPopup.startPageIndex != position) {
                SettingPopup.startPageIndex = position;
                KeyValueDbHelper dbHelper = InitScreen.settingsDb;
                dbHelper.putInt("FIRST_VIEW", SettingPopup.startPageIndex);
                dbHelper.close();
            }
        } else if (this.owner.selectedItem == 2) {
            this.owner.timeoutValue.setText((String) value);
            String log = "Timeout value " + this.owner.options[2][position] + " Index: " + this.owner.timeoutOptions[position];
            Logger.releaseResources();

            // The stored value comes from timeoutOptions, not from the shown text; a non-numeric
            // entry makes parseInt throw NumberFormatException before anything is saved.
            int interval = Integer.parseInt(this.owner.timeoutOptions[position]);

            PadApplication app = (PadApplication) this.owner.activity.getApplication();
            app.getDbHelper().updateTimeInterval(interval);
            // The interval is saved both to the app database and to TradeSession before
            // refreshIdleTime runs.
            TradeSession.timeInterval = interval;

            app.refreshIdleTime();
            Logger.releaseResources();
        } else if (this.owner.selectedItem == 3) {
            this.owner.srvAddrValue.setText((String) value);
            // Stored one-based: list position 0 becomes retryCount 1, and position 2 becomes 3.
            if (GlobalState.retryCount != position + 1) {
                GlobalState.retryCount = position + 1;
                KeyValueDbHelper dbHelper = InitScreen.settingsDb;
                dbHelper.putInt("SERVER_CHOICE", GlobalState.retryCount);
                dbHelper.close();
            }
        }
        this.owner.settingDialog.dismiss();
    }
}
