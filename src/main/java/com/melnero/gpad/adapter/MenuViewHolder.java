/*
 * Keeps the title text view and state icon of a MenuAdapter row for reuse when the view is
 * recycled.
 */
package com.melnero.gpad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuViewHolder
{
  TextView text;
  ImageView icon;
  final MenuAdapter adapter;

  MenuViewHolder(MenuAdapter adapter)
  {
    this.adapter = adapter;
  }
}
