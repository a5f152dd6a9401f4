/*
 * Per-row cache of a list row's views, kept in the row's tag for reuse.
 */
package cn.galvizo.ui.ystock;

import android.widget.CheckBox;
import android.widget.TextView;

final class ZxgRowHolder
{
  final ZxgListAdapter outer;
  CheckBox checkBox;
  TextView nameView;
  TextView topView;
  
  ZxgRowHolder(ZxgListAdapter outer)
  {
    this.outer = outer;
  }
}
