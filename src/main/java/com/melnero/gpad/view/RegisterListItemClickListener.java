/*
 * Acts on the entry picked from the register popup's account menu.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.AdapterView;

import com.brameria.gpad.R;

final class RegisterListItemClickListener implements AdapterView.OnItemClickListener {
    final RegisterPopup popup;

    RegisterListItemClickListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The account menu's items by their text: account info is the title bar's login-name
        // button, re-register the notice 12.
        String item = String.valueOf(parent.getItemAtPosition(position));
        // The menu window is dismissed first. The login and phone-binding entries then build a new
        // popup that the last line shows. The other two entries return before that, because they
        // navigate or click the title bar button instead.
        this.popup.popupWindow.dismiss();
        if (item.equals("订购用户登录")) {
            this.popup.showAccountLogin();
        } else if (item.equals("绑定手机号")) {
            this.popup.showOneKeyRegister();
        } else if (item.equals("重新注册")) {
            this.popup.activity.updateNavigator(12, null, null);
            return;
        } else {
            this.popup.activity.getContentPanel().getTitleBar().getRootView()
                    .findViewById(R.id.loginname_button).performClick();
            return;
        }
        this.popup.showAt(this.popup.activity.getContentPanel().getContainer());
    }
}
