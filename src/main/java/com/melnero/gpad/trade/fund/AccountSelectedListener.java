/*
 * Keeps the owning page in step with its out-account spinner: each selection stores the position
 * in selectedPosition, then refreshes that account's available amount and currency on the page.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

final class AccountSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final CapitalTransferPage owner;

  AccountSelectedListener(CapitalTransferPage page)
  {
    this.owner = page;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.owner.selectedPosition = position;
    this.owner.refreshSelectedAccount();
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
