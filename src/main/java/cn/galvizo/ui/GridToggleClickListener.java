/*
 * Opens the stock grid on its market tab when clicked, unless the block's market menu item is
 * already selected. The grid is inflated and set up once and kept in the block's yStockGrid field
 * for reuse; later clicks only reload its title before showing it and selecting its market item.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockGrid;

final class GridToggleClickListener
    implements android.view.View.OnClickListener
{

    GridToggleClickListener(CBlock cblock)
    {
        block = cblock;
    }

    public final void onClick(View view)
    {
        if(!block.marketMenuItem.isSelected())
        {
            // Create the grid on first use, otherwise just refresh it
            if(block.yStockGrid == null)
            {
                block.yStockGrid = (C_YStockGrid)CBlock.inflateBlock(R.layout.ystock_grid);
                block.yStockGrid.setup(null, (short)0, "\u6caa\u6df1", (short)0, 0);
            } else
            {
                block.yStockGrid.reloadTitle();
            }
            CBlock.showBlock((ViewGroup)block.yStockGrid);
            if(block.yStockGrid != null)
                block.yStockGrid.selectMenuItem(block.yStockGrid.marketMenuItem);
            // Clears the pressed look on the tapped view once the grid is shown.
            view.setPressed(false);
        }
    }

    final CBlock block;
}
