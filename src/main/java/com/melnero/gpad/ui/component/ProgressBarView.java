/*
 * Draws a progress bar inside its region only while loading. startLoading resets progress to 0,
 * setProgress changes it, and stopLoading sets 100 and stops the drawing. Nothing here triggers a
 * redraw, so callers have to invalidate the view after each change.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;

import com.melnero.gpad.Region;
import com.melnero.gpad.util.BitmapUtil;

public final class ProgressBarView extends BaseWidget {

    private int progress;

    private boolean isLoading;

    public ProgressBarView(Context context, Region region) {
        super(context);
        isLoading = false;
        super.setBounds(region);
    }

    public final void startLoading() {
        progress = 0;
        isLoading = true;
    }

    @Override
    public final void setBounds(Region region) {
        super.setBounds(region);
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void stopLoading() {
        progress = 100;
        isLoading = false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (isLoading) {
            canvas.save();
            super.onDraw(canvas);
            BitmapUtil.fillBackground(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), canvas);
            BitmapUtil.drawColorRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), -7829368, canvas);
            // The filled width is getBoundsRight() scaled by progress as a percent; for example,
            // right 400 and progress 25 give 400*25/100 = 100. Progress is not clamped, so values
            // over 100 reach past the right edge.
            BitmapUtil.drawColorRect(getBoundsLeft(), getBoundsTop(), getBoundsRight() * ((progress * 100) / 100) / 100, getBoundsBottom(), -15106883, canvas);
            BitmapUtil.fillRect(getBoundsLeft(), getBoundsTop(), getBoundsRight() * ((progress * 100) / 100) / 100, getBoundsBottom(), canvas);
            canvas.restore();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is the bounds' right and bottom, and the parent's measure specs are
        // ignored.
        setMeasuredDimension(getBoundsRight(), getBoundsBottom());
    }
}
