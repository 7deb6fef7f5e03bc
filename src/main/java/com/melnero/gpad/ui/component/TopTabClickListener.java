/*
 * Click handler for a top tab of the fund info panel's web part; it writes its index into the
 * panel and reloads the page.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import com.brameria.gpad.R;

/**
 * 上面标签切换点击事件监听.
 */
final class TopTabClickListener implements View.OnClickListener {

    private final int index;

    final FundInfoPanel outer;

    TopTabClickListener(FundInfoPanel panel, int index) {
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
        outer.selectedTopTab = this.index;
        // A repeated click on the selected tab does nothing. Otherwise the images swap, the
        // previous index is updated and the new tab's page loads. Which left-tab pane is shown
        // does not change.
        if (outer.previousTopTab != outer.selectedTopTab) {
            outer.topTabImages[outer.previousTopTab].setImageResource(R.drawable.info_top_tab_normal);
            outer.topTabImages[outer.selectedTopTab].setImageResource(R.drawable.info_top_tab_select);

            outer.previousTopTab = outer.selectedTopTab;
            outer.loadUrl();
        }
    }
}
