package com.melnero.gpad.view;

import android.view.View;
import android.widget.AdapterView;

final class RegisterListItemClickListener implements AdapterView.OnItemClickListener {
    final RegisterPopup popup;

    RegisterListItemClickListener(RegisterPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
