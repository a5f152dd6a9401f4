/*
 * Sets the choose-stock page's title from the name the bridge stored, choosing one of three title
 * modes.
 */
package cn.galvizo.ui.ystock;

import java.net.URLDecoder;

final class ChooseStockUrlRunnable
  implements Runnable
{
  final ChooseStockWebBridge owner;
  
  ChooseStockUrlRunnable(ChooseStockWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    // A null name leaves the title as it is.
    if (this.owner.goodsName != null)
    {
      // The fixed literal name gives mode 0 with spaced text. A page stock with a non-zero code
      // gives mode 2, and anything else gives mode 1; both of those use the URL-decoded name.
      if ("好股".equals(this.owner.goodsName)) {
        C_YStockChooseStockWebPage.setTitleMode(this.owner.page, 0, "好   股");
      } else if ((this.owner.page.stock != null) && (this.owner.page.stock.code != 0)) {
        C_YStockChooseStockWebPage.setTitleMode(this.owner.page, 2, URLDecoder.decode(this.owner.goodsName));
      } else {
        C_YStockChooseStockWebPage.setTitleMode(this.owner.page, 1, URLDecoder.decode(this.owner.goodsName));
      }
    }
  }
}
