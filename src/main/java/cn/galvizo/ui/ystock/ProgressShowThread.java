/*
 * Worker thread that posts a runnable carrying the given progress text onto the choose-stock
 * bridge's handler.
 */
package cn.galvizo.ui.ystock;

final class ProgressShowThread
  extends Thread
{
  final ChooseStockWebBridge owner;
  private final String text;
  
  ProgressShowThread(ChooseStockWebBridge owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }
  
  @Override
  public final void run()
  {
    this.owner.handler.post(new ShowProgressRunnable(this, this.text));
  }
}
