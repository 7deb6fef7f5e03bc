/*
 * Keeps the two text views and the delete button of an AccountAdapter row, so recycled rows skip
 * findViewById.
 */
package com.melnero.gpad.adapter;

import android.widget.Button;
import android.widget.TextView;

final class AccountViewHolder
{
  Button del;
  TextView top;
  TextView bottom;
  final AccountAdapter adapter;

  AccountViewHolder(AccountAdapter adapter)
  {
    this.adapter = adapter;
  }
}
