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
  public final void onClick(View paramView)
  {
    // All allocation checks and the request live in submitTransfer.
    this.owner.checkAndConfirm();
  }
}
