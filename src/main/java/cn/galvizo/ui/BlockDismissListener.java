/*
 * On dialog dismissal, copies the input box's keyboard mode into the shared static
 * CBlock.inputPosition, then closes the block's input dialog if it is still showing.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class BlockDismissListener implements DialogInterface.OnDismissListener {
    BlockDismissListener(CBlock cblock) {
        block = cblock;
    }

    final CBlock block;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if(block.inputEditBox != null)
            CBlock.inputPosition = block.inputEditBox.getKeyboardMode();
        if(block.inputDialog != null) {
            if(block.inputDialog.isShowing())
                block.inputDialog.dismiss();
            // The field is nulled even when the dialog was already hidden.
            block.inputDialog = null;
        }
    }
}
