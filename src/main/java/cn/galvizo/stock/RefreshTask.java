/*
 * Runnable that clears CStock's quote cache on whatever thread runs it.
 */
package cn.galvizo.stock;

final class RefreshTask implements Runnable {
	private final CStock stock;
	RefreshTask(CStock activity) {
		stock = activity;
	}
	
    @Override
    public final void run() {
    	stock.clearQuoteCache();
    }
}
