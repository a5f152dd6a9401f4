/*
 * Sends an updated warning block setting to the warning host and reports whether the server
 * accepted it. Callers set the two block values with putBlockParams before sending. Code 1 calls
 * the success callback if one is set, and code 0 logs in again and resends through the base class.
 * Other codes clear the login warning and retry after a delay. Empty bodies and malformed JSON end
 * without a callback or retry.
 */
package cn.galvizo.push.request;

import android.content.Context;

import cn.galvizo.AppConfig;
import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.RequestParams;
import cn.galvizo.push.PushService2;
import cn.galvizo.stock.CStock;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class WarningSettingRequest extends WarningRequest
{
  public WarningSettingRequest(Context paramContext)
  {
    super(paramContext);
  }

  /**
   * Puts both block values into the request extras. Call it before sending so they are present
   * when the request runs.
   */
  public final void putBlockParams(String paramString1, String paramString2)
  {
    RequestParams localRequestParams = getExtras();
    localRequestParams.put("bk", paramString1);
    localRequestParams.put("bk2", paramString2);
  }

  @Override
  public final void buildRequest()
  {
    // Configured with CStock.instance rather than the constructor context. Retries, connectivity
    // checks and the login still use the constructor context.
    configure(CStock.instance, AppConfig.getYjUrl() + "/nbk");
    getExtras().put("token", PushService2.pendingMessage);
  }

  @Override
  public final void onStringRequestSuccess(TextRequest paramTextRequest)
  {
    String str = (String)paramTextRequest.getResult();
    if ((str == null) || (str.length() == 0))
      return;
    System.out.println("------>更新预警设置返回结果：" + str);
    try
    {
      int i = new JSONObject(new JSONTokener(str)).getInt("code");
      switch (i)
      {
      // Code 0: the user or token is invalid, so it logs in again and the login resends it.
      case 0:
        resetFailureCount();
        System.out.println("------>[" + toString() + "]返回令牌无效-重新登录预警");
        PushService2.clearLoginWarning();
        refreshToken();
        break;
      case 1:
        resetFailureCount();
        if (this.successCallback != null)
          this.successCallback.onRequestSuccess();
        break;
      default:
        // Unlike the other warning requests, an unknown code also clears the login warning before
        // the retry.
        PushService2.clearLoginWarning();
        scheduleRetry();
        break;
      }
    }
    catch (JSONException localJSONException)
    {
      // Parse errors are only printed; no retry or callback follows.
      localJSONException.printStackTrace();
    }
  }
}
