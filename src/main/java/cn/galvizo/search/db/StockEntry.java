package cn.galvizo.search.db;

/** A row of table stocklist. */
public class StockEntry {
	public String code;
	public String name;
	public int type;
	// Initials, one string per reading, joined with ",".
	public String pinyin;
}
