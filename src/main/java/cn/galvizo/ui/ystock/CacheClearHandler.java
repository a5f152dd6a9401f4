/*
 * Applies the result of a finished cache clear to the system page on the handler's thread: it
 * updates the size text, the stored size and a short toast.
 */
package cn.galvizo.ui.ystock;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CacheClearHandler
  extends Handler
{
  final YCBlockSystemPage page;
  
  CacheClearHandler(YCBlockSystemPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    // Only what code 0, which CacheClearThread sends, updates the page. Any other code is ignored.
    case 0:
      this.page.clearCacheText.setText("0MB");
      this.page.cacheSize = 0L;
      // The literal 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.page.getContext(), "已清除所有缓存！", 0).show();
      break;
    default:
      break;
    }
  }
}
