/*
 * Dialog button handler that sends the last entrust request again through entrustWithConfirm. It
 * reuses the first seven values stored in the page's lastParams and appends the fixed arguments
 * "0" and "1", so lastParams must hold at least seven entries when clicked.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class ResubmitListener implements DialogInterface.OnClickListener {
   final BuySellPage panel;

   ResubmitListener(BuySellPage page) {
      this.panel = page;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.panel.activity.getAppCore().entrustWithConfirm(this.panel.lastParams[0], this.panel.lastParams[1], this.panel.lastParams[2], this.panel.lastParams[3], this.panel.lastParams[4], this.panel.lastParams[5], this.panel.lastParams[6], "0", "1");
   }
}
