/*
 * Reuses the OBV indicator's behaviour as a one-line indicator with its own label, marked
 * initialized from construction.
 */
package cn.galvizo.ui;

final class AsiIndicator2 extends ObvIndicator2 {
	final CBlockPicHis picHis;

	AsiIndicator2(CBlockPicHis picHis) {
		super(picHis);
		this.picHis = picHis;
		this.initialized = true;
		this.count = 1;
		this.label = "ASI ";
		this.labels[0] = "ASI=";
	}
}
