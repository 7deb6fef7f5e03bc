/*
 * Abstract View base for custom widgets: it keeps the owning WindowActivity, touch-active,
 * highlighted and visible flags, and a Region of bounds. It offers empty key, touch and refresh
 * hooks for subclasses to override.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.view.View;

import com.melnero.gpad.Region;
import com.melnero.gpad.WindowActivity;

public abstract class BaseWidget extends View {
    protected WindowActivity activity;
    protected boolean active;
    protected boolean highlighted = false;
    private Region bounds = null;
    protected boolean visible;

    public BaseWidget(Context context) {
        super(context);
        // The context must be a WindowActivity; any other Context fails this cast with
        // ClassCastException.
        this.activity = (WindowActivity) context;
        // Starting with an empty Region keeps the bounds getters from hitting null before
        // setBounds runs.
        this.bounds = new Region();
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onTouchDown(int x, int y) {
    }

    protected void setBounds(Region region) {
        this.bounds = region;
    }

    public void onRefresh() {
    }

    public final void setTouchActive(boolean active) {
        this.active = active;
    }

    /**
     * Only records the flag that isVisible reads; it does not call View.setVisibility.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void onTouchUp(int x, int y) {
    }

    public void onTouchMove(int x, int y) {
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final Region getBounds() {
        return this.bounds;
    }

    public final int getBoundsLeft() {
        return this.bounds.getX();
    }

    public final int getBoundsTop() {
        return this.bounds.getY();
    }

    public final int getBoundsRight() {
        return this.bounds.getDx();
    }

    public final int getBoundsBottom() {
        return this.bounds.getDy();
    }
}
