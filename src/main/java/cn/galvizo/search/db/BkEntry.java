package cn.galvizo.search.db;

/** A row of table stockbk (a board). */
public class BkEntry {
	public String code;
	public String name;
	public int type;
}
