/*
 * Click handler shared by the three money-type buttons of CapitalStockPage. It finds which button
 * was clicked by reference and looks up that money type's values with findRecordValues. It then
 * highlights only that button and rewrites the capital table's cells in place.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.TextView;

import com.brameria.gpad.R;

final class MoneyTypeListener implements View.OnClickListener {
   final CapitalStockPage panel;

   MoneyTypeListener(CapitalStockPage page) {
      this.panel = page;
   }

   @Override
   public final void onClick(View view) {
      String[] values;
      // Button identity picks the type: CN gives "0", US gives "1", and any other view, including
      // the HK button, gives "2".
      if(this.panel.moneyCnButton == view) {
         values = this.panel.findRecordValues("0");
         this.panel.moneyCnButton.setBackgroundResource(R.drawable.button_middle_pressed);
         this.panel.moneyUsButton.setBackgroundResource(R.drawable.button_middle_normal);
         this.panel.moneyHkButton.setBackgroundResource(R.drawable.button_middle_normal);
      } else if(this.panel.moneyUsButton == view) {
         values = this.panel.findRecordValues("1");
         this.panel.moneyCnButton.setBackgroundResource(R.drawable.button_middle_normal);
         this.panel.moneyUsButton.setBackgroundResource(R.drawable.button_middle_pressed);
         this.panel.moneyHkButton.setBackgroundResource(R.drawable.button_middle_normal);
      } else {
         values = this.panel.findRecordValues("2");
         this.panel.moneyCnButton.setBackgroundResource(R.drawable.button_middle_normal);
         this.panel.moneyUsButton.setBackgroundResource(R.drawable.button_middle_normal);
         this.panel.moneyHkButton.setBackgroundResource(R.drawable.button_middle_pressed);
      }

      // Cells are overwritten by index, so the first cell gets the first value and so on; with no
      // values the previous text stays.
      if(values != null && values.length > 0) {
         for(int index = 0; index < this.panel.cells.size(); ++index) {
            TextView cell = (TextView)this.panel.cells.get(index);
            cell.setText(values[index]);
         }

      }
   }
}
