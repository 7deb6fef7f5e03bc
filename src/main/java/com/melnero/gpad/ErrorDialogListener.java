/*
 * Dialog click handler whose work depends on an action code. Code 5 opens the home page screen, 10
 * or 11 prints a console message, and 7 or 25 also finishes ProtectionActivity.sourceActivity. In
 * every case the owning activity is then finished.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.view.HomePageScreen;

final class ErrorDialogListener
  implements DialogInterface.OnClickListener
{
  private final int action;
  final ProtectionActivity activity;

  ErrorDialogListener(ProtectionActivity activity, int action)
  {
    this.activity = activity;
    this.action = action;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.action == 5)
    {
      BitmapUtil.openScreen(this.activity, HomePageScreen.class);
    }
    else if((action ==10)||(action==11)){
    	System.out.println("账户异常");
    }
    else if ((this.action == 7) || (this.action == 25)){
    	ProtectionActivity.sourceActivity.finish();
    }
    activity.finish();
  }
}
