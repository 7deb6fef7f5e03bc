package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * Routes confirm taps to submit, which validates input before opening any dialog.
 */
final class ConfirmClickListener3 implements View.OnClickListener {
   final FundSplitMergePanel owner;

   ConfirmClickListener3(FundSplitMergePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      this.owner.submit();
   }
}
