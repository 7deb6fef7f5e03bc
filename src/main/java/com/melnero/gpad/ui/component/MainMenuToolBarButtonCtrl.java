/*
 * A vertical container holding one ImageView that fills it and shows the bitmap passed to
 * setBitmap. The container takes focus and clicks, while the icon is set neither clickable nor
 * focusable. setSelected passes the selected state down to the icon.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MainMenuToolBarButtonCtrl extends LinearLayout {
	private ImageView icon;

	public MainMenuToolBarButtonCtrl(Context context) {
		super(context);
		initView(context);
	}

	public MainMenuToolBarButtonCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setFocusable(true);
		this.setClickable(true);
		icon = new ImageView(context);
		icon.setClickable(false);
		icon.setFocusable(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.addView(icon, params);
	}

	public final ImageView getIcon() {
		return icon;
	}

	public final void setBitmap(Bitmap bitmap) {
		icon.setImageBitmap(bitmap);
	}

	/**
	 * Forwarding keeps the icon's selected state in step with the container, so drawables on the
	 * icon can reflect selection.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		icon.setSelected(selected);
	}
}
