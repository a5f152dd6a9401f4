/*
 * Worker thread that only posts the goods bridge's scroll runnable onto that bridge's handler.
 */
package cn.galvizo.ui.ystock;

final class ScrollThread
  extends Thread
{
  final GoodsWebBridge owner;
  
  ScrollThread(GoodsWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.handler.post(this.owner.scrollRunnable);
  }
}
