/*
 * Passes the goods bridge's stored scroll offset to the page's value listener on the handler
 * thread.
 */
package cn.galvizo.ui.ystock;

final class ScrollGoodsRunnable
  implements Runnable
{
  final GoodsWebBridge owner;
  
  ScrollGoodsRunnable(GoodsWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.page.listener.onValueChanged(this.owner.scrollY);
  }
}
