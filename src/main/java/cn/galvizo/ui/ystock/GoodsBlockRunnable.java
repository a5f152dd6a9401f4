/*
 * Opens a goods block for the id passed to GoodsWebBridge.showgoods, which stores that id in
 * scrollY. It runs on the bridge's handler thread.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.PageManager;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockGoods;

final class GoodsBlockRunnable
  implements Runnable
{
  final GoodsWebBridge owner;
  
  GoodsBlockRunnable(GoodsWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    // Only a positive id opens a block. The code text is the id, so 7 gives "7", and a null name
    // becomes "".
    if (this.owner.scrollY > 0)
    {
      CBlockGoods goodsBlock = CBlock.createGoodsBlock(this.owner.page, null);
      if (PageManager.instance != null) {
        // Links the block to the current block only when a PageManager instance exists.
        goodsBlock.parentBlock = PageManager.instance.currentBlock;
      }
      goodsBlock.onQuoteSet(new StockSnapshot(this.owner.scrollY, this.owner.scrollY + "", this.owner.goodsName == null ? "" : this.owner.goodsName));
      goodsBlock.refreshTitle();
      C_YStockBaseGoodsWebPage ownerPage = this.owner.page;
      C_YStockBaseGoodsWebPage.showBlock(goodsBlock);
    }
  }
}
