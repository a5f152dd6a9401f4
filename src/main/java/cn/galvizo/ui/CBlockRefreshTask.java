package cn.galvizo.ui;

import cn.galvizo.BlockManager;

/**
 * Deferred call that resets the session of whichever block is current when it runs, not when it
 * was created, passing the two stored texts.
 */
final class CBlockRefreshTask implements Runnable {
    private final int count;
    private final String firstText;
    private final String secondText;

    CBlockRefreshTask(String str, String str2, int i) {
        firstText = str;
        secondText = str2;
        count = i;
    }

    @Override
    public final void run() {
        CBlock cBlock = BlockManager.instance.currentBlock;
        String str = firstText;
        String str2 = secondText;
        int i = count;
        // The current block is looked up at run time, so a block switch in between changes the
        // target.
        CBlock.resetSession(cBlock, str, str2);
    }
}
