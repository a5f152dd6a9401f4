/*
 * Signals a failure in the stock database layer as an SQLiteException, with an optional message.
 */
package app.stock.db;

import android.database.sqlite.SQLiteException;

public final class StockDbException extends SQLiteException {
	public StockDbException() {
		super();
	}

	public StockDbException(String detailMessage) {
		super(detailMessage);
	}
}
