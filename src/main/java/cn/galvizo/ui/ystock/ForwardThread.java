/*
 * Worker thread that only posts the goods bridge's choose-stock runnable onto that bridge's
 * handler.
 */
package cn.galvizo.ui.ystock;

final class ForwardThread
  extends Thread
{
  final GoodsWebBridge owner;
  
  ForwardThread(GoodsWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.handler.post(this.owner.showChooseStockRunnable);
  }
}
