/*
 * Dialog button handler whose click runs no code of its own and changes no page state.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
   final BuySellPage panel;

   EmptyDialogListener(BuySellPage page) {
      this.panel = page;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
