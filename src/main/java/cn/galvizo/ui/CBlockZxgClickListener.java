package cn.galvizo.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import cn.galvizo.BlockManager;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockReadZXG;

/**
 * Click handler for the self-selected stock list. Before the list has been synced and while any
 * network is connected, it loads the list through a new reader tied to the owner block. In every
 * other case it refreshes the owner's list, unless that list is already being shown.
 */
final class CBlockZxgClickListener implements View.OnClickListener {
    final CBlock owner;

    CBlockZxgClickListener(CBlock block) {
        owner = block;
    }

    @Override
    public final void onClick(View view) {
        boolean connected = false;
        // The network check runs only before the first sync; once synced, clicks always go to the
        // refresh path.
        if (!CBlockReadZXG.isSynced) {
            ConnectivityManager connectivityManager = (ConnectivityManager) owner.getContext().getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    int i = 0;
                    while (true) {
                        // The loop stops at the first CONNECTED network, so one connected
                        // interface is enough.
                        if (i >= allNetworkInfo.length) {
                            break;
                        } else if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            }
            if (connected) {
                CBlockReadZXG zxg = new C_YStockReadZXG(owner.getContext());
                // Setting parentBlock before loadData lets the reader report back to this block.
                zxg.parentBlock = owner;
                zxg.loadData();
                // Returning here skips the refresh, so an unsynced click with a connection only
                // loads.
                return;
            }
        }
        // A refresh is skipped when there is no current block, when the current block is a
        // C_YStockGrid with blockType 12, or when the menu item is already selected. For example,
        // an unsynced click with no connection and a non-grid current block refreshes.
        if (BlockManager.instance.currentBlock != null && (!(BlockManager.instance.currentBlock instanceof C_YStockGrid) || ((C_YStockGrid) BlockManager.instance.currentBlock).blockType != 12)
                && !owner.zxgMenuItem.isSelected()) {
            owner.refreshZxg();
        }
    }
}
