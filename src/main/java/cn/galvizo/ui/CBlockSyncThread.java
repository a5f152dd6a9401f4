package cn.galvizo.ui;

import cn.galvizo.cache.CacheStore;

/**
 * Background thread that clears the owner's cache store, if it has one.
 */
final class CBlockSyncThread extends Thread {
    final CBlock owner;

    CBlockSyncThread(CBlock block) {
        owner = block;
    }

    @Override
    public final void run() {
        // A null store means nothing is cleared.
        CacheStore cacheStore = owner.getCacheStore();
        if (cacheStore != null) {
            cacheStore.clear();
        }
    }
}
