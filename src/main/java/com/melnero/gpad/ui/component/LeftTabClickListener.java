/*
 * Click handler for a left tab of the fund info panel; it writes its index into the panel and
 * switches the right-hand pane.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import com.brameria.gpad.R;

/**
 * 左边标签切换点击事件监听.
 */
final class LeftTabClickListener implements View.OnClickListener {

    private final int index;

    final FundInfoPanel outer;

    LeftTabClickListener(FundInfoPanel panel, int index) {
        this.outer = panel;
        this.index = index;
    }

    /**
     * 处理点击事件.
     * 
     * @param v
     *            View
     */
    @Override
    public void onClick(View v) {
        outer.selectedLeftTab = this.index;
        // Clicking the tab that is already selected does nothing. Otherwise the old tab image is
        // set to normal and the new one to selected, the previous index is updated and the right
        // pane is rebuilt.
        if (outer.previousLeftTab != outer.selectedLeftTab) {
            outer.leftTabImages[outer.previousLeftTab].setImageResource(R.drawable.info_tab_normal);
            outer.leftTabImages[outer.selectedLeftTab].setImageResource(R.drawable.info_tab_select);
            outer.previousLeftTab = outer.selectedLeftTab;
            outer.refreshRightPane();

        }
    }
}
