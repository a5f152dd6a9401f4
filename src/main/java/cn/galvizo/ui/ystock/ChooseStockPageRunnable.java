/*
 * Builds and shows the choose-stock web page on the goods bridge's handler thread. It uses the URL
 * that forwardTo stored, carries over the current page's stock, links the new page to the current
 * block and then starts loading.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.PageManager;
import cn.galvizo.stock.R;

final class ChooseStockPageRunnable
  implements Runnable
{
  final GoodsWebBridge owner;
  
  ChooseStockPageRunnable(GoodsWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    System.out.println("****************************111");
    C_YStockBaseGoodsWebPage ownerPage = this.owner.page;
    C_YStockChooseStockWebPage chooseStockPage = (C_YStockChooseStockWebPage)C_YStockBaseGoodsWebPage.createPage(R.layout.ystock_choosestock_webpage);
    chooseStockPage.setUrlWithParams(this.owner.url);
    chooseStockPage.setStock(this.owner.page.stock);
    if (PageManager.instance != null) {
      // Without a PageManager instance, the new page keeps its default parent block.
      chooseStockPage.parentBlock = PageManager.instance.currentBlock;
    }
    C_YStockBaseGoodsWebPage containerPage = this.owner.page;
    C_YStockBaseGoodsWebPage.showBlock(chooseStockPage);
    // The loading view is hidden right before loadData starts the load.
    chooseStockPage.getLoadingView().setVisibility(View.GONE);
    chooseStockPage.loadData();
  }
}
