/*
 * On a failed request it closes the owner's progress dialog and, when the carrier network check
 * fails, shows a connectivity warning and stops the pending reload.
 */
package cn.galvizo.ui;

import cn.galvizo.stock.CStock;

final class CBlockNetworkBadTask implements Runnable {
    final CBlock owner;

    CBlockNetworkBadTask(CBlock block) {
        owner = block;
    }

    @Override
    public final void run() {
        if (owner.progressDialog != null) {
            owner.progressDialog.cancel();
        }
        // Casting null gives null, so this only skips the block when the context is missing.
        if (((CStock) owner.getContext()) != null) {
            if (!((CStock) owner.getContext()).checkCarrierNetwork()) {
                ((CStock) owner.getContext()).showMessage("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
                // A reload is cancelled only when the warning was shown.
                CBlock.needReload = false;
            }
        }
    }
}
