/*
 * Click listener that moves the warning detail view back by calling its showPrevious method.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class WarningPrevClickListener
  implements View.OnClickListener
{
  final YCBlockWarningDetail detail;
  
  WarningPrevClickListener(YCBlockWarningDetail detail)
  {
    this.detail = detail;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.detail.showPrevious();
  }
}
