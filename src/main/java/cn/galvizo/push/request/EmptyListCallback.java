/*
 * No-op default listener for list requests. A code-1 list can be delivered before a real listener
 * is set, and it is simply dropped. The constructor argument is ignored.
 */
package cn.galvizo.push.request;

import cn.galvizo.stock.model.response.InfoListResponse;

final class EmptyListCallback
  implements WarningListCallback
{
  EmptyListCallback(WarningListRequest paramWarningListRequest)
  {
  }

  @Override
  public final void onDataRequestSuccess(InfoListResponse paramInfoListResponse)
  {
  }
}
