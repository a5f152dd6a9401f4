package cn.galvizo.ctrl;

import java.util.ArrayList;

/** Makes the empty pending list a grid starts a new tab with. */
public final class PendingListFactory {

	private PendingListFactory() {
	}

	public static ArrayList create() {
		return new ArrayList();
	}
}
