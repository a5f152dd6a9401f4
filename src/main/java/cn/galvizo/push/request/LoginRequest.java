/*
 * Logs the device in to the warning service and applies the reply to global state. buildRequest
 * sends one of two things. For a logged-in account it sends the mobile number and accountId as
 * type 1. Otherwise it sends the unique device id and the joined watchlist addresses as type 0. A
 * reply code of 1 stores the token, sets the hosts, applies subscribed codes and group selections,
 * and then calls the listener. By default, that listener sends a push info request. Any other code
 * clears the login warning.
 */
package cn.galvizo.push.request;

import android.content.Context;
import android.content.Intent;

import cn.galvizo.AddressJoiner;
import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.model.response.ServerTokenResponse;
import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.RequestParams;
import cn.galvizo.push.PushService2;
import cn.galvizo.v2.YSApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class LoginRequest extends WarningRequest {
	/**
	 * Starts as a ReloginListener bound to this request; setListener replaces it, and it must stay
	 * non-null because code 1 calls it unconditionally.
	 */
	private LoginFailureListener listener;
	
	public LoginRequest(Context ctx) {
		super(ctx);
		listener = new ReloginListener(this);
	}

	public final void setListener(LoginFailureListener loginfailurelistener) {
		listener = loginfailurelistener;
	}

	@Override
	public final void buildRequest() {
		configure(context2, String.valueOf(String.valueOf(new StringBuilder(String.valueOf(AppConfig.getYjUrl())).append("/login"))));
		
		RequestParams requestparams = getExtras();
		// The request shape depends on login state: type 1 carries id and pw, while type 0 carries
		// the unique id and the stk list but no pw.
		if(AppConfig.isLoggedIn()) {
			requestparams.put("type", 1);
			requestparams.put("id", AppConfig.mobileNumber);
			requestparams.put("pw", AppConfig.accountId);
			requestparams.put("imei", CStock.getDeviceId(getContext()));
		} else {
			requestparams.put("type", 0);
			requestparams.put("id", CStock.getUniqueId(getContext()));
			requestparams.put("imei", CStock.getDeviceId(getContext()));
			requestparams.put("stk", AddressJoiner.joinAddresses(context2));
		}
		requestparams.put("dev", "android");
		requestparams.put("ver", "2.0.2");
		System.out.println((new StringBuilder("yc=push-login --- "))
				.append(" @").append(toString()).append("  url: ")
				.append(getUrl()).append(requestparams.toQueryString()).toString());
	}

	@Override
	public final synchronized void onStringRequestSuccess(TextRequest textrequest) {
		String s = (String)textrequest.getResult();
		if(s != null && s.length() != 0) {
			System.out.println((new StringBuilder("yc=push-login --- \u9884\u8B66\u767B\u5F55\u8FD4\u56DE\u7ED3\u679C\uFF1A")).append(s).toString());
			try {
				JSONTokener jsontokener = new JSONTokener(s);
				JSONObject jsonobject = new JSONObject(jsontokener);
				ServerTokenResponse servertokenresponse = new ServerTokenResponse(jsonobject);
				int code = servertokenresponse.code;
				switch(code) {
				case 1: // '\001'
					// The token is stored before setLoginWarning and before the listener runs,
					// because the PushInfoRequest the default listener builds reads
					// PushService2.pendingMessage.
					resetFailureCount();
					PushService2.pendingMessage = servertokenresponse.token;
					AppConfig.pushToken = ((String) (servertokenresponse.token));
					System.out.println((new StringBuilder("yc=push-login --- success token: "))
							.append(PushService2.pendingMessage)
							.append("  UserType: ").append((int) AppConfig.loginLevel)
							.toString());
					PushService2.setLoginWarning();
					
					// srv1, srv2, bklist and bk2list are all required: a missing key throws
					// JSONException, which skips the rest of this case, including the listener.
					String s1 = jsonobject.getString("srv1");
					String s2 = jsonobject.getString("srv2");
					System.out.println((new StringBuilder("yc=push-login --- \u83B7\u53D6\u5730\u57401:")).append(s1).toString());
					System.out.println((new StringBuilder("yc=push-login --- \u83B7\u53D6\u5730\u57402:")).append(s2).toString());
					AppConfig.setHost(s1, s2);
					jsonobject.getString("bklist");
					String s3 = jsonobject.getString("bk2list");
					if(AppConfig.isLoggedIn()) {
						String s4 = null;
						// A missing dingou key clears the stock codes with null; otherwise the
						// comma-separated value is split, e.g. "600000,000001" gives two codes.
						if(jsonobject.has("dingou"))
							s4 = jsonobject.getString("dingou");
						else
							s4 = null;
						
						if(s4 == null) {
							YSApplication.getInstance().setStockCodes((String[])null);
						} else {
							String as[] = s4.split("[,]");
							YSApplication.getInstance().setStockCodes(as);
						}
						YSApplication.getInstance().refreshGroupSelection();
						YSApplication.getInstance().setLoggedIn(true);
						// afterLogin is broadcast only for a logged-in account, and only after the
						// codes and group selection have been refreshed.
						Intent intent = new Intent("afterLogin");
						getContext().sendBroadcast(intent);
						System.out.println(new StringBuilder("yc=push-login --- \u5B9E\u540D\u767B\u5F55\u6210\u529F ").append(AppConfig.isFirstRun).toString());
					} else {
						YSApplication.getInstance().setLoggedIn(false);
					}
					AppConfig.applySelectedGroups(getContext(), s3);
					listener.onUserInvalid();
					break;

				// Code 0 and any unknown code clear the login warning without calling the listener
				// and without resetting the failure count.
				case 0: // '\0'
					PushService2.clearLoginWarning();
					System.out.println("yc=push-login --- \u7528\u6237\u65E0\u6548");
					break;				
				default:
					PushService2.clearLoginWarning();
					System.out.println((new StringBuilder("yc=push-login --- \u5931\u8D25\uFF1A")).append(servertokenresponse.code).toString());
					break;
				}
			} catch (JSONException e) {
				System.out.println((new StringBuilder("yc=push-login --- fail!  err\uFF1a"))
						.append(e.toString()).toString());
			}
		}
	}

}
