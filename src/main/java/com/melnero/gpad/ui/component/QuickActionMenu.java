/*
 * Four-icon trade action popup built on PopupMenu. After the base constructor builds its two-icon
 * menu, this one overwrites the adapter, column count, click listener and popup with quick-action
 * versions.
 */
package com.melnero.gpad.ui.component;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public final class QuickActionMenu extends PopupMenu {
    public QuickActionMenu(WindowActivity activity) {
        super(activity);
        this.adapter = new IconGridAdapter(this, new int[]{
            R.drawable.submenu_trade_buy,
            R.drawable.submenu_trade_sell,
            R.drawable.submenu_trade_cancel,
            R.drawable.submenu_trade_others
        });
        // findViewById on the same content view returns the grid the base class set up, so these
        // calls replace that grid's adapter and listener.
        this.gridView = (GridView) this.contentView.findViewById(R.id.gridview);
        this.gridView.setAdapter(this.adapter);
        this.gridView.requestFocus();
        this.gridView.setNumColumns(4);
        this.gridView.setOnItemClickListener(new QuickActionClickListener(this));
        // The width is four thirds of the base menu width, so 300 px gives 400; integer division
        // drops any remainder, as 301 gives 401.
        this.popup = new PopupWindow(this.contentView, (CommonUtils.getDimensionPixels(activity, R.dimen.subPadMenuOneWidth) * 4) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setFocusable(true);
        this.popup.setTouchable(true);
        this.popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.subpadmenu_bg));
        this.popup.setAnimationStyle(R.style.PopupAnimation);
        this.popup.setOnDismissListener(new QuickActionDismissListener(this));
        this.popup.update();
    }
}
