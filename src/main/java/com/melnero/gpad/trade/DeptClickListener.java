package com.melnero.gpad.trade;

import android.view.View;

final class DeptClickListener implements
View.OnClickListener {

    final PadTradeLoginCenterNew loginCenter;

    DeptClickListener(PadTradeLoginCenterNew padTradeLoginCenterNew) {
        this.loginCenter = padTradeLoginCenterNew;
    }

    @Override
    public final void onClick(View view) {
        // The department is chosen in the picker, which opens a new login center with it.
        this.loginCenter.openScreen(PadTradeDepartmentPicker.class);
        this.loginCenter.finish();
    }
}
