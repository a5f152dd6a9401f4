/*
 * Integer value listener tied to a goods web page; its onValueChanged ignores every value it
 * receives.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.callback.IntValueListener;

final class BaseWebPageCallback
  implements IntValueListener
{
  final C_YStockBaseGoodsWebPage page;
  
  BaseWebPageCallback(C_YStockBaseGoodsWebPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onValueChanged(int value) {}
}
