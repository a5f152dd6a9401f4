/*
 * A serializable bean whose setters take the reply's field names (SecuCode, SecuAbbr, Max5i,
 * Max5d, SelectDate) and whose getters expose them as code, name, up5, down5 and time.
 */
package cn.galvizo.v2.model;

import java.io.Serializable;

/** A stock with its five-day high and low change (ggtj, INCOME). */
public class BriefStock implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String max5i;
	private String max5d;
	// Unix seconds.
	private long selectDate;

	public String getCode() {
		return code;
	}

	public void setSecuCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setSecuAbbr(String name) {
		this.name = name;
	}

	/**
	 * Returns the max5i text as given; nothing is parsed here, so any number formatting is up to
	 * the caller.
	 */
	public String getUp5() {
		return max5i;
	}

	public void setMax5i(String max5i) {
		this.max5i = max5i;
	}

	public String getDown5() {
		return max5d;
	}

	public void setMax5d(String max5d) {
		this.max5d = max5d;
	}

	public long getTime() {
		return selectDate;
	}

	public void setSelectDate(long selectDate) {
		this.selectDate = selectDate;
	}
}
