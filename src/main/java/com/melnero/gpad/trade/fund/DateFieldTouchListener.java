/*
 * On finger lift over a date field, records which field was touched in the owner's useStartDate
 * and hides the soft keyboard for that field. It then removes and re-shows activity dialog 9, so
 * the dialog is created afresh and not reused from cache.
 */
package com.melnero.gpad.trade.fund;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DateFieldTouchListener implements View.OnTouchListener {
    final TransactionDateQueryView owner;

    DateFieldTouchListener(TransactionDateQueryView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // onDateSet and getYear, getMonth and getDay read this flag to choose between the start
        // and end values.
        this.owner.useStartDate = v == this.owner.startDateInput;
        Activity activity = this.owner.activity;
        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.removeDialog(9);
        activity.showDialog(9);
        return true;
    }
}
