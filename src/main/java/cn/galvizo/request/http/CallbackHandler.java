/*
 * Delivers task events to weakly held callbacks on the thread that owns this Handler. Each event
 * type number maps to one callback slot: 0 start, 1 finish, 2 cache or result, 3 error, 100
 * progress. HttpRequestTask checks hasCallback before posting, and handleMessage looks up the same
 * slot and invokes it with the message object.
 */
package cn.galvizo.request.http;

import android.os.Handler;
import android.os.Message;

public final class CallbackHandler extends Handler {
	private WeakCallback cacheCallback;
	private WeakCallback errorCallback;
	private WeakCallback startCallback;
	private WeakCallback finishCallback;
	private WeakCallback progressCallback;

	public final void setCacheCallback(WeakCallback callback) {
		this.cacheCallback = callback;
	}

	/**
	 * Uses the same type-to-slot mapping as handleMessage; unknown types such as 4 return false.
	 */
	public final boolean hasCallback(int type) {
		WeakCallback callback = null;
		switch(type) {
        case 0:
        	callback = this.startCallback;
        	break;
        case 1:
        	callback = this.finishCallback;
        	break;
        case 2:
        	callback = this.cacheCallback;
        	break;
        case 3:
        	callback = this.errorCallback;
        	break;
        case 100:
        	callback = this.progressCallback;
        }
		
		return callback != null;
	}

	public final void setErrorCallback(WeakCallback callback) {
		this.errorCallback = callback;
	}

	public final void setProgressCallback(WeakCallback callback) {
		this.progressCallback = callback;
	}

	/**
	 * Runs on the Handler's Looper thread, and msg.obj is the task that sent the event. Unknown
	 * what values and empty slots are ignored.
	 */
	@Override
	public final void handleMessage(Message msg) {
        WeakCallback callback = null;
        switch(msg.what) {
        case 0:
        	callback = this.startCallback;
        	break;
        case 1:
        	callback = this.finishCallback;
        	break;
        case 2:
        	callback = this.cacheCallback;
        	break;
        case 3:
        	callback = this.errorCallback;
        	break;
        case 100:
        	callback = this.progressCallback;
        }
        
        // 没有对应的回调则不处理
        if(callback != null) {
        	callback.invoke(msg.obj);
        }
    } //- handleMessage
}
