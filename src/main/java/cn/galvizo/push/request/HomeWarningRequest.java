/*
 * Fetches the warning home page from the configured warning host and routes the parsed reply by
 * its code. Code 1 is stored in a static cache and passed to the callback. Code 2 replays that
 * cached response if its code was 1. Code 0 clears the login warning and logs in again, and the
 * login listener resends this request. Any other code schedules a delayed retry through the base
 * class, and malformed JSON is only printed.
 */
package cn.galvizo.push.request;

import android.content.Context;

import cn.galvizo.AppConfig;
import cn.galvizo.request.TextRequest;
import cn.galvizo.push.PushService2;
import cn.galvizo.stock.model.response.HomePageResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class HomeWarningRequest extends WarningRequest
{
  /**
   * Static, so it is shared across all home requests: a code-2 reply on one instance can replay a
   * code-1 response received by another.
   */
  private static HomePageResponse lastResult = null;
  private HomeWarningCallback callback = new EmptyHomeCallback(this);

  public HomeWarningRequest(Context context)
  {
    super(context);
  }

  public final void setCallback(HomeWarningCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void buildRequest()
  {
    System.out.println("------>request warninghome");
    configure(this.context2, AppConfig.getYjUrl() + "/home");
    // Reads the current token each time the request is built, not once at construction.
    getExtras().put("token", PushService2.pendingMessage);
  }

  @Override
  public final void onStringRequestSuccess(TextRequest request)
  {
    // A null request or an empty body ends here with no callback and no retry.
    if (request == null)
      return;
    String text = (String)request.getResult();
    if ((text == null) || (text.length() == 0))
      return;
    try
    {
      JSONObject json = new JSONObject(new JSONTokener(text));
      HomePageResponse response = new HomePageResponse(json);
      System.out.println("------>[waringMain] response：" + response.toString());
      switch (response.code)
      {
      case 0:
        // Each recognized code clears the failure count, so the count toward a host switch starts
        // again from zero.
        resetFailureCount();
        System.out.println("------>[" + toString() + "]返回令牌无效-重新登录预警");
        PushService2.clearLoginWarning();
        refreshToken();
        break;
      case 1:
        resetFailureCount();
        System.out.println("------>[" + toString() + "] response" + response.toString());
        lastResult = response;
        this.callback.onRequestSuccess(response);
        break;
      case 2:
      {
        resetFailureCount();
        // forwarded only when a successful result was received before
        HomePageResponse last = lastResult;
        if (last != null)
        {
          System.out.println("------>[" + toString() + "] response from cash" + response.toString());
          if (last.code == 1)
            this.callback.onRequestSuccess(last);
        }
        break;
      }
      default:
        System.out.println("------>[" + toString() + "]返回错误code");
        // Unknown codes count as failures. After three in a row, the next one switches host
        // instead of counting (see scheduleRetry).
        scheduleRetry();
        break;
      }
    }
    catch (JSONException e)
    {
      // Malformed JSON is only printed; no retry and no callback follow.
      e.printStackTrace();
    }
  }
}
