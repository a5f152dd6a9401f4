/*
 * Runnable that sends the INIT intent to PushService2 with its stored context; onDestroy posts it
 * one push interval later.
 */
package cn.galvizo.push;

import android.content.Context;

final class PushInitTask implements Runnable {
	final PushService2 service;
	
	PushInitTask(PushService2 service, Context ctx) {
		this.service = service;
		this.context = ctx;
	}
	private final Context context;
	@Override
	public final void run() {
		PushService2.sendInit(context);
	}
}
