/*
 * Base class for the trade pages that share one container and activity. Subclasses must build
 * their views in loadView, react to app messages in handleMessage and redraw in refreshTable. The
 * touch, resize, scroll, resume, transfer and destroy hooks do nothing unless overridden. The
 * constructor keeps the activity's layout inflater for subclasses to inflate layouts with.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public abstract class TradePage {
   protected LinearLayout container;
   protected TradeBaseActivity activity;
   protected LayoutInflater inflater;

   public TradePage(LinearLayout container, TradeBaseActivity activity) {
      this.container = container;
      this.activity = activity;
      this.inflater = this.activity.getLayoutInflater();
   }

   public abstract void loadView();

   public abstract void handleMessage(Message message);

   public void onTouchEvent(MotionEvent event) {
   }

   public void onSizeChanged(Region region, boolean changed) {
   }

   public void onScroll(boolean up) {
   }

   public void onResume() {
   }

   public abstract void refreshTable();

   public void submitTransfer() {
   }

   public void onDestroy() {
   }

   // width left for the content when the tree menu is shown
   protected final int getContentWidth() {
      // Any other activity, or a hidden tree menu, gets the full itemPadding; the menu width in
      // pixels is subtracted only in the visible-menu case.
      int width = GlobalState.itemPadding;
      if(this.activity instanceof TradeMainMenuFrame && ((TradeMainMenuFrame)this.activity).isTreeMenuVisible()) {
         width = GlobalState.itemPadding - CommonUtils.getDimensionPixels(this.activity, R.dimen.tree_menu_width);
      }

      return width;
   }
}
