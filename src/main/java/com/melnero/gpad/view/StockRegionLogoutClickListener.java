/*
 * Logs the trade user out: it clears the login flag, credentials and cached account text in
 * GlobalState, writes those values to the settings store, and then lays out the screen's content
 * panel again.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.db.KeyValueDbHelper;

final class StockRegionLogoutClickListener
  implements View.OnClickListener
{
  final StockRegionListScreen screen;

  StockRegionLogoutClickListener(StockRegionListScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onClick(View view)
  {
    GlobalState.isTradeLogin = false;
    GlobalState.subscriberName = "";
    GlobalState.subscriberPassword = "";
    GlobalState.accountInfoLabels = "";
    GlobalState.accountInfoValues = "";
    // Value 1 is stored under AUTO_LOGIN together with the empty user name and password.
    GlobalState.autoLoginSetting = 1;
    KeyValueDbHelper db = InitScreen.settingsDb;
    db.putInt("AUTO_LOGIN", GlobalState.autoLoginSetting);
    db.close();
    db.putString("USER_NAME", GlobalState.subscriberName);
    db.close();
    db.putString("USER_PASSWORD", GlobalState.subscriberPassword);
    db.close();
    this.screen.contentPanel.layoutContainer();
  }
}
