/*
 * Runs on the choose-stock bridge's handler thread and opens a goods block for the stock the web
 * page chose, using the id and name the bridge stored.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockGoods;

final class ChooseStockGoodsRunnable
  implements Runnable
{
  final ChooseStockWebBridge owner;
  
  ChooseStockGoodsRunnable(ChooseStockWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    // An id of zero or below opens nothing. The id doubles as the code text, so id 12 becomes code
    // "12", and a null name becomes "".
    if (this.owner.goodsId > 0)
    {
      CBlockGoods goodsBlock = CBlock.createGoodsBlock(this.owner.page, null);
      goodsBlock.onQuoteSet(new StockSnapshot(this.owner.goodsId, this.owner.goodsId + "", this.owner.goodsName == null ? "" : this.owner.goodsName));
      goodsBlock.refreshTitle();
      C_YStockChooseStockWebPage ownerPage = this.owner.page;
      C_YStockChooseStockWebPage.showBlock(goodsBlock);
    }
  }
}
