/*
 * Keeps a cut-down StockSnapshot with code, name and eleven more fields, plus a member list, a
 * kind, a sort order and an expanded flag. All of these are set only by the constructor. A group
 * built with no arguments has kind 1 and an empty snapshot.
 */
package cn.galvizo.stock.model;

import cn.galvizo.model.StockSnapshot;
import java.util.Vector;

// 一只股票加上一组成员，构造和读取时都做拷贝
public final class StockGroup extends BaseModel {
	private StockSnapshot stock = new StockSnapshot();
	private Vector members = new Vector();
	private byte kind = 1;
	private byte sortOrder = 0;
	private boolean expanded = false;
	private int startIndex = 0;
	private int endIndex = 0;

	public StockGroup() {
	}

	public StockGroup(StockSnapshot code, Vector vec, byte type,
			byte obverse, boolean flag) {
		// Fields are assigned, not cloned, so object values such as the Counters stay shared with
		// code; a null code leaves a blank snapshot.
		if (code != null) {
			stock = new StockSnapshot(code.code, code.name);
			stock.mainInflow = code.mainInflow;
			stock.volumeDetail = code.volumeDetail;
			stock.totalVolume = code.totalVolume;
			stock.prevVolume = code.prevVolume;
			stock.bidPrice = code.bidPrice;
			stock.askPrice = code.askPrice;
			stock.prevClose = code.prevClose;
			stock.currentPrice = code.currentPrice;
			stock.orderBook = code.orderBook;
			stock.marketFlag = code.marketFlag;
			stock.stateNote = code.stateNote;
		} else {
			stock = new StockSnapshot();
		}
		// type becomes kind, obverse becomes sortOrder and flag becomes expanded.
		setMembers(vec);
		kind = type;
		expanded = flag;
		sortOrder = obverse;
	}

	private void setMembers(Vector vec) {
		// A null vec gives an empty member list; the elements themselves are shared, not copied.
		int len = vec == null ? 0 : vec.size();
		this.members = new Vector();
		for (int i = 0; i < len; i++) {
			this.members.addElement(vec.elementAt(i));
		}
	}

	public final byte getKind() {
		return kind;
	}

	public final byte getSortOrder() {
		return sortOrder;
	}

	/**
	 * Returns a new snapshot with the same eleven fields the constructor kept, so changing the
	 * result's primitive fields leaves the group's copy untouched.
	 */
	public final StockSnapshot copyStock() {
		StockSnapshot code;
		code = new StockSnapshot(this.stock.code, this.stock.name);
		code.mainInflow = this.stock.mainInflow;
		code.volumeDetail = this.stock.volumeDetail;
		code.totalVolume = this.stock.totalVolume;
		code.prevVolume = this.stock.prevVolume;
		code.bidPrice = this.stock.bidPrice;
		code.askPrice = this.stock.askPrice;
		code.prevClose = this.stock.prevClose;
		code.currentPrice = this.stock.currentPrice;
		code.orderBook = this.stock.orderBook;
		code.marketFlag = this.stock.marketFlag;
		code.stateNote = this.stock.stateNote;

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
