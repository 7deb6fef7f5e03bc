/*
 * Holds formatted text and colors for a fixed number of quote rows, five columns each: name,
 * price, change, change percent and volume. update fills one row from integer inputs, cutting
 * digits according to the given precision, and setRow picks the row that toSpanned and getName
 * then read. Callers therefore call setRow before reading, and each row shows only its last
 * update.
 */
package com.melnero.gpad.ctrl;

import android.text.Html;
import android.text.Spanned;

import com.melnero.gpad.util.PriceFormatter;

public final class PriceTable {
   public static PriceTable current;
   /**
    * Row read by toSpanned, colorAt and getName; set only through setRow.
    */
   private int row;
   private String[][] texts = null;
   private int[][] colors = null;
   private int currentPrice;
   private int basePrice;
   private int volume;
   private int capacity;
   private int precision;
   private String name;

   /**
    * capacity fixes the number of rows; rowIndex and row must stay below it.
    */
   public PriceTable(int capacity) {
      this.capacity = capacity;
      this.texts = new String[capacity][5];
      this.colors = new int[capacity][5];
   }

   private int colorAt(int column) {
      return this.colors[this.row][column];
   }

   /**
    * Wraps the cell in a font tag whose color is the stored int in decimal; column 4 also gets a
    * fixed unit suffix in color -1.
    */
   public final Spanned toSpanned(int column) {
      String html;
      if(column == 4) {
         html = "<font color=\'" + this.colorAt(column) + "\'>" + this.texts[this.row][column] + "</font><font color=\'-1\'>亿</font>";
      } else {
         html = "<font color=\'" + this.colorAt(column) + "\'>" + this.texts[this.row][column] + "</font>";
      }

      return Html.fromHtml(html);
   }

   public final String getName() {
      String result;
      // A row past the end of the table gives "-" instead of failing.
      if(this.row < this.texts.length && this.texts[this.row].length > 0) {
         result = this.texts[this.row][0];
      } else {
         result = "-";
      }

      return result;
   }

   public final void update(String name, int precision, int currentPrice, int basePrice, int volume, int rowIndex) {
      this.name = name;
      this.precision = precision;
      this.currentPrice = currentPrice;
      this.basePrice = basePrice;
      // A zero current price means no quote: the base is zeroed too, and columns 1-3 show "-".
      if(this.currentPrice == 0) {
         this.basePrice = 0;
      }

      this.volume = volume;
      this.texts[rowIndex][0] = this.name;
      this.colors[rowIndex][0] = -256;
      if(this.currentPrice != 0) {
         this.texts[rowIndex][1] = String.valueOf(this.currentPrice);
         // Drops the last precision digits: 12345 with precision 2 gives "123"; if the number has
         // no more digits than the precision, "0".
         int end = this.texts[rowIndex][1].length() - this.precision;
         this.texts[rowIndex][1] = end > 0 ? this.texts[rowIndex][1].substring(0, end) : "0";
         this.colors[rowIndex][1] = PriceFormatter.priceColor(this.currentPrice, this.basePrice);
         this.texts[rowIndex][2] = String.valueOf(this.currentPrice - this.basePrice);
         // Change is formatted by PriceFormatter at the same precision and shares the price color.
         this.texts[rowIndex][2] = PriceFormatter.formatPrice(this.currentPrice - this.basePrice, this.precision);
         this.colors[rowIndex][2] = this.colors[rowIndex][1];
         this.texts[rowIndex][3] = String.valueOf(PriceFormatter.formatChangePercent(this.currentPrice, this.basePrice)) + "%";
         this.colors[rowIndex][3] = PriceFormatter.priceColor(this.currentPrice, this.basePrice);
      } else {
         this.texts[rowIndex][1] = "-";
         this.texts[rowIndex][2] = "-";
         this.texts[rowIndex][3] = "-";
         this.colors[rowIndex][1] = -16711681;
         this.colors[rowIndex][2] = this.colors[rowIndex][1];
         this.colors[rowIndex][3] = this.colors[rowIndex][1];
      }

      if(this.volume == 0) {
         this.texts[rowIndex][4] = "-";
         this.colors[rowIndex][4] = -16711681;
      } else {
         this.texts[rowIndex][4] = String.valueOf(this.volume);
         this.colors[rowIndex][4] = -16711681;
         // Volume loses its last four digits: 123456 gives "12", while four digits or fewer become
         // a fraction, 1234 giving "0.1234" and 56 giving "0.56".
         if(this.texts[rowIndex][4].length() <= 4) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("0.").append(this.texts[rowIndex][4]);
            this.texts[rowIndex][4] = buffer.toString();
         } else {
            this.texts[rowIndex][4] = this.texts[rowIndex][4].substring(0, this.texts[rowIndex][4].length() - 4);
         }
      }

   }

   public final int getCapacity() {
      return this.capacity;
   }

   public final void setRow(int row) {
      this.row = row;
   }
}
