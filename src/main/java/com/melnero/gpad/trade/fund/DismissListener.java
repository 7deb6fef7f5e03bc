/*
 * Dialog button handler that only closes the dialog it was clicked in, with no other effect.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
   final BuySellPage panel;

   DismissListener(BuySellPage page) {
      this.panel = page;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
