/*
 * Dialog click listener for the system page whose handler does nothing, which leaves any closing
 * to the dialog itself.
 */
package cn.galvizo.ui.ystock;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final YCBlockSystemPage page;
  
  DismissDialogListener(YCBlockSystemPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
