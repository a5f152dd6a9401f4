package cn.galvizo.ctrl;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a grid: the cell values by key ("column0_name", "cgrid_column0", "...color"), the
 * column count, and the row's kind. A row with only a key is a group title.
 */
public class RowData {

	private final Map values;
	private final int columnCount;
	private String key;
	private boolean hasDetail;
	private boolean indexCode;

	public RowData() {
		this(new HashMap(), 0);
	}

	public RowData(Map values, int columnCount) {
		this.values = values == null ? new HashMap() : values;
		this.columnCount = columnCount;
	}

	/** A missing or non-numeric value gives 0. */
	public int getInt(String name) {
		Object value = values.get(name);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	public CharSequence getText(String name) {
		Object value = values.get(name);
		if (value instanceof CharSequence)
			return (CharSequence) value;
		return value == null ? null : value.toString();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}

	/** A row whose stock has detail rows heads a group that can be expanded. */
	public boolean isGroupHeader() {
		return hasDetail;
	}

	public void setIndexCode(boolean indexCode) {
		this.indexCode = indexCode;
	}

	/** An index row leads its group. */
	public boolean isLeader() {
		return indexCode;
	}
}
