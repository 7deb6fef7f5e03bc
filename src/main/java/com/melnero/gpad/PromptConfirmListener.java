/*
 * Confirm handler for most PromptDialog types. Type 5 opens HomePageScreen through BitmapUtil
 * before dismissing; every other type only dismisses, and for 10 and 11 that dismissal ends the
 * process.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.view.HomePageScreen;

final class PromptConfirmListener implements DialogInterface.OnClickListener {
    final PromptDialog owner;

    PromptConfirmListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (owner.dialogType) {
            case 5: // 离开系统
                BitmapUtil.openScreen(owner.activity, HomePageScreen.class);
                break;
            case 10:
            case 11:
                break;
            case 7:
            case 25:
            case 17:
                break;
            default:

                break;
        }
        owner.dialog.dismiss();
    }

}
