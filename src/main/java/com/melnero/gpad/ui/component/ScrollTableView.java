/*
 * Draws a scrollable data table onto a Canvas: a header strip, one or two fixed left columns, body
 * columns that scroll sideways, and an optional right column of detail arrows. Rows, colors and
 * keyed side lists arrive through the data setters, which either overwrite in place or page in a
 * batch at the end or the start, keeping at most 65 rows by dropping rows from the opposite end.
 * Touch input drags the offsets, starts a decelerating fling that computeScroll advances on every
 * draw, or becomes a tap that reaches the Context when it is a TableEventListener. Each offset
 * change recomputes the visible rows and columns, and scrolling into the reserved extra row above
 * or below asks the listener for more data. A region must be set and headers given before data is
 * set or the view is drawn, since both feed the column widths and the body area.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UrlNavigator;
import android.view.VelocityTracker;
import com.brameria.gpad.R;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * offsetX and offsetY hold the content position: 0 shows the first row and the first scrolling
 * column, negative values scroll further into the content, and offsetY becomes positive only when
 * the reserved loading row above the data is pulled into view. Visible-range indexes are 0-based
 * positions in rows, while selectedRow is 1-based with 0 meaning none.
 */
public final class ScrollTableView extends BaseWidget {
    private static final int cellPadding;
    private static final int columnPadding;
    private static final int bodyTextSize;
    private static final int nameTextSize;
    private static final int summaryTextSize;
    /**
     * Row height before scaling is two small-text lines plus 10 pixels; a small font of 14 gives
     * 38. headerBaseHeight takes the same value, so the header strip and each row end up with
     * equal scaled heights.
     */
    public static final int baseRowHeight;
    public static final int headerBaseHeight;
    /**
     * setKeyedData looks keys up as columnKeys[keys[k]], so any keys array passed there, such as
     * pairKeys or triKeys, must hold indexes 0 to 2.
     */
    public static final int[] columnKeys;
    public static final int[] pairKeys;
    public static final int[] triKeys;
    private Region titleRegion;
    private Region bodyRegion;
    private Region iconRegion;
    private Bitmap arrowBitmap;
    private Bitmap arrowPressedBitmap;
    private String detailText;
    /**
     * scrollMode is 0 after a direct scrollTo, 1 while a fling runs, and 2 from a touch down until
     * the first scroll; handleTouch treats a release still in mode 2 as a tap.
     */
    private int scrollMode;
    private int flingStartX;
    private int flingStartY;
    private int flingEndX;
    private int flingEndY;
    private int minScrollX;
    private int maxScrollX;
    private int minScrollY;
    private int maxScrollY;
    private long animStartTime;
    private int animDuration;
    private float decayRate;
    private boolean isFrozen;
    private boolean isLoading;
    private NinePatch highlightPatch;
    private NinePatch pressedPatch;
    private NinePatch defaultPatch;
    /**
     * startIndex is the absolute position in the full data set of the first row of the next batch;
     * firstIndex and lastIndex are the absolute positions of the first and last rows held, which
     * drive the range toast and the load-more checks.
     */
    private int startIndex;
    private int firstIndex;
    private int lastIndex;
    private float decayDirX;
    private float decayDirY;
    private float decayTimeScale;
    private float decayDistance;
    private boolean animFinished;
    private float initialVelocity;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    /**
     * flingDirection holds dirUp, dirDown, dirLeft or dirRight for the latest drag step or fling,
     * and 0 once stopped; only dirUp and dirDown can start a page load.
     */
    private int flingDirection;
    protected int offsetX;
    protected int offsetY;
    private int backgroundStyle = 0;
    private int textAlign = 1;
    private int[] columnWidths = null;
    private int firstVisibleRow = 0;
    private int lastVisibleRow = 0;
    private int firstVisibleColumn = 0;
    private int lastVisibleColumn = 0;
    private int selectedRow = 0;
    private int selectedColumn = 0;
    private int arrowWidth = 6;
    private int arrowHeight = 10;
    private String[] headers = null;
    private Vector rows = new Vector<>();
    private Vector rowColors = new Vector<>();
    private int contentHeight = 0;
    private int contentWidth = 0;
    private int fixedColumns = 2;
    /**
     * columnOrder, when set, maps a display column to the index in each row array, for both text
     * and color; while it is null, display and data indexes are the same.
     */
    private byte[] columnOrder = null;
    private boolean[] sortable = null;
    private int columnCount = 0;
    private int touchOffsetY = 0;
    private int touchOffsetX = 0;
    private Bitmap defaultBitmap = null;
    private Bitmap highlightBitmap = null;
    private Bitmap pressedBitmap = null;
    private Bitmap loadingBitmap = null;
    private Bitmap ascendArrow = null;
    private Bitmap descendArrow = null;
    private boolean hasMoreBelow = false;
    private boolean hasMoreAbove = false;
    private Bitmap spinnerBitmap = null;
    private Canvas spinnerCanvas = null;
    private int rowCount = 0;
    /**
     * lastLoadCount is the size of the latest paged batch and trimmedCount the rows that batch
     * dropped from the front; offsetAfterPrepend and offsetAfterAppend use them to keep the
     * visible rows in place.
     */
    private int lastLoadCount = 0;
    private int trimmedCount = 0;
    private int totalCount = 0;
    /**
     * loadDirection 3 appends batches at the end and trims from the front; 2 inserts them at the
     * start and trims from the end.
     */
    private int loadDirection = 3;
    /**
     * sortOrder 0 draws the ascending arrow on the sorted header; any other value draws the
     * descending one.
     */
    private int sortOrder = -1;
    private RectF headerRect = null;
    /**
     * codeColumn and nameColumn are header indexes found by setHeaders; -1 leaves the cells of
     * that kind untouched by setData.
     */
    private int codeColumn = -1;
    private int nameColumn = -1;
    private float scale = 1.0F;
    int spinAngle = 0;
    /**
     * measuredWidths keeps the widest cell text per column across setData calls until clearData
     * resets it, so columns only widen between clears.
     */
    private int[] measuredWidths = null;
    private float flingDirX = 0.0F;
    private float flingDirY = 1.0F;
    private boolean isDragging = false;
    private int dirUp = 1;
    private int dirDown = 2;
    private int dirLeft = 3;
    private int dirRight = 4;
    private Context context;
    private final float deceleration;
    private Paint textPaint;
    private Paint boldPaint;
    private Paint imagePaint;
    private Paint subPaint;
    /**
     * flingThreshold is the minimum release velocity along the dominant axis that starts a fling.
     */
    private int flingThreshold;
    private int maxVelocity;
    private int touchSlop;
    private int columnWidth;
    private int rowHeight;
    private int headerHeight;
    private int animX;
    private int animY;
    private Hashtable subTexts;
    private Hashtable subColors;
    private Hashtable keyedLists;
    private Toast toast;
    /**
     * rightWidth is the width of the detail arrow column, 0 when the region was set without one;
     * the title and body regions stop short of it.
     */
    private int rightWidth;
    private boolean rowPressed;
    private boolean iconPressed;
    private final int dividerColor;

    static {
        // Text sizes are read from GlobalState once, when the class is initialized, so every
        // instance uses the sizes current at that moment; the per-instance scale is applied later
        // in the constructor.
        cellPadding = 15;
        columnPadding = 5;
        bodyTextSize = GlobalState.listFontMedium;
        nameTextSize = GlobalState.listFontMedium;
        summaryTextSize = GlobalState.listFontSmaller;
        baseRowHeight = summaryTextSize * 2 + 10;
        headerBaseHeight = baseRowHeight;
        columnKeys = new int[] { 0, 1, 2 };
        pairKeys = new int[] { 0, 1 };
        triKeys = new int[] { 0, 1, 2 };
    }

    public ScrollTableView(Context context) {
        this(context, 1.0F);
    }

    public ScrollTableView(Context context, float scale) {
        super(context);
        this.context = context;
        this.scale = scale;
        // Deceleration in pixels per second squared, scaled by screen density and the platform
        // scroll friction; startFling and computeScroll use it both for the stopping time and for
        // the distance covered.
        deceleration = context.getResources().getDisplayMetrics().density * 160.0F * 386.0878F
                * ViewConfiguration.getScrollFriction();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize((int) (bodyTextSize * scale));
        boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boldPaint.setTextSize((int) (nameTextSize * scale));
        boldPaint.setFakeBoldText(true);
        imagePaint = new Paint();
        subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subPaint.setTextSize((int) (summaryTextSize * scale));
        subPaint.setFakeBoldText(true);
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        float density = context.getResources().getDisplayMetrics().density;
        // Density-scaled thresholds rounded to the nearest pixel: at density 2.0 a fling needs
        // more than 100, and the tracker unit becomes 8000.
        flingThreshold = (int) (50.0F * density + 0.5F);
        maxVelocity = (int) (density * 4000.0F + 0.5F);
        touchSlop = configuration.getScaledTouchSlop();
        // Default width of a column when no header forces a wider one: four body-size characters
        // plus padding, scaled; a body size of 20 at scale 1 gives 95.
        columnWidth = (int) ((bodyTextSize * 4 + cellPadding) * scale);
        rowHeight = (int) (baseRowHeight * scale);
        headerHeight = (int) (headerBaseHeight * scale);
        animX = 0;
        animY = 0;
        subTexts = new Hashtable<>();
        subColors = new Hashtable<>();
        keyedLists = new Hashtable<>();
        // The list under the first column key exists from the start, so handleClick can read its
        // size before any keyed data has arrived.
        keyedLists.put(columnKeys[0], new Vector<>());
        // One Toast is created here and reused; showRangeToast replaces its view on each call.
        toast = Toast.makeText(context, "", 0);
        rightWidth = 0;
        rowPressed = false;
        iconPressed = false;
        this.dividerColor = this.context.getResources().getColor(R.color.table_list_control_divider_color);
    }

    public static void noop() {}

    // Recomputes the visible row and column range and triggers loading at the edges.
    private void updateVisibleRange() {
        int lastColumn = 0;
        // While the reserved top row is showing, offsetY is positive and the first visible row
        // stays 0.
        if (offsetY > 0) {
            firstVisibleRow = 0;
        } else {
            // The first visible row is the number of whole rows scrolled past: offsetY -260 with
            // rowHeight 50 gives 5.
            firstVisibleRow = Math.abs(offsetY) / rowHeight;
        }
        // The last visible row is the one holding the body's bottom edge. With a 300-pixel body
        // and offsetY -260, 560 / 50 is 11 with a remainder, so row 11; at offsetY -250 the edge
        // falls exactly on a boundary and the row above, 10, is taken. The result can reach
        // rowCount or beyond, which is how the reserved loading row below the data is detected.
        lastVisibleRow = (bodyRegion.getDy() - offsetY) % rowHeight == 0
                ? (bodyRegion.getDy() - offsetY) / rowHeight - 1
                : (bodyRegion.getDy() - offsetY) / rowHeight + 1 - 1;
        int firstColumn;
        // With per-column widths the first scrolled column is found by a linear search for the
        // span holding the scrolled distance; columnRight(-1) is 0, so column 0 covers 0 up to its
        // width. If no span holds it, column 0 is used.
        if (columnWidths != null) {
            firstColumn = 0;
            while (true) {
                if (firstColumn >= columnWidths.length) {
                    firstColumn = 0;
                    break;
                }
                if (Math.abs(offsetX) >= columnRight(firstColumn - 1) && Math.abs(offsetX) < columnRight(firstColumn)) {
                    break;
                }
                firstColumn++;
            }
        } else {
            // With uniform widths plain division gives the count of scrolled columns; it excludes
            // the fixed columns, which drawRows adds back.
            firstColumn = Math.abs(offsetX) / columnWidth;
        }
        firstVisibleColumn = firstColumn;
        search: {
            int column;
            if (columnWidths != null) {
                column = 0;
                while (true) {
                    if (column >= columnWidths.length) {
                        break search;
                    }
                    // When the body's right edge lies beyond all columns, the last column is
                    // taken.
                    if (bodyRegion.getDx() - offsetX >= columnRight(columnWidths.length - 1)) {
                        column = columnWidths.length - 1;
                        break;
                    }
                    if (bodyRegion.getDx() - offsetX >= columnRight(column - 1)
                            && bodyRegion.getDx() - offsetX < columnRight(column)) {
                        break;
                    }
                    column++;
                }
            } else if ((bodyRegion.getDx() - offsetX) % columnWidth == 0) {
                column = (bodyRegion.getDx() - offsetX) / columnWidth - 1;
            } else {
                column = (bodyRegion.getDx() - offsetX) / columnWidth + 1 - 1;
            }
            lastColumn = column;
        }
        lastVisibleColumn = lastColumn;
        // A page load starts only when none is pending and only when the last movement was towards
        // that edge: upward for rows below, downward for rows above. The listener gets the
        // direction, the offset snaps to the end of the range that updateLoadState widened by one
        // row, the fling stops and the range toast shows; isLoading stays set until finishLoading.
        if (!isLoading) {
            if (hasMoreBelow && lastVisibleRow >= rowCount) {
                if (flingDirection == dirUp) {
                    isLoading = true;
                    loadDirection = 3;
                    if (context instanceof TableEventListener) {
                        ((TableEventListener) context).onLoadData(loadDirection);
                    }
                    offsetY = minScrollY;
                    stopAnimation();
                    showRangeToast();
                }
            } else if (hasMoreAbove && offsetY > 0 && firstVisibleRow == 0 && flingDirection == dirDown) {
                isLoading = true;
                loadDirection = 2;
                if (context instanceof TableEventListener) {
                    ((TableEventListener) context).onLoadData(loadDirection);
                }
                offsetY = maxScrollY;
                stopAnimation();
                showRangeToast();
            }
        }
    }

    /**
     * Shows the absolute 1-based range of the visible rows and the total, capping the upper end at
     * the total; with firstIndex 20 and rows 0 to 9 visible it shows 21 to 30. Nothing is shown
     * until setTotalCount has given a positive total.
     */
    private void showRangeToast() {
        if (totalCount > 0) {
            int from = firstIndex + firstVisibleRow + 1;
            int to = firstIndex + lastVisibleRow + 1;
            int shownTo = to > totalCount ? totalCount : to;
            View view = LayoutInflater.from(context).inflate(R.layout.toast_text_view, null);
            ((TextView) view.findViewById(R.id.toast_text))
                    .setText("\u5f53\u524d\u663e\u793a:" + from + " ~ " + shownTo + " \u603b\u5171: " + totalCount);
            toast.setView(view);
            // Gravity 17 centers the toast, lifted 60 pixels.
            toast.setGravity(17, 0, -60);
            toast.show();
        }
    }

    /**
     * Ends a fling by moving its target to the planned end point and marking it finished; the
     * offsets are not changed here, so a fling caught by a touch stops where it is. With
     * flingDirection at 0, a visible-range update right after this starts no page load.
     */
    private void stopAnimation() {
        animX = flingEndX;
        animY = flingEndY;
        animFinished = true;
        flingDirection = 0;
    }

    /**
     * Returns the Vector stored under key, creating and storing an empty one first if none exists;
     * setKeyedData and setSubData rely on this to write any key without setup.
     */
    private static Vector getOrCreateList(int key, Hashtable table) {
        Vector vector = (Vector) table.get(key);
        if (vector == null) {
            vector = new Vector<>();
            table.put(key, vector);
        }
        return vector;
    }

    /**
     * Plans a fling from the given offsets. The direction comes from the dominant axis and its
     * sign; a negative vertical velocity means the finger moved up, so the content moves up and
     * rows below may load. The stop time is v / a and the distance v² / 2a: with v 2000 and
     * deceleration 4000 the fling lasts 500 ms and covers 500 pixels. The end point is clamped to
     * the scroll range, and computeScroll follows the same curve frame by frame.
     */
    private void startFling(int startX, int startY, int velocityX, int velocityY) {
        float fallback = 1.0F;
        scrollMode = 1;
        animFinished = false;
        float velocity = (float) Math.hypot(velocityX, velocityY);
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                flingDirection = dirLeft;
            } else {
                flingDirection = dirRight;
            }
        } else if (velocityY < 0) {
            flingDirection = dirUp;
        } else {
            flingDirection = dirDown;
        }
        initialVelocity = velocity;
        animDuration = (int) (1000.0F * velocity / deceleration);
        animStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.flingStartX = startX;
        this.flingStartY = startY;
        // For zero velocity the unit direction falls back to 1 on each axis, and the distance is
        // 0, so the end point equals the start. handleTouch passes only one nonzero axis, so the
        // direction is ±1 on one axis.
        flingDirX = velocity == 0.0F ? 1.0F : velocityX / velocity;
        flingDirY = velocity != 0.0F ? velocityY / velocity : fallback;
        int distance = (int) (velocity * velocity / (2.0F * deceleration));
        flingEndX = Math.round(distance * flingDirX) + startX;
        flingEndX = Math.min(flingEndX, maxScrollX);
        flingEndX = Math.max(flingEndX, minScrollX);
        flingEndY = Math.round(distance * flingDirY) + startY;
        flingEndY = Math.min(flingEndY, maxScrollY);
        flingEndY = Math.max(flingEndY, minScrollY);
    }

    // direction 0 draws a left-pointing arrow, otherwise a right-pointing one.
    private static void drawScrollArrow(int direction, int x, int y, int width, int height, Canvas canvas) {
        if (direction == 0) {
            int midY = y + height / 2;
            int tipX = x + width;
            // The triangle sits one pixel inside the width-by-height box, with its tip at the left
            // edge here and at the right edge in the other branch.
            BitmapUtil.sharedPaint.setColor(-16711681);
            BitmapUtil.fillTriangle(x + 1, midY, tipX, y + 1, tipX, y + height - 1, canvas);
        } else {
            int midY = height / 2 + y;
            BitmapUtil.sharedPaint.setColor(-16711681);
            BitmapUtil.fillTriangle(x + width - 1, midY, x + 1, y + 1, x + 1, y + height - 1, canvas);
        }
    }

    /**
     * Draws the body in layers, each under its own clip: the pressed-row highlight, the scrolling
     * cells between the fixed columns and the detail column, the fixed columns on the left, the
     * detail arrows, any loading rows, and the arrows hinting at hidden columns. Nothing is drawn
     * while rows is empty. Drawing the fixed columns after the scrolling cells, each clipped to
     * its own area, keeps scrolled text out of the fixed area.
     */
    private void drawRows(Canvas canvas) {
        if (rows != null && rows.size() != 0) {
            canvas.save();
            // selectedRow is 1-based, so the highlight starts selectedRow - 1 rows below the body
            // top, shifted by the vertical offset.
            if (rowPressed && rowCount > 0 && selectedRow > 0 && selectedRow <= rows.size()) {
                int pressedTop = bodyRegion.getY() + (this.rowHeight * (selectedRow - 1) + this.offsetY);
                RectF rect = new RectF(getBoundsLeft(), pressedTop, getBoundsRight(), pressedTop + this.rowHeight);
                highlightPatch.draw(canvas, rect);
            }
            int clipLeft = columnRight(fixedColumns - 1);
            int clipRight = getBoundsRight() - rightWidth;
            int bodyTop = bodyRegion.getY();
            // getBoundsBottom is used as a height throughout, as in setupLayout, so the top plus
            // it is the bottom edge.
            int clipBottom = getBoundsTop() + getBoundsBottom();
            canvas.clipRect(new Rect(clipLeft, bodyTop, clipRight, clipBottom));
            int curOffsetX = this.offsetX;
            int curOffsetY = this.offsetY;
            // Display columns start after the fixed ones plus those scrolled past, and stop at the
            // last visible one or at columnCount; column 0 never draws here. Each cell's x adds
            // the horizontal offset to the column's left edge, so cells slide under the clip.
            for (int column = fixedColumns + firstVisibleColumn; column <= lastVisibleColumn; column++) {
                if (column != 0) {
                    if (column < columnCount) {
                        for (int row = this.firstVisibleRow; row <= this.lastVisibleRow && row < rowCount; row++) {
                            // Rows with an empty array are skipped, leaving a blank line.
                            if (((String[]) rows.elementAt(row)).length > 0) {
                                String text;
                                int align;
                                int color;
                                if (columnOrder != null) {
                                    text = ((String[]) rows.elementAt(row))[columnOrder[column]];
                                    align = this.textAlign;
                                    color = ((int[]) rowColors.elementAt(row))[columnOrder[column]];
                                } else {
                                    text = ((String[]) rows.elementAt(row))[column];
                                    align = this.textAlign;
                                    color = ((int[]) rowColors.elementAt(row))[column];
                                }
                                drawCell(canvas, text, getBoundsLeft() + curOffsetX + columnRight(column - 1),
                                        bodyTop + curOffsetY + this.rowHeight * row, align, color, columnWidthAt(column));
                            }
                        }
                        continue;
                    }
                    break;
                }
            }
            canvas.restore();
            canvas.save();
            int left = getBoundsLeft();
            int fixedRight = columnRight(fixedColumns - 1) + left;
            int fixedTop = bodyRegion.getY();
            int fixedBottom = getBoundsTop() + getBoundsBottom();
            canvas.clipRect(new Rect(left, fixedTop, fixedRight, fixedBottom));
            int last = this.lastVisibleRow;
            // lastVisibleRow may point at the reserved loading row, so it is capped at the last
            // real row.
            int lastRow = last > rowCount - 1 ? rowCount - 1 : last;
            for (int row = this.firstVisibleRow; row <= lastRow && row < rowCount; row++) {
                if (((String[]) rows.elementAt(row)).length > 0) {
                    // With one fixed column, a cell gets two centered lines when sub texts exist
                    // under key 0: the row's first value near the top and the sub text near the
                    // bottom, each in its own color. setSubData fills subTexts and subColors
                    // together, so the color list has an entry wherever the text list does.
                    if (fixedColumns == 1) {
                        if (subTexts.get(0) != null) {
                            String text = ((String[]) rows.elementAt(row))[0];
                            String subText = (String) ((Vector) subTexts.get(0)).get(row);
                            int x = getBoundsLeft();
                            int y = fixedTop + curOffsetY + this.rowHeight * row;
                            int color = ((int[]) rowColors.elementAt(row))[0];
                            int subColor = (Integer) ((Vector) subColors.get(0)).get(row);
                            int width = columnWidthAt(0);
                            if (text != null && subText != null) {
                                textPaint.setFakeBoldText(false);
                                textPaint.setColor(color);
                                subPaint.setColor(subColor);
                                int centerX = width / 2 + x;
                                BitmapUtil.drawText(text, centerX, (int) (3.0F * scale) + y, Paint.Align.CENTER, canvas,
                                        textPaint);
                                BitmapUtil.drawText(subText, centerX,
                                        this.rowHeight + y - (int) ((summaryTextSize + 3) * scale), Paint.Align.CENTER,
                                        canvas, subPaint);
                            }
                        } else {
                            // Without sub texts, the first value is drawn as a centered
                            // single-line cell.
                            drawCell(canvas, ((String[]) rows.elementAt(row))[0], getBoundsLeft(),
                                    fixedTop + curOffsetY + this.rowHeight * row, 1,
                                    ((int[]) rowColors.elementAt(row))[0], columnWidthAt(0));
                        }
                    } else if (fixedColumns == 2) {
                        // With two fixed columns, the first value is drawn bold in a fixed
                        // resource color and the second in the row's color for that column, each
                        // centered in its column and vertically centered by its scaled text size.
                        String name = ((String[]) rows.elementAt(row))[0];
                        String code = ((String[]) rows.elementAt(row))[1];
                        int x = getBoundsLeft();
                        int y = fixedTop + curOffsetY + this.rowHeight * row;
                        int nameColor = context.getResources().getColor(R.color.symbol_code_color);
                        int codeColor = ((int[]) rowColors.elementAt(row))[1];
                        if (name != null && code != null) {
                            textPaint.setFakeBoldText(false);
                            textPaint.setColor(codeColor);
                            boldPaint.setColor(nameColor);
                            BitmapUtil.drawText(name, columnWidthAt(0) / 2 + x,
                                    (this.rowHeight - (int) (nameTextSize * scale)) / 2 + y, Paint.Align.CENTER, canvas,
                                    boldPaint);
                            int secondLeft = columnWidthAt(0) + x;
                            BitmapUtil.drawText(code, columnWidthAt(1) / 2 + secondLeft,
                                    y + (this.rowHeight - (int) (bodyTextSize * scale)) / 2, Paint.Align.CENTER, canvas,
                                    textPaint);
                        }
                    }
                }
            }
            canvas.restore();
            // The detail column is drawn only after setRegionWithDetail, which loads the arrows
            // and sets rightWidth.
            if (rightWidth > 0 && arrowBitmap != null && detailText != null) {
                canvas.save();
                int iconLeft = getBoundsRight() - rightWidth;
                int iconRight = getBoundsRight();
                fixedTop = bodyRegion.getY();
                int iconBottom = getBoundsTop() + getBoundsBottom();
                canvas.clipRect(new Rect(iconLeft, fixedTop, iconRight, iconBottom));
                int lastIconRow = this.lastVisibleRow;
                if (lastIconRow > rowCount - 1) {
                    lastIconRow = rowCount - 1;
                }
                for (int row = this.firstVisibleRow; row <= lastIconRow && row < rowCount; row++) {
                    if (iconPressed && selectedRow - 1 == row) {
                        // The arrow is centered in the column and in the row: shift binds looser
                        // than minus, so (rightWidth - width) >> 1 is half the spare width; a
                        // 40-pixel column and a 30-pixel arrow give 5.
                        BitmapUtil.drawBitmap(arrowPressedBitmap, (rightWidth - arrowPressedBitmap.getWidth() >> 1) + iconLeft,
                                fixedTop + curOffsetY + this.rowHeight * row
                                        + (this.rowHeight - arrowPressedBitmap.getHeight() >> 1),
                                canvas);
                    } else {
                        BitmapUtil.drawBitmap(arrowBitmap, (rightWidth - arrowBitmap.getWidth() >> 1) + iconLeft,
                                fixedTop + curOffsetY + this.rowHeight * row
                                        + (this.rowHeight - arrowBitmap.getHeight() >> 1),
                                canvas);
                    }
                }
                canvas.restore();
            }
            // While a page load is pending, a loading row fills the reserved slot: at row index
            // rowCount below the data with a line under it, or one row above row 0 with a line at
            // the data's top edge.
            if (isLoading) {
                if (hasMoreBelow && this.lastVisibleRow >= rowCount) {
                    drawLoading(canvas, getBoundsLeft(), fixedTop + curOffsetY + this.rowHeight * rowCount);
                    BitmapUtil.drawColorLine(getBoundsLeft(), fixedTop + curOffsetY + this.rowHeight * (rowCount + 1),
                            getBoundsRight(), fixedTop + curOffsetY + this.rowHeight * (rowCount + 1), -256, canvas);
                }
                if (hasMoreAbove && this.offsetY > 0 && this.firstVisibleRow == 0) {
                    drawLoading(canvas, getBoundsLeft(), fixedTop + curOffsetY - this.rowHeight);
                    BitmapUtil.drawColorLine(getBoundsLeft(), fixedTop + curOffsetY, getBoundsRight(), fixedTop + curOffsetY, -256,
                            canvas);
                }
            }
            // The right arrow shows while columns remain beyond the visible ones, the left arrow
            // once any scrolling column has been scrolled past.
            if (lastVisibleColumn < columnCount - 1) {
                drawScrollArrow(1, getBoundsLeft() + getBoundsRight() - arrowWidth - rightWidth, getBoundsTop() + 1,
                        arrowWidth, arrowHeight, canvas);
            }
            if (firstVisibleColumn > 0) {
                drawScrollArrow(0, getBoundsLeft() + columnRight(fixedColumns - 1) + 1, getBoundsTop() + 1, arrowWidth,
                        arrowHeight, canvas);
            }
            return;
        }
    }

    /**
     * Draws a spinner at the given point with a fixed text to its right. The spinner is redrawn
     * into its own cleared bitmap, rotated about its center; the angle advances 30 degrees per
     * call and wraps at 360, so it turns as long as redraws continue.
     */
    private void drawLoading(Canvas canvas, int x, int y) {
        canvas.save();
        textPaint.setColor(-1);
        BitmapUtil.drawText("\u8f7d\u5165\u4e2d...", loadingBitmap.getWidth() + x, (rowHeight - bodyTextSize >> 1) + y,
                Paint.Align.LEFT, canvas, textPaint);
        spinnerBitmap.eraseColor(0);
        spinnerCanvas.save();
        spinnerCanvas.rotate(spinAngle, spinnerBitmap.getWidth() / 2, spinnerBitmap.getHeight() / 2);
        spinAngle = (spinAngle + 30) % 360;
        spinnerCanvas.drawBitmap(loadingBitmap, 0.0F, 0.0F, imagePaint);
        spinnerCanvas.restore();
        canvas.drawBitmap(spinnerBitmap, x, y, imagePaint);
        canvas.restore();
    }

    // align: 1 centered, 8 right-aligned, anything else left-aligned.
    private void drawCell(Canvas canvas, String text, int x, int y, int align, int color, int width) {
        // Null text draws nothing. The shared textPaint is set fake bold here, which is why the
        // fixed-column code resets it before plain text. Vertical placement adds half of the row
        // height left over after the body text size.
        if (text != null) {
            textPaint.setFakeBoldText(true);
            textPaint.setColor(color);
            if (align == 1) {
                BitmapUtil.drawText(text, x + width / 2, y + (this.rowHeight - bodyTextSize) / 2, Paint.Align.CENTER,
                        canvas, textPaint);
            } else if (align == 8) {
                BitmapUtil.drawText(text, x + width, y + (this.rowHeight - bodyTextSize) / 2, Paint.Align.RIGHT, canvas,
                        textPaint);
            } else {
                BitmapUtil.drawText(text, x, y + (this.rowHeight - bodyTextSize) / 2, Paint.Align.LEFT, canvas,
                        textPaint);
            }
        }
    }

    /**
     * Lays the view out in a region and builds the three areas used for hit testing and drawing:
     * the title strip across the top, the body below it, and the icon column on the right under
     * the header; title and body stop rightWidth short of the right edge. It also decodes the
     * nine-patch backgrounds, sort arrows and spinner, so it must run before the first draw or
     * touch, which read these fields.
     */
    private void setupLayout(Region region, int detailWidth, Class ownerClass) {
        CommonUtils.applyLayoutParams(ownerClass, this, region);
        setBounds(region);
        rightWidth = detailWidth;
        iconRegion = new Region(getBoundsRight() - rightWidth + 1, getBoundsTop() + headerHeight, rightWidth,
                getBoundsBottom() - headerHeight);
        int contentRight = getBoundsRight() - rightWidth;
        titleRegion = new Region(getBoundsLeft(), getBoundsTop(), contentRight, headerHeight);
        bodyRegion = new Region(getBoundsLeft(), getBoundsTop() + headerHeight, contentRight, getBoundsBottom() - headerHeight);
        headerRect = new RectF(getBoundsLeft(), getBoundsTop(), getBoundsLeft() + getBoundsRight(), getBoundsTop() + headerHeight);
        highlightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.highlight_pressed);
        pressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn4_down);
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_default);
        highlightPatch = new NinePatch(highlightBitmap, highlightBitmap.getNinePatchChunk(), null);
        pressedPatch = new NinePatch(pressedBitmap, pressedBitmap.getNinePatchChunk(), null);
        defaultPatch = new NinePatch(defaultBitmap, defaultBitmap.getNinePatchChunk(), null);
        ascendArrow = CommonUtils.loadBitmap(context.getResources(), R.drawable.zfpx_arrow);
        descendArrow = CommonUtils.loadBitmap(context.getResources(), R.drawable.dfpx_arrow);
        // The spinner is scaled to the row height against a 30-pixel base, so rowHeight 60 gives a
        // 2x spinner; the spinner bitmap and canvas are sized to match so drawLoading can rotate
        // it in place.
        float loadingScale = rowHeight / 30.0F;
        loadingBitmap = CommonUtils.loadScaledBitmap(context.getResources(), R.drawable.loading, loadingScale,
                loadingScale);
        spinnerBitmap = Bitmap.createBitmap(loadingBitmap.getWidth(), loadingBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        spinnerCanvas = new Canvas(spinnerBitmap);
        spinnerCanvas.drawBitmap(loadingBitmap, 0.0F, 0.0F, imagePaint);
        spinnerCanvas.save(31);
        spinnerCanvas.restore();
    }

    private static Vector getOrCreateColorList(int key, Hashtable table) {
        Vector vector = (Vector) table.get(key);
        if (vector == null) {
            vector = new Vector<>();
            table.put(key, vector);
        }
        return vector;
    }

    /**
     * Decides whether the gesture is a drag and stores it in isDragging. A move while already
     * dragging returns true at once. A down counts as a drag when a fling was still running, so
     * catching a fling keeps the gesture a drag. A move counts once the larger of the horizontal
     * and vertical distance from the down point exceeds the touch slop; with slop 16, moving 20
     * across and 5 down is a drag, 10 across and 12 down is not.
     */
    private boolean checkDragging(MotionEvent event) {
        boolean result = true;
        boolean dragging = false;
        int action = event.getAction();
        if (action != 2 || !isDragging) {
            float x = event.getX() - touchOffsetX;
            float y = event.getY() - touchOffsetY;
            switch (action & 0xff) {
                case 0:
                    downX = x;
                    downY = y;
                    if (animFinished) {
                        isDragging = dragging;
                        break;
                    }
                    dragging = true;
                    isDragging = dragging;
                    break;
                case 2:
                    {
                        // When the content fits vertically, a move below the last row never starts
                        // a drag.
                        if (minScrollY == maxScrollY && y > bodyRegion.getY() + contentHeight) {
                            isDragging = dragging;
                            break;
                        }
                        int dx = (int) Math.abs(x - downX);
                        int dy = (int) Math.abs(y - downY);
                        if (dx > dy ? dx > touchSlop : dx <= dy && dy > touchSlop) {
                            dragging = true;
                            isDragging = dragging;
                        }
                        break;
                    }
                default:
                    break;
            }
            result = isDragging;
        }
        return result;
    }

    /**
     * Handles a tap at view coordinates. A header tap finds the display column, maps it through
     * columnOrder and asks the listener to sort when that data column is marked sortable; column 0
     * never sorts. A body or icon tap asks the listener to open the row, passing the 0-based row
     * and 0 for the body or 1 for the icon, only while the first keyed list has entries covering
     * that row. Every tap clears both pressed flags.
     */
    private void handleClick(int x, int y) {
        if (titleRegion.canMove(x, y)) {
            int column;
            // Only positions right of the fixed columns are shifted by the scroll offset, because
            // the fixed columns never move. With columnWidth 100, offsetX -150 and a tap at 260,
            // the shifted x is 410, inside column 4.
            int shiftedX = x >= columnRight(fixedColumns - 1) ? x - offsetX : x;
            if (columnWidths != null) {
                column = 0;
                while (true) {
                    if (column >= columnWidths.length) {
                        column = 0;
                        break;
                    }
                    if (shiftedX >= columnRight(column - 1) && shiftedX < columnRight(column)) {
                        break;
                    }
                    column++;
                }
            } else if (x > columnWidth) {
                if (shiftedX % columnWidth == 0) {
                    column = shiftedX / columnWidth - 1;
                } else {
                    column = shiftedX / columnWidth;
                }
            } else {
                column = 0;
            }
            selectedColumn = column;
            if (sortable != null && selectedColumn > 0 && selectedColumn < columnCount) {
                int sortColumn;
                if (columnOrder != null) {
                    sortColumn = columnOrder[selectedColumn];
                } else {
                    sortColumn = selectedColumn;
                }
                if (sortable[sortColumn] && context instanceof TableEventListener) {
                    ((TableEventListener) context).onSortColumn(sortColumn);
                }
            }
            rowPressed = false;
            iconPressed = false;
        } else if (bodyRegion.canMove(x, y)) {
            selectedRow = rowAt(y);
            rowPressed = false;
            iconPressed = false;
            if (((Vector) keyedLists.get(columnKeys[0])).size() > 0
                    && selectedRow - 1 < ((Vector) keyedLists.get(columnKeys[0])).size()
                    && context instanceof TableEventListener) {
                ((TableEventListener) context).onRowClick(this, selectedRow - 1, 0);
            }
        } else if (iconRegion.canMove(x, y)) {
            selectedRow = rowAt(y);
            rowPressed = false;
            iconPressed = false;
            if (((Vector) keyedLists.get(columnKeys[0])).size() > 0
                    && selectedRow - 1 < ((Vector) keyedLists.get(columnKeys[0])).size()
                    && context instanceof TableEventListener) {
                ((TableEventListener) context).onRowClick(this, selectedRow - 1, 1);
            }
        }
    }

    public static void doNothing() {}

    // Returns the 1-based row index under the given y coordinate.
    private int rowAt(int y) {
        // Rows are counted from the body top after undoing the offset, rounding up to make the
        // index 1-based: relativeY 120 with offsetY -50 and rowHeight 50 gives 170, three full
        // rows plus 20, so row 4. A value exactly on a boundary, such as 150, gives 3.
        int relativeY = y - bodyRegion.getY();
        int row = (relativeY - offsetY) / rowHeight;
        return (relativeY - offsetY) % rowHeight != 0 ? row + 1 : row;
    }

    private int columnWidthAt(int column) {
        // Per-column widths win when set, with 0 for any column past the array; otherwise every
        // column has the default width.
        return columnWidths != null ? column >= columnWidths.length ? 0 : columnWidths[column] : columnWidth;
    }

    // Right edge of the given column relative to the first column; 0 for negative indices.
    private int columnRight(int column) {
        int right = 0;
        // With widths 80, 60 and 90, column 1 ends at 140 and any index past the array gives the
        // full 230; with a uniform width of 100, column 2 ends at 300.
        if (column >= 0) {
            if (columnWidths != null) {
                if (column >= columnWidths.length) {
                    int[] widths = columnWidths;
                    for (int width : widths) {
                        right += width;
                    }
                } else {
                    for (int index = 0; index <= column; index++) {
                        right = columnWidths[index] + right;
                    }
                }
            } else {
                right = columnWidth * (column + 1);
            }
        }
        return right;
    }

    /**
     * After a batch is inserted at the start, moves the view up by the batch's height so the rows
     * that were showing stay showing; 20 rows of height 50 shift offsetY by -1000. The batch size
     * comes from lastLoadCount, set by the latest paged setData.
     */
    public final void offsetAfterPrepend() {
        offsetY -= lastLoadCount * rowHeight;
        updateVisibleRange();
    }

    /**
     * True while rows exist past the last one held.
     */
    public final boolean hasMoreData() {
        return lastIndex < totalCount - 1;
    }

    /**
     * Checks selectedColumn directly against the sortable flags, without mapping it through
     * columnOrder.
     */
    public final boolean isSelectedColumnSortable() {
        return selectedColumn >= 0 && sortable != null && sortable[selectedColumn];
    }

    public final void useSingleFixedColumn() {
        fixedColumns = 1;
    }

    public final void setCenterAlign() {
        textAlign = 1;
    }

    /**
     * Stores text lists by key, where keys[k] picks a key through columnKeys and data[k] holds its
     * entries. Mode 1 on an unfrozen view pages: entries are appended or inserted at the start by
     * loadDirection, and each list is capped at 65, trimming from the front for appends and from
     * the end for inserts. The batch size is data[0].length and the current size comes from the
     * first key's list. Any other mode, or a frozen view, overwrites from index 0 and extends a
     * list when the data is longer.
     */
    public final void setKeyedData(int mode, int[] keys, String[][] data) {
        if (data != null && data.length != 0) {
            if (mode == 1 && !isFrozen) {
                if (!isFrozen) {
                    int length = data[0].length;
                    int size = getOrCreateList(columnKeys[keys[0]], keyedLists).size();
                    // Trim example: a list of 60 receiving 10 overflows by 5. Appending removes 5
                    // from the front, leaving 55 plus the 10 new, which is 65. Inserting at the
                    // start sets the bound to 54, so the loop runs from 59 down to 55 and removes
                    // 5 from the end.
                    if (size + length > 65) {
                        int overflow = length + size - 65;
                        if (loadDirection == 3) {
                            for (int k = 0; k < keys.length; k++) {
                                Vector vector = getOrCreateList(columnKeys[keys[k]], keyedLists);
                                for (int n = 0; n < overflow; n++) {
                                    vector.removeElementAt(0);
                                }
                            }
                        } else if (loadDirection == 2) {
                            int keep = size - 1 - overflow > 0 ? size - 1 - overflow : 0;
                            for (int k = 0; k < keys.length; k++) {
                                Vector vector = getOrCreateList(columnKeys[keys[k]], keyedLists);
                                for (int n = size - 1; n > keep; n--) {
                                    vector.removeElementAt(vector.size() - 1);
                                }
                            }
                        }
                    }
                }
                for (int k = 0; k < keys.length; k++) {
                    Vector vector = getOrCreateList(columnKeys[keys[k]], keyedLists);
                    for (int n = 0; n < data[k].length; n++) {
                        if (loadDirection == 3) {
                            vector.add(data[k][n]);
                        } else if (loadDirection == 2) {
                            // Inserting each entry at n keeps the batch in its own order at the
                            // top of the list.
                            vector.add(n, data[k][n]);
                        }
                    }
                }
            } else {
                for (int k = 0; k < keys.length; k++) {
                    Vector vector = getOrCreateList(columnKeys[keys[k]], keyedLists);
                    for (int n = 0; n < data[k].length; n++) {
                        if (vector.size() > n) {
                            vector.set(n, data[k][n]);
                        } else {
                            vector.add(data[k][n]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same paging, capping and overwrite rules as setKeyedData, but keys are used
     * directly as table keys and each text has a parallel color, boxed as an Integer, so subTexts
     * and subColors are trimmed and filled together.
     */
    public final void setSubData(int mode, int[] keys, String[][] data, int[][] colors) {
        if (data != null && data.length != 0) {
            if (mode == 1 && !isFrozen) {
                if (!isFrozen) {
                    int length = data[0].length;
                    int size = getOrCreateList(keys[0], subTexts).size();
                    if (size + length > 65) {
                        int overflow = length + size - 65;
                        if (loadDirection == 3) {
                            for (int k = 0; k < keys.length; k++) {
                                Vector texts = getOrCreateList(keys[k], subTexts);
                                Vector textColors = getOrCreateColorList(keys[k], subColors);
                                for (int n = 0; n < overflow; n++) {
                                    texts.removeElementAt(0);
                                }
                                for (int n = 0; n < overflow; n++) {
                                    textColors.removeElementAt(0);
                                }
                            }
                        } else if (loadDirection == 2) {
                            int keep;
                            if (size - 1 - overflow > 0) {
                                keep = size - 1 - overflow;
                            } else {
                                keep = 0;
                            }
                            for (int k = 0; k < keys.length; k++) {
                                Vector texts = getOrCreateList(keys[k], subTexts);
                                Vector textColors = getOrCreateColorList(keys[k], subColors);
                                for (int n = size - 1; n > keep; n--) {
                                    texts.removeElementAt(texts.size() - 1);
                                }
                                for (int n = size - 1; n > keep; n--) {
                                    textColors.removeElementAt(textColors.size() - 1);
                                }
                            }
                        }
                    }
                }
                for (int k = 0; k < keys.length; k++) {
                    Vector texts = getOrCreateList(keys[k], subTexts);
                    Vector textColors = getOrCreateColorList(keys[k], subColors);
                    for (int n = 0; n < data[k].length; n++) {
                        if (loadDirection == 3) {
                            texts.add(data[k][n]);
                            textColors.add(Integer.valueOf(colors[k][n]));
                        } else if (loadDirection == 2) {
                            texts.add(n, data[k][n]);
                            textColors.add(n, Integer.valueOf(colors[k][n]));
                        }
                    }
                }
            } else {
                for (int k = 0; k < keys.length; k++) {
                    Vector texts = getOrCreateList(keys[k], subTexts);
                    Vector textColors = getOrCreateColorList(keys[k], subColors);
                    for (int n = 0; n < data[k].length; n++) {
                        if (texts.size() > n) {
                            texts.set(n, data[k][n]);
                        } else {
                            texts.add(data[k][n]);
                        }
                        if (textColors.size() > n) {
                            textColors.set(n, colors[k][n]);
                        } else {
                            textColors.add(Integer.valueOf(colors[k][n]));
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores row texts and colors. Column widths are updated first: each column takes the largest
     * of its previous width, any cell text plus padding, and its header text plus scaled padding
     * or the default width. Mode 1 then pages the rows like setKeyedData, and any other mode
     * overwrites from row 0. Headers must already be set, since their count sizes the width array
     * and bounds the loop.
     */
    public final void setData(int mode, String[][] data, int[][] colors) {
        if (data != null && data.length != 0) {
            if (data != null && data.length > 0) {
                if (this.measuredWidths == null) {
                    this.measuredWidths = new int[headers.length];
                }
                for (int column = 0; column < headers.length; column++) {
                    int width = this.measuredWidths[column];
                    for (int row = 0; row < data.length; row++) {
                        // Null cells are replaced with "--" in the caller's array before
                        // measuring, so stored cells in header columns are never null.
                        if (data[row][column] == null) {
                            data[row][column] = "--";
                        }
                        int textWidth = (int) textPaint.measureText(data[row][column]);
                        if (width <= columnPadding + textWidth) {
                            width = columnPadding + textWidth;
                        }
                    }
                    this.measuredWidths[column] = width;
                }
                for (int column = 0; column < headers.length; column++) {
                    int width;
                    // Header minimum: with columnWidth 95 and scaled padding 15, a 90-pixel title
                    // needs 105 and a 70-pixel title keeps 95; a wider measured cell then takes
                    // over.
                    if (columnWidth - (int) (cellPadding * scale) < textPaint.measureText(headers[column])) {
                        width = (int) textPaint.measureText(headers[column]) + (int) (cellPadding * scale);
                    } else {
                        width = columnWidth;
                    }
                    int[] widths = this.measuredWidths;
                    if (this.measuredWidths[column] > width) {
                        width = this.measuredWidths[column];
                    }
                    widths[column] = width;
                }
                columnWidths = this.measuredWidths;
            }
            if (mode == 1) {
                // trimmedCount is reset for each batch and set only by an append that overflows,
                // so offsetAfterAppend moves nothing otherwise. A frozen view skips the trim and
                // leaves lastLoadCount as it was.
                trimmedCount = 0;
                if (!isFrozen) {
                    lastLoadCount = data.length;
                    // rowCount from the previous updateScrollBounds stands for the current size
                    // here; the trim arithmetic matches setKeyedData's.
                    if (rowCount + lastLoadCount > 65) {
                        int overflow = rowCount + lastLoadCount - 65;
                        if (loadDirection == 3) {
                            trimmedCount = overflow;
                            for (int n = 0; n < overflow; n++) {
                                rows.removeElementAt(0);
                                rowColors.removeElementAt(0);
                            }
                        } else if (loadDirection == 2) {
                            int keep = rowCount - 1 - overflow > 0 ? rowCount - 1 - overflow : 0;
                            for (int n = rowCount - 1; n > keep; n--) {
                                rows.removeElementAt(rows.size() - 1);
                                rowColors.removeElementAt(rowColors.size() - 1);
                            }
                        }
                    }
                }
                for (int row = 0; row < data.length; row++) {
                    // Name text loses one character at a time until it fits its column, but is
                    // never cut below 4 characters.
                    if (nameColumn != -1) {
                        while (BitmapUtil.stringWidth(data[row][nameColumn], bodyTextSize) > columnWidthAt(nameColumn)
                                && data[row][nameColumn].length() > 4) {
                            data[row][nameColumn] = data[row][nameColumn].substring(0,
                                    data[row][nameColumn].length() - 1);
                        }
                    }
                    // Code text longer than 2 characters is passed through
                    // UrlNavigator.stripMarketPrefix before being stored.
                    if (codeColumn != -1 && data[row][codeColumn].length() > 2) {
                        data[row][codeColumn] = UrlNavigator.stripMarketPrefix(data[row][codeColumn]);
                    }
                    if (loadDirection == 3) {
                        rows.add(data[row]);
                        rowColors.add(colors[row]);
                    } else if (loadDirection == 2) {
                        rows.add(row, data[row]);
                        rowColors.add(row, colors[row]);
                    }
                }
                // rowCount is refreshed here, so the index range below is computed from the new
                // size.
                updateScrollBounds();
                // After an append, the batch's last row fixes lastIndex and the count fixes
                // firstIndex: startIndex 60 with 20 rows and 65 held gives lastIndex 79 and
                // firstIndex 15. After an insert at the start, startIndex is the first row held.
                if (loadDirection == 3) {
                    lastIndex = startIndex + data.length - 1;
                    firstIndex = rowCount > 0 ? lastIndex - rowCount + 1 : 0;
                } else {
                    firstIndex = startIndex;
                    lastIndex = firstIndex + rowCount - 1;
                }
                // updateLoadState widens the scroll bounds for the reserved rows and refreshes the
                // visible range.
                updateLoadState();
                return;
            }
            // Overwrite mode applies the same name and code handling, replacing rows in place and
            // appending past the current size; rows beyond the new data are kept.
            for (int row = 0; row < data.length; row++) {
                if (nameColumn != -1) {
                    while (BitmapUtil.stringWidth(data[row][nameColumn], bodyTextSize) > columnWidthAt(nameColumn)
                            && data[row][nameColumn].length() > 4) {
                        data[row][nameColumn] = data[row][nameColumn].substring(0, data[row][nameColumn].length() - 1);
                    }
                }
                if (codeColumn != -1 && data[row][codeColumn].length() > 2) {
                    data[row][codeColumn] = UrlNavigator.stripMarketPrefix(data[row][codeColumn]);
                }
                if (rows.size() > row) {
                    rows.set(row, data[row]);
                    rowColors.set(row, colors[row]);
                } else {
                    rows.add(data[row]);
                    rowColors.add(colors[row]);
                }
            }
            updateScrollBounds();
            updateLoadState();
            return;
        }
    }

    /**
     * Lays the view out with no detail column.
     */
    public final void setRegion(Region region, Class ownerClass) {
        setupLayout(region.copy(), 0, ownerClass);
    }

    /**
     * A frozen view skips the 65-row trim and reserves no loading rows, and setKeyedData and
     * setSubData overwrite instead of paging.
     */
    public final void setFrozen(boolean isFrozen) {
        this.isFrozen = isFrozen;
    }

    public final boolean isFrozen() {
        return isFrozen;
    }

    /**
     * Takes the header titles and derives the starting column widths: a title wider than the
     * default width minus padding gets its own width, and if none does, columnWidths is cleared so
     * every column uses the default width. It then matches titles against the name and code
     * strings to set nameColumn and codeColumn, stopping after two matches.
     */
    public final void setHeaders(String[] names) {
        int index = 0;
        headers = names;
        columnWidths = new int[headers.length];
        boolean widened = false;
        for (int column = 0; column < headers.length; column++) {
            if (columnWidth - (int) (cellPadding * scale) < textPaint.measureText(headers[column])) {
                columnWidths[column] = (int) textPaint.measureText(headers[column]) + (int) (cellPadding * scale);
                widened = true;
            } else {
                columnWidths[column] = columnWidth;
            }
        }
        if (!widened) {
            columnWidths = null;
        }
        if (headers != null) {
            int found = 0;
            for (; index < headers.length; index++) {
                if (headers[index].equals(context.getString(R.string.symbol_name))) {
                    nameColumn = index;
                    if (++found >= 2) {
                        return;
                    }
                }
                if (headers[index].equals(context.getString(R.string.code_name))) {
                    codeColumn = index;
                    if (++found >= 2) {
                        return;
                    }
                }
            }
            return;
        }
    }

    public final void setSortableColumns(boolean[] sortable) {
        this.sortable = sortable;
    }

    /**
     * Handles a touch event in view coordinates, shifted by the touch offsets, and returns true
     * except for a down that carries edge flags. Every other event feeds the velocity tracker. A
     * touch outside the bounds only clears the pressed flags. On down, the drag check runs before
     * any running fling stops, since it reads whether the fling had finished; scrollMode 2 marks a
     * possible tap and the touched row is remembered as pressed.
     */
    public final boolean handleTouch(MotionEvent event) {
        boolean handled = false;
        if (event.getAction() != 0 || event.getEdgeFlags() == 0) {
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(event);
            int action = event.getAction();
            float x = event.getX() - touchOffsetX;
            float y = event.getY() - touchOffsetY;
            if (!getBounds().canMove((int) x, (int) y)) {
                rowPressed = false;
                iconPressed = false;
                handled = true;
            } else {
                switch (action & 0xff) {
                    case 0:
                        {
                            checkDragging(event);
                            if (!animFinished) {
                                stopAnimation();
                            }
                            scrollMode = 2;
                            downX = x;
                            downY = y;
                            int touchX = (int) x;
                            int touchY = (int) y;
                            if (bodyRegion.canMove(touchX, touchY)) {
                                selectedRow = rowAt(touchY);
                                rowPressed = true;
                                break;
                            }
                            if (iconRegion.canMove(touchX, touchY)) {
                                selectedRow = rowAt(touchY);
                                iconPressed = true;
                            }
                            break;
                        }
                    case 1:
                        // On release after a drag, velocity is measured with maxVelocity as the
                        // tracker's time unit, and a fling starts along the dominant axis if it
                        // beats flingThreshold; the tracker is then released. The range toast
                        // shows for a vertical drag that did not become a fling. A release without
                        // a drag is a tap only if scrollMode is still 2, since any scrollTo in
                        // between sets it to 0.
                        if (isDragging) {
                            VelocityTracker tracker = this.velocityTracker;
                            tracker.computeCurrentVelocity(maxVelocity);
                            int velocityX = (int) tracker.getXVelocity();
                            int velocityY = (int) tracker.getYVelocity();
                            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                                if (Math.abs(velocityX) > flingThreshold) {
                                    startFling(offsetX, offsetY, velocityX, 0);
                                }
                            } else if (Math.abs(velocityY) > flingThreshold) {
                                startFling(offsetX, offsetY, 0, velocityY);
                            }
                            isDragging = false;
                            if (this.velocityTracker != null) {
                                this.velocityTracker.recycle();
                                this.velocityTracker = null;
                            }
                            selectedRow = 0;
                            if (scrollMode != 1 && (flingDirection == dirDown || flingDirection == dirUp)) {
                                showRangeToast();
                            }
                        } else if (scrollMode == 2) {
                            handleClick((int) x, (int) y);
                        }
                        isDragging = false;
                        break;
                    case 2:
                        {
                            // Moves apply the change since the previous move along the dominant
                            // axis only. A step that would pass the end of the range clamps to it:
                            // offsetY -100 with a step of -30 and minScrollY -120 lands on -120.
                            // Other steps go through scrollBy, which records the direction that
                            // page loading checks. Any drag step clears the row selection.
                            checkDragging(event);
                            if (isDragging) {
                                int dx = (int) (-downX + x);
                                int dy = (int) (-downY + y);
                                downX = x;
                                downY = y;
                                Log.w("tableCtrl", "deltaX = " + dx + ";deltaY = " + dy);
                                if (Math.abs(dx) >= Math.abs(dy)) {
                                    if (offsetX + dx >= maxScrollX && dx >= 0) {
                                        offsetX = maxScrollX;
                                        updateVisibleRange();
                                        flingDirection = 0;
                                    } else if (offsetX + dx <= minScrollX && dx < 0) {
                                        offsetX = minScrollX;
                                        updateVisibleRange();
                                        flingDirection = 0;
                                    } else {
                                        scrollBy(dx, 0);
                                    }
                                } else if (offsetY + dy >= maxScrollY && dy >= 0) {
                                    offsetY = maxScrollY;
                                    updateVisibleRange();
                                    flingDirection = 0;
                                } else if (offsetY + dy <= minScrollY && dy < 0) {
                                    offsetY = minScrollY;
                                    updateVisibleRange();
                                    flingDirection = 0;
                                } else {
                                    scrollBy(0, dy);
                                }
                                selectedRow = 0;
                            }
                            break;
                        }
                    default:
                        break;
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Returns the list stored under columnKeys[index]; only index 0 exists before setKeyedData
     * creates others, so other indexes can return null until then.
     */
    public final Vector getKeyedList(int index) {
        return (Vector) keyedLists.get(columnKeys[index]);
    }

    /**
     * Lays the view out with a detail column as wide as the arrow bitmap, loading the arrow
     * bitmaps and the header caption only on the first call.
     */
    public final void setRegionWithDetail(Region region, Class ownerClass) {
        if (arrowBitmap == null) {
            arrowBitmap = CommonUtils.loadBitmap(context.getResources(), R.drawable.enter_in_minute_arrow_normal);
        }
        if (arrowPressedBitmap == null) {
            arrowPressedBitmap = CommonUtils.loadBitmap(context.getResources(),
                    R.drawable.enter_in_minute_arrow_down);
        }
        if (detailText == null) {
            detailText = context.getString(R.string.detailInfo);
        }
        setupLayout(region.copy(), arrowBitmap.getWidth(), ownerClass);
    }

    /**
     * Style 1 replaces the nine-patch header with a flat fill and a colored rectangle over the
     * whole bounds.
     */
    public final void useFlatBackground() {
        backgroundStyle = 1;
    }

    /**
     * The touch offsets are subtracted from every event position before hit testing against the
     * regions.
     */
    public final void setTouchOffsetY(int touchOffsetY) {
        this.touchOffsetY = touchOffsetY;
    }

    /**
     * Advances a running animation by one frame; onDraw calls it after drawing, and it posts
     * another invalidate whenever a frame ran, so the animation drives its own redraws until it
     * finishes. Mode 0 follows a decay curve, mode 1 the fling planned by startFling, and any
     * other mode only keeps redrawing.
     */
    @Override
    public final void computeScroll() {
        boolean update = false;
        if (!animFinished) {
            int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - animStartTime);
            if (elapsed < animDuration) {
                switch (scrollMode) {
                    case 0:
                        {
                            // The decay fraction of decayDistance is t - (1 - e^-t) up to t = 1
                            // and a curve rising towards 1 after it; both branches give about
                            // 0.3679 at t = 1, so the motion has no jump there.
                            float time = elapsed * decayRate * decayTimeScale;
                            float distance = (time < 1.0F ? time - (1.0F - (float) Math.exp(-time))
                                    : (1.0F - (float) Math.exp(1.0F - time)) * 0.63212055F + 0.36787945F) * decayDistance;
                            this.animX = flingStartX + Math.round(decayDirX * distance);
                            int startY = this.flingStartY;
                            this.animY = Math.round(distance * decayDirY) + startY;
                            update = true;
                            break;
                        }
                    case 1:
                        {
                            // A fling that has reached the edge it is heading for stops there; a
                            // vertical stop also shows the range toast.
                            if (this.offsetX >= maxScrollX && flingDirection == dirRight) {
                                this.offsetX = maxScrollX;
                                updateVisibleRange();
                                stopAnimation();
                                break;
                            }
                            if (this.offsetX <= minScrollX && flingDirection == dirLeft) {
                                this.offsetX = minScrollX;
                                updateVisibleRange();
                                stopAnimation();
                                break;
                            }
                            if (this.offsetY <= minScrollY && flingDirection == dirUp) {
                                this.offsetY = minScrollY;
                                updateVisibleRange();
                                stopAnimation();
                                showRangeToast();
                                break;
                            }
                            if (this.offsetY >= maxScrollY && flingDirection == dirDown) {
                                this.offsetY = maxScrollY;
                                updateVisibleRange();
                                stopAnimation();
                                showRangeToast();
                                break;
                            }
                            // Distance is v t - a t² / 2 along the unit direction: with v 2000 and
                            // a 4000, at 0.25 s that is 500 - 125 = 375 pixels. The position is
                            // clamped to the scroll range.
                            float seconds = elapsed / 1000.0F;
                            float distance = initialVelocity * seconds - seconds * (deceleration * seconds) / 2.0F;
                            this.animX = flingStartX + Math.round(flingDirX * distance);
                            this.animX = Math.min(this.animX, maxScrollX);
                            this.animX = Math.max(this.animX, minScrollX);
                            int startY = this.flingStartY;
                            this.animY = Math.round(distance * flingDirY) + startY;
                            this.animY = Math.min(this.animY, maxScrollY);
                            this.animY = Math.max(this.animY, minScrollY);
                            update = true;
                            break;
                        }
                    default:
                        update = true;
                        break;
                }
            } else {
                // Once the duration has passed, the view lands on the planned end point.
                if (flingDirection == dirUp || flingDirection == dirDown) {
                    showRangeToast();
                }
                this.animX = flingEndX;
                this.animY = flingEndY;
                animFinished = true;
                update = true;
            }
        }
        if (update) {
            int curOffsetX = this.offsetX;
            int curOffsetY = this.offsetY;
            int targetX = this.animX;
            int targetY = this.animY;
            // Offsets change, and the visible range updates, only when the frame's target differs.
            if (targetX != curOffsetX || targetY != curOffsetY) {
                this.offsetX = targetX;
                this.offsetY = targetY;
                updateVisibleRange();
            }
            postInvalidate();
        }
    }

    /**
     * Jumps to the bottom of the range, which includes the reserved loading row when more data
     * follows. resetVerticalScroll has already stopped any fling and cleared the direction, so the
     * jump starts no page load.
     */
    public final void scrollToLast() {
        resetVerticalScroll();
        offsetY = minScrollY;
        updateVisibleRange();
        flingDirection = 0;
    }

    public final void setTouchOffsetX(int touchOffsetX) {
        this.touchOffsetX = touchOffsetX;
    }

    /**
     * Recomputes rowCount, content size and the scroll range from the rows held; nothing changes
     * while rows is empty. The range runs from a negative minimum up to 0: content 600 wide in a
     * 400-wide body at left 0 gives minScrollX -200, and 65 rows of 50 in a 500-high body give
     * minScrollY -2750. When the content fits, the minimum equals the maximum and that axis cannot
     * scroll. The reserved loading rows are added only by updateLoadState, which has to follow.
     */
    public final void updateScrollBounds() {
        if (rows != null && rows.size() != 0) {
            rowCount = rows.size();
            if (columnOrder == null) {
                // columnCount follows the headers unless a columnOrder is in place.
                columnCount = headers.length;
            }
            contentWidth = columnRight(columnCount - 1);
            contentHeight = rowHeight * rowCount;
            maxScrollX = 0;
            if (contentWidth > bodyRegion.getDx()) {
                minScrollX = getBoundsLeft() - (contentWidth - bodyRegion.getDx());
            } else {
                minScrollX = maxScrollX;
            }
            maxScrollY = 0;
            if (contentHeight > bodyRegion.getDy()) {
                minScrollY = 0 - (contentHeight - bodyRegion.getDy());
            } else {
                minScrollY = maxScrollY;
            }
        }
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    // Reserves one extra row at each end where more data can be loaded.
    public final void updateLoadState() {
        hasMoreBelow = false;
        hasMoreAbove = false;
        // A frozen view reserves nothing. With rowHeight 50, a minScrollY of -2750 becomes -2800
        // and a maxScrollY of 0 becomes 50, letting the loading rows scroll into view.
        if (!isFrozen) {
            if (lastIndex < totalCount - 1) {
                hasMoreBelow = true;
            }
            if (firstIndex > 0) {
                hasMoreAbove = true;
            }
        }
        if (hasMoreBelow) {
            minScrollY -= rowHeight;
        }
        if (hasMoreAbove) {
            maxScrollY += rowHeight;
        }
        updateVisibleRange();
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void resetHorizontalScroll() {
        // flingEndX is zeroed first because stopAnimation copies it into the animation target,
        // which then matches the new offset.
        flingEndX = 0;
        offsetX = 0;
        stopAnimation();
        updateVisibleRange();
    }

    public final void setSelectedColumn(int column) {
        selectedColumn = column;
    }

    public final void resetVerticalScroll() {
        // Same as the horizontal reset: the fling end is zeroed before stopAnimation copies it,
        // then the view returns to the first row.
        flingEndY = 0;
        offsetY = 0;
        stopAnimation();
        updateVisibleRange();
    }

    /**
     * Empties the rows, colors and every keyed and sub list while keeping the lists themselves,
     * and resets rowCount and the measured widths; offsets, scroll bounds and the index range are
     * left as they were.
     */
    public final void clearData() {
        if (rows != null) {
            rows.removeAllElements();
            rowColors.removeAllElements();
            Enumeration keyedKeys = keyedLists.keys();
            while (keyedKeys.hasMoreElements()) {
                Integer key = (Integer) keyedKeys.nextElement();
                ((Vector) keyedLists.get(key)).removeAllElements();
            }
            Enumeration colorKeys = subColors.keys();
            while (colorKeys.hasMoreElements()) {
                Integer key = (Integer) colorKeys.nextElement();
                ((Vector) subColors.get(key)).removeAllElements();
            }
            Enumeration textKeys = subTexts.keys();
            while (textKeys.hasMoreElements()) {
                Integer key = (Integer) textKeys.nextElement();
                ((Vector) subTexts.get(key)).removeAllElements();
            }
            rowCount = 0;
            measuredWidths = null;
            return;
        }
    }

    /**
     * Clearing columnCount too lets the next updateScrollBounds take the count from the headers.
     */
    public final void clearColumnOrder() {
        columnOrder = null;
        columnCount = 0;
    }

    /**
     * Allows the next page load and redraws so the loading row goes away.
     */
    public final void finishLoading() {
        isLoading = false;
        postInvalidate();
    }

    /**
     * Returns the stored vector itself, not a copy; rowCount follows a caller's changes only after
     * updateScrollBounds.
     */
    public final Vector getRows() {
        return rows;
    }

    public final Vector getRowColors() {
        return rowColors;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        int curOffsetX = this.offsetX;
        int curOffsetY = this.offsetY;
        if (this.backgroundStyle == 0) {
            defaultPatch.draw(canvas, headerRect);
        } else if (this.backgroundStyle == 1) {
            BitmapUtil.fillBackground(headerRect.left, headerRect.top, headerRect.right - headerRect.left,
                    headerRect.bottom - headerRect.top, canvas);
            BitmapUtil.drawColorRect(getBounds().getX(), getBounds().getY(), getBounds().getDx(), getBounds().getDy(),
                    -10263709, canvas);
        }
        int clipLeft = columnRight(fixedColumns - 1);
        int clipRight = getBoundsRight() - rightWidth;
        int top = getBoundsTop();
        int clipBottom = headerHeight + top;
        canvas.clipRect(new Rect(clipLeft, top, clipRight, clipBottom));
        textPaint.setFakeBoldText(false);
        // Scrolling header titles are drawn under a clip between the fixed columns and the detail
        // column, at the same offset positions as the cells below them; with a columnOrder, titles
        // stop at columnCount.
        for (int column = fixedColumns + firstVisibleColumn; column < headers.length && column < headers.length; column++) {
            String title;
            if (columnOrder != null) {
                if (column >= columnCount) {
                    break;
                }
                title = headers[columnOrder[column]];
            } else {
                title = headers[column];
            }
            textPaint.setColor(-1);
            int titleWidth = BitmapUtil.stringWidth(title, textPaint);
            int markedWidth = BitmapUtil.stringWidth(title + "*", textPaint);
            // The sort column is the selected display column, mapped through columnOrder when
            // present.
            int sortIndex = selectedColumn;
            if (columnOrder != null) {
                sortIndex = columnOrder[selectedColumn];
            }
            int textX;
            boolean marked;
            // The selected sortable column gets the pressed background and a sort arrow 2 pixels
            // after its title, with title and arrow centered together as one block.
            if (selectedColumn == column && sortable != null && sortable[sortIndex]) {
                RectF rect = new RectF(getBoundsLeft() + curOffsetX + columnRight(selectedColumn - 1), getBoundsTop(),
                        getBoundsLeft() + curOffsetX + columnRight(selectedColumn - 1) + columnWidthAt(selectedColumn),
                        getBoundsTop() + headerHeight);
                pressedPatch.draw(canvas, rect);
                textX = getBoundsLeft() + curOffsetX + columnRight(column - 1)
                        + (columnWidthAt(column) - titleWidth - ascendArrow.getWidth() >> 1);
                if (sortOrder == 0) {
                    BitmapUtil.drawBitmap(ascendArrow, titleWidth + textX + 2,
                            getBoundsTop() + (headerHeight - ascendArrow.getHeight() >> 1), canvas);
                    marked = false;
                } else {
                    BitmapUtil.drawBitmap(descendArrow, titleWidth + textX + 2,
                            getBoundsTop() + (headerHeight - descendArrow.getHeight() >> 1), canvas);
                    marked = false;
                }
            } else if (sortable != null && sortable[column]) {
                textX = getBoundsLeft() + curOffsetX + columnRight(column - 1) + (columnWidthAt(column) - markedWidth >> 1);
                marked = true;
            } else {
                textX = getBoundsLeft() + curOffsetX + columnRight(column - 1) + (columnWidthAt(column) - titleWidth >> 1);
                marked = false;
            }
            // Sortable columns that are not the current sort column get a "*" marker.
            if (marked) {
                BitmapUtil.drawText(title + "*", textX, getBoundsTop() + (headerHeight - bodyTextSize >> 1),
                        Paint.Align.LEFT, canvas, textPaint);
            } else {
                BitmapUtil.drawText(title, textX, getBoundsTop() + (headerHeight - bodyTextSize >> 1), Paint.Align.LEFT,
                        canvas, textPaint);
            }
        }
        canvas.restore();
        textPaint.setFakeBoldText(false);
        textPaint.setColor(-1);
        int left = getBoundsLeft();
        // Fixed titles are centered in their columns without a clip; centering by rowHeight
        // matches the header because headerHeight and rowHeight are both baseRowHeight times
        // scale.
        int firstCenter = columnWidthAt(0) / 2 + left;
        BitmapUtil.drawText(headers[0], firstCenter, getBoundsTop() + (this.rowHeight - bodyTextSize) / 2,
                Paint.Align.CENTER, canvas, textPaint);
        if (fixedColumns == 2) {
            int secondLeft = getBoundsLeft() + columnWidthAt(0);
            int secondCenter = columnWidthAt(1) / 2 + secondLeft;
            BitmapUtil.drawText(headers[1], secondCenter, getBoundsTop() + (this.rowHeight - bodyTextSize) / 2,
                    Paint.Align.CENTER, canvas, textPaint);
        }
        int lastRow = this.lastVisibleRow;
        if (lastRow > rowCount - 1) {
            lastRow = rowCount - 1;
        }
        // The detail caption is centered in the header cell above the arrow column.
        if (rightWidth > 0 && arrowBitmap != null && detailText != null) {
            canvas.save();
            int detailLeft = getBoundsRight() - rightWidth;
            int detailRight = getBoundsRight();
            int detailTop = getBoundsTop();
            int detailBottom = getBoundsTop() + headerHeight;
            canvas.clipRect(new Rect(detailLeft, detailTop, detailRight, detailBottom));
            textPaint.setFakeBoldText(false);
            textPaint.setColor(context.getResources().getColor(R.color.white_color));
            BitmapUtil.drawText(detailText, detailLeft + (rightWidth >> 1), detailTop + (headerHeight - bodyTextSize >> 1),
                    Paint.Align.CENTER, canvas, textPaint);
            canvas.restore();
        }
        canvas.save();
        int bodyLeft = getBoundsLeft();
        int bodyRight = getBoundsLeft() + getBoundsRight();
        int bodyTop = bodyRegion.getY();
        int bodyBottom = getBoundsTop() + getBoundsBottom();
        canvas.clipRect(new Rect(bodyLeft, bodyTop, bodyRight, bodyBottom));
        // A divider is drawn at the bottom edge of each visible real row; with no rows lastRow is
        // -1 and none is drawn.
        for (int row = this.firstVisibleRow; row <= lastRow && lastRow >= 0; row++) {
            BitmapUtil.drawColorLine(getBoundsLeft(), bodyTop + curOffsetY + this.rowHeight * (row + 1), getBoundsRight(),
                    bodyTop + curOffsetY + this.rowHeight * (row + 1), dividerColor, canvas);
        }
        canvas.restore();
        drawRows(canvas);
        computeScroll();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is the bounds' width and height from the last layout, whatever specs
        // the parent passes.
        setMeasuredDimension(getBoundsRight(), getBoundsBottom());
    }

    @Override
    public final void scrollBy(int x, int y) {
        // Records the direction of the step, checking vertical first; a zero step counts as left.
        // Positive y pulls the content down, the direction that loads rows above.
        if (y > 0) {
            flingDirection = dirDown;
        } else if (y < 0) {
            flingDirection = dirUp;
        } else if (x > 0) {
            flingDirection = dirRight;
        } else {
            flingDirection = dirLeft;
        }
        scrollTo(offsetX + x, offsetY + y);
    }

    @Override
    public final void scrollTo(int offsetX, int offsetY) {
        // Equal offsets do nothing; otherwise scrollMode becomes 0, which also keeps the current
        // touch from ending as a tap.
        if (this.offsetX != offsetX || this.offsetY != offsetY) {
            scrollMode = 0;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            updateVisibleRange();
        }
    }

    public final int getRowListSize() {
        // Current size of the row vector, which can differ from getRowCount, the count cached by
        // updateScrollBounds.
        return rows.size();
    }

    public final String[] getHeaders() {
        return headers;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final int getFirstIndex() {
        return firstIndex;
    }

    public final int getLastIndex() {
        return lastIndex;
    }

    public final void offsetAfterAppend() {
        // The offset moves by the height of the rows that the last append trimmed from the front,
        // so the rows in view stay in place.
        if (trimmedCount > 0) {
            // Dropping 5 rows of height 50 raises offsetY by 250.
            offsetY += trimmedCount * rowHeight;
            updateVisibleRange();
        }
    }
}
