/*
 * Background service that fetches push data on a timer. sendInit and sendStart send INIT or
 * RECONNECT intents, and onStart dispatches on the action: INIT registers the network receiver and
 * starts a repeating alarm that fires RECONNECT every push interval, while RECONNECT runs
 * requestPushData when enabled is true and a network is active. State is shared through static
 * fields and a SharedPreferences file that onCreate opens, so the preference helpers need onCreate
 * to have run. onDestroy cancels the alarm and posts a delayed INIT.
 */
package cn.galvizo.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.galvizo.stock.ServiceBase;
import cn.galvizo.stock.model.response.NewsPushResponse;
import cn.galvizo.push.request.LabelStockRequest;
import cn.galvizo.push.request.LoginRequest;
import cn.galvizo.push.request.ModuleListRequest;
import cn.galvizo.push.request.PushInfoRequest;
import cn.galvizo.push.request.WatchlistRefreshRequest;

public class PushService2 extends ServiceBase{
	
	/**
	 * Each action is matched in onStart. The RECONNECT intent also keys the alarm's PendingIntent,
	 * so enableAlarm and onDestroy must build it identically for cancel to find it.
	 */
	private static final String ACTION_RECONNECT = "YSTOCK.EMONEY.PUSHSERVICE2.RECONNECT";
	private static final String ACTION_INIT    = "YSTOCK.EMONEY.PUSHSERVICE2.INIT";
	
	private static final String ACTION_STOP = "YSTOCK.EMONEY.PUSHSERVICE2.STOP";
	private static final String ACTION_START = "YSTOCK.EMONEY.PUSHSERVICE2.START";
	/**
	 * Null until the first onCreate; the preference helpers below all dereference it.
	 */
	public static SharedPreferences prefs;
	
	protected ConnectivityManager connectivityManager;
	
	protected NotificationManager notificationManager;
		
	/**
	 * Bound to the looper of the thread that constructs the service; onDestroy posts the delayed
	 * restart on it.
	 */
	protected Handler handler = new Handler();
	
	/**
	 * Request errors counted by onStringRequestError, kept between 0 and 3.
	 */
	private int errorCount = 0;
	
	/**
	 * Gate for reconnect; in this class only sendStart sets it true.
	 */
	public static boolean enabled = false;
	
	public static int lastPushTime = 0; // 最近一次的推送维护时间
	
	private BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);
	
	public static int pushTime;
	
	public static int pushCounter = 0;
		
	public static String getStringPref(String key){
		return prefs.getString(key, "");
	}
	
	public static void setStringPref(String key, String value){
		prefs.edit().putString(key, value).commit();
	}
	
	/**
	 * Stores the interval in seconds; it takes effect at the next enableAlarm or onDestroy, which
	 * read it back.
	 */
	public static void setPushTime(int tv){
		prefs.edit().putInt("nPushTime", tv).commit();
		pushTime = tv;
	}
		
	private static int getPushTime(){
		// Defaults to 60 seconds when no interval has been stored.
		return prefs.getInt("nPushTime", 60);
	}
	
	public static void sendInit(Context context) {
		System.out.println("yc=push= --- actionInit");
		Intent serviceIntent = new Intent(context, PushService2.class);
		serviceIntent.setAction(PushService2.ACTION_INIT);
        context.startService(serviceIntent);
	}
	
	/**
	 * Sends RECONNECT rather than INIT, so it neither registers the receiver nor schedules the
	 * alarm; it only sets enabled and tries a fetch.
	 */
	public static void sendStart(Context context){
		System.out.println("yc=push= --- actionStart");
		if(!enabled){
			enabled = true;
		}
		Intent serviceIntent = new Intent(context,PushService2.class);
		serviceIntent.setAction(PushService2.ACTION_RECONNECT);
		context.startService(serviceIntent);
	}
	
	public static String appTitle = "示例行情";
	public static String pendingMessage = "";
	
	/**
	 * loginWarning picks the branch in requestPushData: true sends the push-info request, false
	 * sends a login request instead.
	 */
	public static boolean loginWarning = false;
	public static boolean uploadWarning = false;
	public static void setLoginWarning(){
		loginWarning = true;
	}
	public static void clearLoginWarning(){
		loginWarning = false;
	}
	
	
	public PushService2() {
		super();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("static-access")
	@Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("PushService2", MODE_PRIVATE);
        this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("yc=push= --- oncreate service : " + this);
        
    }

	@SuppressWarnings("static-access")
    @Override
    public void onDestroy() {
		stopConnection();
		Context ctx = getApplicationContext();
		Intent serviceIntent = new Intent(ctx,PushService2.class);
		serviceIntent.setAction(PushService2.ACTION_RECONNECT);
		// Same context, request code 0 and intent as enableAlarm, so this PendingIntent matches
		// the scheduled one and cancel removes it.
		PendingIntent pi = PendingIntent.getService(ctx, 0, serviceIntent, 0);  
        AlarmManager am = (AlarmManager)ctx.getSystemService(ctx.ALARM_SERVICE);  
        am.cancel(pi);
        System.out.println("yc=push= --- cancelAlarm");
        // 推送间隔后重新初始化服务
        final long start = getPushTime() * 1000;
        Runnable r = new PushInitTask(this, ctx);
        handler.postDelayed(r, start);
    }
		
	@SuppressWarnings("static-access")
	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        if (null != intent) {
        	System.out.println("yc=push= --- onStart  action is " + intent.getAction());
            if (intent.getAction().equals(PushService2.ACTION_STOP)) {
            	stopConnection();
            }else if(intent.getAction().equals(PushService2.ACTION_START)){
            	enableAlarm(getApplicationContext(),getPushTime());
            }else if (intent.getAction().equals(PushService2.ACTION_INIT)) {
            	// start() checks the in-memory flag before registering, and only afterwards is the
            	// flag reloaded from preferences.
            	start();
                start = isStarted();
                enableAlarm(getApplicationContext(),getPushTime());
            } else if (intent.getAction().equals(PushService2.ACTION_RECONNECT)) {
            		// Persists started = true before the network check, so the flag is set even
            		// when no fetch happens.
            		setStarted(true);
            		System.out.println("yc=push= --- onStart  " +
            				"ACTION_RECONNECT  " +
            				"网络: "+isNetworkAvailable()+"  mStarted: " +
            				start+"  waring_isLogin: "+loginWarning +
            				"  waring_needUploadZXG: " + uploadWarning);
                    if (isNetworkAvailable()) {
                		reconnect();
                	} 
            } 
        }
    }
	
	/**
	 * In-memory copy of the started flag; setStarted writes both, while isStarted reads only the
	 * preference.
	 */
	public static boolean start;

	public static void setStarted(boolean s) {
		prefs.edit().putBoolean("isStartedPushService2", s).commit();
		start = s;
	}
	public static boolean isStarted(){
		return prefs.getBoolean("isStartedPushService2", false);
	}
	
	private static void enableAlarm(Context ctx,int time){
		Intent serviceIntent = new Intent(ctx,PushService2.class);
		serviceIntent.setAction(PushService2.ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(ctx, 0,serviceIntent,0);
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);  
		// A trigger time of 0 lies in the past, so the first RECONNECT fires at once, then every
		// time * 1000 ms, e.g. 60 gives 60000. RTC alarms do not wake a sleeping device.
		am.setRepeating(AlarmManager.RTC, 0,  time * 1000, pi);
		System.out.println("yc=push= --- enableAlarm  闹钟时间：" + time);
		prefs.edit().putInt("nLastPushTime", time).commit();
		lastPushTime = time;
	}

	private synchronized void start() {
        Log.d("PushService2", "mStarted..." + start);
        if (!start) {
        	Log.d("PushService2", "start register...");

            // register connection status receiver
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
	}
	   
   private synchronized void stopConnection() {
        // stopSelf runs before the flag is cleared; a later call sees start false and returns
        // early.
        if (!start) { //Prevent from stopping again
            Log.w("PushService2", "Attempt to stop connection not active.");
            return;
        } else {
        	stopSelf();
            setStarted(false);
        }
	}
	   
	private synchronized void connectIfOnline() {
        if (isNetworkAvailable()) {
        	requestPushData();
        }
	}
	   
	final synchronized void reconnect(){
		if (enabled)
			connectIfOnline();
	}
	   
	private boolean isNetworkAvailable(){
	        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	        return info == null ? false : info.isConnected();
	}
		
	public static NewsPushResponse pushData = null;
	public static String statusText = "";
	/**
	 * With loginWarning set it sends an optional watchlist refresh and then the push-info request,
	 * otherwise a login request; the module-list and label-stock requests follow in both cases.
	 */
	final synchronized void requestPushData(){
		if(loginWarning){
			if (uploadWarning) {
				WatchlistRefreshRequest ux = new WatchlistRefreshRequest(this);
				ux.sendRequest();
			}
			PushInfoRequest pushInfo = new PushInfoRequest(PushService2.this);
			pushInfo.sendRequest();
		} else {
			startFirstRequest();
		}
		ModuleListRequest moduleList = new ModuleListRequest(this);
		moduleList.sendRequest();
		
		LabelStockRequest labelStock = new LabelStockRequest(this);
		labelStock.sendRequest();	
	}
	
	private synchronized void startFirstRequest() {
		LoginRequest request = new LoginRequest(this);
		request.sendRequest();
	}

	public synchronized void onStringRequestError(Object error) {
		System.out.println("yc=push= --- onStringRequestError : " + error);
		// Retries while errorCount is below 3. Errors at counts 0, 1 and 2 each schedule
		// PushStartTask in 1000 ms and raise the count; an error at count 3 resets it to 0 without
		// retrying, so the next error retries again.
		boolean canRetry = this.errorCount >= 3 ? false : true;
		if(canRetry){
			this.errorCount ++;
		}else{
			this.errorCount = 0;
		}
		if(canRetry){
			new Handler().postDelayed(new PushStartTask(this), 1000);
		}
	}
	
}
