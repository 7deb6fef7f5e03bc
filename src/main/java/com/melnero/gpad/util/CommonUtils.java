/*
 * Static helpers shared by the screens: reading the display size into GlobalState, picking layout
 * params to match a parent layout class, reading dimensions and bitmaps from resources, parsing
 * numbers leniently, sizing windows and building dialogs, splitting strings, choosing WebView zoom
 * from screen density, and handing a table row to the minute screen. Several helpers read or write
 * GlobalState fields, so their results depend on what other code stored there first.
 * openMinuteScreenAt in particular fills lastInput, lastSearch, pendingAction and tableRows before
 * it opens MinuteScreen.
 */
package com.melnero.gpad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.view.MinuteScreen;
import com.brameria.gpad.R;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public final class CommonUtils {
	
    /**
     * Stores the display width in GlobalState.gridGap and the height in gridRows, then returns 1
     * when the display is taller than wide and 0 otherwise. For example, 480x800 gives 1, while
     * 800x480 or a square 600x600 gives 0.
     */
    public static int initScreenSize(Activity activity) {
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        GlobalState.gridGap = width;
        GlobalState.gridRows = height;
        Logger.resetState();
        Logger.resetState();
        return height > width ? 1 : 0;
    }
    
    /**
     * Picks the LayoutParams class that matches the parent's class, sized to the region's dx and
     * dy. ScrollView gets FrameLayout params because ScrollView is a FrameLayout. The match uses
     * equals, so a subclass of these layouts, or any other class, leaves the view's params
     * unchanged.
     */
    public static void applyLayoutParams(Class<?> viewClass, View view, Region region) {
    	if (viewClass.equals(LinearLayout.class)) {
    		view.setLayoutParams(new LinearLayout.LayoutParams(region.getDx(), region.getDy()));
    	} else if (viewClass.equals(RelativeLayout.class)) {
    		view.setLayoutParams(new RelativeLayout.LayoutParams(region.getDx(), region.getDy()));
    	} else if (viewClass.equals(FrameLayout.class)) {
    		view.setLayoutParams(new FrameLayout.LayoutParams(region.getDx(), region.getDy()));
    	} else if (viewClass.equals(ScrollView.class)) {
    		view.setLayoutParams(new FrameLayout.LayoutParams(region.getDx(), region.getDy()));
    	}
    }

    /**
     * The cast truncates the pixel value toward zero, so a dimension of 12.7px becomes 12.
     */
    public static int getDimensionPixels(Activity activity, int id) {
        return (int) activity.getResources().getDimension(id);
    }

    public static float getDimensionFloat(Activity activity, int id) {
        return activity.getResources().getDimension(id);
    }

    /**
     * Any parse failure, including null, returns 0, so a result of 0 cannot tell bad input from
     * "0". For example, "-5" gives -5 and "12a" gives 0.
     */
    public static int parseIntSafe(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) { }
        return result;
    }

    /**
     * Same contract as parseIntSafe: "1e3" gives 1000.0, and null or unparsable text gives 0.
     */
    public static double parseDoubleSafe(String value) {
        double result = 0;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) { }
        return result;
    }

    /**
     * Screen type 0 counts as portrait; isLandscape is its exact complement, so every nonzero type
     * counts as landscape.
     */
    public static boolean isPortrait(WindowActivity activity) {
        return activity.getScreenType() == 0;
    }
    
    public static boolean isLandscape(WindowActivity activity) {
        return activity.getScreenType() != 0;
    }

    /**
     * The matrix scales by 1 on both axes, so the result has the decoded size. If the resource
     * can't be decoded, decodeResource returns null and getWidth throws.
     */
    public static Bitmap loadBitmap(Resources resources, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = 1;
        float scaleY = 1;
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * The base factors are 1, so scaleX and scaleY apply directly. A 100x40 resource with 2 and
     * 0.5 comes out 200x20, smoothed because filter is true.
     */
    public static Bitmap loadScaledBitmap(Resources resources, int id, float scaleX, float scaleY) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float originX = 1;
        float originY = 1;
        matrix.postScale(originX * scaleX, originY * scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static void setWindowTransparent(Activity activity) {
    	WindowManager.LayoutParams params = activity.getWindow().getAttributes();
    	// Alpha 0 makes the whole window fully transparent, content included.
    	params.alpha=0;
    	activity.getWindow().setAttributes(params);
    }
    
    /**
     * Only runs below API 11; from 11 on, createDialog applies a dialog theme instead. The dialog
     * takes 60% of the display width in portrait and 90% in landscape, e.g. 480 px becomes 288 px.
     * The activity must be a WindowActivity or the cast throws.
     */
    public static void setDialogWidth(Activity activity) {
        if (Build.VERSION.SDK_INT < 11) {
        	Display display = activity.getWindowManager().getDefaultDisplay();
        	WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        	if(isPortrait((WindowActivity)activity)){
               params.width=(int)(display.getWidth()*0.6);
        	}else{
        	   params.width=(int)(display.getWidth()*0.9);
        	}
        	activity.getWindow().setAttributes(params);
        	activity.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Builds, but does not show, a dialog with the large holo theme from API 11 on and the default
     * theme below it. A null positiveText leaves only the negative button, and a null negativeText
     * only the positive one. If both are null the first branch applies, giving a negative button
     * with null text.
     */
    public static AlertDialog createDialog(Activity activity, String title, String msg, String positiveText, String negativeText, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (positiveText == null) {
                return new AlertDialog.Builder(activity, R.style.Theme_large_dialog_holo).setTitle(title).setMessage(msg).setNegativeButton(negativeText, onNegative).create();
            } else if (negativeText == null) {
                return new AlertDialog.Builder(activity, R.style.Theme_large_dialog_holo).setTitle(title).setMessage(msg).setPositiveButton(positiveText, onPositive).create();
            } else {
                return new AlertDialog.Builder(activity, R.style.Theme_large_dialog_holo).setTitle(title).setMessage(msg).setPositiveButton(positiveText, onPositive).setNegativeButton(negativeText, onNegative).create();
            }
        } else {
            if (positiveText == null) {
                return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setNegativeButton(negativeText, onNegative).create();
            } else if (negativeText == null) {
                return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(positiveText, onPositive).create();
            } else {
                return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(positiveText, onPositive).setNegativeButton(negativeText, onNegative).create();
            }
        }
    }

    /**
     * Each piece is trimmed, and empty pieces are kept. For example, "a , b,,c" split on "," gives
     * ["a", "b", "", "c"], "a," gives ["a", ""], and "" gives [""].
     */
    public static ArrayList split(String source, String separator) {
        if (source == null) {
            throw new NullPointerException();
        } else if (separator == null || separator.length() <= 0) {
            throw new IllegalArgumentException();
        }

        ArrayList list = new ArrayList();

        int offset = 0;
        int length = source.length();
        int separatorLength = separator.length();

        while (true) {
            int index = source.indexOf(separator, offset);
            if (index < 0) {
                index = length;
            }
            list.add(source.substring(offset, index).trim());
            if (index == length) {
                return list;
            }
            // Skipping the whole separator, not one character, keeps multi-character separators
            // out of the next piece.
            offset = index + separatorLength;
            // A trailing separator yields a final empty entry
            if (offset == length) {
                list.add("");
                return list;
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the UI thread. The layout work then runs after the current message finishes.
     */
    public static void postLayout(View parentView, View currentView) {
        Handler handle = new Handler();
        handle.post(new LayoutRunnable(parentView, currentView));
    }
    
	/**
	 * Reads GlobalState.densityDpi, so that value has to be set before this is called.
	 */
	public static void setZoomDensity(WebView webView) {
		WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
		// densityDpi is compared with density constants; any other value, such as extra-high
		// density, stays MEDIUM.
		switch (GlobalState.densityDpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				density = WebSettings.ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				density = WebSettings.ZoomDensity.FAR;
				break;
			case DisplayMetrics.DENSITY_LOW:
				density = WebSettings.ZoomDensity.CLOSE;
				break;
		}
		webView.getSettings().setDefaultZoom(density);
	}    
	
    /**
     * Only screen ids 0 and 1 are accepted, and index must fall inside column 0; otherwise nothing
     * changes. Column 1 must be non-null. Both columns are copied into a 2 x n
     * GlobalState.tableRows table. If column 1 is shorter, its missing cells stay null and
     * lastSearch becomes "". For example, with 3 rows in column 0, 2 in column 1 and index 2,
     * lastSearch is "" and tableRows[1][2] is null.
     */
    public static void openMinuteScreenAt(ScrollTableView tableView, int index, int screenId, WindowActivity activity, Bundle data) {
        if (screenId != 1 && screenId != 0) {
            return;
        }
        Vector columnOne = tableView.getKeyedList(0);
        Vector columnTwo = tableView.getKeyedList(1);
        if (columnOne == null || index < 0 || index >= columnOne.size()) {
            return;
        }
        GlobalState.lastInput = (String) columnOne.elementAt(index);
        GlobalState.lastSearch = index < columnTwo.size() ? (String) columnTwo.elementAt(index) : "";
        
        int listSize = columnOne.size();
        GlobalState.pendingAction = index; 
        GlobalState.tableRows = new String[2][listSize];
        for (int i = 0; i < columnOne.size(); i++) {
            GlobalState.tableRows[0][i] = (String) columnOne.elementAt(i);
            if (columnTwo.size() > i) {
                GlobalState.tableRows[1][i] = (String) columnTwo.elementAt(i);
            }
        }
        activity.openScreen(MinuteScreen.class, data);
    }
    
    /**
     * A null stream is ignored, and a close failure is logged rather than thrown.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e("Util", "Could not close stream", e);
            }
        }
    }
}
