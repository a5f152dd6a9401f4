package cn.galvizo.v2.util;

/**
 * Extends Throwable directly, so it is checked; HttpUtil.httpGet declares it.
 */
public final class ApiException extends Throwable {
	private int errorCode = -1;
	private String message;

	public ApiException() {
	}

	public ApiException(String message) {
		this.message = message;
	}

	@Override
	public final String getMessage() {
		return message;
	}
}
