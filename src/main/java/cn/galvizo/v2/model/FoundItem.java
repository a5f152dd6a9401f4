/*
 * Carries one labelled-stock record, set field by field from the reply. Getters expose only the
 * module name, label date, label description, label name and type code, as name, time, message,
 * title and type; the stock code, abbreviation, select date, module code, label code and mod time
 * are only set.
 */
package cn.galvizo.v2.model;

import java.io.Serializable;

/** A labelled stock of the label_stock<type> reply, listed in FoundView. */
public class FoundItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String secuCode;
	private String secuAbbr;
	private long selectDate;
	private String moduleCode;
	private String module;
	// Unix seconds.
	private long labelDate;
	private String labelCode;
	private String labelDescription;
	private long modTime;
	private String labelName;
	private String typeCode;

	public void setSecuCode(String secuCode) {
		this.secuCode = secuCode;
	}

	public void setSecuAbbr(String secuAbbr) {
		this.secuAbbr = secuAbbr;
	}

	public void setSelectDate(long selectDate) {
		this.selectDate = selectDate;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	/**
	 * The name is the module's name, not the stock abbreviation.
	 */
	public String getName() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	/**
	 * The time is the label date, not selectDate or modTime.
	 */
	public long getTime() {
		return labelDate;
	}

	public void setLabelDate(long labelDate) {
		this.labelDate = labelDate;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	/**
	 * The message shown is the label description.
	 */
	public String getMessage() {
		return labelDescription;
	}

	public void setLabelDescription(String labelDescription) {
		this.labelDescription = labelDescription;
	}

	public void setModTime(long modTime) {
		this.modTime = modTime;
	}

	/**
	 * The title is the label name, while getName gives the module name.
	 */
	public String getTitle() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getType() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
}
