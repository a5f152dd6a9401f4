/*
 * Default error listener for list requests. It ignores the done signal, so an empty or bad reply
 * can be reported before a real listener is set.
 */
package cn.galvizo.push.request;

import cn.galvizo.callback.DoneListener;

final class EmptyErrorCallback
  implements DoneListener
{
  EmptyErrorCallback(WarningListRequest paramWarningListRequest)
  {
  }

  @Override
  public final void onDone()
  {
  }
}
