/*
 * Confirm-button handler for clearing caches. It closes the dialog, shows a progress message on
 * the system page, then starts the background thread that does the clearing.
 */
package cn.galvizo.ui.ystock;

import android.content.DialogInterface;

final class CacheClearConfirmListener
  implements DialogInterface.OnClickListener
{
  final YCBlockSystemPage page;
  
  CacheClearConfirmListener(YCBlockSystemPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    YCBlockSystemPage.showProgressMessage(this.page, "正在清除缓存，请稍后......");
    new CacheClearThread(this).start();
  }
}
