/*
 * Runs a search for the shared keyword and then refreshes the result list; SearchTextWatcher posts
 * it to the block's handler.
 */
package cn.galvizo.ui.ystock;

/** 执行搜索并刷新列表 */
final class SearchRunnable implements Runnable {
	final SearchTextWatcher watcher;

	SearchRunnable(SearchTextWatcher watcher) {
		this.watcher = watcher;
	}

	public final void run() {
		// The static keyword is read when the runnable runs, not when it was posted, so the latest
		// text is searched.
		this.watcher.searchBlock.search(YCBlockSearchZXG.searchKeyword);
		this.watcher.searchBlock.refreshList();
	}
}
