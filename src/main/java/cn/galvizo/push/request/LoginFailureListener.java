/*
 * Callback that LoginRequest fires after a reply with code 1.
 */
package cn.galvizo.push.request;

public interface LoginFailureListener {
	public abstract void onUserInvalid();
}
