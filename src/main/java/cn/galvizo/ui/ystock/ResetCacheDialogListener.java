/*
 * Dialog click handler that resets the global AppConfig.userGroup to 0. It also shows "0MB" in the
 * page's data-flow text when that view exists.
 */
package cn.galvizo.ui.ystock;

import android.content.DialogInterface;

import cn.galvizo.AppConfig;

final class ResetCacheDialogListener
  implements DialogInterface.OnClickListener
{
  final YCBlockSystemPage page;
  
  ResetCacheDialogListener(YCBlockSystemPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AppConfig.userGroup = 0;
    if (this.page.dataflowText != null) {
      this.page.dataflowText.setText("0MB");
    }
  }
}
