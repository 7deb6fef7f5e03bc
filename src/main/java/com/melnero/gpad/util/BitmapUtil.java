package com.melnero.gpad.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.melnero.gpad.WindowActivity;

/**
 * Drawing helpers of the chart and table views. Rectangles are given as (x, y, width, height).
 * Lines, outlines and fills without a colour argument use the colour last set on sharedPaint.
 */
public final class BitmapUtil {
    public static final Paint sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void clipRect(int x, int y, int width, int height, Canvas canvas) {
        canvas.clipRect(x, y, x + width, y + height);
    }

    public static void drawLine(float x1, float y1, float x2, float y2, Canvas canvas) {
        line(x1, y1, x2, y2, sharedPaint, canvas);
    }

    public static void drawColorLine(float x1, float y1, float x2, float y2, int color, Canvas canvas) {
        line(x1, y1, x2, y2, withColor(color, Paint.Style.STROKE), canvas);
    }

    /**
     * Dots one pixel long with two pixels between them.
     */
    public static void drawDottedLine(float x1, float y1, float x2, float y2, Canvas canvas) {
        Paint paint = new Paint(sharedPaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] { 1, 2 }, 0));
        line(x1, y1, x2, y2, paint, canvas);
    }

    // A line whose two ends are the same point draws that point, so grids can be dotted by hand.
    private static void line(float x1, float y1, float x2, float y2, Paint paint, Canvas canvas) {
        if (x1 == x2 && y1 == y2) {
            canvas.drawPoint(x1, y1, paint);
        } else {
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    public static void drawRect(int x, int y, int width, int height, Canvas canvas) {
        Paint.Style style = sharedPaint.getStyle();
        sharedPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, sharedPaint);
        sharedPaint.setStyle(style);
    }

    public static void drawColorRect(int x, int y, int width, int height, int color, Canvas canvas) {
        canvas.drawRect(x, y, x + width, y + height, withColor(color, Paint.Style.STROKE));
    }

    public static void fillRect(int x, int y, int width, int height, Canvas canvas) {
        Paint.Style style = sharedPaint.getStyle();
        sharedPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, sharedPaint);
        sharedPaint.setStyle(style);
    }

    public static void fillColorRect(int x, int y, int width, int height, int color, Canvas canvas) {
        canvas.drawRect(x, y, x + width, y + height, withColor(color, Paint.Style.FILL));
    }

    /**
     * Fills with black, the background of the charts.
     */
    public static void fillBackground(float x, float y, float width, float height, Canvas canvas) {
        canvas.drawRect(x, y, x + width, y + height, withColor(0xFF000000, Paint.Style.FILL));
    }

    public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Canvas canvas) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        Paint.Style style = sharedPaint.getStyle();
        sharedPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, sharedPaint);
        sharedPaint.setStyle(style);
    }

    /**
     * y is the top of the text; align places x at the left, centre or right of it.
     */
    public static void drawText(String text, float x, float y, Paint.Align align, Canvas canvas, Paint paint) {
        paint.setTextAlign(align);
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }

    public static void drawBitmap(Bitmap bitmap, float x, float y, Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * anchor takes the bits of PriceFormatter.drawText: 8 right, 1 horizontal centre, 32 bottom,
     * 2 vertical centre; otherwise (x, y) is the top left corner.
     */
    public static void drawAnchoredImage(Bitmap bitmap, int x, int y, int anchor, Canvas canvas) {
        if ((anchor & 8) != 0) {
            x -= bitmap.getWidth();
        } else if ((anchor & 1) != 0) {
            x -= bitmap.getWidth() / 2;
        }
        if ((anchor & 32) != 0) {
            y -= bitmap.getHeight();
        } else if ((anchor & 2) != 0) {
            y -= bitmap.getHeight() / 2;
        }
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * Width of the text at PriceFormatter.fontSize, the size PriceFormatter draws with.
     */
    public static int stringWidth(String text) {
        return stringWidth(text, PriceFormatter.fontSize);
    }

    public static int stringWidth(String text, int textSize) {
        measurePaint.setTextSize(textSize);
        return stringWidth(text, measurePaint);
    }

    public static int stringWidth(String text, Paint paint) {
        return (int) paint.measureText(text == null ? "--" : text);
    }

    /**
     * A copy turned left to right, e.g. a right arrow from the left one.
     */
    public static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Opens the screen from a WindowActivity as its openScreen does, or from any other activity.
     */
    public static void openScreen(Activity activity, Class cls) {
        if (activity instanceof WindowActivity) {
            ((WindowActivity) activity).openScreen(cls);
        } else {
            activity.startActivity(new Intent(activity, cls));
        }
    }

    private static Paint withColor(int color, Paint.Style style) {
        colorPaint.setColor(color);
        colorPaint.setStyle(style);
        return colorPaint;
    }
}
