/*
 * Click handler that opens the goodstock frame from a CBlock. When the block's goodMenuItem is not
 * already selected, it inflates and titles a GoodStockView, shows it, selects that view's own menu
 * item and clears the clicked view's pressed state. A click while the item is selected does
 * nothing.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;
import cn.galvizo.v2.ui.GoodStockView;

final class GoodStockOpenListener implements View.OnClickListener {
   final CBlock block;

   GoodStockOpenListener(CBlock block) {
      this.block = block;
   }

   @Override
   public final void onClick(View view) {
      if(!this.block.goodMenuItem.isSelected()) {
         CBlock current = this.block;
         // The cast requires the inflated layout's root to be a GoodStockView.
         GoodStockView goodStockView = (GoodStockView)CBlock.inflateFrame(R.layout.v2_ui_goodstock);
         goodStockView.title = "发   现";
         CBlock currentAgain = this.block;
         CBlock.showBlock((ViewGroup)goodStockView);
         goodStockView.selectMenuItem((View)goodStockView.goodMenuItem);
         view.setPressed(false);
      }
   }
}
