package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.view.InitScreen;
import com.brameria.gpad.R;

/**
 * Handles the 4x4 button grid. Rows 0 to 2 choose refresh intervals; row 3 runs optional-list
 * actions.
 */
final class SettingItemClickListener
  implements View.OnClickListener
{
  final SettingPopup popup;

  SettingItemClickListener(SettingPopup paramSettingPopup)
  {
    this.popup = paramSettingPopup;
  }

  @Override
  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    // An id not in the grid falls through as row 0, column 0.
    int j = 0;
    int k = 0;
    // Locate the row and column of the clicked button.
    for (int m = 0; m < 4; m++)
    {
      for (int n = 0; n < 4; n++)
      {
        if (i == this.popup.intervalButtonIds[m][n])
        {
          j = m;
          k = n;
        }
      }
    }
    // The whole row is reset before the clicked button is marked.
    this.popup.intervalButtons[j][0].setBackgroundResource(R.drawable.button_left_bg);
    this.popup.intervalButtons[j][1].setBackgroundResource(R.drawable.button_middle_bg);
    this.popup.intervalButtons[j][2].setBackgroundResource(R.drawable.button_middle_bg);
    this.popup.intervalButtons[j][3].setBackgroundResource(R.drawable.button_right_bg);
    // Row 3 buttons are actions rather than a choice, so none stays marked.
    if (j != 3)
    {
      if ((i != this.popup.intervalButtonIds[0][0]) && (i != this.popup.intervalButtonIds[1][0]) && (i != this.popup.intervalButtonIds[2][0]) && (i != this.popup.intervalButtonIds[3][0]))
      {
        if ((i != this.popup.intervalButtonIds[0][3]) && (i != this.popup.intervalButtonIds[1][3]) && (i != this.popup.intervalButtonIds[2][3]) && (i != this.popup.intervalButtonIds[3][3]))
          this.popup.intervalButtons[j][k].setBackgroundResource(R.drawable.button_middle_pressed);
        else
          this.popup.intervalButtons[j][k].setBackgroundResource(R.drawable.button_right_pressed);
      }
      else
      {
        this.popup.intervalButtons[j][k].setBackgroundResource(R.drawable.button_left_pressed);
      }
    }
    if (i == R.id.optional_upload)
    {
      // Each transfer needs an active trade account; otherwise isTradeAccountActive has already
      // opened the activation screen.
      if (SettingPopup.isTradeAccountActive(this.popup))
      {
        GlobalState.debugEnabled = false;
        // Upload clears debugEnabled and sync sets it; download leaves it unchanged.
        this.popup.uploadOptional(1);
      }
    }
    else if (i == R.id.optional_download)
    {
      if (SettingPopup.isTradeAccountActive(this.popup))
        this.popup.uploadOptional(2);
    }
    else if (i == R.id.optional_syn)
    {
      if (SettingPopup.isTradeAccountActive(this.popup))
      {
        GlobalState.debugEnabled = true;
        this.popup.uploadOptional(0);
      }
    }
    else if (i == R.id.optional_clear)
    {
      CommonUtils.createDialog(this.popup.activity, "", "是否清空", this.popup.activity.getString(R.string.confirm), this.popup.activity.getString(R.string.cancel), new ClearDataConfirmListener(this), new ClearDataCancelListener(this)).show();
    }
    else
    {
      KeyValueDbHelper localKeyValueDbHelper = InitScreen.settingsDb;
      // A value is written only when it changed, under a separate key per row, and the store is
      // closed after each write.
      if (j == 0)
      {
        if (GlobalState.indexA != k)
        {
          GlobalState.indexA = k;
          localKeyValueDbHelper.putInt("TIME_LIST", GlobalState.indexA);
          localKeyValueDbHelper.close();
        }
      }
      else if (j == 1)
      {
        if (GlobalState.indexB != k)
        {
          GlobalState.indexB = k;
          localKeyValueDbHelper.putInt("TIME_ZOU_SHI", GlobalState.indexB);
          localKeyValueDbHelper.close();
        }
      }
      else if ((j == 2) && (GlobalState.indexC != k))
      {
        GlobalState.indexC = k;
        localKeyValueDbHelper.putInt("TIME_DA_PAN", GlobalState.indexC);
        localKeyValueDbHelper.close();
      }
      // Runs after every interval click, even when nothing changed.
      GlobalState.refreshPriceLimits();
    }
    new StringBuilder(String.valueOf(j)).append(",").append(k).toString();
    Logger.debug();
  }
}
