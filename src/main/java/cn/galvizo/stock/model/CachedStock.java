/*
 * Holds a private copy of one StockSnapshot plus an index and four display flags. The constructor
 * fills that copy through copyFields, and getStock prefers the snapshot stored in GoodsCache under
 * the stock code, falling back to a duplicate of the held copy.
 */
package cn.galvizo.stock.model;

import cn.galvizo.codec.Counter;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.cache.GoodsCache;
import cn.galvizo.serial.JavaSerializer;

public final class CachedStock extends BaseModel {
	private StockSnapshot stock = new StockSnapshot();
	private int index = 0;
	private boolean visible = false;
	private boolean selected = false;
	private boolean locked = false;
	private boolean pinned = false;

	public CachedStock() {
	}

	/**
	 * With a null code the default empty StockSnapshot is kept; otherwise a new snapshot is built
	 * from code and name, and copyFields fills every other field.
	 */
	public CachedStock(StockSnapshot code, int index, boolean visible,
			boolean selected, boolean locked, boolean pinned) {
		if (code != null) {
			stock = new StockSnapshot(code.code, code.name);
			copyFields(this.stock, code);
		}
		this.index = index;
		this.visible = visible;
		this.selected = selected;
		this.locked = locked;
		this.pinned = pinned;
	}

	// 拷贝两个 StockSnapshot 对象的数据字段，Counter 字段按值重新创建
	private static void copyFields(StockSnapshot dest, StockSnapshot src) {
		// Does nothing if either side is null. src's mainInflow, volumeDetail, outflow and
		// dayVolume are read directly, so they must be non-null; plain assignments such as
		// depthPrices and bidVolume leave dest sharing those values with src.
		if (dest != null && src != null) {
			dest.name = src.name;
			dest.prevClose = src.prevClose;
			dest.sumAmount = src.sumAmount;
			dest.dealCounter = src.dealCounter;
			dest.extraFlow = src.extraFlow;
			dest.orderCount = src.orderCount;
			dest.avgPrice = src.avgPrice;
			dest.vwap = src.vwap;
			dest.settlement = src.settlement;
			dest.lowPrice = src.lowPrice;
			dest.highPrice = src.highPrice;
			dest.decimals = src.decimals;
			dest.time = src.time;
			dest.latestPrice = src.latestPrice;
			dest.bidPrice = src.bidPrice;
			dest.askPrice = src.askPrice;
			dest.currentPrice = src.currentPrice;

			dest.mainInflow = new Counter();
			dest.mainInflow.setValue(src.mainInflow.getValue());
			dest.volumeDetail = new Counter();
			dest.volumeDetail.setValue(src.volumeDetail.getValue());
			dest.cachedRatio = src.cachedRatio;
			dest.dealPrice = src.dealPrice;
			dest.cachedRatio3 = src.cachedRatio3;
			dest.depthPrices = src.depthPrices;
			dest.pendingSell = src.pendingSell;
			dest.pendingAmount = src.pendingAmount;
			// Writes into dest's existing depthVolumes array at each index of src's array, so
			// dest's array must be at least as long; a null source slot leaves a fresh Counter
			// with no value set.
			int len = src.depthVolumes == null ? 0 : src.depthVolumes.length;
			for (int i = 0; i < len; i++) {
				dest.depthVolumes[i] = new Counter();
				if (src.depthVolumes[i] != null) {
					dest.depthVolumes[i].setValue(src.depthVolumes[i].getValue());
				}
			}
			dest.bidVolume = src.bidVolume;
			dest.askVolume = src.askVolume;
			dest.outflow = new Counter();
			dest.outflow.setValue(src.outflow.getValue());
			dest.dayVolume = new Counter();
			dest.dayVolume.setValue(src.dayVolume.getValue());
			dest.sharesOutstanding = src.sharesOutstanding;
			dest.lastPrice = src.lastPrice;
			dest.weightedPrice = src.weightedPrice;

			dest.openPrice = src.openPrice;
			dest.limitUp = src.limitUp;
			dest.limitDown = src.limitDown;
			dest.orderTotal = src.orderTotal;
			dest.marketFlag = src.marketFlag;
			dest.stateNote = src.stateNote;
		}
	}

	public final StockSnapshot getStock() {
		StockSnapshot stockNew = null;
		// The cache key is the stock code turned into a string, and a snapshot found there is
		// returned in place of the copy held here.
		GoodsCache cache = GoodsCache.getInstance();
		try {
			StockSnapshot s = (StockSnapshot) cache.load(""
					+ this.stock.code, JavaSerializer.getInstance());
			if (s != null) {
				stockNew = s;
			} else {
				stockNew = this.stock.duplicate();
			}
		} catch (CloneNotSupportedException cloneexception) {
			cloneexception.printStackTrace();
			// clone failed ! return a new object with original fields !
			stockNew = new StockSnapshot(this.stock.code, this.stock.name);
			copyFields(stockNew, this.stock);
		}
		return stockNew;
	}

	public final int getIndex() {
		return index;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final boolean isPinned() {
		return pinned;
	}
}
