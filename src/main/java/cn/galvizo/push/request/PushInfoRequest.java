/*
 * Polls the push endpoint with the current token and acts on the reply code. buildRequest sends
 * PushService2.pendingMessage and the last stored push time. onStringRequestSuccess updates
 * PushService2.pushData and shows a notification for a new first news item. It also broadcasts the
 * response on cn.galvizo.hg.PUSH_COME, or sends a LoginRequest when the user is reported invalid.
 * The nLastObj and nPushtime preferences written here keep an item from being shown twice and feed
 * the next request.
 */
package cn.galvizo.push.request;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CDaoActivity;
import cn.galvizo.stock.R;
import cn.galvizo.stock.model.response.NewsItem;
import cn.galvizo.stock.model.response.NewsPushResponse;
import cn.galvizo.request.TextRequest;
import cn.galvizo.push.PushService2;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PushInfoRequest extends WarningRequest {
	/**
	 * Taken from the context once in the constructor and reused for every notification.
	 */
	NotificationManager notificationManager;
	
	public PushInfoRequest(Context ctx) {
		super(ctx);
		notificationManager = null;
		notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The response is sent as its toString text, so receivers get a string, not the object.
	 */
	private void broadcastResponse(NewsPushResponse response) {
		Intent intent = new Intent("cn.galvizo.hg.PUSH_COME");
		intent.putExtra("response", response.toString());
		context2.sendBroadcast(intent);
	}
	
	@Override
	public final void buildRequest() {
		configure(context2, String.valueOf(String.valueOf(new StringBuilder(String.valueOf(AppConfig.getYjUrl())).append("/push"))));
		
		getExtras().put("token", PushService2.pendingMessage);
		// pushtime is left out while the stored preference is empty.
		String time = PushService2.getStringPref("nPushtime");
        if(!"".equals(time))
            getExtras().put("pushtime", time);
        System.out.println((new StringBuilder("yc=push-info --- @"))
        		.append(toString()).append("  url: ")
        		.append(getUrl())
        		.append(getExtras().toQueryString()).toString());
	}

	@Override
	public final synchronized void onStringRequestSuccess(TextRequest textrequest) {
		String s = (String)textrequest.getResult();
		System.out.println((new StringBuilder("yc=push-info --- \u63A8\u9001\u56DE\u8C03 \u6210\u529F  response\uff1a")).append(s).toString());
		if(s != null) {
			if(s.length() != 0)
				try {
					JSONTokener jsontokener = new JSONTokener(s);
		        	JSONObject jsonobject = new JSONObject(jsontokener);
		        	NewsPushResponse newspushresponse = new NewsPushResponse(jsonobject);
			        switch(newspushresponse.code) {
			        // Code 3 broadcasts only when an earlier response exists and its total
			        // differs; e.g. totals 5 then 7 broadcast, while 5 then 5 do not, and the very
			        // first response is stored without a broadcast.
			        case 3: // '\003'
			        	resetFailureCount();
		                if(PushService2.pushData != null) {
		                    if(PushService2.pushData.total != newspushresponse.total) {
		                    	System.out.println((new StringBuilder("yc=push-info --- [")).append(getClass().getSimpleName()).append("]\u63A8\u9001\u8FD4\u56DE\u65E0\u65B0\u95FB(\u5237\u65B0\u9875\u9762)").toString());
		                        broadcastResponse(newspushresponse);
		                    } else {
		                        System.out.println((new StringBuilder("yc=push-info --- [")).append(getClass().getSimpleName()).append("]\u63A8\u9001\u8FD4\u56DE\u65E0\u65B0\u95FB(\u4E0D\u5237\u65B0)").toString());
		                    }
		                }
		                PushService2.pushData = newspushresponse;
		                break;

			        case 1: // '\001'
			        	resetFailureCount();
		                PushService2.pushData = newspushresponse;
		                System.out.println((new StringBuilder("yc=push-info --- [onPushRequestSuccess]\u63A8\u9001\u65B0\u95FB\uFF1A")).append(newspushresponse.news != null && newspushresponse.news.length > 0 ? newspushresponse.news[0] : null).toString());
		                // The server's refresh interval is clamped: anything under 30 becomes 60,
		                // so 20 gives 60 while 45 stays 45.
		                PushService2.pushTime = newspushresponse.refresh;
		                if(PushService2.pushTime < 30)
		                    PushService2.pushTime = 60;
		                PushService2.setPushTime(PushService2.pushTime);
		                
		                if(newspushresponse.news != null && newspushresponse.news.length > 0) {
		                	NewsItem newsitem = newspushresponse.news[0];
		                	int pushtime = newspushresponse.pushTime;
		                	if(newsitem != null && newsitem.title != null) {
		                		String lastobj = PushService2.getStringPref("nLastObj");
		                		// Matching nLastObj suppresses only the notification; the response
		                		// is still broadcast after this block.
		                		if(newsitem.toString().equals(lastobj)) {
		                			System.out.println("yc=push-info --- [ShowNotification]\u5DF2\u7ECF\u53D1\u9001\u7684\u8FC7\u63A8\u9001\uFF0C\u4E0D\u518D\u53D1\u9001\uFF01");
		                		} else {
		                			String bkcode = newsitem.blockId;
		                			String title = newsitem.time;
		                			String titlename = newsitem.title;
		                			int top = newsitem.top;
		                			if(titlename != null) {
		                				// top equal to 2 picks the urgent icon; every other value
		                				// uses the normal icon.
		                				int contentid = top != 2 ? R.drawable.icon_push : R.drawable.icon_push_urgent;
		                				long when = System.currentTimeMillis();
		                				Notification notification = new Notification(contentid, titlename, when);
		                				// Adds FLAG_SHOW_LIGHTS (1) and FLAG_AUTO_CANCEL (0x10);
		                				// the defaults 4, 1 and 2 combine lights, sound and
		                				// vibration.
		                				notification.flags |= 1;
		                				notification.flags |= 0x10;
		                				notification.defaults = 4;
		                				notification.defaults |= 1;
		                				notification.defaults |= 2;
		                				notification.when = System.currentTimeMillis();

		                				Bundle bundle = new Bundle();
		                				bundle.putInt("blockid", R.layout.ystock_waring_list);
		                				bundle.putInt("goodsid", 0);
		                				bundle.putString("goodsname", "");
		                				bundle.putString("name", "stockwidget://goodsid=0");
		                				bundle.putString("infomsg", context2.getResources().getString(R.string.push_title_name));
		                				bundle.putString("infourl", "");
		                				bundle.putString("jsonobj", newsitem.toString());
		                				bundle.putString("bkid", bkcode);
		                				
		                				// The preferences are written before the notification is
		                				// posted, so a later reply carrying the same item is
		                				// treated as already shown.
		                				PushService2.setStringPref("nLastMsg", context2.getResources().getString(R.string.push_title_name));
		                				PushService2.setStringPref("nLastURL", "");
		                				PushService2.setStringPref("nLastObj", newsitem.toString());
		                				PushService2.setStringPref("nPushtime", String.valueOf(pushtime));
		                				
		                				Intent intent = new Intent(context2, CDaoActivity.class);
		                				intent.setAction("stockwidget://goodsid=0");
		                				intent.putExtra("params", bundle);
		                				// 0x8000000 is PendingIntent.FLAG_UPDATE_CURRENT, so an
		                				// existing pending intent gets this bundle as its extras.
		                				PendingIntent pendingintent = PendingIntent.getActivity(context2, 0, intent, 0x8000000);
		                				notification.setLatestEventInfo(context2, "\u597d\u80A1", titlename, pendingintent);
		                				// cancelAll before notify with id 0 leaves only the newest
		                				// push visible.
		                				notificationManager.cancelAll();
		                				notificationManager.notify(0, notification);
		                			}
		                		}
		                	}
		                }
		                broadcastResponse(newspushresponse);
		                break;

			        // Code 0 logs in again with a fresh LoginRequest, whose default listener sends
			        // a new PushInfoRequest once login returns code 1.
			        case 0: // '\0'
			        	resetFailureCount();
		                System.out.println("yc=push-info --- [onPushRequestSuccess]\u3010\u7528\u6237\u65E0\u6548\u3011  \u91CD\u65B0\u767B\u5F55");
		                PushService2.clearLoginWarning();
		                new LoginRequest(context2).sendRequest();
		                break;

			        case 2: // '\002'
			        	resetFailureCount();
		                System.out.println("yc=push-info --- [onPushRequestSuccess]\u63A8\u9001\u8FD4\u56DE\u65E0\u53D8\u5316");
		                break;
			        // Unknown codes neither reset the failure count nor broadcast.
			        default:
			        	System.out.println((new StringBuilder("yc=push-info --- [onPushRequestSuccess]\u3010\u5931\u8D25\u3011 ")).append(newspushresponse.code).toString());
		                break;
			        }
				} catch (JSONException e) {
					System.out.println((new StringBuilder("yc=push-info --- fail!  err\uFF1a")).append(e.toString()).toString());
				}
		}
	}

}
