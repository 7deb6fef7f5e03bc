/*
 * Builds a horizontally scrolling row of text buttons, one per label, with arrow images at both
 * ends that show whether more content lies to the left or right. buildView inflates the layout,
 * creates the buttons and sums their widths into contentWidth. updateArrows compares that total
 * with the scroll offset and GlobalState.itemPadding. A button click goes to
 * HorizontalButtonClickListener, which records the index here and tells the activity.
 */
package com.melnero.gpad.ui.component;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public final class HorizontalButtonBar {

    private LinearLayout buttonContainer;

    /**
     * Index of the last clicked button, written by HorizontalButtonClickListener; it starts at 0.
     */
    int selectedIndex = 0;
    WindowActivity activity = null;
    private View rootView = null;

    /** 滚动条 */
    private HorizontalScrollView scrollView;

    private ImageButton leftArrow;

    private ImageButton rightArrow;

    private final int buttonTextSize = GlobalState.fontMedium;

    private final int buttonPadding;

    private String[] labels;

    private Button[] buttons = null;

    /**
     * Total width in pixels of both arrow images plus every button, used to decide arrow
     * visibility.
     */
    private int contentWidth;

    public HorizontalButtonBar(WindowActivity activity, String[] labels) {
        super();
        this.activity = activity;
        this.labels = labels;
        // Extra pixels added to each button's measured text width and to its text size.
        this.buttonPadding = CommonUtils.getDimensionPixels(activity, R.dimen.dip25);
        buildView();
    }

    private void buildView() {
        rootView = UiHelper.inflateView(R.layout.horizontal_scroll_button_view_layout, activity);// 导入布局
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.h_scroll_button_view);
        scrollView.setBackgroundDrawable(new BitmapDrawable(CommonUtils.loadBitmap(activity.getResources(),
                R.drawable.btn_default)));
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.horizontalButtonsContainer);
        leftArrow = (ImageButton) rootView.findViewById(R.id.h_arrow_left);
        rightArrow = (ImageButton) rootView.findViewById(R.id.h_arrow_right);
        // GlobalState.dividerBitmap and smallIconBitmap must already be loaded, since their widths
        // are read here.
        leftArrow.setImageBitmap(GlobalState.dividerBitmap);
        rightArrow.setImageBitmap(GlobalState.smallIconBitmap);

        contentWidth += GlobalState.dividerBitmap.getWidth() + GlobalState.smallIconBitmap.getWidth();
        // The container is padded by the arrow widths so the first and last buttons are not
        // covered by the arrows.
        buttonContainer.setPadding(GlobalState.dividerBitmap.getWidth(), 0, GlobalState.smallIconBitmap.getWidth(), 0);

        // This first call sees only the arrow widths in contentWidth. The call after the loop
        // repeats the check with the buttons counted.
        updateArrows();

        buttons = new Button[labels.length];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(activity);
            buttons[i].setText(labels[i]);
            buttons[i].setTextColor(Color.WHITE);
            buttons[i].setTextSize(buttonTextSize);
            // Width is the label's measured text width plus buttonPadding, and height is
            // buttonTextSize plus buttonPadding; a 60 pixel label with padding 25 gives a width of
            // 85.
            buttons[i].setLayoutParams(new LinearLayout.LayoutParams((int) buttons[i].getPaint().measureText(labels[i])
                    + buttonPadding, buttonTextSize + buttonPadding));
            buttons[i].setFocusable(false);
            buttons[i].setBackgroundResource(R.drawable.button_scroll);
            buttons[i].setOnClickListener(new HorizontalButtonClickListener(this, i));
            buttonContainer.addView(buttons[i]);
            // This adds the same width given in the layout params above, so contentWidth agrees
            // with the laid-out row.
            contentWidth += (int) buttons[i].getPaint().measureText(labels[i]) + buttonPadding;
        }
        updateArrows();
    }

    public View getView() {
        return rootView;
    }

    public void updateArrows() {
        // The left arrow is shown only while the row is scrolled away from its start.
        if (this.scrollView.getScrollX() == 0) {
            if (leftArrow.getVisibility() == View.VISIBLE)
                leftArrow.setVisibility(View.GONE);
        } else {
            if (leftArrow.getVisibility() == View.GONE)
                leftArrow.setVisibility(View.VISIBLE);
        }

        // The right arrow is hidden when the offset equals contentWidth minus itemPadding, or when
        // everything fits. For example, arrows of 20 and 30 plus buttons of 85 and 105 total 240,
        // which fits within an itemPadding of 1024.
        if (this.scrollView.getScrollX() == this.contentWidth - GlobalState.itemPadding
                || contentWidth <= GlobalState.itemPadding) {
            if (rightArrow.getVisibility() == View.VISIBLE)
                rightArrow.setVisibility(View.GONE);
        } else {
            if (rightArrow.getVisibility() == View.GONE)
                rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the height every button is given: buttonTextSize plus buttonPadding.
     */
    public int getButtonSpace() {

        return buttonTextSize + buttonPadding;
    }

}
