/*
 * ListMarker implementation that only holds a reference to the stock grid and declares no methods
 * of its own.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.ListMarker;

final class EmptyGridListener implements ListMarker {

	EmptyGridListener(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
	}

	final C_YStockGrid grid;
}
