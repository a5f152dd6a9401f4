/*
 * No-op default callback for home requests. A code-1 response can be delivered before a real
 * callback is set, and it is simply dropped. The constructor argument is ignored.
 */
package cn.galvizo.push.request;

import cn.galvizo.stock.model.response.HomePageResponse;

final class EmptyHomeCallback
  implements HomeWarningCallback
{
  EmptyHomeCallback(HomeWarningRequest paramHomeWarningRequest)
  {
  }

  @Override
  public final void onRequestSuccess(HomePageResponse paramHomePageResponse)
  {
  }
}
