/*
 * Shows a fixed-size, focusable text popup centered over the window of a given anchor view. The
 * constructor inflates the layout, looks up the title, message and subtitle views, and builds the
 * PopupWindow once. Callers then set texts and call show, and can show the same instance again
 * later. The subtitle starts hidden and appears only after a non-empty setSubtitle.
 */
package com.melnero.gpad.ui.component;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public final class ContentDialog {
    public ContentDialog(WindowActivity activity, int width) {
        this.activity = activity;
        inflater = this.activity.getLayoutInflater();

        // A width of 0 means the setting_view_width dimension is used; any other value is taken as
        // pixels. The height always comes from a dimension.
        if (width != 0) {
            this.width = width;
        } else {
            this.width = CommonUtils.getDimensionPixels(this.activity,
                    R.dimen.setting_view_width);
        }
        this.height = CommonUtils.getDimensionPixels(this.activity, R.dimen.setting_view_height);

        contentView = inflater.inflate(R.layout.dialog_content_window_layout, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_content_title_textview);
        messageView = (TextView) contentView.findViewById(R.id.dialog_content_textview);
        subtitleView = (TextView) contentView.findViewById(R.id.dialog_content_two_textview);
        subtitleView.setVisibility(View.GONE);

        scrollView = (ScrollView) contentView.findViewById(R.id.dialog_content_container);

        popup = new PopupWindow(contentView, this.width, this.height);

        popup.setFocusable(true);
        popup.setTouchable(true);

        // Transparent background.
        popup.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(
                R.color.touming_color)));

        popup.update();
    }

    private TextView titleView;

    private TextView messageView;

    private TextView subtitleView;

    private View contentView;

    private PopupWindow popup;

    private LayoutInflater inflater;

    private ScrollView scrollView;

    private WindowActivity activity;

    private View anchorView;

    private final int height;

    private final int width;

    public void alignLeft() {
        messageView.setGravity(Gravity.LEFT);
    }

    public void show(View view) {
        anchorView = view;

        // Scrolling back to the top makes a reused dialog start at its first line; CENTER with
        // offsets 0,0 places it in the middle of the anchor's window.
        scrollView.scrollTo(0, 0);
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void setTitle(final String title) {
        // Null or empty titles are ignored, so the layout's title or the previous title remains.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }

    public void setSubtitle(final String subtitle) {
        // Nothing in this class hides the subtitle again after it is shown, and empty input leaves
        // its current text.
        if (subtitle != null && subtitle.length() > 0) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setGravity(Gravity.RIGHT);
            subtitleView.setText(subtitle);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void setMessage(String message) {
        // Unlike the title, an empty message is applied; only null is ignored.
        if (message != null) {
            messageView.setText(message);
        }
    }
}
