/*
 * Public entry points for the choose-stock web page. Each one stores its arguments in shared
 * fields, then starts a short thread that only posts a runnable to handler. The UI work therefore
 * runs on the thread the bridge was built on.
 */
package cn.galvizo.ui.ystock;

import android.os.Handler;

final class ChooseStockWebBridge
{
  final C_YStockChooseStockWebPage page;
  int goodsId;
  String goodsName;
  final Handler handler;
  final Runnable chooseStockRunnable = new ChooseStockGoodsRunnable(this);
  final Runnable urlRunnable = new ChooseStockUrlRunnable(this);
  
  ChooseStockWebBridge(C_YStockChooseStockWebPage page)
  {
    this.page = page;
    // The no-argument Handler binds to the constructing thread's Looper, so the bridge must be
    // created on a thread that has one.
    this.handler = new Handler();
  }
  
  public final String getJsonParams()
  {
    return this.page.jsonParams;
  }
  
  public final void onPageLoading(String goodsName)
  {
    // goodsName is shared with showgoods. A runnable reads whichever value was stored last before
    // it runs.
    this.goodsName = goodsName;
    new PageLoadingThread(this).start();
  }
  
  public final void onProgressHide()
  {
    new DismissProgressThread(this).start();
  }
  
  public final void onProgressShow(String text)
  {
    new ProgressShowThread(this, text).start();
  }
  
  public final void showgoods(int goodsId, String goodsName)
  {
    this.goodsId = goodsId;
    this.goodsName = goodsName;
    new PostRunnableThread(this).start();
  }
}
