/*
 * Holds one label entry linking a stock code to a module; getters expose the stock code, the flag
 * and the mod time, while the module code is only set.
 */
package cn.galvizo.v2.model;

import java.io.Serializable;

/** A stock labelled by a module (label_stock_listall). */
public class LabelStock implements Serializable {
	private static final long serialVersionUID = 1L;

	private String secuCode;
	private String moduleCode;
	// 1 = shown with a red dot.
	private int flag;
	private long modTime;

	public String getCode() {
		return secuCode;
	}

	public void setSecuCode(String secuCode) {
		this.secuCode = secuCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	/**
	 * Returned exactly as stored; the value is not checked against 1 here.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getModTime() {
		return modTime;
	}

	public void setModTime(long modTime) {
		this.modTime = modTime;
	}
}
