package cn.galvizo.model;

/**
 * One entry of a listType config: a name and its url.
 */
public final class ListEntry {
	public String name;
	public String url;

	public ListEntry(String name, String url) {
		this.name = name;
		this.url = url;
	}
}
