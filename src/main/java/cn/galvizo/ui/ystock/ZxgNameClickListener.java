/*
 * Makes a tap on a row's name act as a tap on that row's checkbox. performClick toggles the box
 * and fires its change listener.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.CheckBox;

final class ZxgNameClickListener
  implements View.OnClickListener
{
  final ZxgListAdapter adapter;
  private final CheckBox checkBox;
  
  ZxgNameClickListener(ZxgListAdapter adapter, CheckBox checkBox)
  {
    this.adapter = adapter;
    this.checkBox = checkBox;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.checkBox.performClick();
  }
}
