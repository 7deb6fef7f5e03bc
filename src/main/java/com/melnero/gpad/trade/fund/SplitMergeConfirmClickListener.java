/*
 * Forwards confirm button taps to the panel's submit, which validates the form first.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class SplitMergeConfirmClickListener implements View.OnClickListener {
   final FundSplitMergePanel owner;

   SplitMergeConfirmClickListener(FundSplitMergePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      this.owner.submit();
   }
}
