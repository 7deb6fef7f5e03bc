/*
 * Draws a two-sided order book: five sell rows above a divider, five buy rows below a second
 * divider, and a two-line price summary under them, and lets the user tap a row to pick its price.
 * bind must set the bounds first, setData supplies price pairs and one color per row, and onDraw
 * lays everything out from the bounds height using the same sell and buy ratios that onTouchDown
 * uses to map a touch back to a row. A touch-down marks the row and stores its price, and the
 * touch-up passes that price to the registered PriceSink.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ui.component.BaseWidget;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.PriceFormatter;
import com.brameria.gpad.R;

public final class OrderBookView extends BaseWidget {
   /**
    * Vertical offset added below the bounds top for every row and divider; bind sets it to 1.
    */
   private int topInset = 0;
   private int innerTop = 0;
   /**
    * Indexed 0 to 4; the sell loop reads them in reverse so the sell row next to the divider gets
    * the first name, like the top buy row.
    */
   private String[] levelNames = new String[]{"一", "二", "三", "四", "五"};
   private String[] summaryLabels = new String[]{"最新：", "昨收：", "涨停：", "跌停："};
   /**
    * Shown until setSummaryValues supplies exactly four strings.
    */
   private String[] summaryValues = new String[]{"--", "--", "--", "--"};
   private int[] summaryColors = new int[]{-4144960, -4144960, -4144960, -4144960};
   private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private Class quoteClass = null;
   private int innerWidth;
   /**
    * -1 means no selection; 0-4 are sell rows and 5-9 buy rows. onDraw clears it after painting
    * the highlight once.
    */
   private int selectedRow = -1;
   private int selectionColor;
   private PriceSink priceListener = null;
   /**
    * Price of the last tapped row, delivered to the listener on touch-up; only clearData resets
    * it.
    */
   String selectedPrice = null;
   private int[] levelColors = null;
   /**
    * Two strings per row: index row*2 is drawn centered and is the price a tap selects, row*2+1 is
    * drawn right-aligned. It needs twice as many entries as levelColors.
    */
   private String[] levelPrices = null;
   private int rowHeight;
   /**
    * sellRatio (5/12) and buyRatio (5/6) are the fractions of the height where the buy rows and
    * the summary start; onDraw draws its divider lines at the same fractions.
    */
   private float sellRatio;
   private float buyRatio;
   private int spacing;

   public OrderBookView(Context context) {
      super(context);
      this.sellRatio = 0.41666666F;
      this.buyRatio = 0.8333333F;
      this.spacing = 1;
      this.selectionColor = -346065;
      this.paint.setTextSize(GlobalState.fontSmall);
   }

   /**
    * After this onDraw shows only the frame and dividers until setData is called again.
    */
   public final void clearData() {
      this.levelPrices = null;
      this.levelColors = null;
      this.selectedRow = -1;
      this.selectedPrice = null;
   }

   @Override
   public final void onTouchDown(int x, int y) {
      // Same row height as onDraw: the sell band (sellRatio of the height below the inset) minus
      // five gaps, split over five rows. If the height were 240, topInset 1 and lineGap 2: (239 ×
      // 0.41667 − 10) / 5 ≈ 17.9, truncated to 17.
      int lineHeight = (int)(((float)(this.getBoundsBottom() - this.topInset) * this.sellRatio - (float)(PriceFormatter.lineGap * 5)) / 5.0F);
      // Half of what is left of the band after five gaps and four rows; with the numbers above
      // (99.6 − 10 − 68) / 2 ≈ 10.8, so 10. It is forced to at least 1.
      int firstRowOffset = (int)(((float)(this.getBoundsBottom() - this.topInset) * this.sellRatio - (float)(PriceFormatter.lineGap * 5) - (float)(lineHeight * 4)) / 2.0F);
      if(firstRowOffset <= 0) {
         firstRowOffset = 1;
      }

      int sellTop = firstRowOffset + (this.getBoundsTop() + this.topInset);
      // The buy band starts sellRatio of the full height below the inset, plus the same offset;
      // with top 0 the example gives 1 + 100 + 10, truncated to 110.
      int buyTop = (int)((float)(this.getBoundsTop() + this.topInset) + (float)this.getBoundsBottom() * this.sellRatio + (float)firstRowOffset);
      // rows 0-4 are the sell levels, rows 5-9 the buy levels
      int row;
      // Each row takes lineHeight + lineGap pixels: in the example a touch at y 50 gives (50 − 11)
      // / 19 = 2, the third sell row. Integer division truncates toward zero, so a touch less than
      // one row pitch above the first row still yields row 0.
      if(y < buyTop) {
         row = (y - sellTop) / (lineHeight + PriceFormatter.lineGap);
      } else {
         row = 5 + (y - buyTop) / (lineHeight + PriceFormatter.lineGap);
      }

      // Touches mapping outside rows 0-9 leave the selection and price unchanged and trigger no
      // redraw.
      if(row >= 0 && row < 10) {
         this.selectedRow = row;
         if(this.selectedRow >= 0 && this.selectedRow < 10 && this.levelPrices != null) {
            this.selectedPrice = this.levelPrices[this.selectedRow * 2];
         }

         this.invalidate();
      }

   }

   /** The width the book takes: that of the bounds it was bound to. */
   public final int getContentWidth() {
      return this.getBoundsRight();
   }

   /**
    * Only one listener is kept; a later call replaces it and null stops delivery.
    */
   public final void setPriceListener(PriceSink pricesink) {
      this.priceListener = pricesink;
   }

   /**
    * Must run before drawing or touch handling, since every position comes from these bounds.
    * getBoundsRight and getBoundsBottom are used throughout as width and height (right edges are
    * computed as left + right), and onMeasure reports them as the view size.
    */
   public final void bind(Region region, Class ownerClass) {
      Region bounds = region.copy();
      super.setBounds(bounds);
      this.quoteClass = ownerClass;
      CommonUtils.applyLayoutParams(ownerClass, this, bounds);
      this.topInset = 1;
      this.innerTop = 0;
      this.innerWidth = GlobalState.widthPercent * 105 / 100;
   }

   /**
    * onDraw reads indexes 0 to 3 whenever book data is present, so callers pass at least four
    * colors.
    */
   public final void setSummaryColors(int[] colors) {
      this.summaryColors = colors;
   }

   /**
    * Null or any other length is ignored and the previous values stay.
    */
   public final void setSummaryValues(String[] values) {
      if(values != null && values.length == 4) {
         this.summaryValues = values;
      }

   }

   /**
    * A null colors array leaves the previous data in place. Each color is one row, so ten colors
    * give five sell and five buy rows and prices must then hold twenty strings.
    */
   public final void setData(String[] prices, int[] colors) {
      if(colors != null) {
         this.levelPrices = prices;
         this.levelColors = colors;
         this.rowHeight = (this.getBoundsBottom() - this.levelColors.length / 2 * PriceFormatter.lineGap) / (1 + this.levelColors.length / 2);
      }

   }

   @Override
   public final void onTouchUp(int x, int y) {
      // Without book data nothing is delivered and the selection is left as it is.
      if(this.levelPrices != null) {
         if(this.priceListener != null && this.selectedPrice != null) {
            this.priceListener.setPrice(this.selectedPrice);
         }

         // Clearing the row and redrawing removes the highlight when the finger lifts;
         // selectedPrice is kept.
         this.selectedRow = -1;
         this.invalidate();
      }
   }

   @Override
   protected final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      BitmapUtil.sharedPaint.setTextSize(GlobalState.listPageSize);
      // Frame over the whole bounds, inset vertically by innerTop, which bind sets to 0.
      BitmapUtil.drawColorRect(this.getBoundsLeft(), this.getBoundsTop() + this.innerTop, this.getBoundsRight(), this.getBoundsBottom() - 1 - this.innerTop, this.activity.getResources().getColor(R.color.minute_words_frame_color), canvas);
      float f = (float)(this.getBoundsLeft() + 1);
      float f1 = (float)(this.getBoundsTop() + this.topInset);
      // First divider at 5/12 of the height below the inset, matching sellRatio, between sell and
      // buy rows.
      float f2 = f1 + (float)(this.getBoundsBottom() - this.topInset) * 5.0F / 12.0F;
      float f3 = (float)(this.getBoundsLeft() + this.getBoundsRight() - 2);
      float f4 = (float)(this.getBoundsTop() + this.topInset);
      canvas.drawLine(f, f2, f3, (float)(this.getBoundsBottom() - this.topInset) * 5.0F / 12.0F + f4, BitmapUtil.sharedPaint);
      float f5 = (float)(this.getBoundsLeft() + 1);
      float f6 = (float)(this.getBoundsTop() + this.topInset);
      // Second divider at 5/6, matching buyRatio, above the summary lines.
      float f7 = f6 + (float)(this.getBoundsBottom() - this.topInset) * 5.0F / 6.0F;
      float f8 = (float)(this.getBoundsLeft() + this.getBoundsRight() - 2);
      float f9 = (float)(this.getBoundsTop() + this.topInset);
      canvas.drawLine(f5, f7, f8, (float)(this.getBoundsBottom() - this.topInset) * 5.0F / 6.0F + f9, BitmapUtil.sharedPaint);
      // Rows and summary are drawn only after setData has supplied colors.
      if(this.levelColors != null) {
         // save and restore around the clip keep it from limiting later drawing on this canvas.
         canvas.save();
         BitmapUtil.clipRect(this.getBoundsLeft(), this.getBoundsTop(), this.getBoundsRight(), this.getBoundsBottom(), canvas);
         int textLeft = this.getBoundsLeft() + 4;
         // Same formulas as onTouchDown, so drawn rows and touched rows line up; changing one
         // means changing the other.
         this.rowHeight = (int)(((float)(this.getBoundsBottom() - this.topInset) * this.sellRatio - (float)(PriceFormatter.lineGap * 5)) / 5.0F);
         int firstRowOffset = (int)(((float)(this.getBoundsBottom() - this.topInset) * this.sellRatio - (float)(PriceFormatter.lineGap * 5) - (float)(this.rowHeight * 4)) / 2.0F);
         if(firstRowOffset <= 0) {
            firstRowOffset = 1;
         }

         // sell levels, highest level at the top
         for(int row = 0; row < this.levelColors.length / 2; ++row) {
            int rowY = this.getBoundsTop() + this.topInset + (this.rowHeight + PriceFormatter.lineGap) * row + firstRowOffset;
            this.paint.setColor(-4144960);
            // Row 0 takes name index half − 1, so with five rows the top row carries the fifth
            // name and row 4, next to the divider, the first.
            BitmapUtil.drawText("卖" + this.levelNames[this.levelColors.length / 2 - row - 1], textLeft, rowY, Paint.Align.LEFT, canvas, this.paint);
            // Odd entry of the pair, right-aligned 4 pixels inside the right edge; the even entry
            // below is centered in the row's own color.
            BitmapUtil.drawText("" + this.levelPrices[row * 2 + 1], this.getBoundsLeft() + this.getBoundsRight() - 4, rowY, Paint.Align.RIGHT, canvas, this.paint);
            this.paint.setColor(this.levelColors[row]);
            BitmapUtil.drawText(this.levelPrices[row * 2], (this.getBoundsRight() >> 1) + this.getBoundsLeft(), rowY, Paint.Align.CENTER, canvas, this.paint);
            // The highlight is painted once and the selection then cleared, so the next redraw
            // shows none.
            if(row == this.selectedRow) {
               int highlightTop = (this.rowHeight + PriceFormatter.lineGap) * row + (this.getBoundsTop() + this.topInset);
               BitmapUtil.fillColorRect(textLeft, highlightTop, this.getBoundsRight() - 4 - this.getBoundsLeft(), PriceFormatter.lineGap + this.rowHeight, this.selectionColor, canvas);
               this.selectedRow = -1;
            }
         }

         // buy levels below the middle line
         for(int row = this.levelColors.length / 2; row < this.levelColors.length; ++row) {
            // Row position assumes five rows per side, matching the 5 + offset used by
            // onTouchDown.
            float rowY = this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.sellRatio + (this.rowHeight + PriceFormatter.lineGap) * (row - 5) + firstRowOffset;
            this.paint.setColor(-4144960);
            // Buy names count up from the first name at the row next to the divider.
            BitmapUtil.drawText("买" + this.levelNames[row - this.levelColors.length / 2], textLeft, rowY, Paint.Align.LEFT, canvas, this.paint);
            BitmapUtil.drawText("" + this.levelPrices[row * 2 + 1], this.getBoundsLeft() + this.getBoundsRight() - 4, rowY, Paint.Align.RIGHT, canvas, this.paint);
            this.paint.setColor(this.levelColors[row]);
            BitmapUtil.drawText(this.levelPrices[row * 2], this.getBoundsLeft() + (this.getBoundsRight() >> 1), rowY, Paint.Align.CENTER, canvas, this.paint);
            // Maps the buy row back to the 5-9 numbering that onTouchDown produces.
            if(row - this.levelColors.length / 2 + 5 == this.selectedRow) {
               BitmapUtil.fillColorRect(textLeft, (int)(this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.sellRatio + (this.rowHeight + PriceFormatter.lineGap) * (row - 5)), this.getBoundsRight() - 4 - this.getBoundsLeft(), this.rowHeight + PriceFormatter.lineGap, this.selectionColor, canvas);
               this.selectedRow = -1;
            }
         }

         // price summary under the book, two label/value pairs per line
         int left = this.getBoundsLeft();
         // Used as the book width: value columns end at the middle and 4 pixels inside the right
         // edge.
         int width = this.getBoundsRight();
         this.paint.setColor(-4144960);
         // First summary line sits buyRatio of the height below the inset plus the first-row
         // offset; the second line is one row pitch (rowHeight + lineGap) lower.
         BitmapUtil.drawText(this.summaryLabels[0], textLeft, firstRowOffset + (this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.buyRatio), Paint.Align.LEFT, canvas, this.paint);
         this.paint.setColor(this.summaryColors[0]);
         BitmapUtil.drawText(this.summaryValues[0], (width - 4) / 2 + left, firstRowOffset + (this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.buyRatio), Paint.Align.RIGHT, canvas, this.paint);
         this.paint.setColor(-4144960);
         BitmapUtil.drawText(this.summaryLabels[1], this.getBoundsLeft() + (width - 4) / 2 + 4, firstRowOffset + (this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.buyRatio), Paint.Align.LEFT, canvas, this.paint);
         this.paint.setColor(this.summaryColors[1]);
         BitmapUtil.drawText(this.summaryValues[1], width - 4 + left, firstRowOffset + (this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.buyRatio), Paint.Align.RIGHT, canvas, this.paint);
         this.paint.setColor(-4144960);
         BitmapUtil.drawText(this.summaryLabels[2], textLeft, this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.buyRatio + (this.rowHeight + PriceFormatter.lineGap) + firstRowOffset, Paint.Align.LEFT, canvas, this.paint);
         this.paint.setColor(this.summaryColors[2]);
         BitmapUtil.drawText(this.summaryValues[2], (width - 4) / 2 + left, this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.buyRatio + (this.rowHeight + PriceFormatter.lineGap) + firstRowOffset, Paint.Align.RIGHT, canvas, this.paint);
         this.paint.setColor(-4144960);
         BitmapUtil.drawText(this.summaryLabels[3], this.getBoundsLeft() + (width - 4) / 2 + 4, this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.buyRatio + (this.rowHeight + PriceFormatter.lineGap) + firstRowOffset, Paint.Align.LEFT, canvas, this.paint);
         this.paint.setColor(this.summaryColors[3]);
         BitmapUtil.drawText(this.summaryValues[3], this.getBoundsLeft() + this.getBoundsRight() - 4, this.getBoundsTop() + this.topInset + this.getBoundsBottom() * this.buyRatio + (this.rowHeight + PriceFormatter.lineGap) + firstRowOffset, Paint.Align.RIGHT, canvas, this.paint);
         canvas.restore();
      }

   }

   @Override
   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Measures to the bound width and height whatever specs are passed in.
      this.setMeasuredDimension(this.getBoundsRight(), this.getBoundsBottom());
   }
}
