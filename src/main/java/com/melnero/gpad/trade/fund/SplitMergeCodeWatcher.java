/*
 * Watches the fund code field: a six-character code asks the app core for fund info, and any other
 * length clears the dependent fields.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class SplitMergeCodeWatcher implements TextWatcher {
   final FundSplitMergePanel owner;

   SplitMergeCodeWatcher(FundSplitMergePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void afterTextChanged(Editable s) {
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      // a complete six-digit fund code triggers the fund lookup
      if(s.length() == 6) {
         this.owner.activity.getAppCore().queryStockInfo(s.toString());
      } else {
         // Blanking these keeps values from an earlier fund from staying beside a partly typed
         // code.
         this.owner.fundNameEdit.setText("");
         this.owner.availableQuantityEdit.setText("");
         this.owner.tradeQuantityEdit.setText("");
      }

   }
}
