/*
 * Holds chart settings for one stock: a reduced StockSnapshot, a member list, period, sort order,
 * direction, limit and high, low and close arrays. The arrays are copied on every set and get, and
 * members are copied on construction and by copyMembers, so outside code cannot change the stored
 * arrays or vector, though the vector's elements are shared.
 */
package cn.galvizo.stock.model;

import cn.galvizo.model.StockSnapshot;
import java.util.Vector;

public final class StockChartConfig extends BaseModel {
	private StockSnapshot stock = new StockSnapshot();
	private Vector members = new Vector();
	private int period = 0;
	private byte sortOrder = 0;
	private byte direction = 0;
	private int limit = 0;
	private int[] highs = null;
	private int[] lows = null;
	private int[] closes = null;
	private byte mode = 1;
	private byte style = 0;
	private boolean visible = false;
	private boolean enabled = false;
	private int windowSize = 0;
	private int offset = 0;

	public StockChartConfig() {
	}

	/**
	 * Only code, name, mainInflow, volumeDetail, prevClose and orderBook are taken from code, by
	 * assignment, so object fields such as the Counters stay shared with it. obverse becomes
	 * sortOrder, reverse becomes direction and the int visible becomes limit.
	 */
	public StockChartConfig(StockSnapshot code, Vector vec, int period,
			byte obverse, byte reverse, int visible) {
		if (code != null) {
			stock = new StockSnapshot(code.code, code.name);
			stock.mainInflow = code.mainInflow;
			stock.volumeDetail = code.volumeDetail;
			stock.prevClose = code.prevClose;
			stock.orderBook = code.orderBook;
		} else {
			stock = new StockSnapshot();
		}
		setMembers(vec);
		this.period = period;
		this.sortOrder = obverse;
		this.direction = reverse;
		this.limit = visible;
	}

	private void setMembers(Vector vec) {
		int len = vec == null ? 0 : vec.size();
		// The old vector is emptied before being replaced; members are copied one by one, so a
		// null vec gives an empty list.
		if (this.members != null) {
			this.members.removeAllElements();
		}
		this.members = new Vector();
		for (int i = 0; i < len; i++) {
			this.members.addElement(vec.elementAt(i));
		}
	}

	private static int[] copyArray(int[] in) {
		// A null input yields a zero-length array, so getHighs, getLows and getCloses return
		// int[0], never null, before any setter is called.
		int len = in == null ? 0 : in.length;
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			out[i] = in[i];
		}
		return out;
	}

	public final byte getMode() {
		return mode;
	}

	public final void setMode(byte style) {
		this.mode = style;
	}

	public final void setWindowSize(int i) {
		this.windowSize = i;
	}

	public final void setHighs(int m[]) {
		highs = copyArray(m);
	}

	public final byte getStyle() {
		return style;
	}

	public final void setStyle(byte style) {
		this.style = style;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setLows(int m[]) {
		lows = copyArray(m);
	}

	public final int getWindowSize() {
		return this.windowSize;
	}

	public final void setCloses(int m[]) {
		closes = copyArray(m);
	}

	public final int getOffset() {
		return this.offset;
	}

	public final int[] getHighs() {
		return copyArray(this.highs);
	}

	public final int[] getLows() {
		return copyArray(this.lows);
	}

	public final int[] getCloses() {
		return copyArray(this.closes);
	}

	public final byte getSortOrder() {
		return sortOrder;
	}

	public final byte getDirection() {
		return direction;
	}

	public final int getPeriod() {
		return period;
	}

	/**
	 * Builds a fresh snapshot carrying the same six fields the constructor kept; changing its
	 * primitive fields leaves the stored snapshot untouched.
	 */
	public final StockSnapshot copyStock() {
		StockSnapshot code;
		code = new StockSnapshot(this.stock.code, this.stock.name);
		code.mainInflow = this.stock.mainInflow;
		code.volumeDetail = this.stock.volumeDetail;
		code.prevClose = this.stock.prevClose;
		code.orderBook = this.stock.orderBook;

		return code;
	}

	public final Vector copyMembers() {
		int len = members == null ? 0 : members.size();
		Vector vec = new Vector();
		for (int i = 0; i < len; i++) {
			vec.addElement(members.elementAt(i));
		}
		return vec;
	}
}
