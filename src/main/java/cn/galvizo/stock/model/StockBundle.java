/*
 * Carries a batch of StockSnapshot items with header values that the constructor stores and plain
 * getters return. resolveItems replaces each held item with the newer snapshot found in
 * GoodsCache, looked up by stock code.
 */
package cn.galvizo.stock.model;

import cn.galvizo.model.StockSnapshot;
import cn.galvizo.cache.GoodsCache;
import cn.galvizo.serial.JavaSerializer;

// 内部使用 StockSnapshot[] 来存放一批股票
public final class StockBundle extends BaseModel {
	int count = 0;
	short kind = 0;
	String label = "";
	int rank2 = 0;
	byte mode = 0;
	short status = 0;
	int decimals = 0;
	int sequence = 0;
	int[] values = new int[0];
	int version = 0;
	StockSnapshot[] items = new StockSnapshot[0];

	public StockBundle() {

	}

	/**
	 * Parameters land in fields under other names: rank goes to count, state to rank2, count to
	 * version, seq to decimals and extra to sequence, so callers must follow this position order.
	 * The stocks and values arrays are kept by reference.
	 */
	public StockBundle(StockSnapshot stocks[], int count, short code,
			String title, int values[], int rank, int state, short type,
			byte origin, int seq, int extra) {
		this.items = stocks;
		this.kind = code;
		this.label = title;
		this.count = rank;
		this.rank2 = state;
		this.values = values;
		this.mode = origin;
		this.status = type;
		this.version = count;
		this.decimals = seq;
		this.sequence = extra;
	}

	public final int getSequence() {
		return this.sequence;
	}

	public final int getCount() {
		return this.count;
	}

	public final short getKind() {
		return this.kind;
	}

	public final String getLabel() {
		return this.label;
	}

	/**
	 * Returns rank2, set from the constructor's state argument, not the inherited rank field.
	 */
	public final int getRank() {
		return this.rank2;
	}

	public final byte getMode() {
		return this.mode;
	}

	public final short getStatus() {
		return this.status;
	}

	public final int getDecimals() {
		return this.decimals;
	}

	public final int[] getValues() {
		return this.values;
	}

	public final int getVersion() {
		return this.version;
	}

	// 去 GoodsCache 中查找各股票的最新 StockSnapshot 对象，没有找到的
	// 就用自己所保存的 StockSnapshot 对象；遇到第一个空元素即停止
	public final StockSnapshot[] resolveItems() {
		StockSnapshot[] tmp;
		// A null or empty items array is returned as is. Example: with five items and items[2]
		// null, only slots 0 and 1 are filled, and slots 2 to 4 stay null even if items[3] is set.
		if (this.items == null || this.items.length <= 0) {
			tmp = this.items;
		} else {
			tmp = new StockSnapshot[this.items.length];
			GoodsCache cache = GoodsCache.getInstance();
			int k = 0;
			while (k < tmp.length
					&& this.items[k] != null) {
				StockSnapshot s = (StockSnapshot) cache.load(""
						+ this.items[k].code, JavaSerializer.getInstance());
				if (s != null) {
					tmp[k] = s;
				} else {
					tmp[k] = this.items[k];
				}
				k++;
			}
		}
		return tmp;
	}
}
