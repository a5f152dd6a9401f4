/*
 * Requests a page of warning info items from the warning host and delivers the parsed list.
 * Callers fill the query with putQueryParams before sending, and buildRequest then adds the URL
 * and token. Code 1 goes to the list listener, code 0 logs in again and resends, and other codes
 * schedule a retry. An empty body or malformed JSON goes to the error listener. Both listeners
 * start as no-op defaults, so results that arrive before a setter call are dropped.
 */
package cn.galvizo.push.request;

import android.content.Context;

import cn.galvizo.AppConfig;
import cn.galvizo.callback.DoneListener;
import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.RequestParams;
import cn.galvizo.push.PushService2;
import cn.galvizo.stock.model.response.InfoListResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class WarningListRequest extends WarningRequest
{
  /**
   * The two listeners are used without null checks, so passing null to a setter makes the next
   * matching reply throw.
   */
  private WarningListCallback listener = new EmptyListCallback(this);
  private DoneListener errorCallback = new EmptyErrorCallback(this);

  public WarningListRequest(Context paramContext)
  {
    super(paramContext);
  }

  public final void setListener(WarningListCallback paramWarningListCallback)
  {
    this.listener = paramWarningListCallback;
  }

  public final void setErrorCallback(DoneListener paramDoneListener)
  {
    this.errorCallback = paramDoneListener;
  }

  /**
   * Puts the block, news id and time into the request extras, with a fixed order of 1 and a count
   * of 20. Call it before sending so the values are in place when the request runs.
   */
  public final void putQueryParams(String paramString1, String paramString2, String paramString3)
  {
    RequestParams localRequestParams = getExtras();
    localRequestParams.put("bk", paramString1);
    localRequestParams.put("newsid", paramString2);
    localRequestParams.put("time", paramString3);
    localRequestParams.put("order", Integer.valueOf(1));
    localRequestParams.put("num", Integer.valueOf(20));
  }

  @Override
  public final void buildRequest()
  {
    System.out.println("------>request waringlist");
    configure(this.context2, AppConfig.getYjUrl() + "/info");
    getExtras().put("token", PushService2.pendingMessage);
  }

  @Override
  public final void onStringRequestSuccess(TextRequest paramTextRequest)
  {
    String str = (String)paramTextRequest.getResult();
    if ((str == null) || (str.length() == 0))
    {
      // An empty body is reported to the error listener but is not retried.
      this.errorCallback.onDone();
      return;
    }
    System.out.println("返回数据------>[" + toString() + "] request:" + str);
    try
    {
      JSONObject localJSONObject = new JSONObject(new JSONTokener(str));
      InfoListResponse localInfoListResponse = new InfoListResponse(localJSONObject);
      switch (localInfoListResponse.code)
      {
      case 0:
        resetFailureCount();
        System.out.println("------>[" + toString() + "]返回令牌无效-重新登录预警");
        PushService2.clearLoginWarning();
        refreshToken();
        break;
      case 1:
        resetFailureCount();
        this.listener.onDataRequestSuccess(localInfoListResponse);
        break;
      // Unlike an empty body, an unknown code does not reach the error listener; it only schedules
      // a retry.
      default:
        System.out.println("------>[" + toString() + "]返回错误code");
        scheduleRetry();
        break;
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      System.out.println("jsonError");
      // Parse errors are reported like an empty body, with no retry.
      this.errorCallback.onDone();
    }
  }
}
