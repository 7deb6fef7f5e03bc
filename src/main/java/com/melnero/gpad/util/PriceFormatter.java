package com.melnero.gpad.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Locale;

/**
 * Text of quote values and the drawing of texts in the chart views. Prices are scaled integers:
 * 1234 with 2 decimals is 12.34. Texts are drawn with BitmapUtil.sharedPaint in its current
 * colour at fontSize.
 */
public final class PriceFormatter {
    private static final int UP_COLOR = 0xFFFF0000;
    private static final int DOWN_COLOR = 0xFF00FF00;
    private static final int EVEN_COLOR = 0xFFFFFFFF;

    /** Text size, DrawConfig.currentFontSize when this class is first used. */
    public static int fontSize;
    /** Height of one text line. */
    public static int fontHeight;
    /** Width of one digit. */
    public static int charWidth;
    /** Row unit of the quote text panels: one text line. */
    public static int unit;
    /** Column step of the quote text panels: one digit. */
    public static int gap;
    /** Space between two rows of the order book. */
    public static int lineGap = 2;

    static {
        fontSize = DrawConfig.currentFontSize;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        fontHeight = unit = metrics.descent - metrics.ascent;
        charWidth = gap = (int) paint.measureText("0");
    }

    /**
     * anchor bits: 8 right-aligns and 1 centres on x; 32 puts the bottom and 2 the middle of the
     * line at y; otherwise (x, y) is the top left of the text. Example: 20 = left | top.
     */
    public static void drawText(Canvas canvas, String text, float x, float y, int anchor) {
        String str = text == null ? "--" : text;
        Paint paint = BitmapUtil.sharedPaint;
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.LEFT);
        if ((anchor & 8) != 0) {
            x -= paint.measureText(str);
        } else if ((anchor & 1) != 0) {
            x -= paint.measureText(str) / 2;
        }
        if ((anchor & 32) != 0) {
            y -= fontHeight;
        } else if ((anchor & 2) != 0) {
            y -= fontHeight / 2;
        }
        canvas.drawText(str, x, y - paint.ascent(), paint);
    }

    /** (x, y) is the top left of the text. */
    public static void drawPlainString(Canvas canvas, String text, float x, float y) {
        drawText(canvas, text, x, y, 20);
    }

    /** Draws in the given colour and leaves the colour of sharedPaint as it was. */
    public static void drawColorString(Canvas canvas, String text, float x, float y, int color, int anchor) {
        int old = BitmapUtil.sharedPaint.getColor();
        BitmapUtil.sharedPaint.setColor(color);
        drawText(canvas, text, x, y, anchor);
        BitmapUtil.sharedPaint.setColor(old);
    }

    /** Exactly decimals places: formatPrice(-5, 2) is "-0.05", formatPrice(1234, 0) is "1234". */
    public static String formatPrice(int value, int decimals) {
        if (decimals <= 0) {
            return String.valueOf(value);
        }
        long abs = Math.abs((long) value);
        long scale = 1;
        for (int i = 0; i < decimals; i++) {
            scale *= 10;
        }
        String fraction = String.valueOf(scale + abs % scale).substring(1);
        return (value < 0 ? "-" : "") + (abs / scale) + "." + fraction;
    }

    /** Change of value against ref in percent, 2 places, "+" when up, no "%": 1050 on 1000 is "+5.00". */
    public static String formatChangePercent(int value, int ref) {
        if (ref == 0) {
            return "--";
        }
        int rate = calcChangeRate(value, ref);
        return (rate > 0 ? "+" : "") + formatPrice(rate, 2);
    }

    /** Difference value - ref with decimals places, "+" when up: 1050, 1000, 2 is "+0.50". */
    public static String formatChange(int value, int ref, int decimals) {
        return (value > ref ? "+" : "") + formatPrice(value - ref, decimals);
    }

    /** part of whole in percent, 2 places, no sign and no "%": 25 of 200 is "12.50". */
    public static String formatRatio(int part, int whole) {
        if (whole == 0) {
            return "--";
        }
        return formatPrice((int) (part * 10000L / whole), 2);
    }

    /** Two places: 2.5f is "2.50". */
    public static String formatPercent(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Change of value against ref in hundredths of a percent, for sorting: 1050 on 1000 is 500. */
    public static int calcChangeRate(int value, int ref) {
        if (ref == 0) {
            return 0;
        }
        return (int) ((value - (long) ref) * 10000L / ref);
    }

    /** Red above ref, green below, white when equal. */
    public static int priceColor(int value, int ref) {
        return value > ref ? UP_COLOR : value < ref ? DOWN_COLOR : EVEN_COLOR;
    }

    /** priceColor of two decimal texts; white when either is not a number. */
    public static int priceColor(String text, String ref) {
        try {
            int order = Double.compare(Double.parseDouble(text), Double.parseDouble(ref));
            return order > 0 ? UP_COLOR : order < 0 ? DOWN_COLOR : EVEN_COLOR;
        } catch (RuntimeException e) {
            return EVEN_COLOR;
        }
    }

    /** Red above zero, green below, white at zero. */
    public static int signColor(int value) {
        return priceColor(value, 0);
    }

    /** hhmm as "HH:MM", hhmmss (above 9999) as "HH:MM:SS": 930 is "09:30", 93005 is "09:30:05". */
    public static String formatTime(int time) {
        if (time > 9999) {
            return twoDigits(time / 10000) + ":" + twoDigits(time / 100 % 100) + ":" + twoDigits(time % 100);
        }
        return twoDigits(time / 100) + ":" + twoDigits(time % 100);
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** An order size in shares as lots of unit shares. */
    public static String formatBigOrder(int value, int unit) {
        return String.valueOf(unit > 0 ? value / unit : value);
    }

    /** A volume or amount field of a quote record: the 32 bits as an unsigned number. */
    public static long expandValue(int value) {
        return value & 0xFFFFFFFFL;
    }
}
