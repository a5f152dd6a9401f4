/*
 * Handles a tap on a row's top view by passing the row's position and 0 to the page's drag-drop
 * callback.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class ZxgRowClickListener
  implements View.OnClickListener
{
  final ZxgListAdapter adapter;
  private final int position;
  
  ZxgRowClickListener(ZxgListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Position 0 never marks the list modified. Every other position does.
    this.adapter.zxg.dragDropCallback.onScrollChanged(this.position, 0);
    if (this.position != 0) {
      this.adapter.zxg.modified = true;
    }
  }
}
