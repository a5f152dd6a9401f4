/*
 * Receives a parsed info list whose code is 1 from a list request.
 */
package cn.galvizo.push.request;

import cn.galvizo.stock.model.response.InfoListResponse;

public abstract interface WarningListCallback
{
  public abstract void onDataRequestSuccess(InfoListResponse paramInfoListResponse);
}
