/*
 * Runnable that repeats the service's push-data requests; onStringRequestError posts it after one
 * second.
 */
package cn.galvizo.push;

final class PushStartTask implements Runnable {
	final PushService2 service;
	
	PushStartTask(PushService2 service) {
		this.service = service;
	}
	@Override
	public final void run() {
		service.requestPushData();
	}
}
