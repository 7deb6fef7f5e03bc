package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Vertical container holding a single image. MainMenuCtrl attaches click handling to the inner
 * icon, not to this container.
 */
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
		// -1 is MATCH_PARENT in both directions, and gravity 1 centres the icon horizontally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.gravity = 0x00000001;
		this.addView(icon, params);
	}

	public final ImageView getIcon() {
		return icon;
	}

	public final void setBitmap(Bitmap bitmap) {
		icon.setImageBitmap(bitmap);
	}

	/**
	 * Passes the selected state on, so the icon's drawable state follows the container.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		icon.setSelected(selected);
	}
}
