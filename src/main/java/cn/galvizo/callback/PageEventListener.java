package cn.galvizo.callback;

/**
 * Told when the page or the data of an info group changes.
 */
public interface PageEventListener {
	void onPageChanged();
}
