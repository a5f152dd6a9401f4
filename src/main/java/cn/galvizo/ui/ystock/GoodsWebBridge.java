/*
 * Entry points for the goods web page. Each one stores its arguments in shared fields, then starts
 * a thread that posts the matching runnable to handler, which runs it on the Looper thread the
 * bridge was built on. The runnables read these fields when they run, not when the call is made.
 */
package cn.galvizo.ui.ystock;

import android.os.Handler;

final class GoodsWebBridge
{
  String goodsName;
  final Handler handler;
  int height;
  final C_YStockBaseGoodsWebPage page;
  private final Runnable resizeRunnable = new ResizeParentRunnable(this);
  final Runnable scrollRunnable;
  /**
   * Holds the offset from onPageScrollTo, and after showgoods it holds the goods id instead.
   */
  int scrollY;
  String url;
  final Runnable showChooseStockRunnable;
  final Runnable showGoodsRunnable;
  
  GoodsWebBridge(C_YStockBaseGoodsWebPage page)
  {
    this.page = page;
    this.handler = new Handler();
    this.showChooseStockRunnable = new ChooseStockPageRunnable(this);
    this.showGoodsRunnable = new GoodsBlockRunnable(this);
    this.scrollRunnable = new ScrollGoodsRunnable(this);
  }
  
  public final void forwardTo(String path)
  {
    System.out.println("C_YStockBaseGoodsWebPage--------------------forwardTo: " + path);
    this.url = ("file:///android_asset/" + path);
    new ForwardThread(this).start();
  }
  
  public final String getJsonParams()
  {
    return this.page.jsonParams;
  }
  
  public final void onPageScrollTo(int scrollY)
  {
    this.scrollY = scrollY;
    new ScrollThread(this).start();
  }
  
  public final void resetViewHight(int height) {}
  
  public final void showgoods(int goodsId, String goodsName)
  {
    this.scrollY = goodsId;
    this.goodsName = goodsName;
    new ShowGoodsThread(this).start();
  }
}
