/*
 * Click listener that moves the warning detail view forward by calling its showNext method.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class WarningNextClickListener
  implements View.OnClickListener
{
  final YCBlockWarningDetail detail;
  
  WarningNextClickListener(YCBlockWarningDetail detail)
  {
    this.detail = detail;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.detail.showNext();
  }
}
