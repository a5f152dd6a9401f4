/*
 * Keeps a list row's notice in step with its checkbox and sets whether the page's delete button is
 * enabled.
 */
package cn.galvizo.ui.ystock;

import android.widget.CompoundButton;

import cn.galvizo.model.Notice;

final class ZxgCheckChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ZxgListAdapter adapter;
  private final Notice stock;
  
  ZxgCheckChangeListener(ZxgListAdapter adapter, Notice stock)
  {
    this.adapter = adapter;
    this.stock = stock;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked)
  {
    this.stock.ok = checked;
    // A checked box enables the button at once. An unchecked one leaves the decision to the page's
    // hasChecked.
    if ((this.stock.ok) || (this.adapter.zxg.hasChecked())) {
      this.adapter.zxg.deleteButton.setEnabled(true);
    } else {
      this.adapter.zxg.deleteButton.setEnabled(false);
    }
  }
}
