package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * Resends using transferArgs[0..6] plus the fixed trailing "0" and "1". transferArgs needs at
 * least seven entries.
 */
final class ResubmitListener implements DialogInterface.OnClickListener {
   final BuySellPage panel;

   ResubmitListener(BuySellPage page) {
      this.panel = page;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.panel.activity.getAppCore().submitOrder(this.panel.transferArgs[0], this.panel.transferArgs[1], this.panel.transferArgs[2], this.panel.transferArgs[3], this.panel.transferArgs[4], this.panel.transferArgs[5], this.panel.transferArgs[6], "0", "1");
   }
}
