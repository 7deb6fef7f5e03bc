/*
 * Draws a line chart of two value series taken from a binary packet, with a price scale, first and
 * last point labels, and an info box for one selected point. loadData parses the points and fills
 * zero values from their neighbours, and onDraw rescales both series to their shared minimum and
 * maximum on every draw. Touches and D-pad keys both go through select, which keeps selectedIndex
 * in -1..pointCount-1 and wraps at the ends. setBounds or attachTo must run before drawing, since
 * layoutBounds computes the plot geometry that onDraw and the touch handlers use.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.ui.component.BaseWidget;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.PriceFormatter;
import com.brameria.gpad.R;

public final class FundLineView extends BaseWidget
{
	public static void init(){}
	private byte valueType;
	private int cursorIndex = 0;
	/**
	 * Each row holds three ints read in order from the packet. Field 0 is printed as plain text
	 * under the plot and in the info box, and fields 1 and 2 are the two plotted series.
	 */
	private int[][] points = null;
	private Region plotBounds;
	private Region hitBounds;
	private boolean locked;
	/**
	 * selectedIndex is -1 when no point is selected. labelIndex picks the point whose field 0 is
	 * shown at the bottom left. maxValue and minValue are recomputed on every draw.
	 */
	private int leftMargin, plotWidth, plotTop, plotHeight, 
	selectedIndex = -1, maxValue = 0, minValue = 0, pad = 0, pad2 = 0, pointCount = 0, labelIndex = 0;
	private String[] labels = { "日期", "净值", "累计" };
	private String[] valueTexts = { "", "", "", "", "" };
	private int valueColors[] = new int[5];
	private long lastTime = 0;
	private boolean visible2 = true;

	private int valueToY(int value, int range) 
	{
		// all values equal: draw on the bottom line
		if (range == 0) {
			range = 1;
		}
		// Maps an offset from the minimum onto the plot, with larger values drawn higher: with
		// plotTop 20, plotHeight 101, value 50 and range 100, y = 20 + 100 - 100 * 50 / 100 = 70,
		// halfway between the bottom row 120 and the top row 20.
		return plotTop + plotHeight - 1 - (plotHeight - 1) * value / range;
	}

	private void layoutBounds()
	{
		// The left margin holds four characters of scale text. plotTop and the bottom allowance
		// leave one text row above the plot for the latest value and one below for the field 0
		// labels. getBoundsRight() and getBoundsBottom() serve as the widget's width and height
		// here, as in onMeasure.
		leftMargin = PriceFormatter.charWidth * 4;
		plotWidth = getBoundsRight() - leftMargin - 1;
		plotTop = PriceFormatter.fontHeight + 8;
		plotHeight = getBoundsBottom() - plotTop - PriceFormatter.fontHeight - 5;
		plotBounds = new Region(getBoundsLeft() + leftMargin, getBoundsTop()
				+ plotTop, plotWidth, plotHeight);
		// A 50 by 50 square at the plot's top-left corner; the touch handlers do not select points
		// inside it.
		hitBounds = new Region(getBoundsLeft() + leftMargin, getBoundsTop()
				+ plotTop, (50), 50);
	}

	@Override
	public final void onTouchDown(int x, int y) {
	}

	@Override
	public final void setBounds(Region bounds) {
		super.setBounds(bounds);
		// Recomputed here so the plot geometry follows every bounds change.
		layoutBounds();
	}

	public final void attachTo(Region rect,
			Class<?> ownerClass) {
		Region bounds = rect.copy();
		super.setBounds(bounds);
		CommonUtils.applyLayoutParams(ownerClass, this, bounds);
		layoutBounds();
	}

	public final void resetSelection() {
		pointCount = 0;
		cursorIndex = 0;
		labelIndex = 0;
		// Clearing pointCount makes onDraw stop after the grid and makes select ignore input until
		// new data arrives; selectedIndex itself is left as it was.
		GlobalState.frameIndex = cursorIndex;

	}

	public final void loadData(byte[] data, byte type) {
		PacketReader reader = new PacketReader(data);
		this.valueType = type;
		// Packet layout is an unsigned 16-bit count, then that many triples of 32-bit ints in
		// field order 0, 1, 2.
		pointCount = reader.readUnsignedShort();
		points = new int[pointCount][3];
		// Drops a selection that would index past the new array; a smaller valid index is kept.
		if (selectedIndex >= pointCount) {
			selectedIndex = -1;
		}
		for (int i = 0; i < points.length; i++) {
			points[i][0] = reader.readInt32();
			points[i][1] = reader.readInt32();
			points[i][2] = reader.readInt32();
		}
		// fill missing values from the previous point
		try {
			// Starts at 1 and stops before the last point. The first point is left to the backward
			// pass, and the last keeps its values.
			for (int i = 1; i < points.length - 1; i++) {

				if (points[i] != null) {

					if (points[i][1] == 0 && points[i][2] == 0) {

						points[i][1] = points[i - 1][1];
						points[i][2] = points[i - 1][2];
					} else if (points[i][1] == 0) {

						points[i][1] = points[i - 1][1];

					} else if (points[i][2] == 0) {

						points[i][2] = points[i - 1][2];
					}

				}
			}
		} catch (Exception e) {

		}
		// fill remaining missing values from the next point
		try {
			// Together the two passes treat 0 as missing. Field 1 values 0, 5, 0, 7 become 0, 5,
			// 5, 7 after the forward pass and 5, 5, 5, 7 after this one. A zero in the last point
			// stays, because this pass starts at the second-to-last point.
			for (int i = points.length - 2; i >= 0; i--) {

				if (points[i] != null) {

					if (points[i][1] == 0 && points[i][2] == 0) {

						points[i][1] = points[i + 1][1];
						points[i][2] = points[i + 1][2];
					} else if (points[i][1] == 0) {

						points[i][1] = points[i + 1][1];

					} else if (points[i][2] == 0) {

						points[i][2] = points[i + 1][2];
					}

				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public final void onRefresh() {
	}

	/**
	 * Wraps both ways, with -1 as a stop between the ends: with 10 points, -2 becomes 9 and 10
	 * becomes -1, so pressing right from 9 clears the selection and pressing right again selects
	 * 0. Does nothing while there are no points.
	 */
	public final void select(int index) {
		if (pointCount != 0) {
			if (index < -1) {
				index = pointCount  - 1;
			} else if (index >= pointCount ) {
				index = -1;
			}
			selectedIndex = index;
		}
	}

	@Override
	public final void onTouchUp(int x, int y) {
		if (hitBounds != null && plotBounds != null) {
			if (points != null) {
				// A touch in the corner square is ignored only while locked. Any other touch
				// inside the plot selects a point, and a touch outside it clears the selection.
				if (hitBounds.canMove(x, y) && locked) {
				} else {
					if (plotBounds.canMove(x, y)) {
						// Turns the x offset into the plot into a point index: with plotWidth 200
						// and 50 points, an offset of 100 gives (100 + 1) * 50 / 200 = 25. select
						// turns an index past the end into -1.
						select((x - getBoundsLeft() - leftMargin + 1) * points.length / plotWidth);
					} else {
						select(-1);
					}
				}
			}
		}
	}

	@Override
	public final void onTouchMove(int x, int y) {
		if (hitBounds != null && plotBounds != null && points != null) {
			// Unlike onTouchUp, hitBounds blocks here whether or not locked, and moves outside
			// the plot keep the selection.
			if (hitBounds.canMove(x, y)) {
			} else {
				if (plotBounds.canMove(x, y)) {
					select((x - getBoundsLeft() - leftMargin + 1) * points.length / plotWidth);
				}
			}
		}
	}

	@Override
	public final void onKeyPressed(int keyCode) {
		// Left and right step the selection by one, and select handles the wrap at either end.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			select(selectedIndex - 1);
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			select(selectedIndex + 1);
			break;
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		BitmapUtil.fillBackground(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(),
				canvas);
		BitmapUtil.sharedPaint.setColor(0xFFC00000);
		// The outer frame spans the scale column and the plot; the inner frame covers just the
		// plot.
		BitmapUtil.drawRect(getBoundsLeft() + 1, getBoundsTop() + plotTop - 1, getBoundsRight() - 2,
				plotHeight, canvas);
		BitmapUtil.drawRect(getBoundsLeft() + leftMargin + 1, getBoundsTop() + plotTop - 1,
				plotWidth - 1, plotHeight, canvas);

		BitmapUtil.sharedPaint.setColor(0xFFA00000);

		// dotted horizontal grid lines
		for (int i = 0; i < 3; i++) {
			// Three lines at a quarter, a half and three quarters of the plot height, with one
			// pixel drawn every third column.
			for (int x = getBoundsLeft() + leftMargin + 1; x < getBoundsRight() - 1; x += 3) {
				BitmapUtil.drawLine(x, getBoundsTop() + plotTop + plotHeight / 4
						* (i + 1), x, getBoundsTop() + plotTop + plotHeight / 4
						* (i + 1), canvas);
			}
		}

		if (pointCount == 0) {
			return;
		}

		// Both series share one vertical scale, so the range covers fields 1 and 2 of every point.
		maxValue = Integer.MIN_VALUE;
		minValue = Integer.MAX_VALUE;

		for (int k = 0; k < pointCount; k++) {
			if (points[k][1] > maxValue) {
				maxValue = points[k][1];
			}

			if (points[k][1] < minValue) {
				minValue = points[k][1];
			}
			if (points[k][2] > maxValue) {
				maxValue = points[k][2];
			}
			if (points[k][2] < minValue) {
				minValue = points[k][2];
			}
		}
		int startValue = maxValue;
		int endValue = minValue;
		int scaleCount = 5;
		byte valueType = this.valueType;

		for (int l = 0; l < scaleCount; l++) {
			// Five scale values step evenly from the maximum down to the minimum: with max 1200
			// and min 1000 they are 1200, 1150, 1100, 1050 and 1000. Negative values get no label.
			int scaleValue = startValue - (startValue - endValue) * l
					/ (scaleCount - 1);
			if (scaleValue >= 0) {
				int scaleY = plotTop + 2
						+ (plotHeight - PriceFormatter.fontHeight - 4) * l
						/ (scaleCount - 1);
				String scaleText = PriceFormatter.formatPrice(scaleValue, valueType);
				BitmapUtil.sharedPaint.setColor(0xffff0000);
				PriceFormatter.drawText(canvas, scaleText, getBoundsLeft() + leftMargin - 3,
						getBoundsTop() + scaleY, 24);
			}
		}
		BitmapUtil.sharedPaint.setColor(0xffffffff);
		// The last point's field 1 is written above the plot.
		PriceFormatter.drawText(canvas, PriceFormatter.formatPrice(points[pointCount - 1][1],
				valueType), getBoundsLeft() + leftMargin, getBoundsTop() + plotTop - 3, 36);
		// Starting at point 0 makes the first segment zero-length, so each polyline begins at the
		// first point. In each step field 2 is drawn before field 1, which leaves field 1 on top
		// where the lines cross.
		int lastX = leftMargin + 1;
		int lastY1 = valueToY(points[0][1] - minValue, maxValue - minValue);
		int lastY2 = valueToY(points[0][2] - minValue, maxValue - minValue);
		for (int i = 0; i < pointCount; i++) {
			// Spacing is plotWidth divided among points.length slots, the same mapping the touch
			// handlers invert to find an index.
			int currX = leftMargin + 1 + plotWidth * i / points.length;
			int currY1 = valueToY(points[i][1] - minValue, maxValue - minValue);
			int currY2 = valueToY(points[i][2] - minValue, maxValue - minValue);
			BitmapUtil.sharedPaint.setColor(0xffffff00);
			BitmapUtil.drawLine(getBoundsLeft() + lastX, getBoundsTop() + lastY2, getBoundsLeft() + currX, getBoundsTop() + currY2, canvas);
			BitmapUtil.sharedPaint.setColor(0xffffffff);
			BitmapUtil.drawLine(getBoundsLeft() + lastX, getBoundsTop() + lastY1, getBoundsLeft() + currX, getBoundsTop() + currY1, canvas);
			lastX = currX;
			lastY1 = currY1;
			lastY2 = currY2;
		}

		BitmapUtil.sharedPaint.setColor(0xffdddddd);
		PriceFormatter.drawText(canvas, String.valueOf(points[labelIndex][0]), getBoundsLeft()
				+ leftMargin, getBoundsTop() + plotTop + plotHeight + 2, 17);
		PriceFormatter.drawText(canvas, String.valueOf(points[points.length - 1][0]),
				getBoundsLeft() + getBoundsRight() - 2, getBoundsTop() + plotTop + plotHeight + 2, 24);

		if (selectedIndex != -1) {
			int index = leftMargin + 1 + plotWidth * selectedIndex / points.length;
			BitmapUtil.sharedPaint.setColor(0xffa0a0a0);
			BitmapUtil.drawLine(getBoundsLeft() + index, getBoundsTop() + plotTop, index
					+ getBoundsLeft(), getBoundsTop() + plotTop + plotHeight - 2, canvas);
		}

		if (selectedIndex != -1) {
			int color = 0xffffffff;
			// A point whose field 0 is 0 is shown with dashes instead of values.
			if (points[selectedIndex][0] == 0) {
				valueTexts[0] = "-";
				valueTexts[1] = "-";
				valueTexts[2] = "-";
				valueColors[0] = color;
				valueColors[1] = color;
				// The third value takes the same colour as the field 2 line.
				valueColors[2] = 0xffffff00;
			}

			else {

				valueTexts[0] = String.valueOf(points[selectedIndex][0]);
				valueTexts[1] = PriceFormatter.formatPrice(points[selectedIndex][1],
						valueType);
				valueTexts[2] = PriceFormatter.formatPrice(points[selectedIndex][2],
						valueType);
				valueColors[0] = color;
				valueColors[1] = color;
				valueColors[2] = 0xffffff00;
			}
			int boxX, boxY, boxWidth, boxHeight;
			int selectedX = plotWidth * selectedIndex / points.length + 1;
			// place the info box on the side away from the cursor
			if (selectedX > plotWidth / 2) {
				boxX = leftMargin;
			} else {
				boxX = getBoundsRight() - 5 * PriceFormatter.charWidth;
			}
			boxY = getBoundsTop() + plotTop;
			// Each label takes two text rows plus 2 pixels, matching the step of the loop below:
			// with three labels and fontHeight 12, the box is (12 + 12 + 2) * 3 + 4 = 82 pixels
			// tall.
			boxHeight = (PriceFormatter.fontHeight + PriceFormatter.fontHeight + 2) * labels.length + 4;
			BitmapUtil.sharedPaint.setColor(0xff404040);
			BitmapUtil.fillRect(boxX, boxY, leftMargin - 1 + 2 * PriceFormatter.charWidth,
					boxHeight + 1, canvas);
			BitmapUtil.sharedPaint.setColor(0xffa0a0a0);
			BitmapUtil.drawRect(boxX, boxY - 1, leftMargin - 1 + 2 * PriceFormatter.charWidth,
					boxHeight + 2, canvas);

			int labelX = boxX + 2;
			int labelY = boxY + 2;
			for (int i = 0; i < labels.length; i++) {
				// Labels are drawn in whatever colour the paint holds: the border colour for the
				// first label, then the previous value's colour.
				PriceFormatter.drawText(canvas, labels[i], labelX, labelY, 20);
				labelY = labelY + PriceFormatter.fontHeight;
				BitmapUtil.sharedPaint.setColor(valueColors[i]);
				PriceFormatter.drawText(canvas, valueTexts[i], labelX, labelY, 20);
				labelY = labelY + PriceFormatter.fontHeight + 2;
			}
		}

	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec) {
		// Reports the bounds extents as the measured size and ignores the parent's specs.
		setMeasuredDimension(getBoundsRight(), getBoundsBottom());
	}

	public FundLineView(Context context) {
		super(context);
		// The resource array replaces the built-in labels. Its length sets how many rows the info
		// box draws, while valueTexts and valueColors hold five entries each.
		labels = activity.getResources().getStringArray(R.array.fund_line_ctrl_label);
		for (String str : labels) {
			System.out.println(str + "zzzzzzz");
		}
	}

}
