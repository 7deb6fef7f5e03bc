/*
 * Switches the minute chart's lower indicator when an entry in the indicator dropdown is picked,
 * and updates the indicator button's label to match.
 */
package com.melnero.gpad.view;

import com.brameria.gpad.R;

final class MinuteTabListener implements com.melnero.gpad.ui.component.DropdownSelectListener {
    final MinutePeriodOpenListener owner;

    MinuteTabListener(MinutePeriodOpenListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDropdownSelect(int index) {
        // Chart type 2 is set first for every index; index 3 then sets it back to 0. Indexes
        // outside 0 to 3 keep type 2 without changing the subtype.
        this.owner.screen.minuteChart.setChartType(2);
        switch (index) {
            case 0:
                this.owner.screen.minuteChart.setSubType(0);
                // Subtypes 0 and 2 need data that may not be loaded yet, so a full minute data
                // request is sent only when the chart holds none. Subtype 1 sends no request.
                if (this.owner.screen.minuteChart.getDdxData() == null) {
                    MinuteScreen.requestFullMinuteData(this.owner.screen);
                }
                // ddxColumnNames is indexed directly by the dropdown index, so it needs at least
                // three entries.
                this.owner.screen.zhibiaoButton.setText(this.owner.screen.ddxColumnNames[index]);
                break;
            case 1:
                this.owner.screen.minuteChart.setSubType(1);
                this.owner.screen.zhibiaoButton.setText(this.owner.screen.ddxColumnNames[index]);
                break;
            case 2:
                this.owner.screen.minuteChart.setSubType(2);
                if (this.owner.screen.minuteChart.getBuySellTotals() == null) {
                    MinuteScreen.requestFullMinuteData(this.owner.screen);
                }
                this.owner.screen.zhibiaoButton.setText(this.owner.screen.ddxColumnNames[index]);
                break;
            case 3:
                this.owner.screen.minuteChart.setChartType(0);
                this.owner.screen.zhibiaoButton.setText(this.owner.screen.getString(R.string.l2_zhi_biao));
                break;
            default:
                break;
        }
    }
}
