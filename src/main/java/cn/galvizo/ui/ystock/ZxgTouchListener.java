/*
 * Shows the list's vertical scrollbar while a finger is down. Action 0 (ACTION_DOWN) enables it,
 * action 1 (ACTION_UP) disables it, and other actions leave it as it is.
 */
package cn.galvizo.ui.ystock;

import android.view.MotionEvent;
import android.view.View;

final class ZxgTouchListener
  implements View.OnTouchListener
{
  final C_YStockAddZXG zxg;
  
  ZxgTouchListener(C_YStockAddZXG zxg)
  {
    this.zxg = zxg;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    case 0:
      this.zxg.listView.setVerticalScrollBarEnabled(true);
      break;
    case 1:
      this.zxg.listView.setVerticalScrollBarEnabled(false);
      break;
    default:
      break;
    }
    // Returning false leaves the event unconsumed, so the list still gets it.
    return false;
  }
}
