/*
 * Dialog click listener that calls CStock.exit() for any button, ignoring which one was pressed
 * and the dialog itself.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class StockActionListener implements DialogInterface.OnClickListener {
    final CStock stock;
    
    StockActionListener(CStock acty) {
        stock = acty;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        CStock.exit();
    }
}
