/*
 * Close-button handler that finishes the department picker without opening another screen or
 * changing picker state.
 */
package com.melnero.gpad.trade;

import android.view.View;

final class DepartmentPickerCloseListener implements
View.OnClickListener {

    final PadTradeDepartmentPicker departmentPicker;

    DepartmentPickerCloseListener(PadTradeDepartmentPicker padTradeDepartmentPicker) {
        this.departmentPicker = padTradeDepartmentPicker;
    }

    @Override
    public final void onClick(View view) {
        this.departmentPicker.finish();
    }
}
