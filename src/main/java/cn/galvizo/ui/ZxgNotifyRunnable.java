package cn.galvizo.ui;

import android.widget.BaseAdapter;

/** Tells the watch-list adapter on the UI thread that its rows changed. */
final class ZxgNotifyRunnable implements Runnable {
	final BaseAdapter adapter;

	ZxgNotifyRunnable(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
