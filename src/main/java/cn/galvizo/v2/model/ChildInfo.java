package cn.galvizo.v2.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a module's history (DESCRIBE). Stored as a serialized BLOB in table child.
 */
public class ChildInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	// Unix seconds.
	private long modTime;
	// 1 = 早盘.
	private int dataType;
	private String publContent;
	// The [code|name] pieces of publContent.
	private List stocks;
	private List incomeStocks;
	private AdItem info;
	private long moduleModTime;

	public long getTime() {
		return modTime;
	}

	/** Alias of getTime(). */
	public long getDate() {
		return getTime();
	}

	public void setModTime(long modTime) {
		this.modTime = modTime;
	}

	public int getPeriod() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getContent() {
		return publContent;
	}

	/** Alias of getContent(). */
	public String getPublContent() {
		return getContent();
	}

	public void setPublContent(String publContent) {
		this.publContent = publContent;
	}

	public List getStocks() {
		return stocks;
	}

	public void setStocks(List stocks) {
		this.stocks = stocks;
	}

	public List getItems() {
		return incomeStocks;
	}

	public void setIncomeStocks(List incomeStocks) {
		this.incomeStocks = incomeStocks;
	}

	public AdItem getModule() {
		return info;
	}

	/** Alias of getModule(). */
	public AdItem getInfo() {
		return getModule();
	}

	public void setAdItem(AdItem info) {
		this.info = info;
	}

	public void setModuleModTime(long moduleModTime) {
		this.moduleModTime = moduleModTime;
	}
}
