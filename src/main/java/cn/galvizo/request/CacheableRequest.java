/*
 * Base request that keeps two results: result from the network and cachedResult from the cache
 * store, chosen by isFromCache. Values are cached with Java serialization, and after a cache hit
 * getCachedValue hands the cached value back to be saved again.
 */
package cn.galvizo.request;

import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.serial.Serializer;
import cn.galvizo.request.http.HttpRequestTask;

import org.apache.http.HttpResponse;

/**
 * 支持缓存的请求
 */
public abstract class CacheableRequest extends HttpRequestTask {
	Object result;
	Object cachedResult;

	public CacheableRequest() {
	}

	public final Object getResult() {
		return this.isFromCache() && this.cachedResult != null ? this.cachedResult : this.result;
	}

	protected final void setResult(Object data) {
		this.result = data;
	}

	@Override
	protected void parseResponse(HttpResponse response) {
	}

	@Override
	protected final Serializer createCodec() {
		return JavaSerializer.getInstance();
	}

	@Override
	protected final void saveCache(Object data) {
		if(this.isFromCache()) {
			this.cachedResult = data;
		}
	}

	@Override
	protected final Object getCachedValue() {
		return this.getResult();
	}
}
