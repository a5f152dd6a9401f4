/*
 * Uploads the watchlist for the current token and chains a follow-up request based on the reply
 * code. Code 1 clears PushService2.uploadWarning and sends a PushInfoRequest. Code 0 clears the
 * login warning and sends a LoginRequest. Any other code schedules a retry.
 */
package cn.galvizo.push.request;

import android.content.Context;

import cn.galvizo.AddressJoiner;
import cn.galvizo.AppConfig;
import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.RequestParams;
import cn.galvizo.push.PushService2;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//刷新自选股服务
public final class WatchlistRefreshRequest extends WarningRequest {

    public WatchlistRefreshRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public final void buildRequest() {
    	System.out.println("------>request refresh");
        configure(context2, String.valueOf(String.valueOf(new StringBuilder(String.valueOf(AppConfig.getYjUrl())).append("/nzxg"))));
        RequestParams requestparams = getExtras();
        // The token is the one a code-1 LoginRequest stored; stk is added only when not logged in,
        // matching LoginRequest, which sends stk only in that state.
        String s = PushService2.pendingMessage;
        requestparams.put("token", s);
        if(!AppConfig.isLoggedIn()) {
            String s1 = AddressJoiner.joinAddresses(context2);
            requestparams.put("stk", s1);
            System.out.println((new StringBuilder("------>[refresh request]stk\uff1a")).append(s1).toString());
        }
        return;
    }

    @Override
    public final void onStringRequestSuccess(TextRequest textrequest) {
    	System.out.println("------>刷新自选股回调");
        String s = (String)textrequest.getResult();
        if(s != null && s.length() != 0) {
            System.out.println((new StringBuilder("------>刷新自选股返回结果：")).append(s).toString());
            try {
            	JSONTokener jsontokener = new JSONTokener(s);
            	JSONObject jsonobject = new JSONObject(jsontokener);
            	// A missing or non-numeric code throws JSONException, which is only printed, so no
            	// follow-up or retry is scheduled.
            	int code = jsonobject.getInt("code");
            	switch(code) {
		            case 1: 
		                resetFailureCount();
		                PushService2.uploadWarning = false;
		                PushInfoRequest pushinforequest = new PushInfoRequest(context2);
		                pushinforequest.sendRequest();
		                break;
		            case 0:
		            	resetFailureCount();
		                PushService2.clearLoginWarning();
		                System.out.println("------>【刷新自选股-用户无效】重新登录");
		                LoginRequest loginrequest = new LoginRequest(context2);
		                loginrequest.sendRequest();
		                break;
		            default:
		            	System.out.println("------>【刷新自选股-返回失败】");
		                // Only unknown codes retry; codes 1 and 0 reset the failure count before
		                // sending their follow-up request.
		                scheduleRetry();
		                break;
            	}
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
    }

}
