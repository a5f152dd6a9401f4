/*
 * Click listener with an empty body; pressing its button only closes the dialog, as AlertDialog
 * buttons do.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class StockCancelListener implements DialogInterface.OnClickListener {
    final CStock stock;
    
    StockCancelListener(CStock acty) {
        stock = acty;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {}
}
