/*
 * Handles a tap on a whole warning row. A record with non-blank info toggles its expanded state,
 * collapses the row remembered in the list page's shared lastSelectedIndex, and is marked read. A
 * record without info is marked read instead. If it lists stocks to jump to, a goods page opens
 * for the first of them, using the app's loaded copy of that stock when there is one.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.model2.WarningRecord;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockGoods;

final class RecordClickListener implements View.OnClickListener {
	final WarningRecordAdapter adapter;

	RecordClickListener(WarningRecordAdapter adapter, WarningRecord record, int position) {
		this.adapter = adapter;
		this.record = record;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (record.info != null && record.info.trim().length() != 0) {
			// The previous row is collapsed only if it is a different row and its index still fits
			// the list, which shrinks when a group collapses.
			if ((C_YStockWaringList.lastSelectedIndex != -1) && (C_YStockWaringList.lastSelectedIndex != position)
					&& (C_YStockWaringList.lastSelectedIndex <= adapter.records.size() - 1)) {
				((WarningRecord) adapter.records.get(C_YStockWaringList.lastSelectedIndex)).expanded = false;
			}

			// This is a toggle: a second tap on the same row collapses it and resets the shared
			// index to -1, meaning no selection.
			record.expanded = (record.expanded == false);
			if (record.expanded) {
				C_YStockWaringList.lastSelectedIndex = position;
			} else {
				C_YStockWaringList.lastSelectedIndex = -1;
			}

			adapter.notifyDataSetChanged();
			adapter.markRecordRead(record);
		} else {
			// Jump-type records clear the remembered selection.
			C_YStockWaringList.lastSelectedIndex = -1;
			// The list is redrawn only if this tap changed the record from unread to read, because
			// markRecordRead returns false otherwise.
			if (adapter.markRecordRead(record)) {
				adapter.notifyDataSetChanged();
			}
			if (record.jumpStocks == null || record.jumpStocks.size() == 0) {
				System.out.println("------>跳转股票为null");
				return;
			}
			CBlockGoods goods = CBlock.createGoodsPage(adapter.owner, null);
			System.out.println("------>跳转股票：" + ((StockSnapshot) record.jumpStocks.get(0)).code);
			// The goods page is created first, then filled from AppConfig's copy of the stock, or
			// from the record's own snapshot when no copy is found.
			StockSnapshot pStockSnapshot = AppConfig.loadStockByCode(((StockSnapshot) record.jumpStocks.get(0)).code);
			if (null == pStockSnapshot) {
				goods.onQuoteSet((StockSnapshot) record.jumpStocks.get(0));
			} else {
				goods.onQuoteSet(pStockSnapshot);
			}
			C_YStockWaringList.showPage(goods);
		}
	}

	private final WarningRecord record;
	private final int position;
}
