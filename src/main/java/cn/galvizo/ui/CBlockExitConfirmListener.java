/*
 * Handles a dialog button by closing the dialog and starting the host activity's upgrade flow.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.stock.CStock;

final class CBlockExitConfirmListener implements DialogInterface.OnClickListener {
    final CBlock owner;

    CBlockExitConfirmListener(CBlock block) {
        owner = block;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The cast needs the owner's context to be a CStock, or it throws ClassCastException.
        dialogInterface.dismiss();
        ((CStock) owner.getContext()).startUpgrade();
    }
}
