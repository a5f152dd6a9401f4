package cn.galvizo.ui.ystock;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.ctrl.VHorizontalScrollView;

import java.util.ArrayList;

/**
 * Caches the views of one stock grid row; it is stored as the row's tag for reuse.
 */
final class RowViewHolder {
	final C_YStockGrid grid;
	TextView nameView;
	TextView codeView;
	LinearLayout expandLayout;
	LinearLayout itemArea;
	LinearLayout nameCodeLayout;
	ImageView expandImage;
	ImageView dotImage;
	VHorizontalScrollView scrollView;
	/** The column cells, in column order. */
	ArrayList columnViews = new ArrayList();

	RowViewHolder(C_YStockGrid grid) {
		this.grid = grid;
	}
}
