/*
 * Holds one banner entry filled through its setters; getId, getImageUrl and isEnabled hand back
 * the module code, the ad URL and the top flag.
 */
package cn.galvizo.v2.model;

import java.io.Serializable;

/** A banner of the module_ad_list reply. */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;

	private String moduleCode;
	private String url;
	private String module;
	// Only top ads are shown in the banner.
	private boolean top;
	private long modTime;

	public String getId() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getImageUrl() {
		return url;
	}

	/**
	 * The setter and the field names differ: the module ad URL stored here is what getImageUrl
	 * returns.
	 */
	public void setModuleAdUrl(String url) {
		this.url = url;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public boolean isEnabled() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public void setModTime(long modTime) {
		this.modTime = modTime;
	}
}
