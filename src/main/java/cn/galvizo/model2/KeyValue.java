/*
 * Plain holder for an indexed key/value pair with a boolean flag; the constructor sets all four
 * public fields.
 */
package cn.galvizo.model2;

public final class KeyValue {
	public String key = null;
	public String value = null;
	public boolean flag = false;
	public int index = -1;

	public KeyValue(int index, String key, String value, boolean flag) {
		this.key = key;
		this.value = value;
		this.flag = flag;
		this.index = index;
	}
}
