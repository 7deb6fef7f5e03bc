/*
 * Handles clicks on the 4x4 grid of buttons that SettingPopup binds in showPopupWindow. It finds
 * the clicked button's row and column in popup.intervalButtonIds, resets that row to unpressed
 * backgrounds, and highlights the clicked button in rows 0 to 2. Row 3 buttons run optional-list
 * actions: upload, download and sync first pass SettingPopup.isTradeAccountActive and then call
 * uploadOptional, while clear opens a confirmation dialog. A click in rows 0 to 2 stores the
 * chosen column in GlobalState and the settings database, then refreshes price limits.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.view.InitScreen;
import com.brameria.gpad.R;

final class SettingItemClickListener
  implements View.OnClickListener
{
  final SettingPopup popup;

  SettingItemClickListener(SettingPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    int id = view.getId();
    // If the id matches no entry, row and column stay 0, so the first button of row 0 is treated
    // as the clicked one.
    int row = 0;
    int column = 0;
    // Locate the row and column of the clicked button.
    for (int m = 0; m < 4; m++)
    {
      for (int n = 0; n < 4; n++)
      {
        if (id == this.popup.intervalButtonIds[m][n])
        {
          row = m;
          column = n;
        }
      }
    }
    this.popup.intervalButtons[row][0].setBackgroundResource(R.drawable.button_left_bg);
    this.popup.intervalButtons[row][1].setBackgroundResource(R.drawable.button_middle_bg);
    this.popup.intervalButtons[row][2].setBackgroundResource(R.drawable.button_middle_bg);
    this.popup.intervalButtons[row][3].setBackgroundResource(R.drawable.button_right_bg);
    // Row 3 buttons keep their plain backgrounds. Other buttons take the pressed drawable for
    // their position: left for column 0, right for column 3, middle otherwise. For example, a
    // click on column 2 of row 1 gives button_middle_pressed.
    if (row != 3)
    {
      if ((id != this.popup.intervalButtonIds[0][0]) && (id != this.popup.intervalButtonIds[1][0]) && (id != this.popup.intervalButtonIds[2][0]) && (id != this.popup.intervalButtonIds[3][0]))
      {
        if ((id != this.popup.intervalButtonIds[0][3]) && (id != this.popup.intervalButtonIds[1][3]) && (id != this.popup.intervalButtonIds[2][3]) && (id != this.popup.intervalButtonIds[3][3]))
          this.popup.intervalButtons[row][column].setBackgroundResource(R.drawable.button_middle_pressed);
        else
          this.popup.intervalButtons[row][column].setBackgroundResource(R.drawable.button_right_pressed);
      }
      else
      {
        this.popup.intervalButtons[row][column].setBackgroundResource(R.drawable.button_left_pressed);
      }
    }
    // Row 3 ids are all handled in this chain, so the final else branch only sees clicks from rows
    // 0 to 2.
    if (id == R.id.optional_upload)
    {
      if (SettingPopup.isTradeAccountActive(this.popup))
      {
        // Upload sends action 1 and sets debugEnabled false, sync sends 0 and sets it true, and
        // download sends 2 and leaves the flag unchanged.
        GlobalState.debugEnabled = false;
        this.popup.uploadOptional(1);
      }
    }
    else if (id == R.id.optional_download)
    {
      if (SettingPopup.isTradeAccountActive(this.popup))
        this.popup.uploadOptional(2);
    }
    else if (id == R.id.optional_syn)
    {
      if (SettingPopup.isTradeAccountActive(this.popup))
      {
        GlobalState.debugEnabled = true;
        this.popup.uploadOptional(0);
      }
    }
    else if (id == R.id.optional_clear)
    {
      CommonUtils.createDialog(this.popup.activity, "", "是否清空", this.popup.activity.getString(R.string.confirm), this.popup.activity.getString(R.string.cancel), new ClearDataConfirmListener(this), new ClearDataCancelListener(this)).show();
    }
    else
    {
      // Each row has its own key: TIME_LIST for row 0, TIME_ZOU_SHI for row 1 and TIME_DA_PAN for
      // row 2. The database is written and closed only when the column differs from the stored
      // index. For example, column 2 of row 1 while indexB is 0 stores 2 under TIME_ZOU_SHI.
      KeyValueDbHelper settingsDb = InitScreen.settingsDb;
      if (row == 0)
      {
        if (GlobalState.indexA != column)
        {
          GlobalState.indexA = column;
          settingsDb.putInt("TIME_LIST", GlobalState.indexA);
          settingsDb.close();
        }
      }
      else if (row == 1)
      {
        if (GlobalState.indexB != column)
        {
          GlobalState.indexB = column;
          settingsDb.putInt("TIME_ZOU_SHI", GlobalState.indexB);
          settingsDb.close();
        }
      }
      else if ((row == 2) && (GlobalState.indexC != column))
      {
        GlobalState.indexC = column;
        settingsDb.putInt("TIME_DA_PAN", GlobalState.indexC);
        settingsDb.close();
      }
      // Price limits are refreshed on every click in rows 0 to 2, even when the stored value did
      // not change.
      GlobalState.refreshPriceLimits();
    }
    new StringBuilder(String.valueOf(row)).append(",").append(column).toString();
    Logger.debug();
  }
}
