/*
 * Draws an intraday minute chart: a price panel with price and average lines, a volume panel of
 * bars and, for chart types 2 and 3, an index panel showing one of three series chosen by subType.
 * loadTrendData parses binary trend records into per-slot rows and sets baseIndex, the slot where
 * loadDdx, loadTradeCountDiff and loadBuySell then write their rows. For the drawable chart types,
 * onDraw draws the grid and, once slots are filled, recomputes the price and volume ranges before
 * drawing series, axis labels, the index legend and the touch cursor. Touch events turn an x
 * position into a slot index and start a countdown of redraws during which that slot's values are
 * shown.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.ui.component.BaseWidget;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.view.BrowserScreen;
import com.brameria.gpad.R;

public final class MinuteChartView extends BaseWidget
{
  /**
   * Shared by every instance and used by the static drawLabel, which draws with whatever color the
   * caller last set on it.
   */
  private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Layout values computed by layoutChart. plotLeft, plotTop and volumeTop are offsets from the
   * bounds, so they are added to getBoundsLeft() or getBoundsTop() when drawing.
   */
  private int plotLeft;
  private int plotWidth;
  private int plotTop;
  private int priceHeight;
  private int volumeTop;
  private int volumeHeight;
  /**
   * Unlike plotTop and volumeTop, indexTop already includes getBoundsTop(), so ddxToPixel,
   * totalsToPixel and drawLegend use index-panel coordinates without adding the top again.
   */
  private int indexTop;
  private int indexHeight;
  /**
   * Cumulative volume per slot as read from the trend record; fillGaps turns the differences
   * between neighbouring slots into the per-slot volume in column 3 of data.
   */
  private int[] volumes;
  private int rangeLow;
  private int rangeHigh;
  private String[] labels;
  private int[] labelColors;
  private int[] padding;
  /**
   * Read only at index 6, as the previous value of the fifth data column when the selected slot is
   * 0.
   */
  private int[] preVolumes;
  /**
   * 1 when trend rows carry a fifth column, which adds two rows to the value panel.
   */
  private int fieldMode;
  private int rowGap;
  /**
   * Number of further draws that keep the cursor and value panel visible; selectIndex sets it to
   * 30 and each onDraw with a selection takes one off.
   */
  private int hoverTimer;
  Bitmap tooltipBitmap;
  Canvas mCanvas;
  private NinePatch np;
  private Region plotBounds;
  private Region hotspot;
  private int totalCount;
  private int priceMode;
  private byte decimals;
  private int preClose;
  private int offset;
  /**
   * One row per minute slot: time, price, average price, volume and, with fieldMode 1, a fifth
   * value. Rows past count stay null after allocate.
   */
  private int[][] data;
  /**
   * Number of minute slots; loadTrendData recomputes it from the session table when
   * GlobalState.bootState is 2.
   */
  public int slotCount = 241;
  private String latestPriceText = "";
  private int latestPrice = 0;
  private int dataCount = 0;
  /**
   * Slot time set through setExtraValue; drawSeries places the tap hotspot at the slot with this
   * time, and lastTop remembers the time used for the last placement.
   */
  private int top = 0;
  private int lastTop = 0;
  /**
   * Rows of the value read from the record and its change from the previous row; ddxMin and ddxMax
   * start at 0 and only widen, so their span always includes zero.
   */
  private int[][] ddx = null;
  private int ddxMax = 0;
  private int ddxMin = 0;
  /**
   * Number of filled slots in data; drawing loops stop here, while x positions are scaled by
   * data.length.
   */
  private int count = 0;
  private int selected = -1;
  private int priceMax = 0;
  private int priceMin = 0;
  private int volumeMax = 0;
  private int reserved = 0;
  /**
   * Slot where the latest trend update started; the index loaders write their rows from here.
   */
  private int baseIndex = 0;
  /**
   * Replaced in the constructor by a string array resource; the value panel uses the first five
   * entries, or all seven with fieldMode 1.
   */
  private String[] labelTexts = { "时间", "现价", "涨幅", "均价", "现量", "持仓", "增仓" };

  private String[] valueTexts = { "", "", "", "", "", "", "" };
  private String[] sessionTimes = { "09:30", "11:30", "13:00", "15:00" };

  private int[] infoColors = { -16777216, -16777216, -16777216, -16777216, -16777216, -16777216, -16777216 };
  private int[] tradeCountDiff = null;

  private int tradeCountDiffMax = 0;
  private int tradeCountDiffMin = 0;
  private int[][] buySellTotals = null;

  private int totalsMax = 0;
  private int totalsMin = 0;
  private int chartType = 1;
  private int subType = 1;
  /**
   * While true, chart types 1, 3 and 5 draw their axis labels at the right edge; onDraw clears it
   * once the middle slot holds a row.
   */
  private boolean compactMode = true;
  /**
   * Set by layoutChart so the next drawSeries places the hotspot even if top has not changed.
   */
  private boolean needHotspot = false;
  private Path path = null;
  /**
   * Slot index the cached tooltipBitmap was drawn for, or -1 when there is none.
   */
  int cachedIndex = -1;
  private boolean drawn;

  public MinuteChartView(Context context) { super(context);
    this.labelTexts = this.activity.getResources().getStringArray(R.array.minute_ctrl_labels);

    this.drawn = false;
    this.path = new Path(); }

  private static String formatVolume(String digits)
  {
    String tString = "";
    String tString1 = "";
    String tString2 = "";
    StringBuffer tBuffer = null;
    // Moves the decimal point four places left for fewer than ten digits and eight places
    // otherwise, then keeps the first five characters. Example: "2468000" gives "246.8000", cut to
    // "246.8"; "12345678" gives "1234.5678", cut to "1234." and then "1234"; "1234567890" gives
    // "12.34567890" and then "12.34". The only caller passes strings of seven or more digits.
    String str = digits.trim();
    int len = str.length();

    if (len < 10)
    {
      tBuffer = new StringBuffer();
      tBuffer.append(str.substring(0, len - 4)).append(".").append(str.substring(len - 4, len));
      tString = tBuffer.toString();

      tBuffer = new StringBuffer();
      tBuffer.append(tString.substring(0, 5));
      tString1 = tBuffer.toString();
      // When the fifth character is neither '.' nor '0', tBuffer still holds the five-character
      // cut, so that cut becomes the result; a '0' there is replaced by '1'.
      if (tString1.charAt(4) == '.')
      {
        tBuffer = new StringBuffer();
        tBuffer.append(tString1.substring(0, 4));
      }
      else if (tString1.charAt(4) == '0')
      {
        tBuffer = new StringBuffer();
        tBuffer.append(tString1.substring(0, 4)).append("1");
      }
      tString2 = tBuffer.toString();
    }
    else {
      tBuffer = new StringBuffer();
      tBuffer.append(str.substring(0, len - 8)).append(".").append(str.substring(len - 8, len));
      tString = tBuffer.toString();
      tBuffer = new StringBuffer();
      tBuffer.append(tString.substring(0, 5));
      tString1 = tBuffer.toString();
      if (tString1.charAt(4) == '.')
      {
        tBuffer = new StringBuffer();
        tBuffer.append(tString1.substring(0, 4));
      }
      else if (tString1.charAt(4) == '0')
      {
        tBuffer = new StringBuffer();
        tBuffer.append(tString1.substring(0, 4)).append("1");
      }
      tString2 = tBuffer.toString();
    }
    return tString2;
  }

  private void drawFrame(Canvas c)
  {
    // Draws only the static grid and time labels, which do not depend on data, so onDraw draws
    // them even when count is 0.
    int top = getBoundsTop();

    BitmapUtil.sharedPaint.setColor(-10000537);
    BitmapUtil.drawRect(getBoundsLeft() + 1, this.plotTop + top + 2, getBoundsLeft() + getBoundsRight() - 2, getBoundsBottom() - this.plotTop - 2, c);
    BitmapUtil.sharedPaint.setColor(-10000537);
    BitmapUtil.drawLine(getBoundsLeft() + 1, this.volumeTop + top + 2, getBoundsLeft() + getBoundsRight() - 2, this.volumeTop + top + 2, c);
    BitmapUtil.drawLine(getBoundsLeft() + 1, this.volumeTop + top + this.volumeHeight, getBoundsLeft() + getBoundsRight() - 2, this.volumeTop + top + this.volumeHeight, c);
    BitmapUtil.drawLine(getBoundsLeft() + this.plotLeft - 1, this.plotTop + top, getBoundsLeft() + this.plotLeft - 1, this.volumeTop + top + this.volumeHeight, c);
    BitmapUtil.drawLine(getBoundsLeft() + this.plotLeft, this.plotTop + top + this.priceHeight / 2, getBoundsLeft() + getBoundsRight() - 2, this.plotTop + top + this.priceHeight / 2, c);
    BitmapUtil.drawLine(getBoundsLeft() + 1, this.indexTop + top + this.indexHeight, getBoundsLeft() + getBoundsRight() - 2, this.indexTop + top + this.indexHeight, c);

    // Types 2 and 3 extend the left axis line down through the index panel.
    if ((this.chartType == 3) || (this.chartType == 2))
    {
      BitmapUtil.drawLine(getBoundsLeft() + this.plotLeft - 1, this.plotTop + top, getBoundsLeft() + this.plotLeft - 1, this.volumeTop + top + this.volumeHeight + this.indexHeight + PriceFormatter.fontHeight, c);
    }

    // Dotted grid rows at a quarter, half and three quarters of the price panel, half of the
    // volume panel and near the middle of the index panel; the index entry adds no top because
    // indexTop already includes it.
    int[] lines = { this.plotTop + top + this.priceHeight / 4, this.plotTop + top + this.priceHeight / 2, this.plotTop + top + this.priceHeight * 3 / 4, this.volumeTop + top + this.volumeHeight / 2, this.indexTop + (this.indexHeight - PriceFormatter.fontHeight) / 2 };

    // dotted horizontal grid lines
    for (int i = 0; i < lines.length; i++) {
      int y = lines[i];
      // A one-pixel dot on every third pixel makes the line dotted.
      for (int j = getBoundsLeft() + this.plotLeft + 1; j < getBoundsRight() - 1; j += 3)
        BitmapUtil.drawLine(j, y, j, y, c);
    }
    int l = getBoundsLeft() + this.plotLeft;
    // Half the plot width is the midday break: with 241 slots, 11:30 is drawn right-aligned just
    // left of this x and 13:00 just right of it.
    int l1 = this.plotWidth / 2 + l;

    // dotted vertical midday line
    for (int k = this.plotTop + top + 1; k <= this.plotTop + top + this.priceHeight + this.indexHeight; k += 3) {
      BitmapUtil.drawLine(l1, k, l1, k, c);
    }
    for (int k = this.volumeTop + top + 1; k <= this.volumeTop + top + this.volumeHeight + this.indexHeight + PriceFormatter.fontHeight; k += 3) {
      BitmapUtil.drawLine(l1, k, l1, k, c);
    }

    paint.setColor(-65536);
    // With price labels inside the plot (types 1, 3 and 5) the first time starts at the plot's
    // left edge; otherwise it is right-aligned to the axis line.
    if ((this.chartType == 1) || (this.chartType == 3) || (this.chartType == 5))
      drawLabel(c, sessionTimes[0], getBoundsLeft() + this.plotLeft, getBoundsBottom() + top - PriceFormatter.fontHeight, 6);
    else
      drawLabel(c, sessionTimes[0], getBoundsLeft() + this.plotLeft - 1 - 2, getBoundsBottom() + top - PriceFormatter.fontHeight, 10);
    drawLabel(c, sessionTimes[1], l1 - 2, getBoundsBottom() + top - PriceFormatter.fontHeight, 10);
    drawLabel(c, sessionTimes[2], l1 + 2, getBoundsBottom() + top - PriceFormatter.fontHeight, 6);
    drawLabel(c, sessionTimes[3], getBoundsLeft() + getBoundsRight() - 2, getBoundsBottom() + top - PriceFormatter.fontHeight, 10);
  }

  private static void drawLabel(Canvas c, String text, int x, int y, int anchor)
  {
    // Anchor bits: 0x8 makes x the right edge and 0x1 the horizontal centre; 0x20 makes y the
    // bottom and 0x2 the vertical centre; otherwise x and y are the top left. Example: anchor 10
    // (0x8 | 0x2) puts the right edge at x, centred on y; anchors 20 and 24 differ only in 0x8.
    int width = BitmapUtil.stringWidth(text);

    if ((anchor & 0x8) != 0)
      x -= width;
    else if ((anchor & 0x1) != 0) {
      x -= width / 2;
    }
    if ((anchor & 0x20) != 0)
      y -= PriceFormatter.fontHeight;
    else if ((anchor & 0x2) != 0) {
      y -= PriceFormatter.fontHeight / 2;
    }

    String str = text == null ? "--" : text;

    paint.setTextSize(PriceFormatter.fontSize);

    paint.setTextAlign(Paint.Align.LEFT);
    // Subtracting the ascent, which is negative, moves the baseline down so that y is the top of
    // the text.
    c.drawText(str, x, y - paint.getFontMetrics().ascent, paint);
  }

  private void drawCursor(Canvas c)
  {
    // The cursor is hidden once the hover countdown ends or when nothing is selected.
    if ((this.hoverTimer <= 0) || (this.selected == -1)) {
      return;
    }
    c.save();

    BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), c);

    // Same column formula as drawSeries, so the vertical line passes through the selected point.
    int l = this.plotLeft + this.plotWidth * this.selected / this.data.length;

    BitmapUtil.drawColorLine(getBoundsLeft() + l, getBoundsTop() + this.plotTop, getBoundsLeft() + l, getBoundsTop() + getBoundsBottom() - PriceFormatter.fontHeight * 2, -4625664, c);
    // The horizontal line marks the selected slot's price on the current price scale.
    int p = priceToY(this.data[this.selected][1] - this.priceMin, this.priceMax - this.priceMin);
    BitmapUtil.drawColorLine(getBoundsLeft() + 1, getBoundsTop() + p + 2, getBoundsLeft() + getBoundsRight() - 2, p + getBoundsTop() + 2, -4625664, c);

    // Time tag box four font heights wide, centred on the cursor and two font heights tall at the
    // bottom, painted with the nine-patch decoded in layoutChart.
    Rect paddingRect = new Rect(getBoundsLeft() + l - PriceFormatter.fontHeight * 2, getBoundsTop() + getBoundsBottom() - PriceFormatter.fontHeight * 2, getBoundsLeft() + l + PriceFormatter.fontHeight * 2, getBoundsTop() + getBoundsBottom());

    this.np.draw(c, paddingRect);

    // Slot time 0 marks a slot without a trade time and shows a placeholder.
    String str = this.data[this.selected][0] == 0 ? " - - " : PriceFormatter.formatTime(this.data[this.selected][0]);

    paint.setColor(-1);
    float nTextCenterX = paddingRect.left + (paddingRect.right - paddingRect.left >> 1);
    // Centres the density-scaled text height vertically inside the tag.
    float nTextTop = paddingRect.top + (paddingRect.bottom - paddingRect.top - PriceFormatter.fontSize * GlobalState.density) / 2.0F;
    float nDrawX = nTextCenterX - BitmapUtil.stringWidth(str) / 2;

    String strText = str == null ? "--" : str;

    paint.setTextSize(PriceFormatter.fontSize);

    paint.setTextAlign(Paint.Align.LEFT);
    c.drawText(strText, nDrawX, nTextTop - paint.getFontMetrics().ascent, paint);

    c.restore();
  }

  private void drawAxisLabels(Canvas c)
  {
    // For types 1, 3 and 5 the tooltip replaces the axis labels while a slot is selected.
    if ((this.selected != -1) && ((this.chartType == 1) || (this.chartType == 3) || (this.chartType == 5))) {
      return;
    }
    int nPrice = this.priceMax;
    int nLow = this.priceMin;
    byte precision = this.decimals;

    for (int i = 0; i < 5; i++)
    {
      // Five labels from priceMax down to priceMin in quarter steps. Example: priceMax 1100 and
      // priceMin 900 give 1100, 1050, 1000, 950 and 900.
      int val = nPrice - (nPrice - nLow) * i / 4;

      if (val >= 0)
      {
        // Spreads the five labels over the price panel height less one text row and 4 pixels, so
        // the last one stays inside the panel.
        int nY = (this.priceHeight - PriceFormatter.fontHeight - 4) * i / 4 + (this.plotTop + 2);

        String nPriceStr = PriceFormatter.formatPrice(val, precision);
        if (this.priceMode == 0) {
          // With priceMode 0 the last precision + 1 characters of the formatted price are removed.
          nPriceStr = nPriceStr.substring(0, nPriceStr.length() - precision - 1);
        }

        // The two upper labels, the middle one and the two lower ones each get their own color.
        BitmapUtil.sharedPaint.setColor(i < 2 ? -65536 : i == 2 ? -1 : -16711936);

        // Types 0, 2 and 4 right-align labels in the axis column left of the plot; types 1, 3 and
        // 5 draw them inside the plot.
        if ((this.chartType == 0) || (this.chartType == 2) || (this.chartType == 4))
        {
          PriceFormatter.drawText(c, nPriceStr, getBoundsLeft() + this.plotLeft - 3, nY + getBoundsTop(), 24);
        } else if ((this.chartType == 1) || (this.chartType == 3) || (this.chartType == 5))
        {
          if (this.compactMode) {
            PriceFormatter.drawText(c, nPriceStr, getBoundsLeft() + this.plotLeft + this.plotWidth - 3, nY + getBoundsTop(), 24);
          }
          else {
            PriceFormatter.drawText(c, nPriceStr, getBoundsLeft() + this.plotLeft + 2, nY + getBoundsTop(), 20);
          }
        }
      }
    }

    int nMaxVolume = this.volumeMax;
    int nLabelCount = 2;

    BitmapUtil.sharedPaint.setColor(-256);

    for (int j = 0; j < nLabelCount; j++) {
      int nY = (this.volumeHeight - PriceFormatter.fontHeight) * j / 2 + (this.volumeTop + 2);
      // Two volume labels: the full maximum at the top and half of it in the middle. Example:
      // volumeMax 2468000 gives 2468000 and 1234000.
      String nText = String.valueOf((nLabelCount - j) * nMaxVolume / 2);

      // With priceMode 0, seven to nine digits are shortened by formatVolume and given the wan
      // suffix, ten or more digits the yi suffix; 2468000 shows as 246.8 followed by the wan
      // string.
      if ((this.priceMode == 0) && (nText.length() >= 7))
      {
        String tText;
        if (nText.length() < 10)
        {
          tText = formatVolume(nText);
          nText = tText + this.activity.getString(R.string.wan);
        }
        else
        {
          tText = formatVolume(nText);
          nText = tText + this.activity.getString(R.string.yi);
        }
      }

      if ((this.chartType == 0) || (this.chartType == 2) || (this.chartType == 4))
      {
        PriceFormatter.drawText(c, nText, getBoundsLeft() + this.plotLeft - 3, nY + getBoundsTop(), 24);
      } else if ((this.chartType == 1) || (this.chartType == 3) || (this.chartType == 5))
      {
        if (this.compactMode) {
          PriceFormatter.drawText(c, nText, getBoundsLeft() + this.plotLeft + this.plotWidth - 3, nY + getBoundsTop(), 24);
        }
        else
          PriceFormatter.drawText(c, nText, getBoundsLeft() + this.plotLeft + 2, nY + getBoundsTop(), 20);
      }
    }
  }

  private void drawSeries(Canvas c)
  {
    // The first segment of each line runs from slot 0 to itself, so the loop can always draw from
    // a previous point.
    int nPrevX = this.plotLeft;
    int nPrevY = priceToY(this.data[0][1] - this.priceMin, this.priceMax - this.priceMin);
    int nPrevAvgY = priceToY(this.data[0][2] - this.priceMin, this.priceMax - this.priceMin);
    int nPrevIndexY = 0;
    int nPrevIndexY2 = 0;
    // Only chart types 2 and 3 have an index panel; the starting y is needed by the subtypes that
    // draw lines from the previous point.
    if ((this.chartType == 3) || (this.chartType == 2))
      switch (this.subType) {
      case 0:
        if (this.ddx != null)
          nPrevIndexY = ddxToPixel(this.ddx[0][0]);
        break;
      case 2:
        if (this.buySellTotals != null) {
          nPrevIndexY = totalsToPixel(this.buySellTotals[0][0]);
          nPrevIndexY2 = totalsToPixel(this.buySellTotals[0][1]);
        }
        break;
      default:
        break;
      }
    getBoundsLeft();
    getBoundsLeft();

    for (int i = 0; i < this.count; i++)
    {
      // Columns scale by data.length, the full slot count, not by count, so a partial day fills
      // only the left part. Example: plotWidth 482 and 241 slots give 2 pixels per slot, so slot
      // 60 sits at plotLeft + 120.
      int nX = this.plotLeft + this.plotWidth * i / this.data.length;

      int nPriceY = priceToY(this.data[i][1] - this.priceMin, this.priceMax - this.priceMin);

      int nAvgY = priceToY(this.data[i][2] - this.priceMin, this.priceMax - this.priceMin);

      int nVol = this.data[i][3];
      // Bar top from the per-slot volume; computeRange keeps volumeMax at 2 or more, so the
      // division is never by zero. Example: volumeHeight 81, volume 500 and volumeMax 1000 put the
      // bar top 40 pixels above the panel bottom.
      int nVolY = this.volumeTop + this.volumeHeight - 1 - nVol * (this.volumeHeight - 1) / this.volumeMax;

      // The average line goes first, so the price line is drawn over it.
      BitmapUtil.drawColorLine(getBoundsLeft() + nPrevX, nPrevAvgY + getBoundsTop() + 2, getBoundsLeft() + nX, getBoundsTop() + nAvgY + 2, -4145152, c);
      BitmapUtil.drawColorLine(getBoundsLeft() + nPrevX, getBoundsTop() + nPrevY + 2, getBoundsLeft() + nX, getBoundsTop() + nPriceY + 2, -1, c);
      getBoundsLeft();

      // The hotspot is placed again when top has changed since the last placement, or after
      // layoutChart while top is non-zero. It goes at the first slot whose time equals top, or at
      // the last filled slot when no earlier slot matches.
      if (((this.lastTop != this.top) || ((this.top != 0) && (this.needHotspot))) && ((this.data[i][0] == this.top) || (i == this.count - 1)))
      {
        this.lastTop = this.top;

        // Starts 10 pixels left of the previous column and is clamped to stay inside the plot
        // horizontally.
        int hotspotX = getBoundsLeft() + nPrevX - 10;
        if (hotspotX > getBoundsLeft() + getBoundsRight() - 10) {
          hotspotX = getBoundsLeft() + getBoundsRight() - 10;
        } else if (hotspotX < getBoundsLeft() + this.plotLeft) {
          hotspotX = getBoundsLeft() + this.plotLeft;
        }

        this.hotspot = new Region(hotspotX, getBoundsTop() + this.plotTop + this.priceHeight / 2 - 10, 20, 20);
        this.needHotspot = false;
      }

      // Only bars whose top lies inside the volume panel are drawn.
      if ((nVolY >= 0) && (getBoundsTop() + nVolY <= getBoundsTop() + this.volumeTop + this.volumeHeight - 1))
      {
        c.save();
        BitmapUtil.clipRect(0, this.volumeTop + 2, GlobalState.itemPadding, this.volumeTop + this.volumeHeight, c);
        BitmapUtil.drawColorLine(getBoundsLeft() + nX, getBoundsTop() + nVolY, getBoundsLeft() + nX, getBoundsTop() + this.volumeTop + this.volumeHeight - 1, -256, c);
        c.restore();
      }

      // Keeps the previous index y when the current subtype draws no line, so the next segment
      // starts from the right place.
      int nIndexY = nPrevIndexY;
      int nIndexY2 = nPrevIndexY2;
      if ((this.chartType == 3) || (this.chartType == 2))
      {
        switch (this.subType)
        {
        // Subtype 0: a bar from the zero level to each row's change, colored by its sign.
        case 0:
          if (this.ddx != null)
          {
            nIndexY = ddxToPixel(this.ddx[i][0]);
            if (this.ddx[i][1] >= 0)
              BitmapUtil.sharedPaint.setColor(-65536);
            else {
              BitmapUtil.sharedPaint.setColor(-11337729);
            }
            BitmapUtil.drawLine(getBoundsLeft() + nX, ddxToPixel(0), getBoundsLeft() + nX, ddxToPixel(this.ddx[i][1]), c);
          }
          break;
        // Subtype 1: the same signed bars for the trade count difference.
        case 1:
          if (this.tradeCountDiff != null)
          {
            int nCountDiffY = tradeCountDiffToPixel(this.tradeCountDiff[i]);
            if (this.tradeCountDiff[i] >= 0)
              BitmapUtil.sharedPaint.setColor(-65536);
            else {
              BitmapUtil.sharedPaint.setColor(-11337729);
            }
            BitmapUtil.drawLine(getBoundsLeft() + nX, tradeCountDiffToPixel(0), getBoundsLeft() + nX, nCountDiffY, c);
          }
          break;
        // Subtype 2: two connected lines, one for column 0 and one for column 1 of buySellTotals.
        case 2:
          if (this.buySellTotals != null)
          {
            nIndexY = totalsToPixel(this.buySellTotals[i][0]);
            BitmapUtil.sharedPaint.setColor(-65536);
            BitmapUtil.drawLine(getBoundsLeft() + nPrevX, nPrevIndexY, getBoundsLeft() + nX, nIndexY, c);

            nIndexY2 = totalsToPixel(this.buySellTotals[i][1]);
            BitmapUtil.sharedPaint.setColor(-16711936);
            BitmapUtil.drawLine(getBoundsLeft() + nPrevX, nPrevIndexY2, getBoundsLeft() + nX, nIndexY2, c);
          }
          break;
        default:
          break;
        }
      }

      nPrevIndexY2 = nIndexY2;
      nPrevIndexY = nIndexY;
      nPrevY = nPriceY;
      nPrevX = nX;
      nPrevAvgY = nAvgY;
    }
    this.drawn = true;
  }

  private int priceToY(int price, int range)
  {
    // Maps an offset above priceMin to a y, with priceMax at plotTop and priceMin at the panel
    // bottom. Example: priceHeight 201, priceMin 900, priceMax 1100 and price 1000 give offset 100
    // and plotTop + 200 - 200 * 100 / 200 = plotTop + 100.
    return this.plotTop + this.priceHeight - 1 - (this.priceHeight - 1) * price / range;
  }

  private void drawLegend(Canvas c)
  {
    // Legend text exists only for the index panel of types 2 and 3.
    if ((this.chartType != 3) && (this.chartType != 2))
      return;
    BitmapUtil.sharedPaint.setColor(-65536);
    String maxText = "";
    String minText = "";

    switch (this.subType) {
    case 0:
      maxText = PriceFormatter.formatPrice(this.ddxMax, 3);
      minText = PriceFormatter.formatPrice(this.ddxMin, 3);
      break;
    case 1:
      maxText = String.valueOf(this.tradeCountDiffMax);
      minText = String.valueOf(this.tradeCountDiffMin);
      break;
    case 2:
      maxText = String.valueOf(this.totalsMax);
      minText = String.valueOf(this.totalsMin);
      break;
    default:
      break;
    }

    // Scale labels at the top and bottom of the index panel; of the types that reach this point,
    // only type 2 places them in the axis column.
    if ((this.chartType == 0) || (this.chartType == 2) || (this.chartType == 4))
    {
      PriceFormatter.drawText(c, maxText, getBoundsLeft() + this.plotLeft - 3, this.indexTop + 2 - PriceFormatter.fontHeight, 24);

      PriceFormatter.drawText(c, minText, getBoundsLeft() + this.plotLeft - 3, this.indexTop + this.indexHeight - 2, 40);
    }

    String tString;
    int nAddCount;
    switch (this.subType)
    {
    case 0:
      // Names and values sit on the row above the index panel; without a selection the last filled
      // slot's values are shown.
      PriceFormatter.drawText(c, "ddx", getBoundsLeft() + this.plotLeft, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

      PriceFormatter.drawText(c, this.activity.getString(R.string.lei_ji), getBoundsLeft() + this.plotLeft + this.plotWidth / 2, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

      // Returns before reading rows when no ddx data has been loaded.
      if ((this.ddx == null) || (this.ddx.length == 0))
        return;
      if (this.selected == -1)
      {
        BitmapUtil.sharedPaint.setColor(-1);
        // The first value shows column 1 of ddx, the change, and the value under the lei_ji string
        // shows column 0.
        PriceFormatter.drawText(c, ":" + PriceFormatter.formatPrice(this.ddx[(this.count - 1)][1], 3), getBoundsLeft() + this.plotLeft + PriceFormatter.fontHeight * 2, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

        BitmapUtil.sharedPaint.setColor(-256);
        PriceFormatter.drawText(c, ":" + PriceFormatter.formatPrice(this.ddx[(this.count - 1)][0], 3), getBoundsLeft() + this.plotLeft + this.plotWidth / 2 + PriceFormatter.fontHeight * 2, this.indexTop + 2 - PriceFormatter.fontHeight, 20);
      }
      else
      {
        BitmapUtil.sharedPaint.setColor(-1);
        PriceFormatter.drawText(c, ":" + PriceFormatter.formatPrice(this.ddx[this.selected][1], 3), getBoundsLeft() + this.plotLeft + PriceFormatter.fontHeight * 2, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

        BitmapUtil.sharedPaint.setColor(-256);
        PriceFormatter.drawText(c, ":" + PriceFormatter.formatPrice(this.ddx[this.selected][0], 3), getBoundsLeft() + this.plotLeft + this.plotWidth / 2 + PriceFormatter.fontHeight * 2, this.indexTop + 2 - PriceFormatter.fontHeight, 20);
      }

      break;
    case 1:
      PriceFormatter.drawText(c, this.activity.getString(R.string.dan_shu_cha), getBoundsLeft() + this.plotLeft, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

      if ((this.tradeCountDiff == null) || (this.tradeCountDiff.length == 0))
        return;
      if (this.selected == -1)
      {
        BitmapUtil.sharedPaint.setColor(-1);
        PriceFormatter.drawText(c, ":" + this.tradeCountDiff[(this.count - 1)], getBoundsLeft() + this.plotLeft + PriceFormatter.fontHeight * 3, this.indexTop + 2 - PriceFormatter.fontHeight, 20);
      }
      else
      {
        BitmapUtil.sharedPaint.setColor(-1);
        PriceFormatter.drawText(c, ":" + this.tradeCountDiff[this.selected], getBoundsLeft() + this.plotLeft + PriceFormatter.fontHeight * 3, this.indexTop + 2 - PriceFormatter.fontHeight, 20);
      }

      break;
    case 2:
      PriceFormatter.drawText(c, this.activity.getString(R.string.zong_buy), getBoundsLeft() + this.plotLeft + this.plotWidth / 2, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

      PriceFormatter.drawText(c, this.activity.getString(R.string.zong_sell), getBoundsLeft() + this.plotLeft, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

      if ((this.buySellTotals == null) || (this.buySellTotals.length == 0))
        return;
      tString = this.activity.getString(R.string.zong_sell);
      // Column 1 values start just after the zong_sell label, measured so they do not overlap it,
      // while column 0 values follow zong_buy at mid-width.
      nAddCount = BitmapUtil.stringWidth(tString, PriceFormatter.fontHeight) + 2;
      if (this.selected == -1)
      {
        BitmapUtil.sharedPaint.setColor(-65536);
        PriceFormatter.drawText(c, ":" + this.buySellTotals[(this.count - 1)][0], getBoundsLeft() + this.plotLeft + this.plotWidth / 2 + PriceFormatter.fontHeight * 2, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

        BitmapUtil.sharedPaint.setColor(-16711936);
        PriceFormatter.drawText(c, ":" + this.buySellTotals[(this.count - 1)][1], nAddCount + (getBoundsLeft() + this.plotLeft), this.indexTop + 2 - PriceFormatter.fontHeight, 20);
      }
      else
      {
        BitmapUtil.sharedPaint.setColor(-65536);
        PriceFormatter.drawText(c, ":" + this.buySellTotals[this.selected][0], getBoundsLeft() + this.plotLeft + this.plotWidth / 2 + PriceFormatter.fontHeight * 2, this.indexTop + 2 - PriceFormatter.fontHeight, 20);

        BitmapUtil.sharedPaint.setColor(-16711936);
        PriceFormatter.drawText(c, ":" + this.buySellTotals[this.selected][1], nAddCount + (getBoundsLeft() + this.plotLeft), this.indexTop + 2 - PriceFormatter.fontHeight, 20);
      }

      break;
    default:
      break;
    }
  }

  private int ddxToPixel(int arg)
  {
    // Span from ddxMin, which is never above 0, to ddxMax; a zero span becomes 1 so the division
    // below never fails.
    int i = this.ddxMax + Math.abs(this.ddxMin);
    i = i == 0 ? 1 : i;

    // Distance below ddxMax, scaled to the panel. Example: ddxMax 30, ddxMin -10 and indexHeight
    // 80 map 0 to indexTop + 30 * 80 / 40 = indexTop + 60 and -10 to the bottom, indexTop + 80.
    int j = arg < 0 ? Math.abs(arg) + this.ddxMax : this.ddxMax - arg;

    j = j * this.indexHeight / i + this.indexTop;
    return j;
  }

  /**
   * Same mapping as ddxToPixel for the tradeCountDiff values, with a 2 pixel margin at the top and
   * bottom.
   */
  private int tradeCountDiffToPixel(int arg)
  {
    int i = this.tradeCountDiffMax + Math.abs(this.tradeCountDiffMin);
    i = i == 0 ? 1 : i;

    int j = arg < 0 ? Math.abs(arg) + this.tradeCountDiffMax : this.tradeCountDiffMax - arg;

    // Example: max 50, min -50 and indexHeight 84 map 0 to indexTop + 50 * 80 / 100 + 2 = indexTop
    // + 42.
    j = j * (this.indexHeight - 4) / i + this.indexTop + 2;

    return j;
  }

  private int totalsToPixel(int arg)
  {
    // Unlike the other two mappings, this span starts at totalsMin, which can be above 0. Example:
    // totalsMin 100, totalsMax 500, indexHeight 80 and value 300 give indexTop + 80 - 200 * 80 /
    // 400 = indexTop + 40.
    int i = this.totalsMax - this.totalsMin;
    i = i == 0 ? 1 : i;
    int j = arg - this.totalsMin;

    int p = this.indexTop + this.indexHeight - j * this.indexHeight / i;

    return p;
  }

  public static void doNothing()
  {
  }

  private void layoutChart()
  {
    // Decodes the nine-patch used by drawCursor for the time tag on every layout.
    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.minute_time_bg);

    this.np = new NinePatch(b, b.getNinePatchChunk(), null);

    // Forces drawSeries to place the hotspot again for the new geometry.
    this.needHotspot = true;

    // Types 0, 2 and 4 reserve an axis column five font sizes wide on the left; plotTop keeps its
    // current value.
    if ((this.chartType == 0) || (this.chartType == 2) || (this.chartType == 4)) {
      this.plotLeft = (PriceFormatter.fontSize * 5);
      this.plotWidth = (getBoundsRight() - this.plotLeft - 1);
      if ((this.chartType == 0) || (this.chartType == 4)) {
        // Price gets two thirds of the height less 5 pixels; volume takes what remains above two
        // text rows for the time labels. Example: getBoundsBottom() 305, plotTop 0 and fontHeight
        // 12 give priceHeight 200, volumeTop 201 and volumeHeight 79.
        this.priceHeight = ((getBoundsBottom() - this.plotTop - 5) * 2 / 3);

        this.volumeTop = (this.plotTop + this.priceHeight + 1);

        this.volumeHeight = (getBoundsBottom() - this.volumeTop - 1 - PriceFormatter.fontHeight * 2);

        // Touch area covering the price and volume panels, used to turn touches into slot indices.
        this.plotBounds = new Region(getBoundsLeft() + this.plotLeft, getBoundsTop() + this.plotTop, this.plotWidth, this.volumeTop + this.volumeHeight - this.plotTop);
      }
      else
      {
        // With an index panel, price gets half the height plus 2, volume half of that less two
        // text rows, and the index panel the rest after one text row. Example: getBoundsBottom()
        // 305, plotTop 0 and fontHeight 12 give priceHeight 152, volumeTop 153, volumeHeight 52,
        // indexTop getBoundsTop() + 217 and indexHeight 64.
        this.priceHeight = ((getBoundsBottom() - this.plotTop - 5) * 1 / 2 + 2);

        this.volumeTop = (this.plotTop + this.priceHeight + 1);

        this.volumeHeight = (this.priceHeight / 2 - PriceFormatter.fontHeight * 2);

        this.indexTop = (getBoundsTop() + this.plotTop + this.priceHeight + this.volumeHeight + 1 + PriceFormatter.fontHeight);

        this.indexHeight = (getBoundsBottom() - this.volumeTop - this.volumeHeight - PriceFormatter.fontHeight * 3);

        this.plotBounds = new Region(getBoundsLeft() + this.plotLeft, getBoundsTop() + this.plotTop, this.plotWidth, this.indexTop + this.indexHeight - this.plotTop);
      }

    }
    else if ((this.chartType == 1) || (this.chartType == 3) || (this.chartType == 5))
    {
      // Types 1, 3 and 5 use the full width with a 2-pixel margin, since their labels are drawn
      // inside the plot.
      this.plotTop = 0;
      this.plotLeft = 2;
      this.plotWidth = (getBoundsRight() - this.plotLeft - 1);
      if ((this.chartType == 1) || (this.chartType == 5))
      {
        this.priceHeight = ((getBoundsBottom() - this.plotTop - 5) * 2 / 3);

        this.volumeTop = (this.plotTop + this.priceHeight + 1);

        this.volumeHeight = (getBoundsBottom() - this.volumeTop - 1 - PriceFormatter.fontHeight * 2);

        this.plotBounds = new Region(getBoundsLeft() + this.plotLeft, getBoundsTop() + this.plotTop, this.plotWidth, this.volumeTop + this.volumeHeight - this.plotTop);
      }
      else
      {
        this.priceHeight = ((getBoundsBottom() - this.plotTop - 5) * 1 / 2 + 2);

        this.volumeTop = (this.plotTop + this.priceHeight + 1);

        this.volumeHeight = (this.priceHeight / 2 - PriceFormatter.fontHeight * 2);

        this.indexTop = (getBoundsTop() + this.plotTop + this.priceHeight + this.volumeHeight + 1 + PriceFormatter.fontHeight);

        this.indexHeight = (getBoundsBottom() - this.volumeTop - this.volumeHeight - PriceFormatter.fontHeight * 3);

        this.plotBounds = new Region(getBoundsLeft() + this.plotLeft, getBoundsTop() + this.plotTop, this.plotWidth, this.indexTop + this.indexHeight - this.plotTop);
      }
    }
  }

  private void fillGaps()
  {
    // forward fill; stops at the first failure
    try {
      // A price, average or cumulative volume of 0 counts as missing and takes the previous slot's
      // value; null rows past count are skipped.
      for (int k = 1; k < this.data.length - 1; k++) {
        if (this.data[k] != null) {
          if (this.data[k][1] == 0)
            this.data[k][1] = this.data[(k - 1)][1];
          if (this.data[k][2] == 0)
            this.data[k][2] = this.data[(k - 1)][2];
          if (this.volumes[k] == 0)
            this.volumes[k] = this.volumes[(k - 1)];
        }
      }
    }
    catch (Exception e)
    {
    }
    // backward fill; stops at the first failure
    try {
      // Leading gaps take the next slot's value.
      for (int k = this.data.length - 2; k >= 0; k--) {
        if (this.data[k] != null) {
          if (this.data[k][1] == 0)
            this.data[k][1] = this.data[(k + 1)][1];
          if (this.data[k][2] == 0)
            this.data[k][2] = this.data[(k + 1)][2];
          if (this.volumes[k] == 0)
            this.volumes[k] = this.volumes[(k + 1)];
        }
      }
    }
    catch (Exception e)
    {
    }
    // If slot 0 still has no price, both its price and average start at the previous close.
    // data[0] must already hold a row; loadTrendData calls this only after copying at least one.
    if (this.data[0][1] == 0) {
      this.data[0][1] = this.preClose;
      this.data[0][2] = this.preClose;
    }
    // per-minute volume from the cumulative volumes
    for (int k = this.data.length - 1; k > 0; k--) {
      try {
        // Any remaining zero price or average falls back to the previous close. The try sits
        // inside the loop, so a null row only skips that slot. Example: cumulative volumes 100,
        // 250 and 250 give 150 and 0 for slots 1 and 2.
        if (this.data[k][1] == 0)
          this.data[k][1] = this.preClose;
        if (this.data[k][2] == 0)
          this.data[k][2] = this.preClose;
        this.data[k][3] = (this.volumes[k] - this.volumes[(k - 1)]);
      }
      catch (Exception e) {
      }
    }
    // Slot 0 keeps the volume value it was received with.
    this.data[0][3] = this.data[0][3];
  }

  private void refreshHotspot() {
    if (this.hotspot != null)
    {
      this.hotspot.getX();
      this.hotspot.getY();
    }
  }

  private void computeRange() {
    // Scans the filled slots for the extremes of price and average and for the largest per-slot
    // volume.
    this.priceMax = Integer.MIN_VALUE;
    this.priceMin = Integer.MAX_VALUE;

    this.volumeMax = Integer.MIN_VALUE;

    for (int k = 0; k < this.count; k++) {
      if (this.data[k][1] > this.priceMax) {
        this.priceMax = this.data[k][1];
      }
      if (this.data[k][1] < this.priceMin) {
        this.priceMin = this.data[k][1];
      }
      if (this.data[k][2] > this.priceMax) {
        this.priceMax = this.data[k][2];
      }
      if (this.data[k][2] < this.priceMin) {
        this.priceMin = this.data[k][2];
      }
      if (this.data[k][3] > this.volumeMax) {
        this.volumeMax = this.data[k][3];
      }
    }
    // priceMode 0 uses a range symmetric around the previous close, in whole percent steps, one
    // step beyond the largest move. Example: preClose 1000 and prices from 980 to 1035 give btm 35
    // and stage 35 * 100 / 1000 + 1 = 4, so the range is 960 to 1040. A previous close of 0 gives
    // a fixed range of 0 to 2.
    if (this.priceMode == 0)
    {
      int btm = Math.max(Math.abs(this.priceMax - this.preClose), Math.abs(this.priceMin - this.preClose));

      int c = this.preClose;
      if (c == 0) {
        this.priceMax = 2;
        this.priceMin = 0;
      } else {
        int stage = btm * 100 / c + 1;

        this.priceMax = (c * stage / 100 + c);

        this.priceMin = (c - stage * c / 100);
      }
    }
    else {
      // Other modes ignore the scanned prices and centre on the previous close using the values
      // from setRange, at least 2 either way. Example: setRange(1050, 970) with preClose 1000
      // gives k = 50 and a range of 950 to 1050.
      this.priceMax = this.rangeLow;
      this.priceMin = this.rangeHigh;

      int k = Math.max(Math.abs(this.priceMax - this.preClose), Math.abs(this.priceMin - this.preClose));

      if (k < 2) {
        k = 2;
      }
      this.priceMax = (this.preClose + k);
      this.priceMin = (this.preClose - k);
    }

    // Keeps the volume division in drawSeries away from zero.
    if (this.volumeMax < 2)
      this.volumeMax = 2;
  }

  public final String getLatestPriceText()
  {
    return this.latestPriceText;
  }

  @Override
  public final void onTouchDown(int currentX, int currentY) {
    // Type 6 ignores touches.
    if (this.chartType == 6)
      return;
    // A tap on the hotspot opens the browser screen with an address built from
    // GlobalState.lastInput, split after its second character, so lastInput needs at least two
    // characters.
    if ((this.hotspot != null) && (this.hotspot.canMove(currentX, currentY))) {
      String strInfoUrl = "http://info.example/wap/news/stock/" + GlobalState.lastInput.substring(0, 2) + "/" + GlobalState.lastInput.substring(2, GlobalState.lastInput.length()) + "/index_gaoduan.html";

      Bundle bundle = new Bundle();
      bundle.putString("nexturl", strInfoUrl);
      this.activity.openScreen(BrowserScreen.class, bundle);
    } else if (this.plotBounds.canMove(currentX, currentY)) {
      // Inverse of the column mapping in drawSeries. Example: with plotWidth 482 and 241 slots, a
      // touch 99 pixels right of the plot's left edge gives 100 * 241 / 482 = 50.
      selectIndex((currentX - getBoundsLeft() - this.plotLeft + 1) * this.data.length / this.plotWidth);
    }
  }

  public final void setInsets(int l, int t, int r, int b) {
    this.padding = new int[4];
    this.padding[0] = l;
    this.padding[1] = t;
    this.padding[2] = r;
    this.padding[3] = b;
  }

  @Override
  public final void setBounds(Region region)
  {
    super.setBounds(region);
    // The layout depends on the bounds, so it is recomputed whenever they change.
    layoutChart();
  }

  public final void attachTo(Region region, Class ownerClass) {
    Region bounds = region.copy();

    super.setBounds(bounds);

    // CommonUtils.applyLayoutParams runs before layoutChart reads the bounds.
    CommonUtils.applyLayoutParams(ownerClass, this, bounds);
    layoutChart();
  }

  public final void setLabels(String top, String right, String bottom, String left)
  {
    this.labels = new String[4];
    this.labels[0] = top;
    this.labels[1] = right;
    this.labels[2] = bottom;
    this.labels[3] = left;
  }

  public final void setLabelColors(int top, int right, int bottom, int left)
  {
    this.labelColors = new int[] { top, right, bottom, left };
  }

  public final void loadDdx(byte[] record) {
    PacketReader reader = new PacketReader(record);
    // Record layout: an unsigned 16-bit row count, then one signed 16-bit value per row.
    int[][] rows = new int[reader.readUnsignedShort()][2];

    for (int i = 0; i < rows.length; i++) {
      rows[i][0] = reader.readSignedShort();
    }
    int length = rows.length;

    if (length > 0)
    {
      // A missing or too short array is replaced and filled from slot 0; otherwise the rows land
      // at the baseIndex left by the last loadTrendData.
      if (this.ddx == null || this.ddx.length < this.slotCount) {
        this.ddx = new int[this.slotCount][2];
        // System.arraycopy copies references to the row arrays, so the changes written into rows
        // below also appear in ddx.
        System.arraycopy(rows, 0, this.ddx, 0, length);
      } else {
        System.arraycopy(rows, 0, this.ddx, this.baseIndex, length);
      }
    }

    // Column 1 is the change from the previous row of this record, and row 0 keeps 0. Example:
    // values 5, 8 and 6 give 0, 3 and -2. ddxMax and ddxMin only widen across loads.
    for (int i = 1; i < rows.length; i++) {
      rows[i][1] = (rows[i][0] - rows[(i - 1)][0]);
      this.ddxMax = Math.max(this.ddxMax, rows[i][1]);
      this.ddxMin = Math.min(this.ddxMin, rows[i][1]);
    }
  }

  public final void loadTrendData(byte[] record, byte decimals)
  {
    try
    {
      // Any failure, such as arrays not yet allocated or a short record, is swallowed by the outer
      // catch and leaves the fields as set up to that point.
      PacketReader reader = new PacketReader(record);

      this.decimals = decimals;
      // Header: a field mode byte, two skipped bytes, then two unsigned 16-bit counts; the session
      // table follows only when GlobalState.bootState is 2.
      this.fieldMode = reader.readByte();
      reader.readByte();
      reader.readByte();
      this.dataCount = reader.readUnsignedShort();
      // GlobalState.frameIndex mirrors dataCount here and in clearData.
      GlobalState.frameIndex = this.dataCount;

      this.totalCount = reader.readUnsignedShort();

      if (GlobalState.bootState == 2) {
        int interval = reader.readByte();
        int sessionCount = reader.readUnsignedShort();
        int nFrames = 0;

        // count the minute slots of all trading sessions
        for (int k = 0; k < sessionCount; k++) {
          int start = reader.readUnsignedShort();
          int end = reader.readUnsignedShort();

          int startHour = start / 100;
          int endHour = end / 100;
          int startMin = start % 100;
          int endMin = end % 100;

          // Sessions are HHMM pairs. Example: 0930 to 1130 and 1300 to 1500 at interval 1 give 120
          // + 120 = 240 minutes, so slotCount becomes 241.
          if (startHour <= endHour)
          {
            nFrames += (endMin - startMin + (endHour - startHour) * 60) / interval;
          }
          else {
            // An end hour before the start hour means the session runs past midnight. Example:
            // 2100 to 0230 gives 60 + 2 * 60 + 150 = 330 minutes.
            nFrames += (60 - startMin + (23 - startHour) * 60 + (endMin + endHour * 60)) / interval;
          }
        }

        if (nFrames < 0) {
          nFrames = 241;
        }
        // One more than the minute count, so both the first and the last minute get a row.
        this.slotCount = (nFrames + 1);

        // Reallocating replaces data and volumes with arrays of empty slots; it is skipped when
        // the size already matches.
        if ((this.data == null) || (this.data.length != this.slotCount))
          allocate(this.slotCount);
      }
      int[][] rows;

      if (this.fieldMode == 1)
        rows = new int[this.totalCount][5];
      else {
        rows = new int[this.totalCount][4];
      }
      // Each row's packet order is time, price, volume, average, so volume goes to column 3 before
      // the average goes to column 2; fieldMode 1 adds a fifth value.
      for (int i = 0; i < rows.length; i++) {
        rows[i][0] = reader.readInt32();
        rows[i][1] = reader.readInt32();
        rows[i][3] = reader.readInt32();
        rows[i][2] = reader.readInt32();
        if (this.fieldMode == 1)
          rows[i][4] = reader.readInt32();
        if (this.count == 0)
          this.volumes[i] = rows[i][3];
        else {
          this.volumes[(this.count - 1 + i)] = rows[i][3];
        }
      }
      int length = rows.length;

      if (length > 0) {
        if (this.count != 0) {
          // An update may restart at a slot already stored: the search walks back from the last
          // filled slot for the update's first time and overwrites from there, or appends at count
          // if no slot matches. Example: count 50 and an update starting at slot 48's time give
          // baseIndex 48 and count 48 + length.
          int firstTime = rows[0][0];
          // baseIndex is also where loadDdx, loadTradeCountDiff and loadBuySell append, so for
          // the same update they must run after this method.
          this.baseIndex = this.count;
          for (int k = this.count - 1; k >= 0; k--) {
            if (this.data[k][0] == firstTime) {
              this.baseIndex = k;
              break;
            }
          }
          System.arraycopy(rows, 0, this.data, this.baseIndex, length);
          this.count = (this.baseIndex + length);
          fillGaps();
        } else {
          System.arraycopy(rows, 0, this.data, 0, length);
          this.count = length;
          fillGaps();
        }
      }
      // count - 1 is the latest row; with count 0 the index fails and the catch keeps the previous
      // latest values.
      if ((this.data != null) && (this.data.length >= this.count)) {
        this.latestPrice = this.data[(this.count - 1)][1];
        this.latestPriceText = PriceFormatter.formatPrice(this.data[(this.count - 1)][1], this.decimals);
      }
    } catch (Exception e) {
    }
  }

  public final void setPreVolumes(int[] preVolumes) {
    // Must hold at least seven entries when fieldMode is 1, since onDraw reads index 6 for slot 0.
    this.preVolumes = preVolumes;
  }

  public final void allocate(int size) {
    // Rows start as null until loadTrendData copies rows in.
    this.data = new int[size][];
    this.volumes = new int[size];
  }

  @Override
  public final void onTouchUp(int x, int y)
  {
  }

  public final void loadTradeCountDiff(byte[] record) {
    PacketReader reader = new PacketReader(record);

    // Record layout: an unsigned 16-bit count, then one 24-bit value per row; the stored extremes
    // start from 0 and only widen across loads.
    int[] rows = new int[reader.readUnsignedShort()];

    for (int i = 0; i < rows.length; i++) {
      rows[i] = reader.readInt24();
      this.tradeCountDiffMax = Math.max(this.tradeCountDiffMax, rows[i]);
      this.tradeCountDiffMin = Math.min(this.tradeCountDiffMin, rows[i]);
    }
    int length = rows.length;

    if (length > 0) {
      // Stored like ddx: a new array filled from slot 0 when missing or short, otherwise written
      // at baseIndex.
      if (this.tradeCountDiff == null || this.tradeCountDiff.length < this.slotCount) {
        this.tradeCountDiff = new int[this.slotCount];
        System.arraycopy(rows, 0, this.tradeCountDiff, 0, length);
      } else {
        System.arraycopy(rows, 0, this.tradeCountDiff, this.baseIndex, length);
      }
    }
  }

  public final int getLatestPrice() {
    return this.latestPrice;
  }

  public final void setPriceMode(int priceMode) {
    this.priceMode = priceMode;
  }

  @Override
  public final void onTouchMove(int currentX, int currentY) {
    // Moves outside plotBounds keep the current selection.
    if ((this.chartType == 6) || (!this.plotBounds.canMove(currentX, currentY)))
      return;
    int i = (currentX - getBoundsLeft() - this.plotLeft + 1) * this.data.length / this.plotWidth;

    selectIndex(i);
  }

  public final void loadBuySell(byte[] record) {
    PacketReader reader = new PacketReader(record);
    // Record layout: an unsigned 16-bit count, then two 32-bit values per row.
    int[][] rows = new int[reader.readUnsignedShort()][2];

    for (int i = 0; i < rows.length; i++) {
      rows[i][0] = reader.readInt32();
      rows[i][1] = reader.readInt32();
      this.totalsMax = Math.max(this.totalsMax, rows[i][0]);

      this.totalsMax = Math.max(this.totalsMax, rows[i][1]);

      // The first row ever loaded seeds totalsMin from its column 0, since the field otherwise
      // starts at 0; later rows lower it using both columns. Example: a first load of (100, 80),
      // (120, 90) ends with totalsMin 90.
      if ((i == 0) && (this.buySellTotals == null))
        this.totalsMin = rows[i][0];
      else {
        this.totalsMin = Math.min(this.totalsMin, rows[i][0]);

        this.totalsMin = Math.min(this.totalsMin, rows[i][1]);
      }

    }

    int length = rows.length;

    // The else belongs to the inner if, so nothing is stored for an empty record.
    if (length > 0)
      if (this.buySellTotals == null || this.buySellTotals.length < this.slotCount) {
        this.buySellTotals = new int[this.slotCount][2];
        System.arraycopy(rows, 0, this.buySellTotals, 0, length);
      } else {
        System.arraycopy(rows, 0, this.buySellTotals, this.baseIndex, length);
      }
  }

  public final int getPreClose()
  {
    return this.preClose;
  }

  public final void setChartType(int chartType) {
    this.chartType = chartType;
    // Panel sizes differ by chart type, so the layout is redone.
    layoutChart();
  }

  public final void setRange(int low, int high) {
    this.rangeLow = low;
    this.rangeHigh = high;
  }

  public final int getRangeHigh()
  {
    return this.rangeHigh;
  }

  public final void setSubType(int subType) {
    this.subType = subType;
  }

  public final int getRangeLow()
  {
    return this.rangeLow;
  }

  public final void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Only resets counters. The ddx, trade count difference and totals arrays keep their rows, and
   * the next loads overwrite them from slot 0.
   */
  public final void clearData() {
    this.count = 0;
    this.dataCount = 0;
    this.baseIndex = 0;
    this.selected = -1;
    // Keeps GlobalState.frameIndex in step with dataCount.
    GlobalState.frameIndex = this.dataCount;
  }

  public final void setPreClose(int preClose) {
    this.preClose = preClose;
  }

  public final int getTotalCount()
  {
    return this.totalCount;
  }

  public final void selectIndex(int index) {
    // Nothing can be selected before data arrives.
    if (this.count == 0)
      return;
    // An index below -1 wraps to the last filled slot, and one past the last slot clears the
    // selection. Example: with count 50, index 50 gives -1 and -5 gives 49.
    if (index < -1)
      index = this.count - 1;
    else if (index >= this.count) {
      index = -1;
    }
    this.selected = index;
    // Keeps the cursor up for 30 more draws; onDraw counts it down.
    this.hoverTimer = 30;
  }

  public final int getDataCount()
  {
    return this.dataCount;
  }

  public final void setExtraValue(int hotspotTime) {
    // Slot time at which drawSeries places the tap hotspot.
    this.top = hotspotTime;
  }

  public final int getChartType() {
    return this.chartType;
  }

  public final int[][] getDdxData()
  {
    return this.ddx;
  }

  public final int[][] getBuySellTotals() {
    return this.buySellTotals;
  }

  @Override
  public final void onDraw(Canvas c)
  {
    super.onDraw(c);
    BitmapUtil.sharedPaint.setTextSize(GlobalState.listPageSize);

    c.save();

    if (this.chartType == 0)
    {
      BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() - 15, getBoundsRight() + 20, getBoundsBottom() + 15, c);
    }
    else
    {
      BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop(), GlobalState.itemPadding, getBoundsBottom(), c);
    }

    if (this.chartType == 6)
      return;

    // The frame and hotspot come first so an empty chart still shows its grid; computeRange must
    // run before drawSeries and the label methods, which read its ranges.
    if ((this.chartType == 0) || (this.chartType == 2) || (this.chartType == 4)) {
      drawFrame(c);
      refreshHotspot();
      if (this.count == 0) {
        return;
      }
      computeRange();
      drawSeries(c);
      drawAxisLabels(c);
      drawLegend(c);
      drawCursor(c);

      if ((this.hoverTimer > 0) && (this.selected != -1)) {
        // Slot time 0 shows dashes in every value row.
        if (this.data[this.selected][0] == 0) {
          this.valueTexts[0] = "-";
          this.valueTexts[1] = "-";
          this.valueTexts[2] = "-";
          this.valueTexts[3] = "-";
          this.valueTexts[4] = "-";
          this.infoColors[0] = -1;
          this.infoColors[1] = -1;
          this.infoColors[2] = -1;
          this.infoColors[3] = -1;
          this.infoColors[4] = -1;
          if (this.fieldMode == 1) {
            this.valueTexts[5] = "-";
            this.infoColors[5] = -1;
            this.valueTexts[6] = "-";
            this.infoColors[6] = -1;
          }
        }
        else
        {
          this.valueTexts[0] = PriceFormatter.formatTime(this.data[this.selected][0]);
          this.valueTexts[1] = PriceFormatter.formatPrice(this.data[this.selected][1], this.decimals);
          this.valueTexts[2] = PriceFormatter.formatChangePercent(this.data[this.selected][1], this.preClose);
          this.valueTexts[3] = PriceFormatter.formatPrice(this.data[this.selected][2], this.decimals);
          this.valueTexts[4] = String.valueOf(this.data[this.selected][3]);

          this.infoColors[0] = -1;
          this.infoColors[1] = PriceFormatter.priceColor(this.data[this.selected][1], this.preClose);
          this.infoColors[2] = this.infoColors[1];
          this.infoColors[3] = PriceFormatter.priceColor(this.data[this.selected][2], this.preClose);
          this.infoColors[4] = -256;
          if (this.fieldMode == 1) {
            this.valueTexts[5] = String.valueOf(this.data[this.selected][4]);
            this.infoColors[5] = -1;
            int nPrev;
            // Change in the fifth column from the previous slot, or from preVolumes[6] for slot 0.
            if (this.selected == 0)
              nPrev = this.data[this.selected][4] - this.preVolumes[6];
            else {
              nPrev = this.data[this.selected][4] - this.data[(this.selected - 1)][4];
            }
            this.valueTexts[6] = String.valueOf(nPrev);
            this.infoColors[6] = PriceFormatter.signColor(nPrev);
          }
        }

        // Five rows, or seven when rows carry the fifth column.
        int rows = this.labelTexts.length - 2;
        if (this.fieldMode == 1) {
          rows = this.labelTexts.length;
        }

        // Spreads the label and value lines over two thirds of the height. Example: cy 200, five
        // rows and fontSize 14 give (200 - 140) / 11 = 5 pixels between lines. A negative gap
        // becomes 0 and cy shrinks to fit the lines.
        int cy = (getBoundsBottom() - this.plotTop - 5) * 2 / 3;
        this.rowGap = ((cy - rows * 2 * PriceFormatter.fontSize) / (rows * 2 + 1));

        if (this.rowGap <= 0) {
          this.rowGap = 0;
          cy = (PriceFormatter.fontHeight + this.rowGap) * rows * 2 + 2;
        }
        int y = getBoundsTop() + this.plotTop + this.rowGap;
        BitmapUtil.sharedPaint.setColor(-16777216);
        // Clears the axis column behind the value panel.
        BitmapUtil.fillRect(getBoundsLeft() + 1, getBoundsTop() + this.plotTop + 1, this.plotLeft - 2, cy - 2, c);

        // Each row is a left-aligned label followed one line lower by its value, right-aligned at
        // plotLeft - 4.
        for (int k = 0; k < rows; k++) {
          paint.setColor(-1);
          drawLabel(c, this.labelTexts[k], getBoundsLeft() + 2, y, 20);

          y = y + (PriceFormatter.fontHeight + this.rowGap);
          paint.setColor(this.infoColors[k]);
          drawLabel(c, this.valueTexts[k], this.plotLeft - 4, y, 24);

          y = y + (PriceFormatter.fontHeight + this.rowGap);
        }

        // Counts down one per draw; the cursor and panel disappear when it reaches 0.
        this.hoverTimer -= 1;
        if (this.hoverTimer < 0)
          this.hoverTimer = 0;
      }
    } else if ((this.chartType == 1) || (this.chartType == 3) || (this.chartType == 5)) {
      drawFrame(c);
      refreshHotspot();
      if (this.count == 0) {
        return;
      }
      // Axis labels move from the right edge to the left once the middle slot has a row.
      if (this.data[(this.data.length / 2)] != null) {
        this.compactMode = false;
      }
      computeRange();
      drawSeries(c);
      drawAxisLabels(c);
      drawLegend(c);
      drawCursor(c);

      if (this.hoverTimer > 0) {
        if (this.selected != -1)
        {
          this.valueTexts[0] = PriceFormatter.formatTime(this.data[this.selected][0]);
          this.valueTexts[1] = PriceFormatter.formatPrice(this.data[this.selected][1], this.decimals);

          this.valueTexts[2] = PriceFormatter.formatChangePercent(this.data[this.selected][1], this.preClose);
          this.valueTexts[3] = PriceFormatter.formatPrice(this.data[this.selected][2], this.decimals);

          this.valueTexts[4] = String.valueOf(this.data[this.selected][3]);
          this.infoColors[0] = -1;
          this.infoColors[1] = PriceFormatter.priceColor(this.data[this.selected][1], this.preClose);
          this.infoColors[2] = this.infoColors[1];
          this.infoColors[3] = PriceFormatter.priceColor(this.data[this.selected][2], this.preClose);
          this.infoColors[4] = -256;
          int rows = this.labelTexts.length - 2;
          if (this.fieldMode == 1) {
            this.valueTexts[5] = String.valueOf(this.data[this.selected][4]);
            this.infoColors[5] = -1;
            int nPrev;
            if (this.selected == 0)
              nPrev = this.data[this.selected][4] - this.preVolumes[6];
            else {
              nPrev = this.data[this.selected][4] - this.data[(this.selected - 1)][4];
            }
            this.valueTexts[6] = String.valueOf(nPrev);
            this.infoColors[6] = PriceFormatter.signColor(nPrev);
            rows = this.labelTexts.length;
          }

          // the tooltip goes to the side opposite the cursor
          int x;
          // Example: plotWidth 482, 241 slots and slot 150 give 301 > 241, so the box goes at the
          // left; slot 60 gives 121 and puts it at the right edge.
          if (this.plotWidth * this.selected / this.data.length + 1 > this.plotWidth / 2)
            x = this.plotLeft;
          else {
            x = getBoundsRight() - PriceFormatter.fontSize * 6;
          }
          int y = getBoundsTop() + this.plotTop + 5;
          int boxHeight = (PriceFormatter.fontHeight * 2 + 2) * rows + 4;

          // The bitmap is redrawn only when the selected slot changes, so new values for the same
          // slot appear after the selection moves or clears.
          if (this.selected != this.cachedIndex) {
            // A translucent fill, a border, then a label line and a value line for each row,
            // inside a box fontSize * 6 - 1 pixels wide.
            this.tooltipBitmap = Bitmap.createBitmap(PriceFormatter.fontSize * 6 - 1, boxHeight + 2, Bitmap.Config.ARGB_4444);
            this.mCanvas = new Canvas(this.tooltipBitmap);
            this.cachedIndex = this.selected;
            paint.setColor(-16777216);
            paint.setAlpha(128);
            paint.setStyle(Paint.Style.FILL);
            this.mCanvas.drawRect(0.0F, 1.0F, PriceFormatter.fontSize * 6 + x - 2, y + boxHeight + 1, paint);
            paint.setAlpha(255);
            paint.setColor(-6250336);
            paint.setStyle(Paint.Style.STROKE);
            this.mCanvas.drawRect(0.0F, 0.0F, PriceFormatter.fontSize * 6 + 0 - 1, boxHeight + 2, paint);
            int drawY = 2;
            for (int k = 0; k < rows; k++) {
              paint.setColor(-1);
              drawLabel(this.mCanvas, this.labelTexts[k], 2, drawY + 1, 20);
              drawY = drawY + PriceFormatter.fontHeight;
              paint.setColor(this.infoColors[k]);
              drawLabel(this.mCanvas, this.valueTexts[k], PriceFormatter.fontSize * 5 - 3, drawY + 1, 24);
              drawY = drawY + (PriceFormatter.fontHeight + 2);
            }
          }
          if (this.tooltipBitmap != null) {
            BitmapUtil.drawBitmap(this.tooltipBitmap, x, y - 1, c);
          }

          this.hoverTimer -= 1;
          if (this.hoverTimer < 0)
            this.hoverTimer = 0;
        }
        else
        {
          // Hover active without a selection drops the cached tooltip, so the next selection draws
          // a new one.
          if (this.tooltipBitmap != null) {
            this.tooltipBitmap = null;
          }
          if (this.mCanvas != null) {
            this.mCanvas = null;
          }
          this.cachedIndex = -1;
        }
      }
    }
    c.restore();
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Reports the bounds values as the measured size, ignoring the measure specs.
    setMeasuredDimension(getBoundsRight(), getBoundsBottom());
  }
}
