/*
 * Handles the merge form's confirm button. It requires the capital password when a session is
 * ready and needs a default account row. It then opens a code 274 ConfirmDialog with the account
 * text, that row's currency and the valid amount.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.UiHelper;

final class MergeConfirmClickListener
  implements View.OnClickListener
{
  final CapitalTransferPage owner;

  MergeConfirmClickListener(CapitalTransferPage page)
  {
    this.owner = page;
  }

  @Override
  public final void onClick(View view)
  {
    if ((TradeSession.isReady()) && (this.owner.capitalPwdEdit.getText().toString().equals("")))
    {
      UiHelper.showToast("请输入资金密码", this.owner.activity);
      return;
    }
    // defaultRow stays -1 until a reply to the page contains a row in the expected currency.
    if ((this.owner.defaultRow < 0) || (this.owner.accountRows == null))
    {
      UiHelper.showToast("未能取到可用数据，无法完成资金归集。", this.owner.activity);
      return;
    }
    String currency = ((this.owner.defaultRow >= 0) && (this.owner.accountRows != null)) ? this.owner.accountRows[this.owner.defaultRow][2] : "";
    new ConfirmDialog(this.owner.activity, 274, this.owner.accountEdit.getText().toString(), currency, this.owner.validAmountEdit.getText().toString());
  }
}
