/*
 * Fetches one warning article from the warning host and hands its text to the article callback.
 * The reply's code field picks the path: 1 delivers the article, 0 logs in again and resends, and
 * anything else retries after a delay. An empty body, or JSON that fails to parse or lacks the
 * code or article field, calls the failure callback if one is set.
 */
package cn.galvizo.push.request;

import android.content.Context;

import cn.galvizo.AppConfig;
import cn.galvizo.request.TextRequest;
import cn.galvizo.push.PushService2;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class WarningDetailRequest extends WarningRequest
{
  /**
   * Stays null until set; a successful reply is then consumed without notifying anyone.
   */
  private ArticleCallback articleCallback = null;

  public WarningDetailRequest(Context paramContext)
  {
    super(paramContext);
  }

  public final void setArticleCallback(ArticleCallback paramArticleCallback)
  {
    this.articleCallback = paramArticleCallback;
  }

  @Override
  public final void buildRequest()
  {
    configure(this.context2, AppConfig.getYjUrl() + "/article");
    getExtras().put("token", PushService2.pendingMessage);
  }

  @Override
  public final void onStringRequestSuccess(TextRequest paramTextRequest)
  {
    System.out.println("------>预警详情回调");
    String str = (String)paramTextRequest.getResult();
    if ((str == null) || (str.length() == 0))
    {
      if (this.failureCallback != null)
        this.failureCallback.onFailure();
      return;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(new JSONTokener(str));
      // getInt throws if code is missing or not a number, which lands in the catch block and
      // reports failure.
      int i = localJSONObject.getInt("code");
      switch (i)
      {
      case 0:
        resetFailureCount();
        System.out.println("------>[" + toString() + "]返回令牌无效-重新登录预警");
        PushService2.clearLoginWarning();
        refreshToken();
        break;
      case 1:
        resetFailureCount();
        if (this.articleCallback != null)
          this.articleCallback.onArticleReceived(localJSONObject.getString("article"));
        break;
      default:
        // An unknown code does not call the failure callback; it only schedules a retry.
        scheduleRetry();
        break;
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      if (this.failureCallback != null)
        this.failureCallback.onFailure();
    }
  }
}
