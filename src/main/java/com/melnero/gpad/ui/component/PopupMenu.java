/*
 * Icon-grid popup menu: the constructor inflates the content, fills a GridView through
 * IconGridAdapter, and wraps it in a focusable PopupWindow. show places the menu near a point. The
 * selectionMade flag, shared with the item and dismiss listeners, decides whether closing the menu
 * refreshes the activity's menu. Subclasses reuse the content view but replace the adapter, click
 * listener and popup with their own.
 */
package com.melnero.gpad.ui.component;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public class PopupMenu {
    protected WindowActivity activity;
    protected IconGridAdapter adapter;
    protected View contentView;
    protected GridView gridView;
    protected LayoutInflater inflater;
    protected PopupWindow popup;
    /**
     * Cleared by show and set by an item handler; MenuDismissListener skips the menu refresh while
     * this is true.
     */
    protected boolean selectionMade = false;

    public PopupMenu(WindowActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.contentView = this.inflater.inflate(R.layout.subpadmenu_popupwindow_layout, null);
        // The base menu has two entries, and PopupMenuItemClickListener handles positions 0 and 1
        // in this order.
        this.adapter = new IconGridAdapter(this, new int[]{R.drawable.subpadmenu_1_2, R.drawable.subpadmenu_1_3});
        this.gridView = (GridView) this.contentView.findViewById(R.id.gridview);
        this.gridView.setAdapter(this.adapter);
        this.gridView.requestFocus();
        this.gridView.setOnItemClickListener(new PopupMenuItemClickListener(this));
        // Width is subPadMenuOneWidth; the height wraps the content.
        this.popup = new PopupWindow(this.contentView, CommonUtils.getDimensionPixels(this.activity, R.dimen.subPadMenuOneWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setFocusable(true);
        this.popup.setTouchable(true);
        this.popup.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.subpadmenu_bg));
        this.popup.setAnimationStyle(R.style.PopupAnimation);
        this.popup.setOnDismissListener(new MenuDismissListener(this));
        this.popup.update();
    }

    public final void hide() {
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }

    public final void show(int x, int y) {
        // Reset here so that a menu closed without a tap still refreshes the activity's menu.
        this.selectionMade = false;
        // Bottom gravity makes y count up from the bottom. x is shifted by half the
        // width to centre the menu: width 300 at x 500 gives left edge 350.
        this.popup.showAtLocation(this.activity.getContentPanel().getContainer(), Gravity.LEFT | Gravity.BOTTOM, x - (this.popup.getWidth() >> 1), y);
    }

    public final boolean isShowing() {
        return this.popup.isShowing();
    }
}
