package cn.galvizo.v2.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 栏目（精选个股模块）。Filled from the module_list and module_tc_last replies and stored as a
 * serialized BLOB in table module.
 */
public class ModuleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String period;
	private String icon;
	private String ad;
	private int popu;
	private String gotoUrl;
	private String notes;
	private double oldPrice;
	private double promotPrice;
	private int pointExchange;
	private String promotNotes;
	private long promotStartDate;
	private long promotEndDate;
	private String buyLiveTime;
	private String typeCodeHis;
	private boolean subscribed;
	// "N" until looked at; the module table's looked column is NOT NULL.
	private String looked = "N";
	// Version of the module list this entry came from.
	private long modTime;
	private ArrayList items;

	public String getId() {
		return code;
	}

	/** Alias of getId(). */
	public String getCode() {
		return getId();
	}

	/** Alias of getId(). */
	public String getModuleCode() {
		return getId();
	}

	public void setModuleCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return name;
	}

	/** Alias of getTitle(). */
	public String getName() {
		return getTitle();
	}

	public void setModuleName(String name) {
		this.name = name;
	}

	public String getUseTime() {
		return period;
	}

	public void setModulePeriod(String period) {
		this.period = period;
	}

	public String getIconUrl() {
		return icon;
	}

	public void setModuleIcon(String icon) {
		this.icon = icon;
	}

	public String getImageUrl() {
		return ad;
	}

	public void setModuleAd(String ad) {
		this.ad = ad;
	}

	/** The popularity, used as the key of IconResources.iconByType. */
	public int getIconType() {
		return popu;
	}

	public void setModulePopu(int popu) {
		this.popu = popu;
	}

	public void setModuleGoto(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public String getNotes() {
		return notes;
	}

	public void setModuleNotes(String notes) {
		this.notes = notes;
	}

	public void setOldPrice(double oldPrice) {
		this.oldPrice = oldPrice;
	}

	/** The selling price. */
	public double getPrice() {
		return promotPrice;
	}

	public void setPromotPrice(double promotPrice) {
		this.promotPrice = promotPrice;
	}

	public void setPointExchange(int pointExchange) {
		this.pointExchange = pointExchange;
	}

	public void setPromotNotes(String promotNotes) {
		this.promotNotes = promotNotes;
	}

	public void setPromotStartDate(long promotStartDate) {
		this.promotStartDate = promotStartDate;
	}

	public void setPromotEndDate(long promotEndDate) {
		this.promotEndDate = promotEndDate;
	}

	public void setBuyLiveTime(String buyLiveTime) {
		this.buyLiveTime = buyLiveTime;
	}

	/** The type that FatherView loads for this module. */
	public String getTypeName() {
		return typeCodeHis;
	}

	public void setTypeCodeHis(String typeCodeHis) {
		this.typeCodeHis = typeCodeHis;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	/** Alias of setSubscribed(boolean). */
	public void setSelected(boolean subscribed) {
		setSubscribed(subscribed);
	}

	public String getLooked() {
		return looked;
	}

	public void setLooked(String looked) {
		this.looked = looked;
	}

	public long getVersion() {
		return modTime;
	}

	/** Alias of getVersion(). */
	public long getModTime() {
		return getVersion();
	}

	public void setModTime(long modTime) {
		this.modTime = modTime;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setStocks(ArrayList items) {
		this.items = items;
	}
}
