package cn.galvizo;

/**
 * The name most callers use for PageManager. Every screen stack the app creates is a
 * BlockManager, so BlockManager.instance and PageManager.instance are the same object.
 */
public final class BlockManager extends PageManager {
	public static BlockManager instance = null;

	public BlockManager() {
		instance = this;
	}
}
