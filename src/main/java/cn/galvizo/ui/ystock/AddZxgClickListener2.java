/*
 * When clicked, this listener creates a YCBlockSearchZXG from the ycstock_add_search_zxg layout
 * and hides it. It then sets parentBlock to the C_YStockAddZXG owner and sets fromAddZxg. It sets
 * all of these before attaching the block.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;

final class AddZxgClickListener2 implements View.OnClickListener {
   final C_YStockAddZXG owner;

   AddZxgClickListener2(C_YStockAddZXG owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      YCBlockSearchZXG searchBlock = (YCBlockSearchZXG)C_YStockAddZXG.createBlock(R.layout.ycstock_add_search_zxg);
      searchBlock.onHide();
      searchBlock.parentBlock = this.owner;
      searchBlock.fromAddZxg = true;
      C_YStockAddZXG.attachBlock((ViewGroup)searchBlock);
   }
}
