/*
 * Posted by scheduleRetry to run one second later on the main looper. It resends the request only
 * while a network is connected; otherwise this retry is dropped.
 */
package cn.galvizo.push.request;

final class RetryTask
  implements Runnable
{
  final WarningRequest owner;

  RetryTask(WarningRequest paramWarningRequest)
  {
    this.owner = paramWarningRequest;
  }

  @Override
  public final void run()
  {
    if (this.owner.isNetworkAvailable())
      this.owner.sendRequest();
  }
}
