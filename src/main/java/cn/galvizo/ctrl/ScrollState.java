package cn.galvizo.ctrl;

/** 滚动标题栏的状态: the selected tab index and the horizontal scroll offset */
public class ScrollState {

	private final int page;
	private final int offset;

	ScrollState(int page, int offset) {
		this.page = page;
		this.offset = offset;
	}

	public static ScrollState create() {
		return new ScrollState(0, 0);
	}

	public int getPage() {
		return page;
	}

	public int getOffset() {
		return offset;
	}
}
