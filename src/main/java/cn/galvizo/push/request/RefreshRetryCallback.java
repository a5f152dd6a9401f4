/*
 * Listens to the login started by refreshToken. When that login reports an invalid user, it sends
 * the original warning request object again.
 */
package cn.galvizo.push.request;

final class RefreshRetryCallback
  implements LoginFailureListener
{
  final WarningRequest owner;

  RefreshRetryCallback(WarningRequest paramWarningRequest)
  {
    this.owner = paramWarningRequest;
  }

  @Override
  public final void onUserInvalid()
  {
    this.owner.sendRequest();
  }
}
