package cn.galvizo;

/**
 * The name most callers use for PageManager.
 */
public final class BlockManager extends PageManager {
}
