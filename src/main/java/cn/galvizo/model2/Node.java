/*
 * Tree node with an id, a name, three counters that start at zero, checked and expanded flags that
 * default to true, and a list of child nodes. checkChildren sets checked only on direct children,
 * not on deeper descendants. toKey joins id, name, checked and expanded with "|"; for example
 * ("1", "A", true) gives "1|A|true|true".
 */
package cn.galvizo.model2;

import java.util.ArrayList;
import java.util.List;

public final class Node {
	/** ID */
	public String id;
	/** 名称	 */
	public String name;
	public int countA;
	public int countB;
	public int countC;
	/** 是否被选中	 */
	public boolean checked = true;
	/** 是否被展开	 */
	public boolean expanded = true;
	/** 子节点	 */
	public List children = new ArrayList();
	
	public Node(String id, String name, boolean checked) {
		this.id	= id;
		this.name = name;
		this.checked = checked;
		this.countA = 0;
		this.countB = 0;
		this.countC = 0;
	}

	public Node(String id, String name, boolean checked, boolean expanded) {
		this(id, name, checked);
		this.expanded = expanded;
	}

	/**
	 * 把子节点全部选中
	 */
	public final void checkChildren() {
		for (int i = 0; i < children.size(); i++)
			((Node) children.get(i)).checked = true;
	}
	
	public final String toKey() {
		return id + "|" + name + "|" + checked + "|" + expanded;
	}
}
