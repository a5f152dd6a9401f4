package cn.galvizo.v2.model;

import java.io.Serializable;

/**
 * A module as listed by module_tc_last and the DESCRIBE replies: the module and one child type.
 */
public class AdItem implements Serializable {
	private static final long serialVersionUID = 1L;

	// The child's type code, also the child_id key of table child.
	private String typeCode;
	private String moduleCode;
	private long modTime;
	private long moduleModTime;
	private long listModTime;
	private String moduleIcon;
	private String typeCodeHis;
	private String module;
	private String moduleGoto;
	private String moduleAd;

	public String getType() {
		return typeCode;
	}

	/** Alias of getType(): the child_id key of table child. */
	public String getChildId() {
		return getType();
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return moduleCode;
	}

	/** Alias of getCode(): the father_id of table child. */
	public String getFatherId() {
		return getCode();
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public long getModTime() {
		return modTime;
	}

	public void setModTime(long modTime) {
		this.modTime = modTime;
	}

	public void setModuleModTime(long moduleModTime) {
		this.moduleModTime = moduleModTime;
	}

	public void setListModTime(long listModTime) {
		this.listModTime = listModTime;
	}

	public String getIconUrl() {
		return moduleIcon;
	}

	public void setModuleIcon(String moduleIcon) {
		this.moduleIcon = moduleIcon;
	}

	public String getTypeName() {
		return typeCodeHis;
	}

	public void setTypeCodeHis(String typeCodeHis) {
		this.typeCodeHis = typeCodeHis;
	}

	public String getName() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setModuleGoto(String moduleGoto) {
		this.moduleGoto = moduleGoto;
	}

	public String getImageUrl() {
		return moduleAd;
	}

	public void setModuleAd(String moduleAd) {
		this.moduleAd = moduleAd;
	}
}
