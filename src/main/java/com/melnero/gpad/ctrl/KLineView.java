/*
 * Draws a candlestick chart with a volume or indicator panel under it, and turns key presses and
 * touches into a bar selection. setKlineData parses a bar packet and prepends or appends it by
 * date. It then applies rights adjustment and recomputes averages and indicators. The DDX, DDY,
 * DDZ, SUPL and signal setters merge their series under the same needsReload and dataLocked rules.
 * onDraw finds the price and volume range of the window firstIndex..firstIndex+visibleCount before
 * any helper draws. zoomOut and scroll ask KlineScreen for earlier bars at the left end, and
 * readingData and dragState carry that request until setKlineData settles it through adjustZoom.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.ui.component.BaseWidget;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.view.KlineScreen;
import com.brameria.gpad.R;

import java.util.Vector;

public final class KLineView extends BaseWidget {

    /* 文字锚点 */
    private static final int HCENTER = 1;

    /**
     * Anchor bit flags for drawText and the PriceFormatter draw calls; one horizontal and one
     * vertical flag are combined with |, as in RIGHT | TOP. In drawText, RIGHT moves x left by the
     * text width and HCENTER by half of it, BOTTOM moves y up by the font height and VCENTER by
     * half; LEFT and TOP leave the point unchanged.
     */
    private static final int VCENTER = 2;

    private static final int LEFT = 4;

    private static final int RIGHT = 8;

    private static final int TOP = 16;

    private static final int BOTTOM = 32;

    /* quoteData 每行的列 */
    private static final int PRICE_DATE = 0;

    /**
     * Column indices into each quoteData row, one row per bar. drawCandles reads open, high, low
     * and close as columns j + 1 for j = 0..3, so these four must stay consecutive and in this
     * order.
     */
    private static final int PRICE_OPEN = 1;

    private static final int PRICE_HIGH = 2;

    private static final int PRICE_LOW = 3;

    private static final int PRICE_CLOSE = 4;

    /**
     * Volume divided by 10000 and kept as an int; the full value lives in volumeData.
     */
    private static final int PRICE_VOLUME = 5;

    /**
     * Amount after PriceFormatter.expandValue and division by 100; drawInfoPanel prints it with
     * six zeros appended.
     */
    private static final int PRICE_AMOUNT = 6;

    /**
     * Read from the packet only when klineType is 1; otherwise it stays 0.
     */
    private static final int PRICE_AVAILABLE = 7;

    /**
     * Row width of quoteData; must exceed every column index above.
     */
    private static final int PRICE_NUM = 8;

    /**
     * Starting and reset pixel width of one bar slot; zoomIn and zoomOut move barSpacing away from
     * it in steps of 2.
     */
    private final static int DEFAULT_BAR_SPACING = 6;

    /**
     * Static, so every KLineView shares this paint; drawText resets its size and alignment on each
     * call, but its colour is whatever the caller set last.
     */
    private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final static String KXIAN = "日K线";

    /**
     * Static and rewritten by each instance's constructor and by setKlineData, so all views show
     * whichever title was written last.
     */
    private static String titleText = KXIAN;// 周期标题

    private String subTitle;

    private int priceDigits;

    /**
     * Number of decimal places in the integer prices, passed to setKlineData as comePos and used
     * whenever a price is formatted.
     */
    private int decimalPlaces;

    /**
     * One row per bar with PRICE_NUM columns; null until the first non-empty setKlineData and
     * again after clearData. Every drawing step after onDraw's null check assumes it is set.
     */
    private int[][] quoteData;

    /**
     * Full volume per bar, parallel to quoteData; reallocated and merged together with it.
     */
    private long[] volumeData;

    /**
     * Rounded close averages per bar, one column per maPeriods entry; rows before period - 1 stay
     * 0, which the overlay treats as no value.
     */
    private int[][] maValues;

    /**
     * Truncated volume averages with the same layout and zero rows as maValues.
     */
    private long[][] maVolumeValues;

    /**
     * Width of the left label column in pixels; price labels are drawn right-aligned just left of
     * it, and the info panel fills it.
     */
    private int chartLeft;

    private int chartWidth;

    private int chartTop;

    /**
     * Height of the price panel; valueToY maps prices into it.
     */
    private int mainHeight;

    /**
     * Top of the volume or indicator panel, one pixel below the price panel; subHeight is its
     * height.
     */
    private int subTop;

    private int subHeight;

    /**
     * Number of bar slots that fit in chartWidth at the current barSpacing.
     */
    private int visibleCount;

    /**
     * Index into quoteData of the leftmost visible bar; selectedIndex and every slot position are
     * relative to it.
     */
    private int firstIndex;

    /**
     * Offset from a slot's left edge to the point where wicks and line vertices are drawn; always
     * barSpacing / 2 - 1.
     */
    private int barOffset;

    /**
     * Hit region for the left arrow bitmap; onTouchDown ignores presses inside it.
     */
    public Region leftArrowArea;

    /**
     * Format byte read from each bar packet: 1 adds the PRICE_AVAILABLE column and selects
     * labelsLong in the info panel, 0 selects the amount and volume change rows.
     */
    private int klineType;

    /**
     * Parallel arrays set by setRightsData and indexed like rightsDates; an adjusted price becomes
     * (price * ratio + bonus * 100) / 10000.
     */
    private int[] rightsRatio;

    private int[] rightsBonus;

    private int[] rightsDates;

    /**
     * 1 marks a bar whose date equals a rights date; parallel to quoteData and drawn as a triangle
     * on the panel divider.
     */
    private int[] rightsFlags;

    private int rightsMode; /* 0: 不复权，1：向前复权，2：向后复权 */

    /**
     * Date of the last bar of the first batch; forward adjustment leaves bars with this date
     * unchanged.
     */
    private int latestDay;

    /**
     * Number of draws for which the info panel stays visible: selectIndex sets it to 30 and each
     * full drawInfoPanel pass lowers it by one.
     */
    private int flashTicks;

    /**
     * Per bar, column 0 is the 10-bar minus the 50-bar close average and column 1 a 10-bar average
     * of column 0; computed in setKlineData only when periodType is 7.
     */
    private int[][] amaValues;

    /**
     * Two columns per bar over 14 and 28 bars, scaled by 10000; like amaValues, computed only when
     * periodType is 7.
     */
    private int[][] wrValues;

    /**
     * Bar count of the most recent setKlineData packet, not of the merged series; setSuplData and
     * resetZoom size their work from it.
     */
    private int dayCount;

    private int rectSmall;

    private int rectLarge;

    private int rectWidth;

    private int rectOffset;

    private int rectGap;

    public Region rightArrowArea;

    /**
     * Mid, upper and lower band per bar at ten times price scale; left unchanged when fewer than
     * 26 bars are present.
     */
    private int[][] bollValues;

    private int touchY;

    private int touchX;

    public Region volumeBarArea;

    public Region ddxArea;

    /**
     * Set by resetZoom; while true, setKlineData and the side data setters replace their series
     * instead of merging.
     */
    public boolean dataLocked;

    /**
     * True while a request for bars or a parse is outstanding; zoomIn, zoomOut and scroll do
     * nothing while it is set.
     */
    public boolean readingData;

    /**
     * Rows per 10000 SUPL units, recomputed by each drawSupl call.
     */
    int suplScale;

    /**
     * Price and sub panels together, in screen coordinates; a press or release inside selects a
     * bar.
     */
    private Region chartArea;

    /**
     * Sub panel only; onTouchDown does not select when the press lands here, but onTouchUp does.
     */
    private Region volumeArea;

    private int offsetP;

    private int offsetQ;

    private int offsetR;

    private int offsetS;

    private String rightsLabel;

    private int lastIndex;

    /**
     * True when the latest batch starts before the held first bar and is prepended; the side data
     * setters read it to decide whether to merge.
     */
    private boolean needsReload;

    /**
     * Set by setKlineType; picks the title and whether BOLL, WR and AMA are computed, which
     * happens only for 7.
     */
    private int periodType;

    private String stockName;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Selects what onDraw puts in the sub panel: 0 volume averages, 1 drawMacd, 2 drawKdj, 3
     * drawRsi, 4 drawBias, 5 drawCci, 6 drawWr, 7 volume averages plus drawBoll, 8 drawAma, 9 to
     * 11 drawDdx, drawDdy and drawDdz, 12 drawSupl, 13 signal text.
     */
    private int mode = 0;

    /**
     * When true, bar dates are shown through UrlNavigator.formatBitTime and rights flags and
     * adjustment are skipped.
     */
    private boolean dayLabelMode = false;

    /**
     * Windows for maValues and maVolumeValues; column i of both uses maPeriods[i] and is drawn in
     * maColors[i], so the two arrays must stay the same length.
     */
    private int[] maPeriods = {
            5, 10, 20, 30 };

    /**
     * Info panel row labels, replaced from resources in the constructor; the short set needs at
     * least 9 entries and the long set 10, since drawInfoPanel fills that many rows.
     */
    private String[] labelsShort = {
            "时", "开", "高", "低", "收", "量", "额", "涨", "手" };

    private String[] labelsLong = {
            "时", "开", "高", "低", "收", "量", "涨", "持", "增", "增量" };

    private int[] maColors = {
            0xFFFFFF00, 0xFFFF00FF, 0xFF00FF00, 0xFFFFFFFF };

    private final int defaultBarSpacing;

    private int barSpacing = DEFAULT_BAR_SPACING;

    /**
     * Selected slot relative to firstIndex. -1 means none and -100 means none after a scroll; both
     * hide the crosshair and info panel, while some sub panels then show the last bar instead.
     */
    private int selectedIndex = -1;

    /**
     * Visible price range, recomputed by every onDraw before any drawing helper uses it.
     */
    private int maxPrice = 0;

    private int minPrice = 0;

    /**
     * Largest visible volume, raised to at least 2 so scaleY never divides by zero.
     */
    private long maxVolume = 0L;

    /**
     * Date text per bar, parallel to quoteData; drawInfoPanel reads it in dayLabelMode.
     */
    private String[] dayLabels = null;

    private int spareCount = 0;

    /**
     * Per bar: EMA12, EMA26, DIF, DEA and doubled histogram, from computeMacd.
     */
    private int[][] macdValues = null;

    /**
     * Visible MACD range, recomputed by drawMacd on each call.
     */
    private int maxOscillator = 0;

    private int minOscillator = 0;

    /**
     * K, D and J per bar on a 0..1000 scale; J is not clamped and can leave that range.
     */
    private int[][] kdjValues = null;

    /**
     * RSI over 6, 12 and 24 close changes per bar, scaled to 0..1000.
     */
    private int[][] rsiValues = null;

    /**
     * Close deviation from 6, 12 and 24 bar averages, in thousandths of the average.
     */
    private int[][] biasValues = null;

    private int biasMax = 0;

    private int biasMin = 0;

    /**
     * CCI per bar at ten times the usual scale, from computeCci.
     */
    private int[] cciValues = null;

    private int cciMax = 0;

    private int cciMin = 0;

    private int ddxMax = 0;

    private int ddxMin = 0;

    private int ddyMax = 0;

    private int ddyMin = 0;

    private int ddzMin = 0;

    private int ddzMax = 0;

    /**
     * Four rows indexed by item, of which only row 0 is filled from the packet; drawDdx reads row
     * 0.
     */
    private int[][] ddxValues = null;

    private int[][] ddyValues = null;

    /**
     * Two rows: row 0 holds the 24-bit value and row 1 the extra byte of each item.
     */
    private int[][] ddzValues = null;

    /**
     * Day keys read with the SUPL values; merged in step with them.
     */
    private int[] suplDays = null;

    /**
     * Items received so far; drawSupl draws change bars only when it is above 1.
     */
    private int appendCount = 0;

    /**
     * One value per bar, zero-filled up to dayCount; displayed with 5000 added.
     */
    private int[] suplValues = null;

    /**
     * Absolute step between neighbouring SUPL values, written by drawSupl.
     */
    private int[] suplDelta = null;

    private int suplMin = 0;

    private int suplMax = 0;

    /**
     * Largest visible step, added above and below the SUPL range as a margin.
     */
    private int suplPad = 0;

    /**
     * Per item four int prices and an energy level; read by the mode 13 text in onDraw.
     */
    private int[][] signalPrices = null;

    /**
     * Per item 0/1 flags from bits 0, 1 and 2 of the state byte.
     */
    private int[][] signalTags = null;

    /**
     * Holds at most one Integer at index 0: the first date of the first batch or of the latest
     * prepended batch.
     */
    private Vector markers = new Vector<>();

    /**
     * Zoom and reload handshake read by adjustZoom: -1 idle or scroll request, 0 zoom-out waiting
     * for earlier bars, 1 no earlier bars came back, 2 set by zoomIn. adjustZoom always resets it
     * to -1.
     */
    private byte dragState = -1;

    /**
     * Left indent, in pixels, of the indicator readouts under the sub panel.
     */
    public int labelWidth = 0;

    /**
     * Reference volume for the volume change row of the info panel; 0 shows a dash instead.
     */
    private int volumeBase = 0;

    /**
     * Loads the label arrays and title from resources, overwriting the static titleText, and sizes
     * labelWidth from the width of one string resource plus 10 pixels. No layout happens here:
     * setBounds or attachTo must run layoutAreas before onDraw or any touch handling.
     */
    public KLineView(Context context) {
        super(context);
        defaultBarSpacing = DEFAULT_BAR_SPACING;
        labelsShort = activity.getResources().getStringArray(R.array.k_line_ctrl_labels);
        labelsLong = activity.getResources().getStringArray(R.array.k_line_ctrl_labels2);
        titleText = activity.getResources().getString(R.string.ri_k_xian);
        labelWidth = BitmapUtil.stringWidth(activity.getString(R.string.liu_shi_minute_xian),
                PriceFormatter.fontHeight) + 10;
    }

    /**
     * Computes K, D and J per bar, seeded at 500 for bar 0. RSV is the close's position between
     * the lowest low and highest high of up to 9 bars ending at i; K and D each keep 2/3 of their
     * previous value and take 1/3 of the new input. Needs at least one bar.
     */
    private void computeKdj() {
        kdjValues = new int[quoteData.length][3];
        kdjValues[0][0] = 500;
        kdjValues[0][1] = 500;
        kdjValues[0][2] = 500;
        // Reset at j == 0 for each bar; the (i - j) >= 0 test shortens the window near the start.
        int maxPrice = 0, minPrice = 0;
        for (int i = 1; i < quoteData.length; i++) {
            for (int j = 0; j < 9; j++) {
                if (j == 0) {
                    minPrice = quoteData[i - j][PRICE_LOW];
                    maxPrice = quoteData[i - j][PRICE_HIGH];
                }
                if ((i - j) >= 0) {
                    if (minPrice > quoteData[i - j][PRICE_LOW]) {
                        minPrice = quoteData[i - j][PRICE_LOW];
                    }
                    if (maxPrice < quoteData[i - j][PRICE_HIGH]) {
                        maxPrice = quoteData[i - j][PRICE_HIGH];
                    }
                }
            }
            // Example: low 900, high 1100 and close 1000 give rsv = 1000 * 100 / 200 = 500; a flat
            // window divides by 1 instead of 0.
            final int rsv = 1000 * (quoteData[i][PRICE_CLOSE] - minPrice)
                    / ((maxPrice - minPrice) == 0 ? 1 : (maxPrice - minPrice));
            // Example: previous K 500, previous D 500 and rsv 800 give K = 333 + 266 = 599, D =
            // 333 + 199 = 532 and J = 1797 - 1064 = 733; each term is truncated on its own.
            final int k = (kdjValues[i - 1][0] * 2 / 3) + (rsv / 3);
            final int d = (kdjValues[i - 1][1] * 2 / 3) + (k / 3);
            final int j = (k * 3) - (d * 2);
            kdjValues[i][0] = k;
            kdjValues[i][1] = d;
            kdjValues[i][2] = j;
        }
    }

    /**
     * For each bar, sums upward and downward close changes over the last 6, 12 and 24 steps and
     * stores gains * 1000 / (gains + losses), or 0 when nothing changed. Bar 0 stays 0. Needs at
     * least one bar.
     */
    private void computeRsi() {
        int rsi11 = 0;
        int rsi12 = 0;
        int rsi13 = 0;
        int rsi21 = 0;
        int rsi22 = 0;
        int rsi23 = 0;
        rsiValues = new int[quoteData.length][3];
        rsiValues[0][0] = 0;
        rsiValues[0][1] = 0;
        rsiValues[0][2] = 0;

        for (int i = 1; i < quoteData.length; i++) {
            int sum1 = 0;
            int sum2 = 0;
            // Walks back one step at a time; near the start the loop stops at bar 1, so every
            // window holds only the steps that exist. The rsi sums are declared outside the bar
            // loop and keep their last values between bars.
            for (int j = 0; j < 24; j++) {
                if ((i - j) <= 0) {
                    break;
                }
                int diff = (quoteData[i - j][PRICE_CLOSE] - quoteData[i - j - 1][PRICE_CLOSE]);
                if (diff > 0) {
                    sum1 += diff;
                } else {
                    sum2 += diff;
                }

                // Snapshots the running sums while j is inside each window, so after the loop
                // rsi11/rsi21 cover 6 steps, rsi12/rsi22 12 and rsi13/rsi23 up to 24. Losses are
                // summed as negatives, hence Math.abs.
                if (j < 6) {
                    rsi11 = sum1;
                    rsi21 = Math.abs(sum2);
                }

                if (j < 12) {
                    rsi12 = sum1;
                    rsi22 = Math.abs(sum2);
                }

                if (j < 24) {
                    rsi13 = sum1;
                    rsi23 = Math.abs(sum2);
                }
            }

            if ((rsi11 + rsi21) == 0) {
                rsiValues[i][0] = 0;
            } else {
                // Example: gains of 30 and losses of 10 give 30 * 1000 / 40 = 750.
                rsiValues[i][0] = rsi11 * 1000 / (rsi11 + rsi21);
            }

            if ((rsi12 + rsi22) == 0) {
                rsiValues[i][1] = 0;
            } else {
                rsiValues[i][1] = rsi12 * 1000 / (rsi12 + rsi22);
            }

            if ((rsi13 + rsi23) == 0) {
                rsiValues[i][2] = 0;
            } else {
                rsiValues[i][2] = rsi13 * 1000 / (rsi13 + rsi23);
            }
        }
    }

    /**
     * Stores, for each bar from 1, (close - average) * 1000 / average against averages of up to 6,
     * 12 and 24 closes ending at that bar. Bar 0's close is never part of an average, because the
     * inner loop stops before index 0.
     */
    private void computeBias() {
        biasValues = new int[quoteData.length][3];
        biasValues[0][0] = 0;
        biasValues[0][1] = 0;
        biasValues[0][2] = 0;
        int ma6 = 0;
        int ma12 = 0;
        int ma24 = 0;
        for (int i = 1; i < quoteData.length; i++) {
            int close = quoteData[i][PRICE_CLOSE];

            int sum = 0;
            for (int j = 0; j < 24; j++) {
                if ((i - j) <= 0) {
                    break;
                }
                sum += quoteData[i - j][PRICE_CLOSE];
                if (j < 6) {
                    ma6 = (sum / (j + 1));
                }
                if (j < 12) {
                    ma12 = (sum / (j + 1));
                }
                if (j < 24) {
                    ma24 = (sum / (j + 1));
                }
            }
            // Example: close 1100 and ma6 1000 give 100 * 1000 / 1000 = 100.
            biasValues[i][0] = (close - ma6) * 1000 / ma6;
            biasValues[i][1] = (close - ma12) * 1000 / ma12;
            biasValues[i][2] = (close - ma24) * 1000 / ma24;
        }
    }

    /**
     * For each bar, m1 is the mean close over up to 14 bars ending there and m2 the mean absolute
     * distance of those closes from m1. The result is ten times (typical - m1) / (0.015 * m2),
     * written as * 2000 / 3, or 0 when m2 is 0.
     */
    private void computeCci() {
        cciValues = new int[quoteData.length];
        int m2 = 0;
        int m1 = 0;
        for (int i = 0; i < quoteData.length; i++) {
            int sum1 = 0;
            for (int j = 0; j < 14; j++) {
                if ((i - j) < 0) {
                    break;
                }
                sum1 += quoteData[i - j][PRICE_CLOSE];
                m1 = sum1 / (j + 1);
            }
            int sum2 = 0;
            for (int j = 0; j < 14; j++) {
                if ((i - j) < 0) {
                    break;
                }
                sum2 += Math.abs((m1 - quoteData[i - j][PRICE_CLOSE]));
                m2 = sum2 / (j + 1);
            }

            // Typical price: the truncated average of high, low and close.
            final int temp = (quoteData[i][PRICE_HIGH] + quoteData[i][PRICE_LOW] + quoteData[i][PRICE_CLOSE]) / 3;

            cciValues[i] = 0;
            // Example: typical 1030, m1 1000 and m2 20 give 30 * 2000 / 3 / 20 = 1000.
            if (m2 != 0) {
                cciValues[i] = (temp - m1) * 2000 / 3 / m2;// 乘2000除3除m2
            }
        }
    }

    /**
     * Maps a value in 0..max to a row of the sub panel, with 0 on the bottom row and max at
     * subTop. The result is relative to the widget top, so callers add getBoundsTop(). Example:
     * subTop 250, subHeight 101, max 1000 and value 500 give 250 + 100 - 50 = 300.
     */
    private int scaleY(long value, long max) {
        return subTop + subHeight - 1 - (int) ((subHeight - 1) * value / max);
    }

    /**
     * Shortens a digit string to at most five characters, for use next to the R.string.wan or
     * R.string.yi text. Strings under 10 characters get a point before their last 4 digits and
     * longer ones before their last 8; the result is then cut to five characters, dropping a
     * trailing point. Example: "1234567" becomes "123.4567" and then "123.4". Callers pass at
     * least 7 characters, since shorter strings can make substring throw.
     */
    private static String formatPrice(String price) {
        String tempC1 = price.trim();
        int len = tempC1.length();
        StringBuffer tempS1 = null;
        if (len < 10) {
            tempS1 = new StringBuffer();
            tempS1.append(tempC1.substring(0, len - 4)).append(".").append(
                    tempC1.substring(len - 4, len));
        } else {
            tempS1 = new StringBuffer();
            tempS1.append(tempC1.substring(0, len - 8)).append(".").append(
                    tempC1.substring(len - 8, len));
        }
        String tempS = tempS1.toString();
        tempS1 = new StringBuffer();
        tempS1.append(tempS.substring(0, 5));
        tempS = tempS1.toString();
        if (tempS.charAt(4) == '.') {
            tempS1 = new StringBuffer();
            tempS1.append(tempS.substring(0, 4));
        } else if (tempS.charAt(4) == '0') {
            tempS1 = new StringBuffer();
            tempS1.append(tempS.substring(0, 4)).append("1");
        }
        tempS = tempS1.toString();
        return tempS;
    }

    /**
     * Writes the four average values across the top of the price panel, each in a column a quarter
     * of chartWidth wide and labelled with its period. The row shown is the selected bar, capped
     * at the last row, or the last bar when nothing is selected.
     */
    private void drawMaLines(Canvas canvas) {
        if (maValues == null) {
            return;
        }
        int selectIndex = maValues.length - 1;
        if ((selectedIndex != -1) && (selectedIndex != -100)) {
            selectIndex = selectedIndex + firstIndex;
            if (selectIndex > maValues.length - 1) {
                selectIndex = maValues.length - 1;
            }
        }

        int y = chartTop + 2;
        int x0 = 2 + chartLeft;
        final int interval = chartWidth / 4;
        for (int i = 0; i < 4; i++) {
            String str = maPeriods[i] + ":";
            BitmapUtil.sharedPaint.setColor(0xFFADADAD);
            PriceFormatter.drawColorString(canvas, str, x0 + interval * i, y, 0xFFADADAD, LEFT | TOP);
            // The label width is estimated as half a font size per character, so each value starts
            // right after its period label.
            int l = str.length() * PriceFormatter.fontSize / 2;
            PriceFormatter.drawColorString(canvas,
                    "" + PriceFormatter.formatPrice(maValues[selectIndex][i], decimalPlaces),
                    (interval * i + x0) + l, y, maColors[i], LEFT | TOP);
        }
    }

    /**
     * Draws text with its top-left corner moved by the anchor, using the shared textPaint at
     * PriceFormatter.fontSize; the caller sets the colour first. Subtracting the ascent turns the
     * top y into the baseline that Canvas.drawText expects.
     */
    private static void drawText(Canvas canvas, String text, int x, int y, int anchor) {
        final int width = BitmapUtil.stringWidth(text);
        if ((anchor & RIGHT) != 0) {
            x -= width;
        } else if ((anchor & HCENTER) != 0) {
            x -= width / 2;
        }
        if ((anchor & BOTTOM) != 0) {
            y -= PriceFormatter.fontHeight;
        } else if ((anchor & VCENTER) != 0) {
            y -= PriceFormatter.fontHeight / 2;
        }
        if (text == null) {
            text = "--";
        }
        textPaint.setTextSize(PriceFormatter.fontSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y - textPaint.getFontMetrics().ascent, textPaint);
    }

    /**
     * Draws each visible bar's wicks and body in the price panel and, in modes 0 and 7, its volume
     * bar; mode 13 draws signal bitmaps instead. A body is upColor when close is above open and
     * downColor when it is below. A bar whose open is 0 restores the canvas and ends the method,
     * so no later bar in view is drawn.
     */
    private void drawCandles(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + chartTop, getBoundsRight(),
                getBoundsBottom(), canvas);
        // Exclusive end of the visible window, capped at the data length.
        final int endIndex = (visibleCount + firstIndex) > quoteData.length ? quoteData.length
                : (visibleCount + firstIndex);
        int upColor = activity.getResources().getColor(R.color.kline_red);
        int downColor = activity.getResources().getColor(R.color.kline_blue);
        // 开收平且收盘与前一天相同时沿用上一根的颜色
        int tint = 0;
        for (int c = firstIndex; c < endIndex; c++) {
            // Slot left edge. Example: chartLeft 53, firstIndex 100, c 105 and barSpacing 6 give
            // 53 + 30 = 83.
            final int x = chartLeft + (c - firstIndex) * barSpacing;// bar左边x

            /* 蜡烛 */
            if (quoteData[c][PRICE_OPEN] < quoteData[c][PRICE_CLOSE]) {
                tint = upColor;
            } else if (quoteData[c][PRICE_OPEN] == quoteData[c][PRICE_CLOSE]) {
                // 开收平
                if (c == 0) {
                    tint = upColor;
                } else if (quoteData[c][PRICE_CLOSE] > quoteData[c - 1][PRICE_CLOSE]) {// 收盘比前一天高，红色；
                    tint = upColor;
                } else if (quoteData[c][PRICE_CLOSE] < quoteData[c - 1][PRICE_CLOSE]) {// 收盘比前一天低，蓝色；
                    tint = downColor;
                }
            } else {
                tint = downColor;
            }

            /* 成交量 */
            int volumeTint;
            // The volume colour compares close with the previous close rather than with the open;
            // the first bar always gets downColor.
            if ((c > 0) && (quoteData[c][PRICE_CLOSE] >= quoteData[c - 1][PRICE_CLOSE])) {
                volumeTint = upColor;
            } else {
                volumeTint = downColor;
            }

            // priceY[0..3] hold the open, high, low and close rows.
            final int[] priceY = new int[4];
            for (int j = 0; j < 4; j++) {
                priceY[j] = valueToY(quoteData[c][j + 1] - minPrice, maxPrice - minPrice);
            }
            final int volumeY = scaleY(volumeData[c], maxVolume);

            BitmapUtil.sharedPaint.setColor(tint);
            BitmapUtil.sharedPaint.setColor(tint);
            // 上下影线
            if (quoteData[c][PRICE_OPEN] != 0) {
                // With the body between them, an open-to-low line and a high-to-close line cover
                // both wicks whichever way the bar moved.
                BitmapUtil.drawLine(getBoundsLeft() + x + barOffset, getBoundsTop() + priceY[0],
                        getBoundsLeft() + x + barOffset, getBoundsTop() + priceY[2], canvas);
                BitmapUtil.drawLine(getBoundsLeft() + x + barOffset, getBoundsTop() + priceY[1],
                        getBoundsLeft() + x + barOffset, getBoundsTop() + priceY[3], canvas);
            }

            // 红色空心实体
            if (tint == upColor) {
                if (quoteData[c][PRICE_OPEN] == 0) {
                    canvas.restore();
                    return;
                }
                // Rising bodies are outlined two pixels narrower than the slot, at least 1 wide,
                // from the close row down to the open row. Falling bodies are filled one pixel
                // narrower, from open down to close.
                int cw = barSpacing - 2;
                if (cw <= 0) {
                    cw = 1;
                }
                BitmapUtil.drawColorRect(getBoundsLeft() + x, getBoundsTop() + priceY[3], cw,
                        priceY[0] - priceY[3], tint, canvas);
            } else {
                if (quoteData[c][PRICE_OPEN] == 0) {
                    canvas.restore();
                    return;
                }
                // 蓝色实心实体
                BitmapUtil.fillColorRect(getBoundsLeft() + x, getBoundsTop() + priceY[0],
                        barSpacing - 1, priceY[3] - priceY[0] + 1, tint, canvas);
            }

            if (volumeTint == upColor) {
                if (quoteData[c][PRICE_OPEN] == 0) {
                    canvas.restore();
                    return;
                }
                int cw = barSpacing - 2;
                if (cw <= 0) {
                    cw = 1;
                }
                // Only modes 0 and 7 draw volume bars here. Mode 13 marks signal changes, and
                // other modes leave the sub panel to their own draw method.
                if ((mode != 0) && (mode != 7)) {
                    if (mode == 13) {
                        // A bar without a signal row is skipped entirely, rights triangle
                        // included.
                        if (signalTags == null || c >= signalTags.length) {
                            continue;
                        }
                        int cpre = -1;
                        if (c > 0) {
                            cpre = signalTags[c - 1][0];
                        }

                        // checkBitmap goes just below the body when tag 0 turns from 0 to 1, and
                        // buttonBitmap just above it when tag 0 turns from 1 to 0. Bar 0 compares
                        // with -1 and gets neither.
                        if (signalTags[c][0] == 1 && cpre == 0) {
                            BitmapUtil.drawAnchoredImage(GlobalState.checkBitmap, getBoundsLeft() + x
                                    + (cw >> 1), getBoundsTop() + priceY[3] + priceY[0] - priceY[3],
                                    HCENTER | TOP, canvas);
                        } else if (signalTags[c][0] == 0 && cpre == 1) {
                            BitmapUtil.drawAnchoredImage(GlobalState.buttonBitmap, getBoundsLeft() + x
                                    + (cw >> 1), getBoundsTop() + priceY[3], HCENTER | BOTTOM, canvas);
                        }
                    }
                } else {
                    // The volume bar runs from volumeY down to the bottom row of the sub panel.
                    BitmapUtil.drawColorRect(getBoundsLeft() + x, getBoundsTop() + volumeY, cw,
                            subTop + subHeight - 1 - volumeY, volumeTint, canvas);
                }
            } else {
                if (quoteData[c][PRICE_OPEN] == 0) {
                    canvas.restore();
                    return;
                }
                if ((mode != 0) && (mode != 7)) {
                    if (mode == 13) {
                        if (signalTags == null || c >= signalTags.length) {
                            continue;
                        }
                        int cpre = -1;
                        if (c > 0) {
                            cpre = signalTags[c - 1][0];
                        }

                        if (signalTags[c][0] == 1 && cpre == 0) {
                            BitmapUtil.drawAnchoredImage(GlobalState.checkBitmap, getBoundsLeft() + x
                                    + ((barSpacing - 1) >> 1), getBoundsTop() + priceY[0] + priceY[3]
                                    - priceY[0] + 1, HCENTER | TOP, canvas);
                        } else if (signalTags[c][0] == 0 && cpre == 1) {
                            BitmapUtil.drawAnchoredImage(GlobalState.buttonBitmap, getBoundsLeft() + x
                                    + ((barSpacing - 1) >> 1), getBoundsTop() + priceY[0],
                                    HCENTER | BOTTOM, canvas);
                        }
                    }
                } else {
                    BitmapUtil.fillColorRect(getBoundsLeft() + x, getBoundsTop() + volumeY,
                            barSpacing - 1, subTop + subHeight - 1 - volumeY + 1, volumeTint, canvas);
                }
            }
            // Rights triangles sit on the panel divider and are s pixels tall: rightsMode 0 points
            // up, while 1 and 2 point sideways in opposite directions.
            if ((rightsFlags != null) && (c < rightsFlags.length) && (rightsFlags[c] == 1)) {
                final int s = barSpacing + 2;
                int rightsX = getBoundsLeft() + x + (s >> 1);
                final int rightsY = getBoundsTop() + subTop;
                if (rightsMode == 0) {
                    // 除权日的三角
                    BitmapUtil.sharedPaint.setColor(0xFF777777);
                    BitmapUtil.fillTriangle(rightsX, rightsY - s, rightsX - (s >> 1), rightsY, rightsX
                            + (s >> 1), rightsY, canvas);
                } else if (rightsMode == 1) {
                    BitmapUtil.sharedPaint.setColor(0xFFFF00FF);
                    BitmapUtil.fillTriangle(rightsX - (s >> 1), rightsY - (s >> 1), rightsX + (s >> 1),
                            rightsY - s, rightsX + (s >> 1), rightsY, canvas);
                } else {
                    BitmapUtil.sharedPaint.setColor(0xFFFF00FF);
                    BitmapUtil.fillTriangle(rightsX + (s >> 1), rightsY - (s >> 1), rightsX - (s >> 1),
                            rightsY - s, rightsX - (s >> 1), rightsY, canvas);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Draws each moving average line over the price panel in its maColors colour, except in modes
     * 7 and 13. A line starts at the later of firstIndex and period - 1, where the first real
     * average exists, and runs to the end of the data, relying on the clip beyond the view. A
     * segment is skipped when its end value is not positive.
     */
    private void drawMaOverlay(Canvas canvas) {
        if ((mode == 13) || (mode == 7) || (maValues == null)) {
            return;
        }
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + chartTop, getBoundsRight(), mainHeight,
                canvas);

        for (int m = 0; m < maColors.length; m++) {
            // Too few bars for this period: its column is all zeros.
            if (quoteData.length < maPeriods[m]) {
                continue;
            }
            BitmapUtil.sharedPaint.setColor(maColors[m]);
            int start = Math.max(firstIndex, maPeriods[m] - 1);
            int sx = getBoundsLeft() + chartLeft + (start - firstIndex) * barSpacing;
            sx += barOffset;

            int sy = getBoundsTop()
                    + valueToY(maValues[start][m] - minPrice, maxPrice - minPrice);

            for (int g = start; g < quoteData.length; g++) {
                int nx = getBoundsLeft() + chartLeft + (g - firstIndex) * barSpacing;
                nx += barOffset;

                int ny = getBoundsTop()
                        + valueToY(maValues[g][m] - minPrice, maxPrice - minPrice);
                if (maValues[g][m] > 0) {
                    BitmapUtil.drawLine(sx, sy, nx, ny, canvas);
                }
                sx = nx;
                sy = ny;
            }
        }
        canvas.restore();
    }

    /**
     * Draws the volume averages over the sub panel with the same start and skip rules as
     * drawMaOverlay, scaled by maxVolume through scaleY.
     */
    private void drawVolumeMaOverlay(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);

        for (int j = 0; j < maColors.length; j++) {
            if (quoteData.length < maPeriods[j]) {
                continue;
            }
            BitmapUtil.sharedPaint.setColor(maColors[j]);
            int start = Math.max(firstIndex, maPeriods[j] - 1);
            int sx = getBoundsLeft() + chartLeft + (start - firstIndex) * barSpacing;
            sx += barOffset;
            int sy = getBoundsTop() + scaleY(maVolumeValues[start][j], maxVolume);

            for (int i = start; i < quoteData.length; i++) {
                int nx = getBoundsLeft() + chartLeft + (i - firstIndex) * barSpacing;
                nx += barOffset;
                int ny = getBoundsTop() + scaleY(maVolumeValues[i][j], maxVolume);
                if (maVolumeValues[i][j] > 0L) {
                    BitmapUtil.drawLine(sx, sy, nx, ny, canvas);
                }
                sx = nx;
                sy = ny;
            }
        }
        canvas.restore();
    }

    /**
     * Returns a fixed height of 200 that does not depend on any instance state.
     */
    public static int getBaseHeight() {
        return 200;
    }

    /**
     * Colour for column i of bar idx, compared with the previous close, or with the bar's own open
     * for bar 0.
     */
    private int getChangeColor(int idx, int i) {
        if (idx == 0) {
            return PriceFormatter.priceColor(quoteData[idx][i], quoteData[idx][PRICE_OPEN]);
        }
        return PriceFormatter.priceColor(quoteData[idx][i], quoteData[idx - 1][PRICE_CLOSE]);
    }

    /**
     * Draws DIF in white and DEA in yellow as lines, and the histogram as bars on a zero line
     * placed by the visible range. It then labels the range and, with a selection, prints the
     * selected DIF and DEA. Returns with nothing drawn when every visible value is 0.
     */
    private void drawMacd(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);

        maxOscillator = 0;
        minOscillator = 0;
        // The range scan stops one bar before the end and counts the histogram at half height,
        // because computeMacd stores it doubled.
        for (int i = firstIndex; i < macdValues.length - 1; i++) {
            maxOscillator = Math.max(Math.max(Math.max(macdValues[i][2], macdValues[i][3]),
                    macdValues[i][4] / 2), maxOscillator);
            minOscillator = Math.min(Math.min(Math.min(macdValues[i][2], macdValues[i][3]),
                    macdValues[i][4] / 2), minOscillator);
        }
        int range = Math.abs(maxOscillator) + Math.abs(minOscillator);
        if (range == 0) {
            canvas.restore();
            return;
        }
        int baseY = 0;
        if (minOscillator < 0) {
            // Zero line row. Example: max 300, min -100, range 400 and subHeight 100 give baseY =
            // 100 - 25 = 75, and a DIF of 200 is drawn 50 rows above it, at row 25.
            baseY = subHeight - subHeight * Math.abs(minOscillator) / range;
        }
        for (int i = firstIndex; i < macdValues.length; i++) {
            int sx = getBoundsLeft() + chartLeft + (i - firstIndex) * barSpacing + barOffset;
            int ex = getBoundsLeft() + chartLeft + (i + 1 - firstIndex) * barSpacing + barOffset;

            if (i < macdValues.length - 1) {
                BitmapUtil.sharedPaint.setColor(0xFFFFFFFF);
                BitmapUtil.drawLine(sx, getBoundsTop() + subTop + baseY - subHeight * macdValues[i][2]
                        / range, ex, getBoundsTop() + subTop + baseY - subHeight
                        * macdValues[i + 1][2] / range, canvas);
                BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
                BitmapUtil.drawLine(sx, getBoundsTop() + subTop + baseY - subHeight * macdValues[i][3]
                        / range, ex, getBoundsTop() + subTop + baseY - subHeight
                        * macdValues[i + 1][3] / range, canvas);
            }

            final int y = getBoundsTop() + subTop + baseY;
            // macd柱
            if (macdValues[i][4] > 0) {
                BitmapUtil.sharedPaint.setColor(0xFFFF5252);
            } else {
                BitmapUtil.sharedPaint.setColor(0xFF52FFFF);
            }
            // Histogram bars are one-pixel vertical lines from the zero row at the slot's offset
            // position.
            BitmapUtil.drawLine(sx, y, sx, y - subHeight * macdValues[i][4] / range, canvas);
        }
        canvas.restore();
        // macd的最大值、最小值、中间值
        canvas.save();
        // Clears the label column beside the sub panel before writing the maximum, the minimum and
        // their midpoint with two decimals.
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.fillColorRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
        int y2 = getBoundsTop() + subTop + 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(maxOscillator, 2), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        y2 = getBoundsTop() + subTop + subHeight - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(minOscillator, 2), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | BOTTOM);
        y2 = getBoundsTop() + subTop + subHeight / 2 - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice((maxOscillator + minOscillator) / 2, 2),
                getBoundsLeft() + chartLeft - 3, y2, RIGHT | TOP);
        canvas.restore();
        // 画指示线
        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }
        // The readout row goes below the sub panel, starting labelWidth from the left edge; each
        // value's start is advanced by a label width and a fixed number of font sizes.
        int selectIndex = selectedIndex + firstIndex;
        int mTop = getBoundsTop() + subTop + subHeight + 5;
        int mLeft = getBoundsLeft() + labelWidth;
        BitmapUtil.fillColorRect(mLeft, mTop, getBoundsRight(), GlobalState.listPageSize, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
        PriceFormatter.drawText(canvas, "DIFF: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("DIFF:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(macdValues[selectIndex][2], 2), mLeft,
                mTop, LEFT | TOP);
        mLeft += PriceFormatter.fontSize * 10;
        PriceFormatter.drawText(canvas, "DEA: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("DEA:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(macdValues[selectIndex][3], 2), mLeft,
                mTop, LEFT | TOP);
    }

    /**
     * Maps a value in 0..range onto the price panel, with 0 on the bottom row, and clamps it to no
     * higher than chartTop + 1. Callers pass price - minPrice and maxPrice - minPrice, which
     * onDraw keeps at least 4 apart. Example: chartTop 0, mainHeight 201, range 400 and value 100
     * give 200 - 50 = 150.
     */
    private int valueToY(int value, int range) {
        int y = chartTop + mainHeight - 1 - (mainHeight - 1) * value / range;
        return y < chartTop + 1 ? chartTop + 1 : y;
    }

    /**
     * Draws K in white, D in yellow and J in magenta on a fixed 0..1000 scale that fills the sub
     * panel. Only J is clamped, one row inside each edge, because only J leaves that range. Labels
     * are fixed at 1000, 0 and 500, and a selection adds the three values below the panel.
     */
    private void drawKdj(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);

        for (int i = firstIndex; i < kdjValues.length - 1; i++) {
            int sx = getBoundsLeft() + chartLeft + (i - firstIndex) * barSpacing + barOffset;
            int ex = getBoundsLeft() + chartLeft + (i + 1 - firstIndex) * barSpacing;
            ex += barOffset;

            BitmapUtil.drawColorLine(sx, getBoundsTop() + subTop + subHeight
                    - (subHeight * kdjValues[i][0]) / 1000, ex, getBoundsTop() + subTop + subHeight
                    - (subHeight * kdjValues[i + 1][0]) / 1000, 0xFFFFFFFF, canvas);
            BitmapUtil.drawColorLine(sx, getBoundsTop() + subTop + subHeight
                    - (subHeight * kdjValues[i][1]) / 1000, ex, getBoundsTop() + subTop + subHeight
                    - (subHeight * kdjValues[i + 1][1]) / 1000, 0xFFFFFF00, canvas);

            int start = (getBoundsTop() + subTop + subHeight)
                    - (subHeight * kdjValues[i][2]) / 1000;
            if (kdjValues[i][2] > 1000) {
                start = getBoundsTop() + subTop + 1;
            } else if (kdjValues[i][2] < 0) {
                start = (getBoundsTop() + subTop + subHeight) - 1;
            }

            int end = (getBoundsTop() + subTop + subHeight)
                    - (subHeight * kdjValues[i + 1][2]) / 1000;
            if (kdjValues[i + 1][2] > 1000) {
                end = getBoundsTop() + subTop + 1;
            } else if (kdjValues[i + 1][2] < 0) {
                end = (getBoundsTop() + subTop + subHeight) - 1;
            }
            BitmapUtil.drawColorLine(sx, start, ex, end, 0xFFFF00FF, canvas);
        }
        canvas.restore();
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.fillColorRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFFFF52);
        int y2 = getBoundsTop() + subTop + 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(1000, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        y2 = getBoundsTop() + subTop + subHeight - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(0, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | BOTTOM);
        y2 = getBoundsTop() + subTop + (subHeight / 2) - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(500, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        canvas.restore();
        // 画指示线
        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }
        int selectIndex = selectedIndex + firstIndex;
        int mTop = getBoundsTop() + subTop + subHeight + 5;
        int mLeft = getBoundsLeft() + labelWidth;
        BitmapUtil.fillColorRect(mLeft, mTop, getBoundsRight(), GlobalState.listPageSize, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFCCCC41);
        PriceFormatter.drawText(canvas, "K: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("K:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(kdjValues[selectIndex][0], 1), mLeft,
                mTop, LEFT | TOP);
        mLeft += PriceFormatter.fontSize * 4;
        PriceFormatter.drawText(canvas, "D: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("D:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(kdjValues[selectIndex][1], 1), mLeft,
                mTop, LEFT | TOP);
        mLeft += PriceFormatter.fontSize * 4;
        PriceFormatter.drawText(canvas, "J: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("J: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(kdjValues[selectIndex][2], 1), mLeft,
                mTop, LEFT | TOP);
    }

    /**
     * Uses the same fixed 0..1000 layout as drawKdj for the 6, 12 and 24 step RSI lines; only the
     * third line is clamped to the panel.
     */
    private void drawRsi(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);

        for (int i = firstIndex; i < rsiValues.length - 1; i++) {
            int sx = getBoundsLeft() + chartLeft + (i - firstIndex) * barSpacing + barOffset;
            int ex = getBoundsLeft() + chartLeft + (i + 1 - firstIndex) * barSpacing;
            ex += barOffset;

            BitmapUtil.drawColorLine(sx, getBoundsTop() + subTop + subHeight
                    - (subHeight * rsiValues[i][0]) / 1000, ex, getBoundsTop() + subTop
                    + subHeight - (subHeight * rsiValues[i + 1][0]) / 1000, 0xFFFFFFFF, canvas);
            BitmapUtil.drawColorLine(sx, getBoundsTop() + subTop + subHeight
                    - (subHeight * rsiValues[i][1]) / 1000, ex, getBoundsTop() + subTop
                    + subHeight - (subHeight * rsiValues[i + 1][1]) / 1000, 0xFFFFFF00, canvas);

            int start = (getBoundsTop() + subTop + subHeight)
                    - (subHeight * rsiValues[i][2]) / 1000;
            if (rsiValues[i][2] > 1000) {
                start = getBoundsTop() + subTop + 1;
            } else if (rsiValues[i][2] < 0) {
                start = getBoundsTop() + subTop + subHeight - 1;
            }

            int end = (getBoundsTop() + subTop + subHeight)
                    - (subHeight * rsiValues[i + 1][2]) / 1000;
            if (rsiValues[i + 1][2] > 1000) {
                end = getBoundsTop() + subTop + 1;
            } else if (rsiValues[i + 1][2] < 0) {
                end = getBoundsTop() + subTop + subHeight - 1;
            }
            BitmapUtil.drawColorLine(sx, start, ex, end, 0xFFFF00FF, canvas);
        }
        canvas.restore();
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.fillColorRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFFFF52);
        int y2 = getBoundsTop() + subTop + 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(1000, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        y2 = getBoundsTop() + subTop + subHeight - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(0, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | BOTTOM);
        y2 = getBoundsTop() + subTop + (subHeight / 2) - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(500, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        canvas.restore();
        // 画指示线
        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }
        int selectIndex = selectedIndex + firstIndex;
        int mTop = getBoundsTop() + subTop + subHeight + 5;
        int mLeft = getBoundsLeft() + labelWidth;
        BitmapUtil.fillColorRect(mLeft, mTop, getBoundsRight(), GlobalState.listPageSize, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFCCCC41);
        PriceFormatter.drawText(canvas, "RSI1: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("RSI1:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(rsiValues[selectIndex][0], 1), mLeft,
                mTop, LEFT | TOP);
        mLeft += PriceFormatter.fontSize * 3;
        PriceFormatter.drawText(canvas, "RSI2: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("RSI2:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(rsiValues[selectIndex][1], 1), mLeft,
                mTop, LEFT | TOP);
        mLeft += PriceFormatter.fontSize * 3;
        PriceFormatter.drawText(canvas, "RSI3: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("RSI3: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(rsiValues[selectIndex][2], 1), mLeft,
                mTop, LEFT | TOP);
    }

    /**
     * Draws the three BIAS lines scaled to the visible range, with the zero line placed as in
     * drawMacd. Returns without lines or labels when that range is 0.
     */
    private void drawBias(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);

        biasMax = 0;
        biasMin = 0;
        for (int i = firstIndex; i < biasValues.length - 1; i++) {
            biasMax = Math.max(Math.max(Math.max(biasValues[i][0], biasValues[i][1]), biasValues[i][2]),
                    biasMax);
            biasMin = Math.min(Math.min(Math.min(biasValues[i][0], biasValues[i][1]), biasValues[i][2]),
                    biasMin);
        }
        int range = Math.abs(biasMax) + Math.abs(biasMin);
        if (range == 0) {
            canvas.restore();
            return;
        }
        int baseY = 0;
        if (biasMin < 0) {
            baseY = subHeight - subHeight * Math.abs(biasMin) / range;
        }
        for (int i = firstIndex; i < biasValues.length - 1; i++) {
            int sx = getBoundsLeft() + chartLeft + (i - firstIndex) * barSpacing + barOffset;
            int ex = getBoundsLeft() + chartLeft + (i + 1 - firstIndex) * barSpacing;
            ex += barOffset;

            BitmapUtil.drawColorLine(sx, getBoundsTop() + subTop + baseY - subHeight * biasValues[i][0] / range,
                    ex, getBoundsTop() + subTop + baseY - subHeight * biasValues[i + 1][0] / range,
                    0xFFFFFFFF, canvas);
            BitmapUtil.drawColorLine(sx, getBoundsTop() + subTop + baseY - subHeight * biasValues[i][1] / range,
                    ex, getBoundsTop() + subTop + baseY - subHeight * biasValues[i + 1][1] / range,
                    0xFFFFFF00, canvas);
            BitmapUtil.drawColorLine(sx, getBoundsTop() + subTop + baseY - subHeight * biasValues[i][2] / range,
                    ex, getBoundsTop() + subTop + baseY - subHeight * biasValues[i + 1][2] / range,
                    0xFFFF00FF, canvas);
        }
        canvas.restore();
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.fillColorRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFFFF52);
        int y2 = getBoundsTop() + subTop + 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(biasMax, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        y2 = getBoundsTop() + subTop + subHeight - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(biasMin, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | BOTTOM);
        y2 = getBoundsTop() + subTop + (subHeight / 2) - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice((biasMax + biasMin) / 2, 1),
                getBoundsLeft() + chartLeft - 3, y2, RIGHT | TOP);
        canvas.restore();
        // 画指示线
        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }
        int selectIndex = selectedIndex + firstIndex;
        int mTop = getBoundsTop() + subTop + subHeight + 5;
        int mLeft = getBoundsLeft() + labelWidth;
        BitmapUtil.fillColorRect(mLeft, mTop, getBoundsRight(), GlobalState.listPageSize, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFCCCC41);
        PriceFormatter.drawText(canvas, "BIAS1: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("BIAS1:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(biasValues[selectIndex][0], 1), mLeft,
                mTop, LEFT | TOP);
        mLeft += PriceFormatter.fontSize * 2;
        PriceFormatter.drawText(canvas, "BIAS2: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("BIAS2:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(biasValues[selectIndex][1], 1), mLeft,
                mTop, LEFT | TOP);
        mLeft += PriceFormatter.fontSize * 2;
        PriceFormatter.drawText(canvas, "BIAS3: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("BIAS3:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(biasValues[selectIndex][2], 1), mLeft,
                mTop, LEFT | TOP);
    }

    /**
     * Settles the window after setKlineData according to dragState. value is the number of bars
     * just received, or 0 when called from the empty-reply path.
     */
    private void adjustZoom(int value) {
        // A zoom-out whose earlier bars arrived and were prepended: narrows barSpacing by 2 when
        // it is above 3, then places firstIndex so the right edge stays on the same bar after
        // value new bars at the front. Example: 100 slots, firstIndex 20, spacing 6 going to 4 and
        // thus 150 slots, with 50 new bars, give 100 - 150 + 20 + 50 = 20.
        if (needsReload && (dragState == 0)) {
            int temp = visibleCount;
            int dataIndex = firstIndex;
            selectedIndex = -1;
            if (barSpacing > 3) {
                barSpacing -= 2;
            }
            visibleCount = chartWidth / barSpacing;
            barOffset = barSpacing / 2 - 1;
            firstIndex = temp - visibleCount + dataIndex + value;
            if (firstIndex < 0) {
                firstIndex = 0;
            }
        } else if (dragState == 1) {
            // No earlier bars exist: the zoom-out still narrows the bars, but not below 6, and
            // keeps the right edge.
            int temp = visibleCount;
            int dataIndex = firstIndex;
            selectedIndex = -1;
            if (barSpacing > 6) {
                barSpacing -= 2;
                if (barSpacing < 6) {
                    barSpacing = 6;
                }
            }
            visibleCount = chartWidth / barSpacing;
            barOffset = barSpacing / 2 - 1;
            firstIndex = temp - visibleCount + dataIndex;
            if (firstIndex < 0) {
                firstIndex = 0;
            }
        } else if (needsReload && (dragState == -1)) {
            // A scroll past the left end with bars prepended: the old first bar is now at index
            // value, so the view does not jump.
            firstIndex = Math.max(0, value);
        } else if (!needsReload && (dragState == -1)) {
            // A fresh or appended batch shows its last visibleCount bars. Example: 300 bars,
            // chartWidth 600 and spacing 6 give 100 slots and firstIndex 200.
            updateVisibleCount();
            firstIndex = Math.max(0, value - visibleCount);
        }
        // Every path, including dragState 2 from zoomIn, ends idle.
        dragState = -1;
    }

    /**
     * Draws the CCI line over the visible range with a zero line placed as in drawMacd, and labels
     * the range with one decimal place. Returns without drawing when the whole visible range is 0.
     */
    private void drawCci(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);

        cciMax = 0;
        cciMin = 0;
        for (int i = firstIndex; i < cciValues.length - 1; i++) {
            cciMax = Math.max(cciValues[i], cciMax);
            cciMin = Math.min(cciValues[i], cciMin);
        }
        int range = Math.abs(cciMax) + Math.abs(cciMin);
        if (range == 0) {
            canvas.restore();
            return;
        }

        int baseY = 0;
        if (cciMin < 0) {
            baseY = subHeight - subHeight * Math.abs(cciMin) / range;
        }
        for (int i = firstIndex; i < cciValues.length - 1; i++) {
            int sx = getBoundsLeft() + chartLeft + (i - firstIndex) * barSpacing + barOffset;
            int ex = getBoundsLeft() + chartLeft + (i + 1 - firstIndex) * barSpacing;
            ex += barOffset;

            BitmapUtil.drawColorLine(sx, getBoundsTop() + subTop + baseY - subHeight * cciValues[i] / range,
                    ex, getBoundsTop() + subTop + baseY - subHeight * cciValues[i + 1] / range,
                    0xFFFFFFFF, canvas);
        }
        canvas.restore();
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.fillColorRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFFFF52);
        int y2 = getBoundsTop() + subTop + 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(cciMax, 1), getBoundsLeft() + chartLeft
                - 3, y2, RIGHT | TOP);
        y2 = getBoundsTop() + subTop + subHeight - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(cciMin, 1), getBoundsLeft() + chartLeft
                - 3, y2, RIGHT | BOTTOM);
        y2 = getBoundsTop() + subTop + (subHeight / 2) - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice((cciMax + cciMin) / 2, 1), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        canvas.restore();
        // 画指示线
        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }
        int selectIndex = selectedIndex + firstIndex;
        int mTop = getBoundsTop() + subTop + subHeight + 5;
        int mLeft = getBoundsLeft() + labelWidth;
        BitmapUtil.fillColorRect(mLeft, mTop, getBoundsRight(), GlobalState.listPageSize, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFCCCC41);
        PriceFormatter.drawText(canvas, "CCI: ", mLeft, mTop, LEFT | TOP);
        mLeft += BitmapUtil.stringWidth("CCI:: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(cciValues[selectIndex], 1), mLeft, mTop,
                LEFT | TOP);
    }

    /**
     * Moves the selection to slot index, relative to firstIndex, and scrolls one bar when the
     * index runs off either edge; the info panel countdown restarts at 30 draws. -100 only clears
     * the countdown and records -100 as the selection.
     */
    private void selectIndex(int index) {
        if ((quoteData == null) || (quoteData.length == 0)) {
            return;
        }

        // endIndex is the last usable slot, min(length, visibleCount) - 1. Example: 300 bars and
        // 100 slots give 99.
        final int baseIndex = Math.max(0, quoteData.length - visibleCount);
        final int endIndex = quoteData.length - baseIndex - 1;
        if (index == -100) {
            flashTicks = 0;
        } else {
            // Past the right edge: shifts the window one bar if more bars follow, and keeps the
            // selection on the last slot either way.
            if (index > endIndex) {
                if (firstIndex + visibleCount < quoteData.length) {
                    firstIndex += 1;
                    index = endIndex;
                } else {
                    index = endIndex;
                }
            } else if (index < 0) {
                // Before the left edge: shifts one bar left when possible and selects slot 0;
                // unlike scroll, this never requests earlier data.
                if (firstIndex > 0) {
                    firstIndex -= 1;
                }
                index = 0;
            }
            flashTicks = 30;
        }
        selectedIndex = index;
    }

    /**
     * Draws DDX row 0 as bars around a baseline maxY rows below the top of the sub panel, then
     * prints the selected or last value with three decimals. Positive and negative bars are both
     * scaled by maxY / ddxMax, so the baseline splits the panel in the ratio of the visible
     * maximum to the total spread.
     */
    private void drawDdx(Canvas canvas) {
        if (ddxValues == null) {
            return;
        }
        ddxMin = 0;
        ddxMax = 0;
        for (int i = firstIndex; i < ddxValues[0].length; i++) {
            ddxMax = Math.max(ddxValues[0][i], ddxMax);
            ddxMin = Math.min(ddxValues[0][i], ddxMin);
        }

        final int startx = getBoundsLeft() + chartLeft;
        final int starty = getBoundsTop() + subTop + 2;
        final int ddxHeight = subHeight - 2;
        // Total spread; 1 when everything is 0, to avoid dividing by zero.
        int amin = ddxMax + Math.abs(ddxMin);
        if (amin == 0) {
            amin = 1;
        }

        // Example: subHeight 102, max 300 and min -100 give ddxHeight 100 and maxY 75, and a value
        // of 150 becomes a 37-pixel bar above the baseline. maxY is at least 12 rows.
        int maxY = (ddxHeight * ddxMax) / amin;
        if (maxY < 12) {
            maxY = 12;
        }
        // 画边
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFF0000);
        PriceFormatter.drawText(canvas, "0.00", getBoundsLeft() + chartLeft - 3, starty + maxY,
                RIGHT | TOP);
        canvas.restore();
        // 画ddx
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);
        if ((ddxValues == null) || (ddxValues.length == 0)) {
            canvas.restore();
            return;
        }
        for (int i = firstIndex; i < ddxValues[0].length; i++) {
            int k = i - firstIndex;
            int cc = barSpacing * k;
            int barHeight = 0;
            if (ddxMax != 0) {
                // Every bar is at least one pixel tall, so a zero value still shows as a red tick.
                barHeight = (Math.abs(ddxValues[0][i]) * maxY) / ddxMax;
            }
            if (barHeight <= 0) {
                barHeight = 1;
            }
            if (ddxValues[0][i] >= 0) {
                BitmapUtil.sharedPaint.setColor(0xFFFF0000);
                BitmapUtil.drawRect(startx + cc, starty + maxY - barHeight, barSpacing - 2,
                        barHeight, canvas);
                BitmapUtil.fillRect(cc + startx, starty + maxY - barHeight, barSpacing - 2,
                        barHeight, canvas);
            } else {
                BitmapUtil.sharedPaint.setColor(0xFF52FFFF);
                BitmapUtil.drawRect(startx + cc, starty + maxY, barSpacing - 2, barHeight, canvas);
                BitmapUtil.fillRect(cc + startx, starty + maxY, barSpacing - 2, barHeight, canvas);
            }
        }
        int idx;
        if (selectedIndex < 0) {
            idx = quoteData.length - 1;
        } else {
            idx = selectedIndex + firstIndex;
        }
        canvas.restore();
        int y = getBoundsTop() + subTop + subHeight + 5;
        int x = getBoundsLeft() + chartLeft + chartWidth / 2 - 10;
        PriceFormatter.drawText(canvas, "DDX:", x, y, RIGHT | TOP);
        x += PriceFormatter.fontSize * 3 + 7;
        // An index outside the DDX row, as when fewer items than bars arrived, throws here and the
        // value is simply not printed.
        try {
            PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(ddxValues[0][idx], 3), x, y,
                    RIGHT | TOP);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same layout, scaling and value line as drawDdx, for DDY row 0.
     */
    private void drawDdy(Canvas canvas) {
        if (ddyValues == null) {
            return;
        }
        ddyMin = 0;
        ddyMax = 0;
        for (int i = firstIndex; i < ddyValues[0].length; i++) {
            ddyMax = Math.max(ddyValues[0][i], ddyMax);
            ddyMin = Math.min(ddyValues[0][i], ddyMin);
        }

        final int startx = getBoundsLeft() + chartLeft;
        final int starty = getBoundsTop() + subTop + 2;
        final int ddyHeight = subHeight - 2;
        int amin = ddyMax + Math.abs(ddyMin);
        if (amin == 0) {
            amin = 1;
        }

        int maxY = (ddyHeight * ddyMax) / amin;
        if (maxY < 12) {
            maxY = 12;
        }
        // 画边
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFF0000);
        PriceFormatter.drawText(canvas, "0.00", getBoundsLeft() + chartLeft - 3, starty + maxY,
                RIGHT | TOP);
        canvas.restore();
        // 画ddy
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);
        if ((ddyValues == null) || (ddyValues.length == 0)) {
            canvas.restore();
            return;
        }
        for (int i = firstIndex; i < ddyValues[0].length; i++) {
            int k = i - firstIndex;
            int cc = barSpacing * k;
            int barHeight = 0;
            if (ddyMax != 0) {
                barHeight = (Math.abs(ddyValues[0][i]) * maxY) / ddyMax;
            }
            if (barHeight <= 0) {
                barHeight = 1;
            }
            if (ddyValues[0][i] >= 0) {
                BitmapUtil.sharedPaint.setColor(0xFFFF0000);
                BitmapUtil.drawRect(startx + cc, starty + maxY - barHeight, barSpacing - 2,
                        barHeight, canvas);
                BitmapUtil.fillRect(cc + startx, starty + maxY - barHeight, barSpacing - 2,
                        barHeight, canvas);
            } else {
                BitmapUtil.sharedPaint.setColor(0xFF52FFFF);
                BitmapUtil.drawRect(startx + cc, starty + maxY, barSpacing - 2, barHeight, canvas);
                BitmapUtil.fillRect(cc + startx, starty + maxY, barSpacing - 2, barHeight, canvas);
            }
        }
        canvas.restore();
        // DDY的数值
        int idx;
        if (selectedIndex < 0) {
            idx = quoteData.length - 1;
        } else {
            idx = selectedIndex + firstIndex;
        }
        int y = getBoundsTop() + subTop + subHeight + 5;
        int x = getBoundsLeft() + chartLeft + chartWidth / 2 - 10;
        PriceFormatter.drawText(canvas, "DDY:", x, y, RIGHT | TOP);
        x += PriceFormatter.fontSize * 3 + 7;
        try {
            PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(ddyValues[0][idx], 3), x, y,
                    RIGHT | TOP);
        } catch (Exception e) {
        }
    }

    /**
     * Draws DDZ row 0 as a white line around a zero line. The positive part is scaled into
     * panOffSubHeight rows above that line and the negative part into negPart rows below it. Then
     * prints the selected or last value with three decimals.
     */
    private void drawDdz(Canvas canvas) {
        if ((ddzValues == null) || (ddzValues.length == 0)) {
            return;
        }
        ddzMin = 0;
        ddzMax = 0;
        for (int i = firstIndex; i < ddzValues[0].length; i++) {
            ddzMax = Math.max(ddzValues[0][i], ddzMax);
            ddzMin = Math.min(ddzValues[0][i], ddzMin);
        }
        // A negative maximum is raised to 0 so the zero line stays inside the panel.
        ddzMax = ddzMax < 0 ? 0 : ddzMax;
        canvas.save();
        final int startx = getBoundsLeft() + chartLeft;
        final int starty = getBoundsTop() + subTop + 2;
        final int ddzWidth = chartWidth;
        final int subHeight1 = subHeight - 2;

        // An all-zero view gets a maximum of 1 so the split below does not divide by zero.
        if ((ddzMax == 0) && (ddzMin == 0)) {
            ddzMax = 1;
        }

        int panOffSubHeight = ddzMax * subHeight1 / (ddzMax + Math.abs(ddzMin));
        int negPart = subHeight1 - panOffSubHeight;

        int yText = starty + panOffSubHeight;
        // Keeps the 0.00 label from running past the bottom of the panel.
        if (yText > subTop + subHeight - PriceFormatter.fontHeight) {
            yText = subTop + subHeight - PriceFormatter.fontHeight;
        }

        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFF0000);
        PriceFormatter.drawText(canvas, "0.00", getBoundsLeft() + chartLeft - 3, yText, RIGHT | TOP);
        canvas.restore();
        canvas.save();

        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);
        // 画零线
        BitmapUtil.sharedPaint.setColor(0xFFC00000);
        BitmapUtil.drawLine(startx, starty + panOffSubHeight, startx + ddzWidth, starty + panOffSubHeight,
                canvas);
        for (int i = firstIndex; i < ddzValues[0].length - 1; i++) {
            int sx = startx + (i - firstIndex) * barSpacing;
            int sy;
            if (ddzValues[0][i] > 0) {
                sy = 0;
                // The try blocks catch the ArithmeticException from a zero divisor; the offset
                // then stays 0 and the point lands on the panel's top row.
                try {
                    sy = panOffSubHeight - ddzValues[0][i] * panOffSubHeight / ddzMax;
                } catch (Exception e) {
                }
            } else {
                sy = 0;
                try {
                    sy = Math.abs(ddzValues[0][i]) * negPart / Math.abs(ddzMin) + panOffSubHeight;
                } catch (Exception e) {
                }
            }
            sy += starty;

            int ex = startx + (i + 1 - firstIndex) * barSpacing;
            int ey;
            if (ddzValues[0][i + 1] > 0) {
                ey = 0;
                try {
                    ey = panOffSubHeight - ddzValues[0][i + 1] * panOffSubHeight / ddzMax;
                } catch (Exception e) {
                }
            } else {
                ey = 0;
                try {
                    ey = Math.abs(ddzValues[0][i + 1]) * negPart / Math.abs(ddzMin) + panOffSubHeight;
                } catch (Exception e) {
                }
            }
            ey += starty;
            BitmapUtil.sharedPaint.setColor(0xFFFFFFFF);
            BitmapUtil.drawLine(sx, sy, ex, ey, canvas);
        }
        canvas.restore();
        int idx;
        if (selectedIndex < 0) {
            idx = quoteData.length - 1;
        } else {
            idx = selectedIndex + firstIndex;
        }
        int y = getBoundsTop() + subTop + subHeight + 2;
        int x = getBoundsLeft() + chartLeft + chartWidth / 2 - 10;
        PriceFormatter.drawText(canvas, "DDZ: ", x, y, RIGHT | TOP);
        x += PriceFormatter.fontSize * 3 + 7;
        try {
            PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(ddzValues[0][idx], 3), x, y,
                    RIGHT | TOP);
        } catch (Exception e) {
        }
    }

    /**
     * Draws the stored SUPL values as an orange line plus a change bar per bar, scaled to the
     * visible range widened by the largest visible step. It labels the range, and the selected or
     * last value, with 5000 added to the stored numbers.
     */
    private void drawSupl(Canvas canvas) {
        if (suplValues == null) {
            return;
        }

        // Exclusive end of the visible window within suplValues.
        int length = (visibleCount + firstIndex) > suplValues.length ? suplValues.length
                : (visibleCount + firstIndex);
        suplMin = 0;
        suplMax = 0;
        for (int i = firstIndex; i < length; i++) {
            suplMax = Math.max(suplValues[i], suplMax);
            suplMin = Math.min(suplValues[i], suplMin);
            if (i > 0) {
                // suplDelta[i - 1] holds the step into bar i. suplPad is reset only when index 0
                // is in view; otherwise it keeps its value from the previous draw or from
                // setSuplData and can only grow here.
                suplDelta[i - 1] = Math.abs(suplValues[i] - suplValues[i - 1]);
                if ((i >= firstIndex) && (i < length - 1)) {
                    suplPad = Math.max(suplDelta[i - 1], suplPad);
                }
            } else {
                suplDelta[0] = 0;
                suplPad = 0;
            }
        }
        // The range limits are shifted by 5000 for the labels and widened by suplPad on both
        // sides.
        suplMin += 5000;
        suplMax += 5000;
        suplMin -= suplPad;
        suplMax += suplPad;
        int diff = suplMax - suplMin == 0 ? 1 : suplMax - suplMin;
        // Fixed-point scale in rows per 10000 units. Example: 100 rows over a range of 400 give
        // 2500, so a step of 40 spans 10 rows.
        suplScale = (subHeight - 2) * 10000 / diff;
        int x = getBoundsLeft() + chartLeft + 2;// 画布x
        int y = getBoundsTop() + subTop + 2;// 画布y
        int height = subHeight - 2;// 画布高度
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.fillColorRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, 0xFF000000, canvas);
        BitmapUtil.sharedPaint.setColor(0xFFFF0000);
        PriceFormatter.drawText(canvas, "" + PriceFormatter.formatPrice(suplMax, 2), getBoundsLeft()
                + chartLeft - 3, y, RIGHT | TOP);
        PriceFormatter.drawText(canvas, "" + PriceFormatter.formatPrice((suplMax + suplMin) / 2, 2),
                getBoundsLeft() + chartLeft - 3, height / 2 + y, RIGHT | VCENTER);
        PriceFormatter.drawText(canvas, "" + PriceFormatter.formatPrice(suplMin, 2), getBoundsLeft()
                + chartLeft - 3, y + height, RIGHT | BOTTOM);
        canvas.restore();

        canvas.save();
        if ((suplMax == 5000) && (suplMin == 5000)) {
            suplMin = 0;
        }

        // centerY is the panel's bottom row; every y below is measured upward from it.
        int centerY = getBoundsTop() + subTop + height;
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight(), subHeight, canvas);
        for (int i = firstIndex; i < length; i++) {
            int sx = (i - firstIndex) * barSpacing + x;
            int ex = x + (i - firstIndex + 1) * barSpacing;
            if (i < length - 1) {
                BitmapUtil.drawColorLine(sx, centerY - (suplValues[i] - suplMin + 5000) * suplScale / 10000,
                        ex, centerY - (suplValues[i + 1] - suplMin + 5000) * suplScale / 10000,
                        0xFFF59300, canvas);
            }

            int change;
            // A bar's change is its step from the previous value, used only once more than one
            // item has arrived; otherwise it is 0.
            if (i == 0) {
                change = 0;
            } else if (appendCount > 1) {
                change = suplValues[i] - suplValues[i - 1];
            } else {
                change = 0;
            }
            int absChange = Math.abs(change);
            int dw = 0;
            int pw = barOffset;
            // Bar width grows with the change: under 50 gives barOffset / 2, under 100 barOffset,
            // under 200 one and a half times it, and beyond that twice it, never less than 1.
            // Example: spacing 6 gives barOffset 2, so a change of 120 gives a width of 3.
            if ((absChange >= 0) && (absChange < 50)) {
                dw = pw / 2;
            }
            if ((absChange >= 50) && (absChange < 100)) {
                dw = pw;
            }
            if ((absChange >= 100) && (absChange < 200)) {
                dw = pw * 3 / 2;
            }
            if (absChange >= 200) {
                dw = pw * 2;
            }
            if (dw <= 0) {
                dw = 1;
            }
            // The bar spans from the value's row (y2) to where value + change would sit (y1).
            // Falls and zero changes are cyan, rises red, and widths of 1 are drawn as lines.
            int y1 = centerY - (suplValues[i] + change - suplMin + 5000) * suplScale / 10000;
            int y2 = centerY - (suplValues[i] - suplMin + 5000) * suplScale / 10000;
            int dy = Math.abs(y2 - y1);
            if (dy == 0) {
                dy = 1;
            }
            if (change <= 0) {
                if (dw > 1) {
                    BitmapUtil.fillColorRect(sx - dw / 2, y2, dw, dy, 0xFF00FFFF, canvas);
                } else {
                    BitmapUtil.drawColorLine(sx, y2, sx, y1, 0xFF00FFFF, canvas);
                }
            } else if (dw > 1) {
                BitmapUtil.fillColorRect(sx - dw / 2, y1, dw, dy, 0xFFFF0000, canvas);
            } else {
                BitmapUtil.drawColorLine(sx, y1, sx, y2, 0xFFFF0000, canvas);
            }
        }
        canvas.restore();
        // SUPL的数值
        int idx;
        if (selectedIndex < 0) {
            idx = quoteData.length - 1;
        } else {
            idx = selectedIndex + firstIndex;
        }
        int y2 = getBoundsTop() + subTop + subHeight + 5;
        int x2 = getBoundsLeft() + chartLeft + chartWidth / 2 - 10;
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        PriceFormatter.drawText(canvas, "SUPL: ", x2, y2, RIGHT | TOP);
        x2 += BitmapUtil.stringWidth("SUPL: ");
        try {
            BitmapUtil.sharedPaint.setColor(0xFFFFFFFF);
            int[] days = suplDays;
            // Prints the selected or last stored value plus 5000; an index past the array is
            // caught and nothing is printed.
            PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(suplValues[idx] + 5000, 2), x2, y2,
                    RIGHT | TOP);
        } catch (Exception e) {
        }
    }

    public static void noOp() {
    }

    /**
     * Draws AMA column 0 in white from bar 50 and column 1 in yellow from bar 60, where computeAma
     * starts writing them, scaled between the visible minimum and maximum. Then labels that range
     * and, with a selection, prints the selected bar's two values.
     */
    private void drawAma(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);

        int max = 0, min = Integer.MAX_VALUE;
        for (int i = firstIndex; i < amaValues.length - 1; i++) {
            if (max < amaValues[i][0]) {
                max = amaValues[i][0];
            }
            if (max < amaValues[i][1]) {
                max = amaValues[i][1];
            }
            if (min > amaValues[i][0]) {
                min = amaValues[i][0];
            }
            if (min > amaValues[i][1]) {
                min = amaValues[i][1];
            }
        }
        int range = max - min;
        for (int i = firstIndex; i < amaValues.length - 1; i++) {
            int sx = getBoundsLeft() + chartLeft + (i - firstIndex) * barSpacing + barOffset;
            int ex = getBoundsLeft() + chartLeft + (i + 1 - firstIndex) * barSpacing + barOffset;

            if (i >= 50) {
                BitmapUtil.sharedPaint.setColor(0xFFFFFFFF);
                BitmapUtil.drawLine(sx, getBoundsTop() + subTop + subHeight - subHeight
                        * (amaValues[i][0] - min) / range, ex, getBoundsTop() + subTop
                        + subHeight - subHeight * (amaValues[i + 1][0] - min) / range, canvas);

                if (i >= 60) {
                    BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
                    BitmapUtil.drawLine(sx, getBoundsTop() + subTop + subHeight - subHeight
                            * (amaValues[i][1] - min) / range, ex, getBoundsTop() + subTop
                            + subHeight - subHeight * (amaValues[i + 1][1] - min) / range, canvas);
                }
            }
        }
        canvas.restore();
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, canvas);
        BitmapUtil.sharedPaint.setARGB(0xFF, 0xFF, 0xFF, 0x52);
        int y2 = getBoundsTop() + subTop + 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(max, 2), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        y2 = getBoundsTop() + subTop + subHeight - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(min, 2), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | BOTTOM);
        y2 = getBoundsTop() + subTop + (subHeight / 2) - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice((min + max) / 2, 2),
                getBoundsLeft() + chartLeft - 3, y2, RIGHT | VCENTER);
        canvas.restore();
        // 画指示线
        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }

        int idx = selectedIndex + firstIndex;
        int y = getBoundsTop() + subTop + subHeight + 2;
        int x = getBoundsLeft() + labelWidth;
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(x, y, getBoundsRight(), GlobalState.listPageSize, canvas);
        PriceFormatter.drawText(canvas, "DDD: ", x, GlobalState.listPageSize / 2 + y, LEFT | VCENTER);
        x += BitmapUtil.stringWidth("DDD: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(amaValues[idx][0], 2), x,
                GlobalState.listPageSize / 2 + y, LEFT | VCENTER);
        x += PriceFormatter.fontSize * 7;
        PriceFormatter.drawColorString(canvas, "AMA: ", x, y + GlobalState.listPageSize / 2, 0xFFCCCC41,
                LEFT | VCENTER);
        x += BitmapUtil.stringWidth("AMA: ");
        PriceFormatter.drawColorString(canvas, PriceFormatter.formatPrice(amaValues[idx][1], 2), x,
                y + GlobalState.listPageSize / 2, 0xFFCCCC41, LEFT | VCENTER);
    }

    /**
     * Draws both WR columns scaled between their visible minimum and maximum, returning early when
     * that range is 0. Then labels the range and, with a selection, prints the two values below
     * the panel.
     */
    private void drawWr(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + subTop, chartWidth,
                subHeight, canvas);

        int max = 0, min = Integer.MAX_VALUE;
        for (int i = firstIndex; i < wrValues.length - 1; i++) {
            if (max < wrValues[i][0]) {
                max = wrValues[i][0];
            }
            if (max < wrValues[i][1]) {
                max = wrValues[i][1];
            }
            if (min > wrValues[i][0]) {
                min = wrValues[i][0];
            }
            if (min > wrValues[i][1]) {
                min = wrValues[i][1];
            }
        }
        int range = max - min;
        if (range == 0) {
            canvas.restore();
            return;
        }

        for (int i = firstIndex; i < wrValues.length - 1; i++) {
            int sx = getBoundsLeft() + chartLeft + (i - firstIndex) * barSpacing + barOffset;
            int ex = getBoundsLeft() + chartLeft + (i + 1 - firstIndex) * barSpacing + barOffset;

            BitmapUtil.sharedPaint.setColor(0xFFFFFFFF);
            BitmapUtil.drawLine(sx, getBoundsTop() + subTop + subHeight - subHeight
                    * (wrValues[i][0] - min) / range, ex, getBoundsTop() + subTop + subHeight
                    - subHeight * (wrValues[i + 1][0] - min) / range, canvas);

            BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
            BitmapUtil.drawLine(sx, getBoundsTop() + subTop + subHeight - subHeight
                    * (wrValues[i][1] - min) / range, ex, getBoundsTop() + subTop + subHeight
                    - subHeight * (wrValues[i + 1][1] - min) / range, canvas);
        }

        canvas.restore();
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight() - chartWidth - 2,
                subHeight, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(getBoundsLeft() + 1, getBoundsTop() + subTop,
                getBoundsRight() - chartWidth - 1, subHeight, canvas);
        BitmapUtil.sharedPaint.setARGB(0xFF, 0xFF, 0xFF, 0x52);
        int y2 = getBoundsTop() + subTop + 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(max, 2), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | TOP);
        y2 = getBoundsTop() + subTop + subHeight - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(min, 2), getBoundsLeft()
                + chartLeft - 3, y2, RIGHT | BOTTOM);
        y2 = getBoundsTop() + subTop + (subHeight / 2) - 2;
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice((min + max) / 2, 2),
                getBoundsLeft() + chartLeft - 3, y2, RIGHT | VCENTER);
        canvas.restore();
        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }

        int idx = selectedIndex + firstIndex;
        int y = getBoundsTop() + subTop + subHeight + 5;
        int x = getBoundsLeft() + labelWidth;
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(x, y, getBoundsRight(), GlobalState.listPageSize, canvas);
        PriceFormatter.drawText(canvas, "WR1: ", x, GlobalState.listPageSize / 2 + y, LEFT | VCENTER);
        x += BitmapUtil.stringWidth("WR1: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(wrValues[idx][0], 2), x,
                GlobalState.listPageSize / 2 + y, LEFT | VCENTER);
        x += PriceFormatter.fontSize * 7;
        BitmapUtil.sharedPaint.setARGB(0xFF, 0xCC, 0xCC, 0x41);
        PriceFormatter.drawText(canvas, "WR2: ", x, GlobalState.listPageSize / 2 + y,
                LEFT | VCENTER);
        x += BitmapUtil.stringWidth("WR2: ");
        PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(wrValues[idx][1], 2), x,
                y + GlobalState.listPageSize / 2, LEFT | VCENTER);
    }

    /**
     * Draws the mid, upper and lower band lines over the price panel from bar 26 on, where
     * computeBoll starts. With a selection, it then clears the area below the sub panel and prints
     * the three band values. Bands are at ten times price scale, so the price range is multiplied
     * by 10 before valueToY.
     */
    private void drawBoll(Canvas canvas) {
        int i = 0;
        if (bollValues == null) {
            return;
        }
        canvas.save();
        int[] colors = {
                0xFFFFFFFF, 0xFFFFFF00, 0xFFFF00FF };
        BitmapUtil.clipRect(getBoundsLeft() + chartLeft, getBoundsTop() + chartTop, chartWidth, mainHeight,
                canvas);

        for (int c = 0; c < colors.length; c++) {
            if (quoteData.length < 26) {
                continue;
            }

            BitmapUtil.sharedPaint.setColor(colors[c]);
            int start = Math.max(firstIndex, 26);
            if ((start > bollValues.length) || (start < 0)) {
                continue;
            }

            int sx = getBoundsLeft() + chartLeft + (start - firstIndex) * barSpacing;
            sx += barOffset;
            // Example: minPrice 1000, maxPrice 1100 and a band of 10500 give 500 within a range of
            // 1000, halfway up the panel.
            int sy = getBoundsTop()
                    + valueToY(bollValues[start][c] - minPrice * 10, maxPrice * 10 - minPrice * 10);

            for (int j = start; j < bollValues.length; j++) {
                int ex = getBoundsLeft() + chartLeft + (j - firstIndex) * barSpacing;
                ex += barOffset;

                int ey = getBoundsTop()
                        + valueToY(bollValues[j][c] - minPrice * 10, maxPrice * 10 - minPrice * 10);
                if (bollValues[j][c] > 0) {
                    BitmapUtil.drawLine(sx, sy, ex, ey, canvas);
                }
                sx = ex;
                sy = ey;
            }
        }
        canvas.restore();
        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }

        int x2 = getBoundsLeft() + labelWidth;
        int y2 = getBoundsTop() + subTop + subHeight + 5;
        BitmapUtil.sharedPaint.setColor(0xFF000000);
        BitmapUtil.fillRect(x2, y2, getBoundsRight(), getBoundsBottom() - (subTop + subHeight), canvas);
        String[] temp = {
                "MID: ", "UPP: ", "LOW: " };
        // The same colours index both the lines and these labels. Each value is printed with three
        // decimals, and the next label starts four font sizes after it.
        for (; i < 3; i++) {
            BitmapUtil.sharedPaint.setColor(colors[i]);
            PriceFormatter.drawText(canvas, temp[i], x2,
                    ((GlobalState.listPageSize - PriceFormatter.fontHeight) >> 1) + y2, LEFT | TOP);
            int vx = x2 + (BitmapUtil.stringWidth(temp[i]) + 2);
            PriceFormatter.drawText(canvas,
                    PriceFormatter.formatPrice(bollValues[selectedIndex + firstIndex][i], 3), vx,
                    ((GlobalState.listPageSize - PriceFormatter.fontHeight) >> 1) + y2, LEFT | TOP);
            x2 = vx + PriceFormatter.fontSize * 4;
        }
    }

    /**
     * Fills the left label column with the selected bar's date, prices, volume and type-specific
     * rows while flashTicks is positive. Each full pass lowers flashTicks by one, so the panel
     * vanishes after that many draws. Nothing is drawn without maValues or a selection.
     */
    private void drawInfoPanel(Canvas canvas) {
        if ((flashTicks <= 0) || (maValues == null)) {
            return;
        }
        int panelLines = labelsShort.length;
        String[] labels = labelsShort;
        // klineType 1 uses the long label set and its ten rows; any other type uses the short set.
        if (klineType == 1) {
            panelLines = labelsLong.length;
            labels = labelsLong;
        }
        final String[] panelValues = new String[panelLines];
        final int[] panelColors = new int[panelLines];

        if ((selectedIndex == -1) || (selectedIndex == -100)) {
            return;
        }

        // The selection is capped at the last row, then checked against quoteData before any read.
        int idx = selectedIndex + firstIndex;
        if (idx > maValues.length - 1) {
            idx = maValues.length - 1;
        }
        if ((idx < 0) || (idx >= quoteData.length)) {
            return;
        }

        panelValues[0] = String.valueOf(quoteData[idx][PRICE_DATE]);
        // Drops the first two digits of the date number. In dayLabelMode, the stored label from
        // its sixth character is used instead.
        panelValues[0] = panelValues[0].substring(2, panelValues[0].length());
        if (dayLabelMode) {
            panelValues[0] = dayLabels[idx];
            panelValues[0] = panelValues[0].substring(5, panelValues[0].length());
        }
        panelValues[1] = PriceFormatter.formatPrice(quoteData[idx][PRICE_OPEN], decimalPlaces);
        panelValues[2] = PriceFormatter.formatPrice(quoteData[idx][PRICE_HIGH], decimalPlaces);
        panelValues[3] = PriceFormatter.formatPrice(quoteData[idx][PRICE_LOW], decimalPlaces);
        panelValues[4] = PriceFormatter.formatPrice(quoteData[idx][PRICE_CLOSE], decimalPlaces);
        panelValues[5] = String.valueOf(volumeData[idx]);
        panelColors[0] = 0xFFFFFFFF;
        panelColors[1] = getChangeColor(idx, 1);
        panelColors[2] = getChangeColor(idx, 2);
        panelColors[3] = getChangeColor(idx, 3);
        panelColors[4] = getChangeColor(idx, 4);
        panelColors[5] = 0xFFFFFF00;

        if (klineType == 0) {
            // Type 0 rows: the amount with six zeros appended, the close change percent against
            // the previous bar, and the volume change percent against volumeBase.
            panelValues[6] = String.valueOf(quoteData[idx][PRICE_AMOUNT]) + "000000";
            panelColors[6] = 0xFF00FFFF;
            if (idx > 0) {
                panelValues[7] = PriceFormatter.formatChangePercent(quoteData[idx][PRICE_CLOSE],
                        quoteData[idx - 1][PRICE_CLOSE]);
                panelColors[7] = PriceFormatter.priceColor(quoteData[idx][PRICE_CLOSE],
                        quoteData[idx - 1][PRICE_CLOSE]);
            } else {
                panelValues[7] = "";
                panelColors[7] = 0;
            }
            if (volumeBase != 0) {
                panelValues[8] = PriceFormatter.formatChangePercent((int) volumeData[idx] + volumeBase, volumeBase);
                panelColors[8] = 0xFFFFFFFF;
            } else {
                panelValues[8] = "-";
                panelColors[8] = 0xFFFFFFFF;
            }
        } else {
            if (idx > 0) {
                panelValues[6] = PriceFormatter.formatChange(quoteData[idx][PRICE_CLOSE],
                        quoteData[idx - 1][PRICE_CLOSE], decimalPlaces);
                panelColors[6] = PriceFormatter.priceColor(quoteData[idx][PRICE_CLOSE],
                        quoteData[idx - 1][PRICE_CLOSE]);
            } else {
                panelValues[6] = "";
                panelColors[6] = 0;
            }
            panelValues[7] = String.valueOf(quoteData[idx][PRICE_AVAILABLE]);
            panelColors[7] = 0xFFFFFFFF;
            // Type 1 rows: the close change, PRICE_AVAILABLE and its change from the previous bar,
            // and the volume change. Bar 0 shows a blank close change and 0 for the other changes.
            final int hold = idx == 0 ? 0 : quoteData[idx][PRICE_AVAILABLE]
                    - quoteData[idx - 1][PRICE_AVAILABLE];
            panelValues[8] = String.valueOf(hold);
            panelColors[8] = PriceFormatter.signColor(hold);
            final long vol = idx == 0 ? 0L : volumeData[idx] - volumeData[idx - 1];
            panelValues[9] = String.valueOf(vol);
            panelColors[9] = PriceFormatter.signColor((int) vol);
        }

        // Height left for the rows: the panel from chartTop down, less the bottom text line.
        final int innerTop = getBoundsBottom() - chartTop - 2 - PriceFormatter.fontHeight - 5;
        // Equal gaps above, between and below the rows. Example: 300 pixels, font height 20 and 9
        // rows give (300 - 180) / 10 = 12.
        int space = (innerTop - PriceFormatter.fontHeight * panelValues.length) / (panelValues.length + 1);

        BitmapUtil.fillColorRect(getBoundsLeft() + 1, getBoundsTop() + chartTop + 1, chartLeft - 2, innerTop,
                0xFF000000, canvas);
        int y = getBoundsTop() + chartTop + 1 + space;
        for (int i = 0; i < panelValues.length; i++) {
            // Row 5 (volume) and, for type 0, row 6 (amount) can be long. Under 7 characters they
            // print in full; under 10 they are shortened by formatPrice next to the R.string.wan
            // text, and longer ones next to R.string.yi. All other rows print the label on the
            // left and the value right-aligned.
            if ((i != 5) && ((i != 6) || (klineType != 0))) {
                textPaint.setColor(0xFFFFFFFF);
                drawText(canvas, labels[i], getBoundsLeft() + 1, y + 1, LEFT | TOP);
                textPaint.setColor(panelColors[i]);
                drawText(canvas, panelValues[i], getBoundsLeft() + chartLeft - 2, y + 1, RIGHT | TOP);
            } else {
                textPaint.setColor(0xFFFFFFFF);
                drawText(canvas, labels[i], getBoundsLeft() + 1, y + 1, LEFT | TOP);
                // 量、额较长时加“万”“亿”单位
                if (panelValues[i].length() < 7) {
                    textPaint.setColor(panelColors[i]);
                    drawText(canvas, panelValues[i], getBoundsLeft() + chartLeft - 1, y + 1, RIGHT | TOP);
                } else if (panelValues[i].length() < 10) {
                    textPaint.setColor(0xFFFFFFFF);
                    drawText(canvas, activity.getString(R.string.wan), chartLeft - 2
                            - PriceFormatter.fontHeight + getBoundsLeft(), y + 1 - 2, LEFT | TOP);
                    textPaint.setColor(panelColors[i]);
                    drawText(canvas, formatPrice(panelValues[i]), chartLeft - 2 - PriceFormatter.fontHeight
                            + getBoundsLeft(), y + 1, RIGHT | TOP);
                } else {
                    textPaint.setColor(0xFFFFFFFF);
                    drawText(canvas, activity.getString(R.string.yi), chartLeft - 2
                            - PriceFormatter.fontHeight + getBoundsLeft(), y + 1 - 2, LEFT | TOP);
                    textPaint.setColor(panelColors[i]);
                    drawText(canvas, formatPrice(panelValues[i]), chartLeft - 2 - PriceFormatter.fontHeight
                            + getBoundsLeft(), y + 1, RIGHT | TOP);
                }
            }
            y += PriceFormatter.fontHeight + space;
        }
        // Clamped so that later draws keep it at 0.
        flashTicks--;
        if (flashTicks < 0) {
            flashTicks = 0;
        }
    }

    /**
     * Derives every panel rectangle and hit region from the current bounds and font metrics, then
     * recomputes visibleCount. It must run after each bounds change and before any drawing, and it
     * reads the GlobalState bitmaps, which must already be loaded.
     */
    private void layoutAreas() {
        lastIndex = 0;
        // Left label column: five font sizes plus 3 pixels.
        chartLeft = PriceFormatter.fontSize * 5 + 3;
        chartWidth = getBoundsRight() - chartLeft - 1;
        chartTop = 0;
        // The price panel takes two thirds of the height left after the bottom text line. Example:
        // bottom 400 and font height 20 give mainHeight 250, subTop 251 and subHeight 124.
        mainHeight = (getBoundsBottom() - chartTop - PriceFormatter.fontHeight - 5) * 2 / 3;
        subTop = chartTop + mainHeight + 1;
        subHeight = getBoundsBottom() - subTop - PriceFormatter.fontHeight - 5;
        chartArea = new Region(getBoundsLeft() + chartLeft, getBoundsTop() + chartTop,
                chartWidth, subTop + subHeight - chartTop);
        volumeArea = new Region(getBoundsLeft() + chartLeft, getBoundsTop() + subTop,
                chartWidth, subHeight);

        // Both arrow regions are centred vertically on the panel divider and packed against the
        // right edge, the left one 6 pixels before the right.
        final int top = getBoundsTop() + subTop - GlobalState.iconBitmap.getHeight() / 2;
        final int rightArrowLeft = getBoundsRight() - GlobalState.backgroundBitmap.getWidth();
        final int leftArrowLeft = rightArrowLeft - GlobalState.iconBitmap.getWidth() - 6;
        leftArrowArea = new Region(leftArrowLeft, top, GlobalState.iconBitmap.getWidth(),
                GlobalState.iconBitmap.getHeight());
        rightArrowArea = new Region(rightArrowLeft, top, GlobalState.backgroundBitmap.getWidth(),
                GlobalState.backgroundBitmap.getHeight());
        rectSmall = GlobalState.widthPercent * 120 / 100;
        rectLarge = GlobalState.widthPercent * 200 / 100;
        // Screen type 1 has no volumeBarArea or ddxArea, so touch code must check them for null.
        if (activity.getScreenType() == 1) {
            volumeBarArea = null;
            ddxArea = null;
        } else {
            final int width = GlobalState.widthPercent * 230 / 100;
            rectWidth = GlobalState.widthPercent * 45 / 100;
            rectOffset = (width >> 1) - 4 - (GlobalState.dividerBitmap.getWidth() << 1);
            rectGap = width >> 1;

            int x = width + getBoundsLeft();
            final int y = getBoundsTop();
            final int bandHeight = chartTop;
            final int x2 = rectWidth + x;
            volumeBarArea = new Region(x, y, rectWidth, bandHeight);
            ddxArea = new Region(x2, y, rectWidth, bandHeight);
        }
        updateVisibleCount();
    }

    /**
     * Slots that fit, and the slot offset, for the current spacing. Example: chartWidth 600 and
     * spacing 6 give 100 slots and an offset of 2.
     */
    private void updateVisibleCount() {
        visibleCount = chartWidth / barSpacing;
        barOffset = barSpacing / 2 - 1;
    }

    /**
     * From bar 50, column 0 is the 10-bar close average minus the 50-bar one. From bar 60, column
     * 1 averages the last ten column 0 values, all of which already exist by then. Earlier rows
     * stay 0, and drawAma skips them by starting at the same indices.
     */
    private void computeAma() {
        amaValues = new int[quoteData.length][2];
        for (int i = 0; i < quoteData.length; i++) {
            int m1 = 0;
            if (i >= 50) {
                for (int j = i - 10 + 1; j <= i; j++) {
                    m1 += quoteData[j][PRICE_CLOSE];
                }
                m1 = m1 / 10;
            }
            int m2 = 0;
            if (i >= 50) {
                for (int j = i - 50 + 1; j <= i; j++) {
                    m2 += quoteData[j][PRICE_CLOSE];
                }
                m2 = m2 / 50;
            }
            final int d = m1 - m2;
            amaValues[i][0] = d;

            int a = 0;
            if (i >= 60) {
                for (int j = i - 10 + 1; j <= i; j++) {
                    a += amaValues[j][0];
                }
                a = a / 10;
            }
            amaValues[i][1] = a;
        }
    }

    /**
     * From bar 14 and from bar 28 respectively, stores (highest high - close) * 10000 / (highest
     * high - lowest low) over the last 14 and 28 bars; earlier rows are 0. Example: high 1200, low
     * 1000 and close 1050 give 7500.
     */
    private void computeWr() {
        wrValues = new int[quoteData.length][2];
        for (int i = 0; i < quoteData.length; i++) {
            if (i >= 14) {
                int high = 0;
                int low = Integer.MAX_VALUE;
                for (int j = i - 14 + 1; j <= i; j++) {
                    if (high < quoteData[j][PRICE_HIGH]) {
                        high = quoteData[j][PRICE_HIGH];
                    }
                    if (low > quoteData[j][PRICE_LOW]) {
                        low = quoteData[j][PRICE_LOW];
                    }
                }
                wrValues[i][0] = ((high - quoteData[i][PRICE_CLOSE]) * 10000) / (high - low);
            } else {
                wrValues[i][0] = 0;
            }

            if (i >= 28) {
                int high = 0;
                int low = Integer.MAX_VALUE;
                for (int j = i - 28 + 1; j <= i; j++) {
                    if (high < quoteData[j][PRICE_HIGH]) {
                        high = quoteData[j][PRICE_HIGH];
                    }
                    if (low > quoteData[j][PRICE_LOW]) {
                        low = quoteData[j][PRICE_LOW];
                    }
                }
                wrValues[i][1] = ((high - quoteData[i][PRICE_CLOSE]) * 10000) / (high - low);
            } else {
                wrValues[i][1] = 0;
            }
        }
    }

    /**
     * Builds bands from bar 26 on, over 26-bar windows and at ten times price scale: mid is the
     * average close, and upper and lower are mid plus and minus twice the standard deviation.
     * Returns, leaving bollValues unchanged, when fewer than 26 bars exist.
     */
    private void computeBoll() {
        if (quoteData.length < 26) {
            return;
        }
        bollValues = new int[quoteData.length][3];
        for (int i = 0; i < 26; i++) {
            bollValues[i][0] = 0;
            bollValues[i][1] = 0;
            bollValues[i][2] = 0;
        }
        for (int i = 26; i < quoteData.length; i++) {
            // 中轨
            long sum = 0L;
            for (int j = i - 26 + 1; j <= i; j++) {
                sum += (long) quoteData[j][PRICE_CLOSE];
            }
            int mid = (int) (sum * 10L / 26L);

            // 标准差
            long md = 0L;
            for (int j = i - 26 + 1; j <= i; j++) {
                // Sums, in long, the squared distance of each ten-times close from mid.
                md += (long) (quoteData[j][PRICE_CLOSE] * 10 - mid) * (quoteData[j][PRICE_CLOSE] * 10 - mid);
            }

            boolean positive = md > 0L;
            // sqrt(md * 100 / 26) is the deviation at a hundred times price scale, so dev * 2 / 10
            // is two deviations at ten times scale. Example: 26 closes alternating 990 and 1010
            // give mid 10000, md 260000, dev 1000 and bands 10200 and 9800.
            int dev = (int) Math.sqrt(Math.abs(md) * 100L / 26L);
            if (!positive) {
                dev *= -1;
            }
            int up = dev * 2 / 10 + mid;
            int low = mid - dev * 2 / 10;

            bollValues[i][0] = mid;
            bollValues[i][1] = up;
            bollValues[i][2] = low;
        }
    }

    /**
     * Runs 12-bar and 26-bar exponential averages of close with weights 2/13 and 2/27. DIF is
     * their difference, DEA is DIF smoothed with weight 2/10, and the histogram is stored as twice
     * DIF - DEA. Bar 0 seeds both averages with its close and zeros the rest, so an empty series
     * throws.
     */
    private void computeMacd() {
        macdValues = new int[quoteData.length][5];
        macdValues[0][0] = quoteData[0][PRICE_CLOSE];
        macdValues[0][1] = quoteData[0][PRICE_CLOSE];
        macdValues[0][2] = macdValues[0][0] - macdValues[0][1];
        macdValues[0][3] = macdValues[0][2];
        macdValues[0][4] = macdValues[0][2] - macdValues[0][3];
        for (int i = 1; i < quoteData.length; i++) {
            final int closePrice = quoteData[i][PRICE_CLOSE];
            // Example: previous EMA12 1000 and close 1130 give 846 + 173 = 1019; each term is
            // truncated on its own.
            final int ema12 = (macdValues[i - 1][0] * 11 / 13) + (closePrice * 2 / 13);
            final int ema26 = (macdValues[i - 1][1] * 25 / 27) + (closePrice * 2 / 27);
            final int dif = ema12 - ema26;
            final int dea = (macdValues[i - 1][3] * 8 / 10) + (dif * 2 / 10);
            macdValues[i][0] = ema12;
            macdValues[i][1] = ema26;
            macdValues[i][2] = dif;
            macdValues[i][3] = dea;
            macdValues[i][4] = (dif - dea) * 2;
        }
    }

    public final int getMode() {
        return mode;
    }

    /**
     * D-pad left and right move the selection one slot through selectIndex, which scrolls at the
     * edges, and centre finishes the activity. From no selection (-1), right selects slot 0, while
     * left passes -2, which selectIndex treats as before the left edge.
     */
    @Override
    public final void onKeyPressed(int keyCode) {
        if (quoteData == null) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            selectIndex(selectedIndex - 1);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            selectIndex(selectedIndex + 1);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            activity.finish();
        }
    }

    /**
     * Records the press, ignores it on the arrow and button regions, and otherwise selects the
     * slot under x when it is inside the price panel. A press outside the chart clears the
     * selection and the info panel. Example: x 25 pixels right of the label column with spacing 6
     * selects slot 4.
     */
    @Override
    public final void onTouchDown(int x, int y) {
        touchY = y;
        touchX = x;
        if (leftArrowArea.canMove(x, y) || rightArrowArea.canMove(x, y)
                || ((volumeBarArea != null) && volumeBarArea.canMove(x, y))
                || ((ddxArea != null) && ddxArea.canMove(x, y))) {
            return;
        }

        if (chartArea.canMove(x, y)) {
            if (!volumeArea.canMove(x, y)) {
                selectIndex((x - getBoundsLeft() - chartLeft) / barSpacing);
            }
        } else {
            flashTicks = 0;
            selectedIndex = -1;
        }
    }

    /**
     * Any bounds change must be followed by a relayout, since every panel size derives from the
     * bounds.
     */
    @Override
    public final void setBounds(Region bounds) {
        super.setBounds(bounds);
        layoutAreas();
    }

    /**
     * Installs bounds.copy() as the bounds, applies the layout params for theClass to this view,
     * then relayouts.
     */
    public final void attachTo(Region bounds, Class theClass) {
        Region copy = bounds.copy();
        super.setBounds(copy);
        CommonUtils.applyLayoutParams(theClass, this, copy);
        layoutAreas();
    }

    public final void setStockInfo(String label, String labelExt) {
        this.stockName = label;
        this.subTitle = labelExt;
    }

    public final void setDayLabelMode(boolean dayMode) {
        this.dayLabelMode = dayMode;
    }

    /**
     * Parses a DDX packet: an unsigned short count, then per item an int day and a signed short
     * value into row 0. With dataLocked set, or with no held series, the packet replaces it.
     * Otherwise it is merged in front only when needsReload, from the last setKlineData, says
     * earlier bars were prepended, and it is dropped in every other case.
     */
    public final void setDdxData(byte[] data) {
        if (data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data);
        int count = reader.readUnsignedShort();
        if (count <= 0) {
            return;
        }
        int[] days = new int[count];
        // Four rows so the merge copies a full table, though only row 0 is read and drawn.
        int[][] values = new int[4][count];
        for (int i = 0; i < count; i++) {
            days[i] = reader.readInt32();
            String s = "ddx day[" + i + "] = " + days[i];
            Logger.releaseResources();
            values[0][i] = reader.readSignedShort();
        }
        if ((ddxValues != null) && !dataLocked) {
            if (needsReload) {
                int length = ddxValues[0].length;
                int[][] merged = new int[4][length + count];
                for (int i = 0; i < merged.length; i++) {
                    System.arraycopy(values[i], 0, merged[i], 0, count);
                    System.arraycopy(ddxValues[i], 0, merged[i], count, length);
                }
                ddxValues = merged;
            }
            return;
        }
        ddxValues = values;
    }

    /**
     * Parses a bar packet, flags or adjusts bars for rights according to prdsBar, merges the bars
     * into the held series and recomputes every derived series; comePos becomes decimalPlaces. A
     * null or empty packet only ends a pending request. readingData is true during the parse and
     * false afterwards, which unlocks zoom and scroll.
     */
    public final void setKlineData(byte[] bValue, int comePos, int prdsBar) {
        rightsMode = prdsBar;
        // An empty packet answers a request for earlier bars when none exist. A pending zoom-out
        // (dragState 0) is finished through adjustZoom with dragState 1, and anything else just
        // goes idle.
        if ((bValue == null) || (bValue.length == 0)) {
            if ((bValue != null) && (bValue.length == 0)) {
                if (dragState == 0) {
                    dragState = 1;
                    adjustZoom(0);
                } else {
                    dragState = -1;
                }
            }
            readingData = false;
            return;
        }
        Logger.releaseResources();
        readingData = true;
        final PacketReader reader = new PacketReader(bValue);
        decimalPlaces = comePos;
        // Packet layout: a type byte and an unsigned short bar count, then per bar int date, open,
        // high, low, close, volume and amount, plus position when the type is 1.
        klineType = reader.readByte();
        final int count = reader.readUnsignedShort();
        dayCount = count;
        needsReload = false;
        if (count > 0) {
            final int[][] newQuoteData = new int[count][PRICE_NUM];
            final long[] newVolumeData = new long[count];
            final String[] newDayLabels = new String[count];
            final int[] newRightsFlags = new int[count];
            for (int i = 0; i < count; i++) {
                newQuoteData[i][PRICE_DATE] = reader.readInt32();// 日期
                if ((i == 0) && (quoteData != null)) {
                    new StringBuilder(String.valueOf(newQuoteData[i][PRICE_DATE])).append("------")
                            .append(quoteData[0][PRICE_DATE]).toString();
                    Logger.releaseResources();
                    // The batch is earlier data to prepend only when its first date precedes the
                    // held first date; an equal or later date means it is appended.
                    if (newQuoteData[i][PRICE_DATE] >= quoteData[0][PRICE_DATE]) {
                        Logger.releaseResources();
                        needsReload = false;
                    } else {
                        Logger.releaseResources();
                        needsReload = true;
                    }
                }
                // markers[0] tracks the first date of the first batch and of every prepended
                // batch.
                if ((i == 0) && (needsReload || (quoteData == null))) {
                    if (markers.size() <= 0) {
                        markers.add(new Integer(newQuoteData[i][PRICE_DATE]));
                    } else {
                        markers.set(0, new Integer(newQuoteData[i][PRICE_DATE]));
                    }
                } else if ((quoteData == null) && (i == count - 1)) {
                    latestDay = newQuoteData[i][PRICE_DATE];
                }
                newDayLabels[i] = Integer.toString(newQuoteData[i][PRICE_DATE]);
                String s = "day[" + i + "]=" + newDayLabels[i];
                Logger.releaseResources();
                /** 时间图改成用时分显示格式 */
                if (dayLabelMode) {
                    newDayLabels[i] = UrlNavigator.formatBitTime(newQuoteData[i][PRICE_DATE]);
                }
                newQuoteData[i][PRICE_OPEN] = reader.readInt32(); // 开盘价
                newQuoteData[i][PRICE_HIGH] = reader.readInt32();// 最高价
                newQuoteData[i][PRICE_LOW] = reader.readInt32();// 最低价
                newQuoteData[i][PRICE_CLOSE] = reader.readInt32();// 收盘价
                // Volume and amount pass through PriceFormatter.expandValue; volume is kept in
                // full in volumeData and divided by 10000 in the row.
                newVolumeData[i] = PriceFormatter.expandValue(reader.readInt32());// 成交量
                newQuoteData[i][PRICE_VOLUME] = (int) (newVolumeData[i] / 10000L);
                newQuoteData[i][PRICE_AMOUNT] = (int) (PriceFormatter.expandValue(reader.readInt32()) / 100L);// 成交额

                if (klineType == 1) {
                    newQuoteData[i][PRICE_AVAILABLE] = reader.readInt32();// 持仓量
                }
                // Rights handling needs rightsDates from setRightsData and is skipped in
                // dayLabelMode. Mode 0, or any value other than 1 and 2, only flags bars that fall
                // on rights dates.
                if (!dayLabelMode) {
                    if ((rightsMode != 1) && (rightsMode != 2)) {
                        // 除权标志
                        for (int k = 0; k < rightsDates.length; k++) {
                            final int t = newQuoteData[i][PRICE_DATE];
                            if (t == rightsDates[k]) {
                                newRightsFlags[i] = 1;
                                String s1 = "t=" + t;
                                Logger.releaseResources();
                            }
                        }
                        rightsLabel = activity.getString(R.string.chu_quan);
                    } else if (rightsMode == 1) {
                        // 向前复权
                        rightsLabel = activity.getString(R.string.xiang_qian_fu_quan);
                        final int t = newQuoteData[i][PRICE_DATE];
                        if (t != latestDay) {
                            for (int k = 0; k < rightsDates.length; k++) {
                                if (t == rightsDates[k]) {
                                    newRightsFlags[i] = 1;
                                    String s1 = "t=" + t;
                                    Logger.releaseResources();
                                }
                                // Forward adjustment: a bar before the first rights date, or
                                // between rights k - 1 and k, is rescaled with the factors of
                                // rights k. Example: ratio 9000 and bonus 50 turn 1000 into
                                // (9000000 + 5000) / 10000 = 900.
                                if ((k == 0) && (t < rightsDates[k])) {
                                    newQuoteData[i][PRICE_OPEN] = (newQuoteData[i][PRICE_OPEN]
                                            * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                    newQuoteData[i][PRICE_HIGH] = (newQuoteData[i][PRICE_HIGH]
                                            * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                    newQuoteData[i][PRICE_LOW] = (newQuoteData[i][PRICE_LOW]
                                            * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                    newQuoteData[i][PRICE_CLOSE] = (newQuoteData[i][PRICE_CLOSE]
                                            * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                } else if ((k > 0) && (t > rightsDates[k - 1]) && (t < rightsDates[k])) {
                                    newQuoteData[i][PRICE_OPEN] = (newQuoteData[i][PRICE_OPEN]
                                            * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                    newQuoteData[i][PRICE_HIGH] = (newQuoteData[i][PRICE_HIGH]
                                            * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                    newQuoteData[i][PRICE_LOW] = (newQuoteData[i][PRICE_LOW]
                                            * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                    newQuoteData[i][PRICE_CLOSE] = (newQuoteData[i][PRICE_CLOSE]
                                            * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                }
                            }
                        }
                    } else {
                        // 向后复权
                        rightsLabel = activity.getString(R.string.xiang_hou_fu_quan);
                        final int t = newQuoteData[i][PRICE_DATE];
                        for (int k = 0; k < rightsDates.length; k++) {
                            if (t == rightsDates[k]) {
                                newRightsFlags[i] = 1;
                                String s1 = "t=" + t;
                                Logger.releaseResources();
                            }
                            // Backward adjustment: a bar on or after rights k and before rights k
                            // + 1, or on or after the last rights date, is rescaled with the
                            // factors of rights k.
                            if ((k == rightsDates.length - 1) && (t >= rightsDates[k])) {
                                newQuoteData[i][PRICE_OPEN] = (newQuoteData[i][PRICE_OPEN]
                                        * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                newQuoteData[i][PRICE_HIGH] = (newQuoteData[i][PRICE_HIGH]
                                        * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                newQuoteData[i][PRICE_LOW] = (newQuoteData[i][PRICE_LOW]
                                        * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                newQuoteData[i][PRICE_CLOSE] = (newQuoteData[i][PRICE_CLOSE]
                                        * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                            } else if ((k < rightsDates.length - 1) && (t >= rightsDates[k])
                                    && (t < rightsDates[k + 1])) {
                                newQuoteData[i][PRICE_OPEN] = (newQuoteData[i][PRICE_OPEN]
                                        * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                newQuoteData[i][PRICE_HIGH] = (newQuoteData[i][PRICE_HIGH]
                                        * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                newQuoteData[i][PRICE_LOW] = (newQuoteData[i][PRICE_LOW]
                                        * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                                newQuoteData[i][PRICE_CLOSE] = (newQuoteData[i][PRICE_CLOSE]
                                        * rightsRatio[k] + rightsBonus[k] * 100) / 10000;
                            }
                        }
                    }
                }
            }

            // Held data that is not locked is merged; otherwise the batch replaces it.
            if ((quoteData != null) && !dataLocked) {
                if (!needsReload) {
                    // 新数据接在已有数据之后
                    Logger.releaseResources();
                    // Append: finds the last held bar with the batch's first date and overwrites
                    // from there, so an overlapping bar is replaced. Example: 300 held bars, with
                    // the batch starting at bar 299's date, give 299 + count bars; with no match
                    // all 300 are kept.
                    int t = newQuoteData[0][PRICE_DATE];
                    int p = quoteData.length;
                    for (int j = quoteData.length - 1; j >= 0; j--) {
                        if (quoteData[j][PRICE_DATE] == t) {
                            p = j;
                            break;
                        }
                    }

                    int[][] temp = new int[p + count][];
                    System.arraycopy(quoteData, 0, temp, 0, p);
                    System.arraycopy(newQuoteData, 0, temp, p, count);
                    long[] temp6 = new long[p + count];
                    System.arraycopy(volumeData, 0, temp6, 0, p);
                    System.arraycopy(newVolumeData, 0, temp6, p, count);
                    String[] tempDay = new String[p + count];
                    System.arraycopy(dayLabels, 0, tempDay, 0, p);
                    System.arraycopy(newDayLabels, 0, tempDay, p, count);
                    int[] tempText = new int[p + count];
                    System.arraycopy(rightsFlags, 0, tempText, 0, p);
                    System.arraycopy(newRightsFlags, 0, tempText, p, count);
                    quoteData = temp;
                    volumeData = temp6;
                    dayLabels = tempDay;
                    rightsFlags = tempText;
                } else {
                    // 较早的数据插到前面
                    Logger.releaseResources();
                    // Prepend: new bars go in front of the held ones in all four parallel arrays,
                    // then adjustZoom(count) keeps the view on the same bars.
                    final int length = quoteData.length;
                    final int[][] newY = new int[length + count][];
                    System.arraycopy(newQuoteData, 0, newY, 0, count);
                    System.arraycopy(quoteData, 0, newY, count, length);

                    final long[] newX = new long[length + count];
                    System.arraycopy(newVolumeData, 0, newX, 0, count);
                    System.arraycopy(volumeData, 0, newX, count, length);

                    final String[] tempDay = new String[length + count];
                    System.arraycopy(newDayLabels, 0, tempDay, 0, count);
                    System.arraycopy(dayLabels, 0, tempDay, count, length);

                    final int[] tempText = new int[length + count];
                    System.arraycopy(newRightsFlags, 0, tempText, 0, count);
                    System.arraycopy(rightsFlags, 0, tempText, count, length);

                    quoteData = newY;
                    volumeData = newX;
                    dayLabels = tempDay;
                    rightsFlags = tempText;
                    adjustZoom(count);
                    // BOLL, WR and AMA are recomputed only for periodType 7, each guarded so that
                    // one failure does not stop the others.
                    if (periodType == 7) {
                        try {
                            computeBoll();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            computeWr();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            computeAma();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                // First batch, or data locked by resetZoom: the batch replaces everything.
                Logger.releaseResources();
                quoteData = newQuoteData;
                volumeData = newVolumeData;
                dayLabels = newDayLabels;
                rightsFlags = newRightsFlags;
                adjustZoom(count);
                if (periodType == 7) {
                    try {
                        computeBoll();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        computeWr();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        computeAma();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // A running sum per period: each step adds the new close and drops the close that just
            // left the window.
            maValues = new int[quoteData.length][maPeriods.length];
            for (int i = 0; i < maPeriods.length; i++) {
                int maBase10 = 0;
                for (int j = 0; j < quoteData.length; j++) {
                    if (j >= maPeriods[i]) {
                        maBase10 -= quoteData[j - maPeriods[i]][PRICE_CLOSE];
                    }
                    maBase10 = quoteData[j][PRICE_CLOSE] + maBase10;

                    if (j >= maPeriods[i] - 1) {
                        // Rounding works on one extra digit, and only a remainder digit above 5
                        // rounds up, so exactly 5 rounds down. Example: five closes summing to
                        // 5013 give 10026, so 1002 + 1 = 1003.
                        int m = maBase10 * 10 / Math.min(j + 1, maPeriods[i]);
                        int rem = m % 10;
                        m /= 10;
                        m = rem > 5 ? m + 1 : m;// 四舍五入
                        maValues[j][i] = m;
                    }
                }
            }

            // Volume averages use the same running sum, truncated.
            maVolumeValues = new long[quoteData.length][maPeriods.length];
            /** 每天的 5/10/20/30日均量 */
            for (int i = 0; i < maPeriods.length; i++) {
                long mb10 = 0L;
                for (int k = 0; k < quoteData.length; k++) {
                    if (k >= maPeriods[i]) {
                        mb10 -= volumeData[k - maPeriods[i]];
                    }
                    mb10 += volumeData[k];
                    if (k >= maPeriods[i] - 1) {
                        maVolumeValues[k][i] = mb10 / Math.min(k + 1, maPeriods[i]);
                    }
                }
            }

            // These five run over the whole merged series after every non-empty batch.
            computeMacd();
            computeKdj();
            computeRsi();
            computeBias();
            computeCci();
        }
        // 周期标题
        switch (periodType) {
            // The title follows periodType; types not listed keep the previous title.
            case 1:
                titleText = activity.getString(R.string.yi_minute_xian);
                break;
            case 2:
                titleText = activity.getString(R.string.wu_minute_xian);
                break;
            case 3:
                titleText = activity.getString(R.string.shi_wu_minute_xian);
                break;
            case 4:
                titleText = activity.getString(R.string.san_shi_minute_xian);
                break;
            case 5:
                titleText = activity.getString(R.string.liu_shi_minute_xian);
                break;
            case 7:
                titleText = activity.getString(R.string.ri_k_xian);
                break;
            case 8:
                titleText = activity.getString(R.string.zhou_k_xian);
                break;
            case 9:
                titleText = activity.getString(R.string.yue_k_xian);
                break;
            default:
                break;
        }

        readingData = false;
        Logger.releaseResources();
    }

    /**
     * Stores the three parallel arrays as given; the interval tests in setKlineData read the dates
     * as ascending. Must be called before setKlineData unless dayLabelMode is on.
     */
    public final void setRightsData(int[] rights, int[] ratio, int[] bonus) {
        rightsDates = rights;
        rightsRatio = ratio;
        rightsBonus = bonus;
    }

    public final void setPriceDigits(int digits) {
        priceDigits = digits;
    }

    @Override
    public final void onTouchMove(int x, int y) {
    }

    /**
     * Uses the same packet layout and merge rules as setDdxData, for DDY.
     */
    public final void setDdyData(byte[] data) {
        if (data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data);
        int count = reader.readUnsignedShort();
        if (count <= 0) {
            return;
        }
        int[] days = new int[count];
        int[][] values = new int[4][count];
        for (int i = 0; i < count; i++) {
            days[i] = reader.readInt32();
            values[0][i] = reader.readSignedShort();
        }
        if ((ddyValues != null) && !dataLocked) {
            if (needsReload) {
                int length = ddyValues[0].length;
                int[][] merged = new int[4][length + count];
                for (int i = 0; i < merged.length; i++) {
                    System.arraycopy(values[i], 0, merged[i], 0, count);
                    System.arraycopy(ddyValues[i], 0, merged[i], count, length);
                }
                ddyValues = merged;
            }
            return;
        }
        ddyValues = values;
    }

    /**
     * Returns the field itself, so changes made by the caller affect this view.
     */
    public final Vector getMarkers() {
        return markers;
    }

    public final void setCursorX(int x) {
        offsetQ = x;
    }

    /**
     * A release inside the widget selects the slot under x anywhere in the chart, sub panel
     * included. A release elsewhere within the widget clears the info panel countdown.
     */
    @Override
    public final void onTouchUp(int x, int y) {
        if (getBounds().canMove(x, y)) {
            if (chartArea.canMove(x, y)) {
                selectIndex((x - getBoundsLeft() - chartLeft) / barSpacing);
            } else {
                flashTicks = 0;
            }
        }
    }

    /**
     * Uses the same merge rules as setDdxData; each item is an int day, then a 24-bit value into
     * row 0 and a byte into row 1.
     */
    public final void setDdzData(byte[] data) {
        if (data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data);
        int count = reader.readUnsignedShort();
        if (count <= 0) {
            return;
        }
        int[] days = new int[count];
        int[][] values = new int[2][count];
        for (int i = 0; i < count; i++) {
            days[i] = reader.readInt32();
            String s = "ddz day[" + i + "] = " + days[i];
            Logger.releaseResources();
            // The 24-bit reader gives the DDZ values a wider range than the 16-bit DDX and DDY
            // values.
            values[0][i] = reader.readInt24();
            values[1][i] = reader.readByte();
        }
        if ((ddzValues != null) && !dataLocked) {
            if (needsReload) {
                int length = ddzValues[0].length;
                int[][] merged = new int[2][length + count];
                for (int i = 0; i < merged.length; i++) {
                    System.arraycopy(values[i], 0, merged[i], 0, count);
                    System.arraycopy(ddzValues[i], 0, merged[i], count, length);
                }
                ddzValues = merged;
            }
            return;
        }
        ddzValues = values;
    }

    /**
     * Restores the default spacing, shows the last visibleCount bars of the latest batch size
     * dayCount, and sets dataLocked so that later packets replace rather than merge. Example:
     * dayCount 300 and 100 slots give firstIndex 200.
     */
    public final void resetZoom() {
        firstIndex = 0;
        barSpacing = DEFAULT_BAR_SPACING;
        int count = dayCount;
        updateVisibleCount();
        if (quoteData != null) {
            firstIndex = Math.max(0, count - visibleCount);
        }
        dataLocked = true;
    }

    public final void setOffsetP(int offset) {
        offsetP = offset;
    }

    public final void setOffsetRS(int offsetR, int offsetS) {
        this.offsetR = offsetR;
        this.offsetS = offsetS;
    }

    /**
     * Reads up to dayCount items of int day and signed short value and zero-fills the rest up to
     * dayCount, so it must follow the matching setKlineData; items beyond dayCount stay unread.
     * Merging follows setDdxData's rules, and appendCount counts the items announced.
     */
    public final void setSuplData(byte[] data) {
        if (data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data);
        int count = reader.readUnsignedShort();
        if (count <= 0) {
            return;
        }
        int[] days = new int[dayCount];
        int[] lines = new int[dayCount];
        suplMax = 0;
        suplMin = 0;
        suplPad = 0;
        // delta gets at least one slot, since drawSupl writes suplDelta[0].
        int[] delta = dayCount > 0 ? new int[dayCount] : new int[1];
        for (int j = 0; j < dayCount; j++) {
            if (j < count) {
                days[j] = reader.readInt32();// 日期
                lines[j] = reader.readSignedShort();
            } else {
                lines[j] = 0;
            }
        }

        if ((suplValues != null) && !dataLocked) {
            if (needsReload) {
                final int length1 = suplValues.length;
                int[] temp = new int[lines.length + length1];
                System.arraycopy(lines, 0, temp, 0, lines.length);
                System.arraycopy(suplValues, 0, temp, lines.length, length1);

                final int length2 = suplDays.length;
                int[] temp2 = new int[days.length + length2];
                System.arraycopy(days, 0, temp2, 0, days.length);
                System.arraycopy(suplDays, 0, temp2, days.length, length2);

                final int length3 = suplDelta.length;
                int[] temp3 = new int[delta.length + length3];
                System.arraycopy(delta, 0, temp3, 0, delta.length);
                System.arraycopy(suplDelta, 0, temp3, delta.length, length3);

                suplDays = temp2;
                suplValues = temp;
                suplDelta = temp3;
                appendCount += count;
            }
            return;
        }
        suplDays = days;
        suplValues = lines;
        suplDelta = delta;
        appendCount = count;
    }

    public final void setKlineType(int chartType) {
        this.periodType = chartType;
    }

    /**
     * Parses signal items: a state byte whose bits 0, 1 and 2 become tag columns 0 to 2, then four
     * int prices and a signed short. Unlike the other setters, a count of 0 is not rejected.
     * Merging follows setDdxData's rules.
     */
    public final void setSignalData(byte[] data) {
        if (data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data);
        final int count = reader.readUnsignedShort();
        int[][] temp = new int[count][3];
        int[][] quote = new int[count][5];
        String s = "count = " + count;
        Logger.releaseResources();
        for (int i = 0; i < count; i++) {
            final int state = reader.readByte();
            temp[i][0] = (state & 1) != 0 ? 1 : 0;
            temp[i][1] = (state & 2) != 0 ? 1 : 0;
            temp[i][2] = (state & 4) != 0 ? 1 : 0;
            quote[i][0] = reader.readInt32();
            quote[i][1] = reader.readInt32();
            quote[i][2] = reader.readInt32();
            quote[i][3] = reader.readInt32();
            quote[i][4] = reader.readSignedShort();
        }
        if ((signalTags != null) && !dataLocked) {
            if (needsReload) {
                int length = signalTags.length;
                int[][] trend2 = new int[temp.length + length][3];
                for (int i = 0; i < temp.length; i++) {
                    System.out.println("temp[" + i + "]= " + temp[i][0] + ";" + temp[i][1] + ";" + temp[i][2]);
                }
                for (int i = 0; i < signalTags.length; i++) {
                    System.out.println("tag[" + i + "]= " + signalTags[i][0] + ";" + signalTags[i][1] + ";"
                            + signalTags[i][2]);
                }
                System.arraycopy(temp, 0, trend2, 0, temp.length);
                System.arraycopy(signalTags, 0, trend2, temp.length, length);
                for (int i = 0; i < trend2.length; i++) {
                    System.out.println("d[" + i + "]= " + trend2[i][0] + ";" + trend2[i][1] + ";" + trend2[i][2]);
                }
                int length1 = signalPrices.length;
                int[][] quote2 = new int[quote.length + length1][5];
                System.arraycopy(quote, 0, quote2, 0, quote.length);
                System.arraycopy(signalPrices, 0, quote2, quote.length, length1);
                signalTags = trend2;
                signalPrices = quote2;
            }
            return;
        }
        signalTags = temp;
        signalPrices = quote;
    }

    /**
     * Drops the bars so onDraw stops after the grid; the derived series are kept until the next
     * batch.
     */
    public final void clearData() {
        quoteData = null;
        selectedIndex = -1;
    }

    public final void setMode(int lookFace) {
        this.mode = lookFace;
    }

    /**
     * Widens bars by 2 while spacing is below 9, and shifts firstIndex so the right edge stays,
     * clamped to the data; quoteData must be set. Example: 100 slots at spacing 6 with firstIndex
     * 200 become 75 slots at spacing 8 with firstIndex 225.
     */
    public final void zoomIn() {
        if (readingData) {
            return;
        }
        int temp = visibleCount;
        int dataIndex = firstIndex;
        selectedIndex = -1;
        if (barSpacing < 9) {
            barSpacing += 2;
        }
        visibleCount = chartWidth / barSpacing;
        barOffset = barSpacing / 2 - 1;
        firstIndex = temp - visibleCount + dataIndex;
        int max = Math.max(0, quoteData.length - visibleCount);
        if (firstIndex < 0) {
            firstIndex = 0;
        } else if (firstIndex > max) {
            firstIndex = max;
        }
        dragState = 2;
    }

    public final void setVolumeBase(int base) {
        volumeBase = base;
    }

    /**
     * Tries narrowing bars by 2 while keeping the right edge. When the wider view would start
     * before bar 0, it leaves the layout alone and asks KlineScreen for earlier bars, which
     * setKlineData and adjustZoom apply later.
     */
    public final void zoomOut() {
        if (readingData) {
            return;
        }
        int index = firstIndex;
        int spacing = barSpacing;
        if (spacing > 3) {
            spacing -= 2;
        }
        int count = chartWidth / spacing;
        // Example: firstIndex 20 and 100 slots at spacing 6 become 150 slots at spacing 4, so
        // newFirst = 20 - 50 = -30 and earlier data is requested.
        int newFirst = index - (count - visibleCount);
        if (newFirst < 0) {
            // 数据不够，向后台请求更早的数据
            dragState = 0;
            readingData = true;
            ((KlineScreen) activity).loadEarlierData();
        } else {
            visibleCount = count;
            barSpacing = spacing;
            barOffset = barSpacing / 2 - 1;
            firstIndex = newFirst;
        }
    }

    /**
     * Direction 5 moves the window one bar right while bars remain. Direction 6 moves it one bar
     * left, or at bar 0 requests earlier bars; other values only clear the selection. Setting
     * selectedIndex to -100 hides the crosshair and info panel.
     */
    public final void scroll(int direction) {
        if (readingData) {
            String s = "isReadData = " + readingData;
            Logger.releaseResources();
            return;
        }
        selectedIndex = -100;
        if (direction == 5) {
            if (firstIndex + visibleCount < quoteData.length) {
                firstIndex++;
            }
        } else if (direction == 6) {
            if (firstIndex > 0) {
                firstIndex--;
            } else {
                dragState = -1;
                readingData = true;
                ((KlineScreen) activity).loadEarlierData();
            }
        }
    }

    public final int[][] getDdxValues() {
        return ddxValues;
    }

    public final int[][] getDdyValues() {
        return ddyValues;
    }

    public final int[][] getDdzValues() {
        return ddzValues;
    }

    public final int[] getSuplValues() {
        return suplValues;
    }

    public final int[][] getSignalPrices() {
        return signalPrices;
    }

    /**
     * Clears the widget and draws the frame, divider and dotted guides. With data, it then
     * computes the visible price and volume range and draws the labels, candles, averages, date or
     * title text, the sub panel for mode, the crosshair, the info panel, the mode 13 signal text
     * and the arrow bitmaps. Every helper reads maxPrice, minPrice and maxVolume from this pass.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), canvas);
        BitmapUtil.fillColorRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(),
                0xFF000000, canvas);
        canvas.restore();
        BitmapUtil.fillColorRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(),
                0xFF000000, canvas);
        BitmapUtil.drawColorRect(getBoundsLeft(), getBoundsTop() + chartTop - 1, getBoundsRight() - 1,
                mainHeight + 2 + subHeight, 0xFF676767, canvas);
        BitmapUtil.sharedPaint.setColor(0xFF676767);
        // 横线
        BitmapUtil.drawLine(getBoundsLeft(), getBoundsTop() + subTop - 1,
                getBoundsLeft() + getBoundsRight() - 1, getBoundsTop() + subTop - 1, canvas);
        // 竖线
        BitmapUtil.drawLine(getBoundsLeft() + chartLeft - 1, getBoundsTop() + chartTop, getBoundsLeft()
                + chartLeft - 1, getBoundsTop() + subTop + subHeight, canvas);
        // 界面内虚线
        int[] y_PosOfXLines = {
                getBoundsTop() + chartTop + mainHeight / 4,
                getBoundsTop() + chartTop + mainHeight / 2,
                getBoundsTop() + chartTop + (mainHeight * 3) / 4,
                getBoundsTop() + subTop + subHeight / 2 };
        // Dotted guides: one pixel every 3 along the quarter lines of the price panel and the
        // middle of the sub panel.
        for (int j = 0; j < y_PosOfXLines.length; j++) {
            int tempY = y_PosOfXLines[j];
            for (int k = getBoundsLeft() + chartLeft + 1; k < getBoundsRight() - 1; k += 3) {
                BitmapUtil.drawLine(k, tempY, k, tempY, canvas);
            }
        }

        if (quoteData == null) {
            return;
        }
        maxPrice = Integer.MIN_VALUE;
        minPrice = Integer.MAX_VALUE;
        maxVolume = 0L;
        final int endIndex = (visibleCount + firstIndex) > quoteData.length ? quoteData.length
                : (visibleCount + firstIndex);
        for (int i = firstIndex; i < endIndex; i++) {
            if (quoteData[i][PRICE_HIGH] > maxPrice) {
                maxPrice = quoteData[i][PRICE_HIGH];
            }
            if (quoteData[i][PRICE_LOW] < minPrice) {
                minPrice = quoteData[i][PRICE_LOW];
            }
            if (volumeData[i] > maxVolume) {
                maxVolume = volumeData[i];
            }
            // In mode 7 the bands, divided by 10 to price scale, also widen the range; zero band
            // entries are ignored for the minimum.
            if ((mode == 7) && (bollValues != null) && (i < bollValues.length)) {
                for (int k = 0; k < 3; k++) {
                    if (maxPrice < bollValues[i][k] / 10) {
                        maxPrice = bollValues[i][k] / 10;
                    }
                    if ((minPrice > bollValues[i][k] / 10) && (bollValues[i][k] != 0)) {
                        minPrice = bollValues[i][k] / 10;
                    }
                }
            }
        }
        // At least 4 units of price range, so valueToY never divides by zero.
        if (maxPrice - minPrice < 4) {
            minPrice = maxPrice - 4;
        }
        if (maxVolume < 2L) {
            maxVolume = 2L;
        }
        final int high = maxPrice;
        final int low = minPrice;
        final int places = decimalPlaces;
        // Five labels at quarter steps from high to low, skipping negative values. Example: high
        // 1100 and low 1000 give 1100, 1075, 1050, 1025 and 1000.
        for (int i = 0; i < 5; i++) {
            int value = high - (high - low) * i / 4;
            if (value < 0) {
                continue;
            }
            int y = chartTop + 2 + (mainHeight - PriceFormatter.fontHeight - 4) * i / 4;
            String str = PriceFormatter.formatPrice(value, places);
            // With priceDigits 0, the point and decimals are cut off.
            if (priceDigits == 0) {
                str = str.substring(0, str.length() - places - 1);
            }
            PriceFormatter.drawColorString(canvas, str, getBoundsLeft() + chartLeft - 3, y + getBoundsTop(),
                    0xFFFF0000, RIGHT | TOP);
        }

        // 成交量较大时换算成万、亿
        final long volume = maxVolume;
        // Two volume labels, the maximum and half of it. With priceDigits 0, numbers of 7 or more
        // digits are shortened by formatPrice and followed by the R.string.wan or R.string.yi
        // text.
        for (int i = 0; i < 2; i++) {
            int y = subTop + 2 + (subHeight - PriceFormatter.fontHeight) * i / 2;
            String str = String.valueOf((2 - i) * volume / 2L);
            if ((priceDigits == 0) && (str.length() >= 7)) {
                if (str.length() < 10) {
                    str = formatPrice(str) + activity.getString(R.string.wan);
                } else {
                    str = formatPrice(str) + activity.getString(R.string.yi);
                }
            }
            PriceFormatter.drawColorString(canvas, str, getBoundsLeft() + chartLeft - 3, getBoundsTop() + y,
                    0xFFFF0000, RIGHT | TOP);
        }

        drawMaLines(canvas);
        drawCandles(canvas);
        drawMaOverlay(canvas);
        /** 下边界的坐标标记：起始时间和结束时间 */
        canvas.save();
        BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), canvas);
        // Screen type 1 shows the first visible bar's date and the last bar's date, each with its
        // first four digits dropped and a slash after the next two; other screens show titleText.
        if (activity.getScreenType() == 1) {
            BitmapUtil.sharedPaint.setColor(0xFFDDDDDD);
            final String date0 = String.valueOf(quoteData[firstIndex][PRICE_DATE]).substring(4);
            String itemName = date0.substring(0, 2) + "/" + date0.substring(2);
            PriceFormatter.drawText(canvas, dayLabelMode ? UrlNavigator
                    .formatBitTime(quoteData[firstIndex][PRICE_DATE]) : itemName, getBoundsLeft()
                    + chartLeft, getBoundsTop() + subTop + subHeight + 5, HCENTER | TOP);

            final String dateN = String.valueOf(quoteData[quoteData.length - 1][PRICE_DATE]).substring(4);
            itemName = dateN.substring(0, 2) + "/" + dateN.substring(2);
            PriceFormatter.drawText(canvas, dayLabelMode ? UrlNavigator
                    .formatBitTime(quoteData[quoteData.length - 1][PRICE_DATE]) : itemName,
                    getBoundsLeft() + getBoundsRight() - 2, getBoundsTop() + subTop + subHeight + 5,
                    RIGHT | TOP);
        } else {
            PriceFormatter.drawColorString(canvas, titleText, getBoundsLeft() + 1, getBoundsTop()
                    + subTop + subHeight + 5, 0xFFF39105, LEFT | TOP);
        }
        canvas.restore();
        if (mode == 0) {
            drawVolumeMaOverlay(canvas);
        } else if (mode == 1) {
            drawMacd(canvas);
        } else if (mode == 2) {
            drawKdj(canvas);
        } else if (mode == 3) {
            drawRsi(canvas);
        } else if (mode == 4) {
            drawBias(canvas);
        } else if (mode == 5) {
            drawCci(canvas);
        } else if (mode == 9) {
            drawDdx(canvas);
        } else if (mode == 10) {
            drawDdy(canvas);
        } else if (mode == 11) {
            drawDdz(canvas);
        } else if (mode == 12) {
            drawSupl(canvas);
        } else if (mode == 6) {
            drawWr(canvas);
        } else if (mode == 8) {
            drawAma(canvas);
        } else if (mode == 7) {
            drawVolumeMaOverlay(canvas);
            drawBoll(canvas);
        }

        // Crosshair: a vertical line through the selected slot and a horizontal one at that bar's
        // close.
        if ((flashTicks > 0) && (maValues != null) && (selectedIndex != -1) && (selectedIndex != -100)) {
            final int lineX = chartLeft + selectedIndex * barSpacing + barOffset;
            BitmapUtil.drawColorLine(getBoundsLeft() + lineX, getBoundsTop() + chartTop, lineX
                    + getBoundsLeft(), getBoundsTop() + subTop + subHeight - 1, 0xFFB96B00, canvas);
            int index = selectedIndex + firstIndex;
            if (index > maValues.length - 1) {
                index = maValues.length - 1;
            }
            if ((index >= 0) && (index < quoteData.length)) {
                final int lineY = valueToY(quoteData[index][PRICE_CLOSE] - minPrice, maxPrice - minPrice);
                BitmapUtil.drawColorLine(getBoundsLeft() + 1, getBoundsTop() + lineY,
                        getBoundsLeft() + getBoundsRight() - 1, lineY + getBoundsTop(), 0xFFB96B00, canvas);
            }
        }
        drawInfoPanel(canvas);
        // Mode 13 writes the signal text for the selected or last item over the sub panel. Missing
        // or short signal arrays throw inside the try, leaving the text partly drawn.
        if (mode == 13) {
            int idx;
            if (selectedIndex < 0) {
                idx = quoteData.length - 1;
            } else {
                idx = selectedIndex + firstIndex;
            }
            canvas.save();
            BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight(), subHeight, canvas);
            BitmapUtil.sharedPaint.setColor(0xFF000000);
            BitmapUtil.fillRect(getBoundsLeft(), getBoundsTop() + subTop, getBoundsRight(), subHeight, canvas);
            int wholeX = getBoundsLeft() + 2;
            int boundsTop = getBoundsTop();
            int top = subTop;
            try {
                int wholeY = boundsTop + top + 2;
                PriceFormatter.drawPlainString(canvas, activity.getString(R.string.bs_dian_k_line), wholeX, wholeY);
                int lineLimit = BitmapUtil.stringWidth(activity.getString(R.string.bs_dian_k_line)) + wholeX;
                // With tag 0 set, the first word depends on whether the previous item's tag 0 was
                // 0, and price 0 is shown; otherwise price 1 is shown. Tag 1 then chooses between
                // prices 2 and 3, and price 4 is the level in the last line.
                if (signalTags[idx][0] == 1) {
                    int next;
                    if ((idx > 0 ? signalTags[idx - 1][0] : -1) == 0) {
                        PriceFormatter.drawPlainString(canvas, activity.getString(R.string.b_dian), lineLimit, wholeY);
                        next = BitmapUtil.stringWidth(activity.getString(R.string.b_dian)) + lineLimit;
                    } else {
                        PriceFormatter.drawPlainString(canvas, activity.getString(R.string.chi_gu), lineLimit, wholeY);
                        next = BitmapUtil.stringWidth(activity.getString(R.string.chi_gu)) + lineLimit;
                    }
                    String condition = activity.getString(R.string.ming_ri_shou_pan_jia_k_line) + "<";
                    PriceFormatter.drawPlainString(canvas, condition, next, wholeY);
                    int priceX = next + BitmapUtil.stringWidth(condition);
                    BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
                    PriceFormatter.drawPlainString(canvas, PriceFormatter.formatPrice(signalPrices[idx][0], 2),
                            priceX, wholeY);
                    // The text after each price starts a fixed "100.00" width later, not at the
                    // price's own width.
                    int tailX = priceX + BitmapUtil.stringWidth("100.00");
                    PriceFormatter.drawPlainString(canvas, activity.getString(R.string.chu_xian_s_dian), tailX,
                            wholeY);
                } else {
                    int next;
                    if ((idx > 0 ? signalTags[idx - 1][0] : -1) == 1) {
                        PriceFormatter.drawPlainString(canvas, activity.getString(R.string.s_dian), lineLimit, wholeY);
                        next = BitmapUtil.stringWidth(activity.getString(R.string.s_dian)) + lineLimit;
                    } else {
                        PriceFormatter.drawPlainString(canvas, activity.getString(R.string.chi_bi), lineLimit, wholeY);
                        next = BitmapUtil.stringWidth(activity.getString(R.string.chi_bi)) + lineLimit;
                    }
                    String condition = activity.getString(R.string.ruo_ming_ri_shou_pan_jia_k_line) + "<";
                    PriceFormatter.drawPlainString(canvas, condition, next, wholeY);
                    int priceX = next + BitmapUtil.stringWidth(condition);
                    BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
                    PriceFormatter.drawPlainString(canvas, PriceFormatter.formatPrice(signalPrices[idx][1], 2),
                            priceX, wholeY);
                    int tailX = priceX + BitmapUtil.stringWidth("100.00");
                    PriceFormatter.drawPlainString(canvas, activity.getString(R.string.chu_xian_b_dian), tailX,
                            wholeY);
                }
                int lineX = getBoundsLeft() + 2;
                int lineY = wholeY + (PriceFormatter.fontHeight + 5);
                PriceFormatter.drawPlainString(canvas, activity.getString(R.string.duan_xian_k_line), lineX, lineY);
                int trendX = lineX + BitmapUtil.stringWidth(activity.getString(R.string.duan_xian_k_line));
                if (signalTags[idx][1] == 1) {
                    PriceFormatter.drawPlainString(canvas, activity.getString(R.string.xiang_shang), trendX, lineY);
                    int next = trendX + BitmapUtil.stringWidth(activity.getString(R.string.xiang_shang));
                    String condition = activity.getString(R.string.ming_ri_shou_pan_jia_k_line) + "<";
                    PriceFormatter.drawPlainString(canvas, condition, next, lineY);
                    int priceX = next + BitmapUtil.stringWidth(condition);
                    BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
                    PriceFormatter.drawPlainString(canvas, PriceFormatter.formatPrice(signalPrices[idx][2], 2),
                            priceX, lineY);
                    int tailX = priceX + BitmapUtil.stringWidth("100.00");
                    PriceFormatter.drawPlainString(canvas, activity.getString(R.string.chu_xian_mai_chu_jihui),
                            tailX, lineY);
                } else {
                    PriceFormatter.drawPlainString(canvas, activity.getString(R.string.xiang_xia), trendX, lineY);
                    int next = trendX + BitmapUtil.stringWidth(activity.getString(R.string.xiang_xia));
                    String condition = activity.getString(R.string.ruo_ming_ri_shou_pan_jia_k_line) + "<";
                    PriceFormatter.drawPlainString(canvas, condition, next, lineY);
                    int priceX = next + BitmapUtil.stringWidth(condition);
                    BitmapUtil.sharedPaint.setColor(0xFFFFFF00);
                    PriceFormatter.drawPlainString(canvas, PriceFormatter.formatPrice(signalPrices[idx][3], 2),
                            priceX, lineY);
                    int tailX = priceX + BitmapUtil.stringWidth("100.00");
                    PriceFormatter.drawPlainString(canvas, activity.getString(R.string.chu_xian_mai_ru_jihui),
                            tailX, lineY);
                }
                int energyX = getBoundsLeft() + 2;
                int energyY = lineY + (PriceFormatter.fontHeight + 5);
                PriceFormatter.drawPlainString(canvas, activity.getString(R.string.neng_liang_jibie_k_line)
                        + PriceFormatter.formatPrice(signalPrices[idx][4], 2)
                        + activity.getString(R.string.ji), energyX, energyY);
            } catch (Exception e) {
            }
            canvas.restore();
        }

        // The arrow bitmaps are drawn last so they sit above the charts.
        canvas.save();
        BitmapUtil.clipRect(rightArrowArea.getX(), rightArrowArea.getY(), rightArrowArea.getDx(),
                rightArrowArea.getDy(), canvas);
        BitmapUtil.drawBitmap(GlobalState.backgroundBitmap, rightArrowArea.getX(), rightArrowArea.getY(),
                canvas);
        canvas.restore();
        canvas.save();
        BitmapUtil.clipRect(leftArrowArea.getX(), leftArrowArea.getY(), leftArrowArea.getDx(),
                leftArrowArea.getDy(), canvas);
        BitmapUtil.drawBitmap(GlobalState.iconBitmap, leftArrowArea.getX(), leftArrowArea.getY(), canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * Reports the bounds' right and bottom as the measured size, ignoring the measure specs.
     */
    @Override
    protected final void onMeasure(int width, int height) {
        setMeasuredDimension(getBoundsRight(), getBoundsBottom());
    }
}
