/*
 * Handles connectivity broadcasts for PushService2, which registers it in start(). Wi-Fi is
 * checked first and mobile only when Wi-Fi is not connected. On either link it tells a live CStock
 * activity which kind was found and sets AppConfig.featureEnabled, true for Wi-Fi and false for
 * mobile. It then stores the started flag and asks the service to reconnect; with neither
 * connected nothing changes.
 */
package cn.galvizo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;

final class NetworkStateReceiver extends BroadcastReceiver {
	final PushService2 service;
	
	NetworkStateReceiver(PushService2 service) {
		this.service = service;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
	   Log.e("PushService2", "网络状态改变");
	   final ConnectivityManager cm = (ConnectivityManager) service.getSystemService(service.CONNECTIVITY_SERVICE);
	   boolean conn = false;
	   
	   // 获取WIFI网络状态，检测WIFI状态
       NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
       // A missing NetworkInfo maps to a null state, which fails the CONNECTED comparison instead
       // of throwing.
       NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;
       if (NetworkInfo.State.CONNECTED == state) {
           if (CStock.instance != null && !CStock.instance.isFinishing()) {
               CStock.instance.checkLinkState(true);
           }
           
           AppConfig.featureEnabled = true;
           conn = true;
       } else {
           //当检测到wifi不可用时，再检测移动网络是否可用
           NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
           state = mobileInfo != null ? mobileInfo.getState() : null;
           if (NetworkInfo.State.CONNECTED == state) {
               if (CStock.instance != null && !CStock.instance.isFinishing()) {
                   CStock.instance.checkLinkState(false);
               }
               
               AppConfig.featureEnabled = false;
               conn = true;
           }
       }
	   if (conn) {
		   // The preference is written only when it is not already true. Reconnect still does
		   // nothing unless PushService2.enabled is set and a network is active.
		   if(!PushService2.isStarted()){
			   PushService2.setStarted(true);
		   }
		   service.reconnect();
	   }
	}
}
