/*
 * Base for the warning requests. It registers its own methods as the text-request hooks, turns
 * missing responses, errors and bad codes into delayed retries, and logs in again when a subclass
 * sees code 0. onRequestLaunch, registered as the finish hook, calls the subclass buildRequest and
 * hands the object to the shared task executor. Subclasses read the decoded body in
 * onStringRequestSuccess. Retries run on the main looper one second later, and the host is
 * switched after three failures in a row.
 */
package cn.galvizo.push.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.galvizo.AppConfig;
import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.TaskExecutor;
import cn.galvizo.push.PushService2;

import org.apache.http.HttpResponse;

public abstract class WarningRequest extends TextRequest
{
  /**
   * Failures since the last recognized reply code. Subclasses reset it on codes 0, 1 and 2.
   */
  private int failureCount = 0;
  protected FailureCallback failureCallback = null;
  protected SuccessCallback successCallback = null;
  protected Context context2;

  public WarningRequest(Context paramContext)
  {
    // A context is required because retries, connectivity checks and the login all use it.
    if (paramContext == null)
      throw new RuntimeException();
    this.context2 = paramContext;
    // The hooks name methods of this object by string, so these names must match the methods
    // declared below.
    setOnCache(this, "onStringRequestSuccess");
    setOnError(this, "onStringRequestError");
    setOnFinish(this, "onRequestLaunch");
  }

  public final void setFailureCallback(FailureCallback paramFailureCallback)
  {
    this.failureCallback = paramFailureCallback;
  }

  public final void setSuccessCallback(SuccessCallback paramSuccessCallback)
  {
    this.successCallback = paramSuccessCallback;
  }

  @Override
  protected final void parseResponse(HttpResponse paramHttpResponse)
  {
    // A null response is treated as a connection failure and retried. Otherwise the decoded body
    // becomes the result that subclasses read with getResult.
    if (paramHttpResponse == null)
    {
      System.out.println("yc=http-base --- connect error, redo request  @" + toString());
      scheduleRetry();
      return;
    }
    setResult(decodeResponse(paramHttpResponse));
  }

  /**
   * Returning false makes onRequestLaunch skip building and executing the request.
   */
  public boolean createHttpClient()
  {
    return true;
  }

  public abstract void buildRequest();

  public final Context getContext()
  {
    return this.context2;
  }

  public final void sendRequest()
  {
    System.out.println("yc=http-base --- action  @" + toString());
    dispatch(100, this);
  }

  public final void resetFailureCount()
  {
    this.failureCount = 0;
  }

  /**
   * Worked example: starting from failureCount 0, three calls raise it to 1, 2 and 3, and each
   * posts a retry. The fourth call finds 3, resets it to 0, and posts a retry only if switchHost
   * returns true; a false result ends retrying.
   */
  protected final void scheduleRetry()
  {
    if (this.context2 == null)
      return;
    boolean bool;
    // after three failures in a row the host is switched before retrying
    if (this.failureCount >= 3)
    {
      this.failureCount = 0;
      bool = AppConfig.switchHost();
    }
    else
    {
      this.failureCount = (1 + this.failureCount);
      bool = true;
    }
    if (bool)
      new Handler(this.context2.getMainLooper()).postDelayed(new RetryTask(this), 1000L);
  }

  public void onRequestLaunch(WarningRequest paramWarningRequest)
  {
    System.out.println("yc=http-base --- onRequestLaunch  @" + toString());
    // If createHttpClient returns false, the request is neither built nor executed.
    if (!createHttpClient())
      return;
    buildRequest();
    TaskExecutor.getInstance().execute(this);
  }

  /**
   * Any error reported by the request layer counts as one failure toward the host switch.
   */
  public synchronized void onStringRequestError(Object paramObject)
  {
    System.out.println("yc=http-base --- onStringRequestError  @" + toString() + "  error: " + paramObject);
    scheduleRetry();
  }

  public abstract void onStringRequestSuccess(TextRequest paramTextRequest);

  /**
   * Used by RetryTask. With no connected network the retry is dropped, and the failure count keeps
   * its value.
   */
  protected final boolean isNetworkAvailable()
  {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)this.context2.getSystemService("connectivity")).getActiveNetworkInfo();
    return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
  }

  /**
   * Starts a new login whose RefreshRetryCallback sends this same request object again. The login
   * warning is cleared here too, in addition to the subclass callers that clear it first.
   */
  protected final void refreshToken()
  {
    PushService2.clearLoginWarning();
    LoginRequest localLoginRequest = new LoginRequest(this.context2);
    localLoginRequest.setListener(new RefreshRetryCallback(this));
    localLoginRequest.sendRequest();
  }
}
