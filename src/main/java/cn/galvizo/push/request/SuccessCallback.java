/*
 * Notified by a setting request when the server replies with code 1.
 */
package cn.galvizo.push.request;

public abstract interface SuccessCallback
{
  public abstract void onRequestSuccess();
}
