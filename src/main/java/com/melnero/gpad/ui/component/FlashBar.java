/*
 * Builds the quote snapshot strip: a scrolling marquee on the left and five index text views in a
 * middle block, laid over a shared background bitmap. The constructor inflates the layout, starts
 * the marquee and sizes the strip to the bitmap's height. It then places the two parts for the
 * current orientation. applyLayoutParams can be called again later to re-place them after the
 * screen turns, and setTexts fills the five index slots from left to right.
 */
package com.melnero.gpad.ui.component;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * 信息快照条，左边为滚动信息，中间显示五个大盘指数.
 */
public final class FlashBar {

    /** 快照条的背景图 */
    private static Bitmap background;

    /** 主界面Activity */
    private WindowActivity activity;

    /** 滚动显示的信息 */
    private MarqueeView marqueeView = null;

    /** 显示大盘指数的TextView，共五个，从左边起 */
    private TextView[] indexTextViews = new TextView[5];

    /** 布局加载器 */
    private LayoutInflater inflater;

    /** 通过inflate布局加载的view */
    private RelativeLayout rootView;

    /** 快照条的高度（即背景图的高度） */
    private int barHeight = 0;

    /**
     * This block holds the five index texts; applyLayoutParams sets its width and position.
     */
    private LinearLayout middleLayout;

    public FlashBar(WindowActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();

        // The bitmap is static, so it is decoded only on the first construction and then shared by
        // every later FlashBar.
        if (background == null) {
            background = CommonUtils.loadScaledBitmap(activity.getResources(), R.drawable.flash_bar, 1.0f, 1.0f);

        }

        rootView = (RelativeLayout) inflater.inflate(R.layout.flashbar_layout, null);
        middleLayout = (LinearLayout) rootView.findViewById(R.id.flash_middle_text_layout);
        marqueeView = (MarqueeView) rootView.findViewById(R.id.flash_textView);
        // The marquee starts scrolling as soon as the bar is built, before the bar is attached
        // anywhere.
        marqueeView.start();
        indexTextViews[0] = (TextView) rootView.findViewById(R.id.index_txt1);
        indexTextViews[1] = (TextView) rootView.findViewById(R.id.index_txt2);
        indexTextViews[2] = (TextView) rootView.findViewById(R.id.index_txt3);
        indexTextViews[3] = (TextView) rootView.findViewById(R.id.index_txt4);
        indexTextViews[4] = (TextView) rootView.findViewById(R.id.index_txt5);

        // The strip's height comes from the background bitmap, so a taller image gives a taller
        // bar. The same value is kept in barHeight for getHeight.
        int height = background.getHeight();
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // A view inflated with a null root normally has no layout params, so the else branch
        // creates them; params that already exist are edited in place.
        if (params != null) {
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            params.height = height;
        } else {
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
        }
        barHeight = height;
        // 设置背景
        rootView.setBackgroundDrawable(new BitmapDrawable(background));
        // This runs last because it needs marqueeView and middleLayout to be looked up already.
        applyLayoutParams();
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * 获取快照条高度.
     * @return int 快照条的高度
     */
    public int getHeight() {
        return barHeight;
    }

    /**
     * 设置五大指数的信息.
     */
    public void setTexts(Spanned svs1, Spanned svs2, Spanned svs3, Spanned svs4, Spanned svs5) {
        // Each argument goes to the slot at the same position, with svs1 as the leftmost index.
        indexTextViews[0].setText(svs1);
        indexTextViews[1].setText(svs2);
        indexTextViews[2].setText(svs3);
        indexTextViews[3].setText(svs4);
        indexTextViews[4].setText(svs5);
        
    }
    


    /**
     * 按横竖屏设置滚动信息和中间指数部分的布局.
     */

    public void applyLayoutParams() {

        // A return value of 0 from initScreenSize is treated as landscape; any other value takes
        // the portrait branch.
        boolean land = CommonUtils.initScreenSize(activity) == 0 ? true : false;

        if (land) {

            // Both branches set the same rules and differ only in the width dimensions read for
            // the marquee and the middle block.
            RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(
                    CommonUtils.getDimensionPixels(activity, R.dimen.flash_left_land_width),
                    ViewGroup.LayoutParams.FILL_PARENT);
            // A non-zero value switches on this boolean RelativeLayout rule.
            leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            marqueeView.setLayoutParams(leftLayoutParams);

            final RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(
                    CommonUtils.getDimensionPixels(activity, R.dimen.flash_middle_land_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The middle block is placed to the right of the view with id flash_leftbar.
            // RelativeLayout applies that rule only against a sibling in the same parent.
            middleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.flash_leftbar);
            middleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            middleLayout.setLayoutParams(middleLayoutParams);
        } else {
            RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(
                    CommonUtils.getDimensionPixels(activity, R.dimen.flash_left_port_width),
                    RelativeLayout.LayoutParams.FILL_PARENT);
            leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            marqueeView.setLayoutParams(leftLayoutParams);

            final RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(
                    CommonUtils.getDimensionPixels(activity, R.dimen.flash_middle_port_width),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            middleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.flash_leftbar);
            middleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            middleLayout.setLayoutParams(middleLayoutParams);

        }

    }

}
