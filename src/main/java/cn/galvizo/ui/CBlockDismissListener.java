/*
 * Handles a dialog button by dismissing the dialog it belongs to, leaving the owning block and all
 * app state unchanged.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class CBlockDismissListener implements DialogInterface.OnClickListener {
    final CBlock owner;

    CBlockDismissListener(CBlock block) {
        owner = block;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Dismissing here is the only effect, whichever button index arrives.
        dialogInterface.dismiss();
    }
}
