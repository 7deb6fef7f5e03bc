/*
 * Validates a buy, sell or collateral order form on the page and opens a confirmation dialog for
 * it. Checks run in a fixed order and stop at the first failure with a toast: account rows, code
 * length, price, quantity, then the characters of quantity and price. For ordinary orders it then
 * compares the price with limitUp and limitDown and the quantity with the page's holdingCount,
 * storing any warning text on the page for the dialog. Page codes 374 and 375 skip the price
 * checks and open a collateral dialog instead.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

final class OrderSubmitListener implements View.OnClickListener {
   final BuySellPage panel;

   OrderSubmitListener(BuySellPage page) {
      this.panel = page;
   }

   @Override
   public final void onClick(View view) {
      // Without account rows nothing else is checked.
      if(this.panel.accountRows == null) {
         UiHelper.showToast(this.panel.activity.getString(R.string.invalid_account_found), this.panel.activity);
      } else {
         // Only the length is checked here, so any six characters pass.
         if(this.panel.codeInput.getText().toString().length() != 6) {
            UiHelper.showToast("股票代码须为完整 6 位", this.panel.activity);
            return;
         }

         // A hidden price field is not required.
         if(this.panel.priceInput.getVisibility() == View.VISIBLE && this.panel.priceInput.getText().toString().equals("")) {
            UiHelper.showToast("股票价格必须填写", this.panel.activity);
            return;
         }

         if(this.panel.quantityInput.getText().toString().equals("")) {
            String message;
            // Page codes 374 and 375 name the collateral-transfer quantity in the message; every
            // other code names the stock quantity.
            if(this.panel.pageCode != 374 && this.panel.pageCode != 375) {
               message = "股票数量必须填写";
            } else {
               message = "担保品转换数量必须填写";
            }

            UiHelper.showToast(message, this.panel.activity);
            return;
         }

         // the quantity may only contain digits
         String quantityText = this.panel.quantityInput.getText().toString();
         // Comparing the digit count with the length rejects any other character: "1000" passes,
         // while "1,000" has 4 digits in 5 characters and is rejected.
         int quantityDigits = 0;
         for(int index = 0; index < quantityText.length(); ++index) {
            char ch = quantityText.charAt(index);
            if(ch >= '0' && ch <= '9') {
               ++quantityDigits;
            }
         }

         if(quantityDigits != quantityText.length()) {
            UiHelper.showToast("请填写正确的数量", this.panel.activity);
            return;
         }

         // the price may only contain digits and at most one decimal point
         String priceText = this.panel.priceInput.getText().toString();
         // Dots count as valid characters and are also counted on their own, so "12.5" passes
         // while "1.2.3" (two dots) and "12a" fail.
         int dotCount = 0;
         int validChars = 0;
         for(int index = 0; index < priceText.length(); ++index) {
            char ch = priceText.charAt(index);
            if(ch >= '0' && ch <= '9') {
               ++validChars;
            }

            if(ch == '.') {
               ++dotCount;
               ++validChars;
            }
         }

         if(validChars != priceText.length() || dotCount >= 2) {
            UiHelper.showToast("请填写正确的价格", this.panel.activity);
            return;
         }

         String actionTitle;
         // Direction 0 and the margin buys 306 and 309 get the buy title; any other value the sell title.
         if(this.panel.kindIndex == 0 || this.panel.pageCode == 306 || this.panel.pageCode == 309) {
            actionTitle = "委托买入";
         } else {
            actionTitle = "委托卖出";
         }

         // Collateral transfers skip price parsing and the limit checks, and their dialog takes no
         // warning.
         if(this.panel.pageCode != 374 && this.panel.pageCode != 375) {
            float price;
            try {
               price = Float.parseFloat(this.panel.priceInput.getText().toString());
            } catch(NumberFormatException e) {
               UiHelper.showToast("请填写正确的价格", this.panel.activity);
               return;
            }
            // The max-quantity label's text decides whether the quantity comparison applies.
            String quoteText = this.panel.maxQtyValue.getText().toString();
            boolean hasWarning;
            if(this.panel.kindIndex == 0 || this.panel.pageCode == 306 || this.panel.pageCode == 309) {
               // A price above limitUp or below limitDown starts the warning; a price within the
               // range resets it to empty.
               if(price > this.panel.limitUp) {
                  this.panel.warning = "买入价格高于涨停价，";
                  hasWarning = true;
               } else if(price < this.panel.limitDown) {
                  this.panel.warning = "买入价格低于跌停价，";
                  hasWarning = true;
               } else {
                  this.panel.warning = "";
                  hasWarning = false;
               }

               String quantity = BuySellPage.normalizeNumber(this.panel.quantityInput.getText().toString());
               // Quantities are compared after normalizeNumber, and only when the max-quantity
               // label contains neither "--" nor "...". Each warning part ends with a comma, and
               // the closing phrase is added when any part applies; a high price with an excessive
               // quantity therefore yields both parts followed by the closing phrase.
               if(BuySellPage.isLarger(quantity, BuySellPage.normalizeNumber(String.valueOf(this.panel.holdingCount)))
                     && !quoteText.contains("--") && !quoteText.contains("...")) {
                  this.panel.warning = this.panel.warning + "买入数量大于最大可买，";
                  hasWarning = true;
               } else {
                  this.panel.warning = this.panel.warning;
               }

               if(hasWarning) {
                  this.panel.warning = this.panel.warning + "交易可能不会成功";
               }
            } else {
               if(price > this.panel.limitUp) {
                  this.panel.warning = "卖出价格高于涨停价，";
                  hasWarning = true;
               } else if(price < this.panel.limitDown) {
                  this.panel.warning = "卖出价格低于跌停价，";
                  hasWarning = true;
               } else {
                  this.panel.warning = "";
                  hasWarning = false;
               }

               String quantity = BuySellPage.normalizeNumber(this.panel.quantityInput.getText().toString());
               if(BuySellPage.isLarger(quantity, BuySellPage.normalizeNumber(String.valueOf(this.panel.holdingCount)))
                     && !quoteText.contains("--") && !quoteText.contains("...")) {
                  this.panel.warning = this.panel.warning + "卖出数量大于最大可卖，";
                  hasWarning = true;
               } else {
                  this.panel.warning = this.panel.warning;
               }

               if(hasWarning) {
                  this.panel.warning = this.panel.warning + "交易可能不会成功";
               }
            }
         }

         // The collateral dialogs get the max-quantity text in the place where ordinary orders
         // pass the price, and no warning.
         if(this.panel.pageCode == 374) {
            new ConfirmDialog(this.panel.activity, 374, "担保品转入", this.panel.codeInput.getText().toString(), this.panel.nameLabel.getText().toString(), this.panel.maxQtyValue.getText().toString(), this.panel.quantityInput.getText().toString());
         } else if(this.panel.pageCode == 375) {
            new ConfirmDialog(this.panel.activity, 375, "担保品转出", this.panel.codeInput.getText().toString(), this.panel.nameLabel.getText().toString(), this.panel.maxQtyValue.getText().toString(), this.panel.quantityInput.getText().toString());
         } else {
            // Ordinary orders use dialog type 3 with the buy or sell title chosen above.
            new ConfirmDialog(this.panel.activity, 3, actionTitle, this.panel.codeInput.getText().toString(), this.panel.nameLabel.getText().toString(), this.panel.priceInput.getText().toString(), this.panel.quantityInput.getText().toString(), this.panel.warning);
         }
      }
   }
}
