package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * Empties the stock code, then leaves the rest of the reset to clearForm.
 */
final class ClearOrderListener implements View.OnClickListener {
   final BuySellPage panel;

   ClearOrderListener(BuySellPage page) {
      this.panel = page;
   }

   @Override
   public final void onClick(View view) {
      this.panel.codeInput.setText("");
      this.panel.clearForm();
   }
}
