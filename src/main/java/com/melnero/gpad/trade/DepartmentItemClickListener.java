/*
 * Handles taps in the department picker's two lists. A tap in the area list requests that area's
 * service details. A tap in the other list stores the department pair, opens the new login center
 * with it and closes the picker. Each list keeps its last tapped row in its tag.
 */
package com.melnero.gpad.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class DepartmentItemClickListener implements
AdapterView.OnItemClickListener {

    final PadTradeDepartmentPicker departmentPicker;

    DepartmentItemClickListener(PadTradeDepartmentPicker padTradeDepartmentPicker) {
        this.departmentPicker = padTradeDepartmentPicker;
    }

@Override
public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Resets the previously tapped row to opaque black (-16777216 is 0xFF000000) before the
		// tapped view becomes the new tag.
		if (((ListView)adapterView).getTag() != null) {
			((View)((ListView)adapterView).getTag()).setBackgroundColor(-16777216);
		}
		((ListView)adapterView).setTag(view);
		if (adapterView == this.departmentPicker.areaList) {
			if (this.departmentPicker.areas != null) {
				this.departmentPicker.regionIndex = position;
				// Column 1 of the area row is the key sent with screenId, and regionIndex
				// remembers the tapped row.
				this.departmentPicker.getAppCore().requestServiceDetails(this.departmentPicker.areas[position][1], this.departmentPicker.screenId);
			}
		} else if (this.departmentPicker.departments != null) {
			// Column 0 goes to areaKey and column 1 to departmentKey. They are sent under
			// "depart_name" and "depart" respectively.
			this.departmentPicker.areaKey = this.departmentPicker.departments[position][0];
			this.departmentPicker.departmentKey = this.departmentPicker.departments[position][1];
			new Bundle();
			Bundle bundle = new Bundle();
			// tradeType and account are passed as explicit nulls alongside the two boolean flags.
			bundle.putString("tradeType", null);
			bundle.putString("account", null);
			bundle.putString("depart", this.departmentPicker.departmentKey);
			bundle.putString("depart_name", this.departmentPicker.areaKey);
			bundle.putBoolean("trade_with_dept", true);
			bundle.putBoolean("pickDepartment", true);
			this.departmentPicker.openScreen(PadTradeLoginCenterNew.class, bundle);
			// Finishing the picker right after opening the login center removes it from the back
			// stack.
			this.departmentPicker.finish();
			return;
		}
	}
}
