/*
 * Two-icon popup for choosing the trade mode, built on PopupMenu by replacing the base adapter,
 * grid listener and popup after the base constructor runs.
 */
package com.melnero.gpad.ui.component;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public final class TradeMenuPopup extends PopupMenu {
    public TradeMenuPopup(WindowActivity activity) {
        super(activity);
        // The icon order must match TradeMenuClickListener: position 0 sets TRADE_COMMON and
        // position 1 sets TRADE_STAND_ALONE_FIN_SECURITIES.
        this.adapter = new IconGridAdapter(this, new int[]{R.drawable.trade_option_astock, R.drawable.trade_option_fin_securities});
        this.gridView = (GridView) this.contentView.findViewById(R.id.gridview);
        this.gridView.setAdapter(this.adapter);
        this.gridView.requestFocus();
        this.gridView.setNumColumns(2);
        this.gridView.setOnItemClickListener(new TradeMenuClickListener(this));
        // Same width as the base menu, unlike QuickActionMenu's four-thirds width.
        this.popup = new PopupWindow(this.contentView, CommonUtils.getDimensionPixels(activity, R.dimen.subPadMenuOneWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setFocusable(true);
        this.popup.setTouchable(true);
        this.popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.subpadmenu_bg));
        this.popup.setAnimationStyle(R.style.PopupAnimation);
        // The new dismiss listener reads this menu's selectionMade, which TradeMenuClickListener
        // sets.
        this.popup.setOnDismissListener(new TradeMenuDismissListener(this));
        this.popup.update();
    }
}
