/*
 * Receives a home-page response whose code is 1, either fresh or the cached last one.
 */
package cn.galvizo.push.request;

import cn.galvizo.stock.model.response.HomePageResponse;

public abstract interface HomeWarningCallback
{
  public abstract void onRequestSuccess(HomePageResponse paramHomePageResponse);
}
