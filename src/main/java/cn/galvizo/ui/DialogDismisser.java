/*
 * A Runnable that dismisses the block's dialog if one is open and clears the reference, so a
 * second run does nothing.
 */
package cn.galvizo.ui;

final class DialogDismisser implements Runnable {
    final CBlock block;

    DialogDismisser(CBlock block) {
        this.block = block;
    }

    @Override
    public final void run() {
        if (block.dialog != null) {
            block.dialog.dismiss();
            block.dialog = null;
        }
    }
}
