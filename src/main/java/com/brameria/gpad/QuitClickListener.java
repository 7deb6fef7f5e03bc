/*
 * Button listener that finishes the owning dzh activity when clicked, whichever button index is
 * passed.
 */
package com.brameria.gpad;

import android.content.DialogInterface;

final class QuitClickListener implements DialogInterface.OnClickListener {
    final dzh owner;

    QuitClickListener(dzh owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
