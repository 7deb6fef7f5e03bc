/*
 * Touch handler that stores each event's action on the page. It passes down (action 0) and up
 * (action 1) touches to the order book only when the book's bounds allow movement at that point,
 * and ignores other actions. It returns true, so the view consumes every touch.
 */
package com.melnero.gpad.trade.fund;

import android.view.MotionEvent;
import android.view.View;

final class CrosshairTouchListener implements View.OnTouchListener {
   final BuySellPage panel;

   CrosshairTouchListener(BuySellPage page) {
      this.panel = page;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      this.panel.touchAction = event.getAction();
      int x = (int)event.getX();
      int y = (int)event.getY();
      switch(this.panel.touchAction) {
      case 0:
         if(this.panel.orderBook.getBounds().canMove(x, y)) {
            this.panel.orderBook.onTouchDown(x, y);
         }
         break;
      case 1:
         if(this.panel.orderBook.getBounds().canMove(x, y)) {
            this.panel.orderBook.onTouchUp(x, y);
         }
         break;
      default:
         break;
      }

      return true;
   }
}
