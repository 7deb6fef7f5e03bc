package com.melnero.gpad.trade.fund;

import android.view.View;

final class TransferClickListener
  implements View.OnClickListener
{
  final CapitalTransferPage owner;

  TransferClickListener(CapitalTransferPage page)
  {
    this.owner = page;
  }

  @Override
  public final void onClick(View view)
  {
    // The allocation checks run in checkAndConfirm; submitTransfer sends once the dialog is confirmed.
    this.owner.checkAndConfirm();
  }
}
