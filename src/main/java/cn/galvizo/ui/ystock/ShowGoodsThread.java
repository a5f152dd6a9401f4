/*
 * Worker thread that only posts the goods bridge's goods-block runnable onto that bridge's
 * handler.
 */
package cn.galvizo.ui.ystock;

final class ShowGoodsThread
  extends Thread
{
  final GoodsWebBridge owner;
  
  ShowGoodsThread(GoodsWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.handler.post(this.owner.showGoodsRunnable);
  }
}
