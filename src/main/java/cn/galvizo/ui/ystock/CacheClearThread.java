/*
 * Clears six named stock caches off the main thread, each with a first argument of 0. It then
 * calls the page's onCacheCleared and posts message 0 to the page's UI handler.
 */
package cn.galvizo.ui.ystock;

import android.os.Message;

import cn.galvizo.stock.CStock;

final class CacheClearThread
  extends Thread
{
  final CacheClearConfirmListener owner;
  
  CacheClearThread(CacheClearConfirmListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    CStock.instance.clearCache(0L, "cur");
    CStock.instance.clearCache(0L, "goods");
    CStock.instance.clearCache(0L, "grid");
    CStock.instance.clearCache(0L, "his");
    CStock.instance.clearCache(0L, "zxglist");
    CStock.instance.clearCache(0L, "web");
    this.owner.page.onCacheCleared();
    Message message = new Message();
    message.what = 0;
    // The text and toast updates are left to the handler that receives this message, not done on
    // this worker thread.
    this.owner.page.uiHandler.sendMessage(message);
  }
}
