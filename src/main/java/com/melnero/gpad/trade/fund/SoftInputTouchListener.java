/*
 * Touch handler for TransferRecordPanel's date fields. When the finger lifts, it records whether
 * the start-date field was touched, hides the soft keyboard and reopens the activity's dialog 9.
 */
package com.melnero.gpad.trade.fund;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SoftInputTouchListener implements View.OnTouchListener
{
    SoftInputTouchListener(TransferRecordPanel panel)
    {
        owner = panel;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        boolean result = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The flag is set for startDateEdit and cleared for any other view using this
            // listener.
            if (view == owner.startDateEdit)
                owner.isStartDatePicking = true;
            else
                owner.isStartDatePicking = false;
            Activity activity = owner.activity;
            InputMethodManager input = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Removing the dialog before showing it discards the cached instance, so the activity
            // builds it again rather than reusing the old one.
            activity.removeDialog(9);
            activity.showDialog(9);
            return result;
        } else
        {
            // Returning false for down and move events leaves them to the view's default handling.
            result = false;
        }
        return result;
    }

    final TransferRecordPanel owner;
}
