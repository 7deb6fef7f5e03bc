/*
 * Dispatches clicks from the settings popup's tabs and items by view id. Base and trade tabs call
 * the popup's show methods. Risk hint and about tabs clear contentContainer, add their own view
 * and highlight their title. The update tab compares the built-in version with the server's and
 * shows a createConfirmDialog with code 2 to offer an upgrade or code 3 when no newer version
 * exists. The clear-data button opens the code 200 dialog, and the four option items open the
 * dropdown with options groups 0 to 3.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.brameria.gpad.R;

final class SettingTabClickListener
  implements View.OnClickListener
{
  final SettingPopup popup;

  SettingTabClickListener(SettingPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    // Starts at the upgrade dialog code and drops to 3 only on the branches where the server
    // version is not newer.
    int dialogCode = 2;
    switch (view.getId())
    {
    case R.id.window_base_setting:
      this.popup.showBaseSettings();
      break;
    case R.id.window_trade_setting:
      this.popup.showTradeSettings();
      break;
    case R.id.window_update:
    {
      // Compares the built-in version "1.20" with the version reported by the server.
      String builtInVersion = "1.20".trim();
      // A server version not shaped like "d.dd" counts as the built-in one.
      String serverVersion = GlobalState.searchHint.trim().matches("\\d\\.\\d+") ? GlobalState.searchHint.trim() : builtInVersion;
      // Both strings look like "d.dd", with the major version at index 0 and the minor from
      // index 2. Comparing "1.20" with "1.25" gives minor 20 < 25, so the upgrade is offered.
      int builtInMajor = Integer.parseInt(builtInVersion.substring(0, 1));
      int serverMajor = Integer.parseInt(serverVersion.substring(0, 1));
      int builtInMinor = Integer.parseInt(builtInVersion.substring(2));
      int serverMinor = Integer.parseInt(serverVersion.substring(2));
      String message;
      // A higher server major version offers the upgrade whatever the minors are, equal majors
      // compare minors, and a lower server major counts as current. For example, "2.05" against
      // "1.20" offers an upgrade, and "1.5" gives minor 5, below 20, so none is offered.
      if (serverMajor > builtInMajor)
      {
        // The message shows the untrimmed GlobalState.searchHint, not the checked serverVersion.
        message = this.popup.activity.getString(R.string.xitongbanbenwei) + GlobalState.searchHint + this.popup.activity.getString(R.string.dianshengji);
      }
      else if (serverMajor == builtInMajor)
      {
        if (builtInMinor >= serverMinor)
        {
          message = this.popup.activity.getString(R.string.xitongbanbenwei) + "1.20, " + this.popup.activity.getString(R.string.already_new_version);
          dialogCode = 3;
        }
        else
        {
          message = this.popup.activity.getString(R.string.xitongbanbenwei) + GlobalState.searchHint + this.popup.activity.getString(R.string.dianshengji);
        }
      }
      else
      {
        message = this.popup.activity.getString(R.string.xitongbanbenwei) + "1.20, " + this.popup.activity.getString(R.string.already_new_version);
        dialogCode = 3;
      }
      // The update title is highlighted but the content area keeps the previous tab's view.
      this.popup.selectTab(3);
      this.popup.createConfirmDialog(dialogCode, message).show();
      break;
    }
    case R.id.window_risk_hint:
    {
      SettingPopup.clearViews(this.popup.contentContainer);
      this.popup.contentContainer.addView(this.popup.riskHintView);
      this.popup.selectTab(5);
      break;
    }
    case R.id.window_about_us:
    {
      SettingPopup.clearViews(this.popup.contentContainer);
      this.popup.contentContainer.addView(this.popup.aboutUsView);
      this.popup.selectTab(4);
      break;
    }
    // Each item passes its options group: 0 jiepan, 1 start page, 2 timeout, 3 server labels.
    case R.id.optinal_jiepan:
      this.popup.showDropdown(view, 0);
      break;
    case R.id.default_start_page:
      this.popup.showDropdown(view, 1);
      break;
    case R.id.btn_clear_data:
    {
      // Code 200 selects the confirm and cancel dialog wired to LogoutClickListener.
      this.popup.createConfirmDialog(200, this.popup.activity.getString(R.string.confirm_clear_data)).show();
      break;
    }
    case R.id.timeout_layout:
      this.popup.showDropdown(view, 2);
      break;
    case R.id.srv_selector_layout:
      this.popup.showDropdown(view, 3);
      break;
    default:
      break;
    }
  }
}
