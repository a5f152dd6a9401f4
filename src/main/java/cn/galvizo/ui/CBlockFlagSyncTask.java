/*
 * Detects when the current block's page goes from active to inactive between two shared counters,
 * and then reloads that block with auto-refresh off.
 */
package cn.galvizo.ui;

import cn.galvizo.BlockManager;

final class CBlockFlagSyncTask implements Runnable {
    final CBlock owner;

    CBlockFlagSyncTask(CBlock block) {
        owner = block;
    }

    @Override
    public final void run() {
        boolean isPageActive = BlockManager.instance.currentBlock.isPageActive(CBlock.lastCount);
        boolean isPageActive2 = BlockManager.instance.currentBlock.isPageActive(CBlock.currentCount);
        // Only a change in activity moves lastCount forward, so a later run compares against the
        // last state that differed.
        if (isPageActive != isPageActive2) {
            CBlock.lastCount = CBlock.currentCount;
        }
        // Reloading happens only on the active-to-inactive edge; inactive-to-active just records
        // the new count.
        if (isPageActive && !isPageActive2) {
            owner.autoRefresh = false;
            BlockManager.instance.currentBlock.loadData();
        }
    }
}
