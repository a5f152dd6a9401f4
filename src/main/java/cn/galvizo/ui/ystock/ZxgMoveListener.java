package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.OnPositionListener;

final class ZxgMoveListener
  implements OnPositionListener
{
  final C_YStockAddZXG zxg;
  
  ZxgMoveListener(C_YStockAddZXG zxg)
  {
    this.zxg = zxg;
  }
  
  @Override
  public final void onPositionChanged(int from, int to)
  {
    int size = this.zxg.stockItems.size();
    // Sets modified only for a real in-range move. With 5 items, 2 to 2 or 0 to 5 leaves it
    // unchanged.
    if ((from >= 0) && (from < size) && (to >= 0) && (to < size) && (from != to)) {
      this.zxg.modified = true;
    }
  }
}
