/*
 * Notified by a detail request when the reply body is empty or is not valid JSON.
 */
package cn.galvizo.push.request;

public abstract interface FailureCallback
{
  public abstract void onFailure();
}
