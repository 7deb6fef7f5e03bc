/*
 * Scrolls GlobalState.welcomeMessage, with line breaks turned into spaces, from the right edge to
 * the left by half a pixel per frame, redrawing itself without pause. All scroll state is static
 * and shared by every instance. onSizeChanged marks the view as sized and places the text at the
 * right edge. start() must set the paint before the first sized draw, because onDraw uses it.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;

public class MarqueeView extends TextView {
	public static final String TAG = MarqueeView.class.getSimpleName();
	private static float textWidth = 0.0F;
	private static float scrollX = 0.0F;
	private static boolean sized = false;
	private static boolean started = false;
	private static Paint paint = null;
	private static String text = "";

	public MarqueeView(Context context) {
		super(context);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void start() {
		started = true;
		paint = this.getPaint();
		paint.setAntiAlias(true);
		paint.setColor(this.getTextColors().getDefaultColor());
		text = GlobalState.welcomeMessage.replace("\n", " ");
		textWidth = paint.measureText(text);
	}

	/**
	 * The baseline (height - textSize) / 2 - ascent centres the text, since ascent is negative.
	 * Once the text has moved fully off the left, it restarts at the right edge and the message is
	 * reloaded. With width 400 and text width 300, it wraps after (400 + 300) / 0.5 = 1400 frames.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (sized) {
			canvas.drawText(
					text,
					scrollX,
					(this.getHeight() - this.getTextSize()) / 2.0F
							- paint.getFontMetrics().ascent, paint);
		}
		if (sized) {
			scrollX -= 0.5F;
			if (scrollX <= -textWidth) {
				scrollX = this.getWidth();
				if (started) {
					text = GlobalState.welcomeMessage.replace("\n", " ");
					textWidth = paint.measureText(text);
				}
			}
			if (scrollX > this.getWidth()) {
				scrollX = this.getWidth();
			}
			this.invalidate();
		}
	}
	
	/**
	 * Without an exact size the view takes its suggested minimum, capped by the limit in AT_MOST
	 * mode. The length of the text plays no part.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec); 
		int widthSize = MeasureSpec.getSize(widthMeasureSpec); 
        int heightSize = MeasureSpec.getSize(heightMeasureSpec); 
        int width = 0; 
        int height = 0;
        if (widthMode == MeasureSpec.EXACTLY) { 
            width = widthSize; 
        } else { 
            int desiredWidth = Math.max(0, getSuggestedMinimumWidth());
            width = desiredWidth; 
            if (widthMode == MeasureSpec.AT_MOST) { 
                width = Math.min(widthSize, desiredWidth); 
            } 
        } 
        if (heightMode == MeasureSpec.EXACTLY) { 
            height = heightSize; 
        } else { 
            int desiredHeight = Math.max(0, getSuggestedMinimumHeight());
            height = desiredHeight; 
            if (heightMode == MeasureSpec.AT_MOST) { 
                height = Math.min(heightSize, desiredHeight); 
            } 
        } 
		setMeasuredDimension(width, height); 
	}

	/**
	 * The body runs only the first time any instance is sized, because the flag is static. Later
	 * size changes leave the scroll position as it is.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!sized) {
			sized = true;
			scrollX = this.getWidth();
		}
	}
}
