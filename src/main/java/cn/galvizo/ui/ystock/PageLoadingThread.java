/*
 * Worker thread that posts the choose-stock bridge's title runnable onto its handler after
 * onPageLoading stores the name.
 */
package cn.galvizo.ui.ystock;

final class PageLoadingThread
  extends Thread
{
  final ChooseStockWebBridge owner;
  
  PageLoadingThread(ChooseStockWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.handler.post(this.owner.urlRunnable);
  }
}
