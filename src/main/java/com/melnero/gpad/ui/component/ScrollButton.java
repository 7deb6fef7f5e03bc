/*
 * A two-segment switch: a rounded outline holds a filled thumb covering the left or right half,
 * with one label centred in each half. Touches drive a small state machine in dragState. A tap on
 * the uncovered half moves the thumb there at once. A press on the thumb can drag it toward the
 * other half, and on release it snaps to whichever side the drag distance picks. Taps and snaps
 * report 0 for left or 1 for right to the IndexSelectListener, while resizing and cancelling move
 * the thumb without reporting.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brameria.gpad.StyleAttrs;

public class ScrollButton extends View {
	
	private RectF bounds;
    private RectF backgroundRect;
    private RectF thumbRect;
    private Paint strokePaint;
    private Paint thumbPaint;
    private Paint textPaint;
    private float cornerRadius = 0;
    private float thumbRadius = 0;
    private float dragThreshold = 0;
    private int thumbColor = 0xFF1878B9;
    private int textColor = Color.BLACK;
    private int textSize = 26;
    private int startSide = 0; //0 means start at left side, 1 means start at right side
    private String leftLabel = "分时";
    private String rightLabel = "K线";
    /**
     * 0 is idle, 1 is pressed on the thumb, and 2 is dragging. onDraw and ACTION_UP handle the
     * drag only in state 2.
     */
    int dragState = 0;
    
    /**
     * Set on press from the half where the press began. It decides the only direction in which the
     * thumb may be dragged.
     */
    private boolean startOnLeft = false;
    /**
     * Becomes true once the current drag reaches dragThreshold. onDraw uses it to choose which
     * label rides on the thumb.
     */
    private boolean dragged = false;
    private float downX = 0.0F;
    private float downY = 0.0F;

	public ScrollButton(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Attribute index 0 is the left label, 1 the right label, 2 the start side, 3 the text colour
	 * (default black) and 4 the text size, kept only when positive. The paint size is reapplied in
	 * onDraw, so a size read here still takes effect.
	 */
	public ScrollButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleAttrs.styleAttrs);
		CharSequence sequenceObj = ta.getString(0);
        if (sequenceObj != null) {
            this.leftLabel = sequenceObj.toString();
        }
        sequenceObj = ta.getString(1);
        if (sequenceObj != null) {
        	this.rightLabel = sequenceObj.toString();
        }
        this.textColor = ta.getColor(3, 0xFF000000);
        textPaint.setColor(this.textColor);
        int dimension = ta.getDimensionPixelOffset(4, 0);
        if (dimension > 0) {
        	this.textSize = dimension;
        }
        this.startSide = ta.getInt(2, 0);
        ta.recycle();
	}
	
	private void initPaints() {
		bounds = new RectF();
		backgroundRect = new RectF();
		thumbRect = new RectF();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.GRAY);
		thumbPaint = new Paint();
		thumbPaint.setColor(this.thumbColor);
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(this.textColor);
		textPaint.setTextSize(this.textSize);
		this.cornerRadius = 15.0F;
		this.thumbRadius = 10.0F;
	}
	
	private void notifyPosition(int side){
		if (listener != null) {
			listener.onIndexSelect(side);
		}
	}
	
	/**
	 * Snaps the thumb over the left half, inset 2 pixels, reports index 0 and redraws. selectRight
	 * mirrors this for index 1.
	 */
	private void selectLeft(){
		thumbRect.set(2.0F, 2.0F, bounds.width()/2.0F,
				bounds.height() - 2.0F);
		notifyPosition(0);
		invalidate();
	}
	
	private void selectRight(){
		thumbRect.set(bounds.width()/2.0F, 2.0F,
				bounds.width() - 2.0F, bounds.height() - 2.0F);
		notifyPosition(1);
		invalidate();
	}
	
	public IndexSelectListener listener;

	public final void setOnSwitchListener(IndexSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Labels are centred in their halves: for width 200 and a right label 40 wide, rightX = 100 +
	 * (100 - 40) / 2 = 130. While dragging, the thumb carries the start side's label until the
	 * drag passes the threshold, then the other side's label. This shows where a release would
	 * land.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
		canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius,thumbPaint);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		textPaint.getFontMetricsInt();
		float rightWidth = textPaint.measureText(rightLabel);
		float rightX = bounds.width()/2.0F + (bounds.width()/2.0F - rightWidth)/2.0F; 
		float leftWidth = textPaint.measureText(leftLabel);
		float leftX = (bounds.width()/2.0F - leftWidth)/2.0F;
		float baseY = (bounds.height() - this.textSize)/2.0F -  textPaint.getFontMetrics().ascent;
		if (dragState == 2) {
			if (startOnLeft) {
				if (dragged) {
					canvas.drawText(leftLabel, leftX, baseY, textPaint);
					float thumbX = thumbRect.left + (thumbRect.width() - rightWidth) / 2.0F;
					canvas.drawText(rightLabel, thumbX, baseY, textPaint);
				} else {
					canvas.drawText(rightLabel, rightX, baseY, textPaint);
					float thumbX = thumbRect.left + (thumbRect.width() - leftWidth) / 2.0F;
					canvas.drawText(leftLabel, thumbX, baseY, textPaint);
				}
			} else {
				if (dragged) {
					canvas.drawText(rightLabel, rightX, baseY, textPaint);
					float thumbX = thumbRect.left + (thumbRect.width() - leftWidth) / 2.0F;
					canvas.drawText(leftLabel, thumbX, baseY, textPaint);
				} else {
					canvas.drawText(leftLabel, leftX, baseY, textPaint);
					float thumbX = thumbRect.left + (thumbRect.width() - rightWidth) / 2.0F;
					canvas.drawText(rightLabel, thumbX, baseY, textPaint);
				}
			}
		} else {
			canvas.drawText(leftLabel, leftX, baseY, textPaint);
			canvas.drawText(rightLabel, rightX, baseY, textPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds.set(0.0F, 0.0f, w, h);
		// A drag must cover a quarter of the width, and at least 2 pixels, to switch sides. A view
		// 200 wide needs 50.
		this.dragThreshold = Math.max(w / 4, 2);
		// Every resize puts the thumb back on the configured start side, without notifying the
		// listener.
		if (startSide == 0) {
			backgroundRect.set(2.0F, 2.0F, bounds.width()/2.0F,
					bounds.height() - 2.0F);
			thumbRect.set(2.0F, 2.0F, bounds.width()/2.0F,
					bounds.height() - 2.0F);
		} else {
			backgroundRect.set(bounds.width()/2.0F, 2.0F,
					bounds.width() - 2.0F, bounds.height() - 2.0F);
			thumbRect.set(bounds.width()/2.0F, 2.0F,
					bounds.width() - 2.0F, bounds.height() - 2.0F);
		}
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		// Masking with 0x00FF drops the pointer index, so multi-touch actions compare equal to the
		// base action codes.
		switch (e.getAction() & 0x00FF) {
		case MotionEvent.ACTION_DOWN:
			// A press inside the view but off the thumb selects that half at once. A press outside
			// returns false, so the rest of that gesture is not delivered here.
			if (bounds.contains(x, y) && !thumbRect.contains(x, y)) {
				if (x < bounds.width()/2.0F) {
					thumbRect.set(2.0F, 2.0F, bounds.width()/2.0F, bounds.height() - 2.0F);
					notifyPosition(0);
				}else{
					thumbRect.set(bounds.width()/2.0F, 2.0F, bounds.width() - 2.0F, bounds.height() - 2.0F);
					notifyPosition(1);
				}
				invalidate();
			} else {
				if (!bounds.contains(x, y)) {
					this.dragState = 0;
					return false;
				}
				// A press on the thumb only arms a drag. Nothing is reported unless the thumb
				// moves and is released.
				this.dragState = 1;
				this.downX = x;
				this.downY = y;
				this.startOnLeft = this.downX < bounds.width()/2.0F;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a real drag reaches a decision; a thumb press released without movement (state
			// 1) changes nothing. With width 200 and a start on the left, a release 60 pixels
			// right of the press passes the threshold of 50 and selects right. A release 30 pixels
			// right snaps back and reports left again.
			if (this.dragState == 2) {
				this.dragState = 0;
				if ((startOnLeft ? x - this.downX : this.downX - x) >= this.dragThreshold) {
					if (startOnLeft) {
						selectRight();
					} else {
						selectLeft();
					}
				} else {
					if (startOnLeft) {
						selectLeft();
					} else {
						selectRight();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The thumb follows only toward the opposite half, offset by the horizontal distance,
			// and only while that distance is above 0.5 and at most half the width. Past that it
			// stays where it last was, and vertical movement is ignored.
			if (this.dragState == 1 || this.dragState == 2) {
				float dist = Math.abs(x - this.downX);
				if (startOnLeft && x > downX) {
					if (dist > 0.5 && dist <= bounds.width()/2.0F) {
						thumbRect.set(2.0F + dist, 2.0F, bounds.width()/2.0F + dist, bounds.height() - 2.0F);
						this.dragged = dist >= this.dragThreshold;
						invalidate();
						this.dragState = 2;
					}
				} else if (!startOnLeft && x < downX) {
					if (dist > 0.5 && dist <= bounds.width()/2.0F) {
						thumbRect.set(bounds.width()/2.0F - dist, 2.0F, bounds.width() - 2.0F - dist, bounds.height() - 2.0F);
						this.dragged = dist >= this.dragThreshold;
						invalidate();
						this.dragState = 2;
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag puts the thumb back on its starting half without reporting.
			if (this.dragState == 2) {
				if (startOnLeft) {
					thumbRect.set(2.0F, 2.0F, bounds.width()/2.0F, bounds.height() - 2.0F);
				} else {
					thumbRect.set(bounds.width()/2.0F, 2.0F, bounds.width() - 2.0F, bounds.height() - 2.0F);
				}
				invalidate();
			}
			dragState = 0;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			dragState = 0;
			break;
		}
		return true;
	}

}
