package com.melnero.gpad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * Stands in for the notice activity that the first commit starts (TradeStateReceiver, extra
 * "type") but does not hold. It shows one dialog with the PromptDialog text of that type; the
 * confirm button (ErrorDialogListener) acts on the type and finishes this activity.
 * sourceActivity is the screen that was in front when it opened.
 */
public class ProtectionActivity extends Activity {
    public static Activity sourceActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceActivity = ScreenManager.getInstance().activity;
        int type = getIntent().getIntExtra("type", 0);
        PromptDialog prompt = new PromptDialog(null);
        prompt.setPrompt(type, null, null);
        Dialog dialog = CommonUtils.createDialog(this, getString(R.string.warn), prompt.message,
                getString(R.string.confirm), null, new ErrorDialogListener(this, type), null);
        dialog.setCancelable(false);
        dialog.show();
    }
}
