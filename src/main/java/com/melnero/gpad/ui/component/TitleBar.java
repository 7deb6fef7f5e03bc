package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

import java.util.ArrayList;

/**
 * Title bar
 */
public abstract class TitleBar {
	/**Title bar background*/
    private static Bitmap background = null;
    
    /**Title bar height*/
    private int height = 0;
    
    /**Title bar left button list*/
    private ArrayList leftViews = null;
    
    /**Title bar right button list*/
    private ArrayList rightViews = null;

    /**The screen where the title belongs*/
    protected Activity activity = null;

    /**Layout loader*/
    protected LayoutInflater inflater = null;
    
    /**Text label*/
    private TextView titleText = null;
    
    /**Title root view*/
    protected View rootView = null;
    
    /**Search button*/
    protected Button searchButton = null;
    
    /**Refresh button*/
    protected Button refreshButton = null;
    
    /**
     * Title bar
     */
    public TitleBar(Activity activity) {
	    this.activity = activity;
	    leftViews = new ArrayList();
	    rightViews = new ArrayList();
	    // Shared by all title bars. Only the first construction loads it, using that activity's
	    // resources.
	    if (background == null) {
            background = CommonUtils.loadScaledBitmap(this.activity.getResources(), R.drawable.main_title_bg, 1.0f, 1.0f);
        }
	    inflater = this.activity.getLayoutInflater();
	    // Order matters: initButtons and createTitleTextView both look up views in rootView.
	    // Subclass overrides run before the subclass constructor body, so they may rely only on
	    // fields set here.
	    rootView = createView();
	    initButtons();
	    titleText = createTitleTextView();

        int h = background.getHeight();
        ViewGroup.LayoutParams param = rootView.getLayoutParams();
        if (param != null) {
        	param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        	param.height = h;
        } else {
        	rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }

        height = h;
        rootView.setBackgroundDrawable(new BitmapDrawable(background));
        refreshLoginState();
    }

    /**
     * Bars with the subscriber buttons: login and register while no subscriber is logged in,
     * else the login name and logout.
     */
    public final void refreshLoginState() {
        int[] ids = {R.id.denglu_button, R.id.zhuce_button, R.id.fengge_img_view_denglu_zhuce,
                R.id.loginname_button, R.id.zhuxiao_button, R.id.fengge_img_view_loginname_zhuxiao};
        for (int i = 0; i < ids.length; i++) {
            View v = rootView.findViewById(ids[i]);
            if (v != null) {
                v.setVisibility(GlobalState.isTradeLogin == (i >= 3) ? View.VISIBLE : View.GONE);
            }
        }
        View name = rootView.findViewById(R.id.loginname_button);
        if (name instanceof Button) {
            ((Button) name).setText(GlobalState.subscriberName);
        }
    }
    
    protected void initButtons() {
	    // 搜索按钮
	    searchButton = (Button)rootView.findViewById(R.id.search_button);
        addRightView(searchButton);
        // 刷新按钮
        refreshButton = (Button)rootView.findViewById(R.id.refresh_button);
        addRightView(refreshButton);
    }

    protected abstract View createView();

    protected abstract TextView createTitleTextView();

    /**
     * Set left button listener
     * @param index index into the left views, in the order they were added, 0 based
     */
    public final void setLeftClickListener(int index, View.OnClickListener listener) {
        // No range check: an index outside the list throws IndexOutOfBoundsException.
        View v = (View) leftViews.get(index);
        // The entry is null when findViewById found no such view in the layout; it is skipped.
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    protected final void addLeftView(View view) {
        leftViews.add(view);
    }

    /**
     * Set title text
     * @param text: Title text
     */
    public final void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * Set right button listener
     * @param index index into the right views, 0 is the last added view
     */
    public final void setRightClickListener(int index, View.OnClickListener listener) {
        View v = (View) rightViews.get(index);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Set right button listener
     * @param index index into the right views, 0 is the first added view
     */
    public final void setRightClickListenerFromEnd(int index, View.OnClickListener listener) {
        // Counts from the first added view. With 3 views, index 0 gives lo 2. An index at or past
        // the size gives a negative lo and is ignored; a negative index throws.
        int lo = rightViews.size() - index - 1;
        if (lo >= 0) {
            View v = (View) rightViews.get(lo);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    protected final void addRightView(View view) {
        // Prepends, so the most recently added view is always index 0.
        rightViews.add(0, view);
    }

    public final int getHeight() {
        return height;
    }

    public final View getRootView() {
        return rootView;
    }
}
