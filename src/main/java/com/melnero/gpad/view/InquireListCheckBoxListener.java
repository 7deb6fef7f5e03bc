/*
 * Flips the checked flag of the adapter row whose code begins the clicked check box's text. Text
 * that matches no code gives -1, which the bounds check skips.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

final class InquireListCheckBoxListener implements OnClickListener {
    final InquireListAdapter adapter;
    private final CheckBox checkBox;

    InquireListCheckBoxListener( InquireListAdapter _adapter, CheckBox box ) {
        this.adapter = _adapter;
        this.checkBox = box;
    }

    public final void onClick( View v ) {
        int i = this.adapter.findIndex( this.checkBox.getText().toString() );
        if ( i >= 0 && i < this.adapter.checked.length ) {
            this.adapter.checked[i] = !this.adapter.checked[i];
        }
    }
}
