/*
 * Text field acting as a PriceSink, so a delivered price, such as a tapped order book row's,
 * replaces its whole text.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PriceEditText extends EditText implements PriceSink {
   public PriceEditText(Context context) {
      super(context);
   }

   public PriceEditText(Context context, AttributeSet attributeset) {
      super(context, attributeset);
   }

   public PriceEditText(Context context, AttributeSet attributeset, int i) {
      super(context, attributeset, i);
   }

   @Override
   public final void setPrice(String s) {
      this.setText(s);
   }
}
