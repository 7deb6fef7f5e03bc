/*
 * Click handler for one HorizontalButtonBar button; it stores its index as the bar's selection and
 * passes it on to the bar's activity.
 */
package com.melnero.gpad.ui.component;

import android.view.View;



/**
 * 标签切换点击事件监听.
 */
final class HorizontalButtonClickListener implements View.OnClickListener {

    private final int index;

    final HorizontalButtonBar outer;

    HorizontalButtonClickListener(HorizontalButtonBar bar, int index) {
        this.outer = bar;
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
        // The activity is cast to IndexSelectListener, so a bar built for an activity that does
        // not implement it throws ClassCastException on click.
        outer.selectedIndex = this.index;
        ((IndexSelectListener) outer.activity).onIndexSelect(this.index);

    }

}
