/*
 * Downloads an upgrade APK and installs it. onStart reads the URL and two behaviour flags from the
 * start intent. An APK already at getApkFile() is installed at once if it is for this app and
 * newer; otherwise message 0 sends DownloadHandler off to start DownloadThread. The thread calls
 * downloadFile, which writes the file and posts progress messages. The handler then drives
 * notification 10, the broadcasts, install or web fallback, and stopSelf. onDestroy during a
 * download sets cancelRequested and posts the cancel message.
 */
package cn.galvizo.upgrade.service;

import cn.galvizo.AppConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.upgrade.apk.ApkVersionChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeService extends Service {
	
	// External Variables
	public static boolean downloading = false;
	
	// Inner Variables
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	
	// Download state and settings
	protected boolean busy = false;
	/**
	 * One name serves both the external-storage file and the private-file fallback, so getApkFile,
	 * downloadFile and deleteApkFile all address one file.
	 */
	private String apkFileName = "yStock.apk";
	protected String downloadUrl = null;
	/**
	 * Defaults used when the start intent omits the matching extra.
	 */
	protected boolean webFallback = true;
	protected boolean installAfterFinish = true;
	
	/**
	 * Shared with DownloadHandler so a cancel can disconnect the stream the worker is reading.
	 */
	HttpURLConnection connection = null;
	
	/**
	 * Set by onDestroy before the cancel message. DownloadThread reads it to tell a cancel apart
	 * from a failure.
	 */
	boolean cancelRequested = false;
	
	/**
	 * Created during construction, so it uses the looper of the main thread that builds the
	 * service; every message code is handled there.
	 */
	Handler handler = new DownloadHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Only an active download is cancelled. downloading is set by the first progress message,
		// so a destroy before that posts nothing.
		if(this.handler != null && downloading)
		{
			this.cancelRequested = true;
			Message msg = new Message();
			msg.what = 2;
			this.handler.sendMessage(msg);
		}
		super.onDestroy();
	}
	
	private static boolean isExternalStorageMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	@Override
	public void onStart(Intent startIntent, int flagid) {
		super.onStart(startIntent, flagid);
		
		if(!downloading && startIntent != null)
		{
			this.downloadUrl = startIntent.getStringExtra("extra_download_url");
			this.webFallback = startIntent.getBooleanExtra("extra_download_web_if_fail", webFallback);
			this.installAfterFinish = startIntent.getBooleanExtra("extra_download_install_after_finished", installAfterFinish);
			
			File apkFile = getApkFile();
			
			// An existing file is reused only if it is this app and newer than the installed
			// version. Any other existing file is overwritten by the new download.
			if(apkFile.exists())
			{
				ApkVersionChecker tmpApkVerChecker = new  ApkVersionChecker(this, apkFile);
				boolean canInstall = tmpApkVerChecker.isSamePackage(this.getPackageName());
				if(canInstall)
				{
					canInstall = tmpApkVerChecker.isNewerThan(this, this.getPackageName());
					if(canInstall)
					{
						this.installApk(apkFile);
					}
					else
					{
						postStartDownload();
					}
				}
				else
				{
					postStartDownload();
				}
			}
			else
			{
				postStartDownload();
			}
		}
	}
	
	private void postStartDownload()
	{
		Message msg = new Message();
		msg.what = 0;
		this.handler.sendMessage(msg);
	}
	
	public final File downloadFile(String urlAddress) throws IOException
	{
		if(urlAddress == null || urlAddress.length() == 0)
		{
			return null;
		}
		
		File apkFile = getApkFile();
		
		FileOutputStream output = null;
		// Without external storage the file goes to app-private storage, opened with
		// MODE_WORLD_READABLE so other apps such as the package installer can read it.
		if (isExternalStorageMounted())
		{
			// Opening the stream truncates any existing file, so an earlier APK is lost even if
			// the download then fails.
			output = new FileOutputStream(apkFile);
		}
		else
		{
			output = openFileOutput(apkFileName, MODE_WORLD_READABLE);
		}
		
		InputStream input = null;
		BufferedInputStream bufInput = null;

		try
		{
			URL downloadURL = new URL(AppConfig.localUrl(urlAddress));
			this.connection = (HttpURLConnection) downloadURL.openConnection();
			this.connection.setConnectTimeout(5000);
			this.connection.setReadTimeout(5000);
			// This is -1 when the server sends no length, and it is passed unchanged as arg2 of
			// every progress message.
			int contentLength = this.connection.getContentLength();
			
			input = this.connection.getInputStream();
			bufInput = new BufferedInputStream(input);
			
			byte[] buffer = new byte[1024];
			int currentRead = 0;
			int totalBytes = 0;
			long lastUpdate = System.currentTimeMillis();
			
			// This first progress message, 0 of contentLength, is what sets downloading and shows
			// the notification.
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 0;
			msg.arg2 = contentLength;
			this.handler.sendMessage(msg);
			
			// Copy the stream to the file, reporting progress at most once per second
			while ((currentRead = bufInput.read(buffer)) != -1)
			{
				output.write(buffer, 0, currentRead);
				totalBytes += currentRead;
				// Throttling prevents flooding the handler. A 2 MB/s stream read in 1 KB chunks
				// would otherwise post about 2000 messages a second.
				if (System.currentTimeMillis() - lastUpdate >= 1000)
				{
					Message informationMsg = new Message();
					informationMsg.what = 3;
					informationMsg.arg1 = totalBytes;
					informationMsg.arg2 = contentLength;
					this.handler.sendMessage(informationMsg);
					lastUpdate = System.currentTimeMillis();
				}
			}
		}
		finally
		{
			// Runs when the read throws too, so a cancelled download still releases the file and
			// the connection.
			output.close();
			if(bufInput != null) bufInput.close();
			if(input != null) input.close();
			if(this.connection != null) this.connection.disconnect();
		}

		// Returned even if fewer bytes than contentLength arrived; DownloadThread only checks the
		// size against 1 MB.
		return apkFile;
	}
	
	public final void cancelNotification()
	{
		if(this.notificationManager != null)
		{
			// Id 10 is shared by the progress, complete and failed notifications, so each replaces
			// the one before.
			this.notificationManager.cancel(10);
		}
	}
	
	public final void updateProgressNotification(int current, int total)
	{
		if(this.notificationManager == null)
		{
			this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		
		// The notification and its RemoteViews are built once per service instance and only
		// updated afterwards.
		if(this.notification == null)
		{
			this.notification = new Notification(R.drawable.logo,
					"好股开始下载",
					System.currentTimeMillis());
			this.notification.flags = Notification.FLAG_ONGOING_EVENT;
			Intent notificationIntent = new Intent(this, CStock.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			this.notification.contentView = new RemoteViews(this.getPackageName(), R.layout.y_upgrade_notification);
			this.notification.contentIntent = pendingIntent;
		}
		
		// The long multiply avoids int overflow above about 21 MB, since 30,000,000 × 100 exceeds
		// Integer.MAX_VALUE. For example, 5,242,880 of 10,485,760 bytes gives 50.
		int percent = (total != 0) ? (int) ((long) current * 100 / total) : 0;
		this.notification.contentView.setProgressBar(R.id.pb_upgrade_progress, 100, percent, false);
		this.notification.contentView.setTextViewText(R.id.tv_upgrade_progressval, new StringBuilder(String.valueOf(percent)).append("%").toString());
		
		this.notificationManager.notify(10, this.notification);
	}
	
	protected final void installApk(File apkFile)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// A Service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public final File getApkFile()
	{
		if (isExternalStorageMounted())
		{
			return new File(Environment.getExternalStorageDirectory(), apkFileName);
		}
		// Private-storage path, the same file openFileOutput writes in downloadFile.
		return getFileStreamPath(apkFileName);
	}
	
	public final void deleteApkFile()
	{
		File file = getApkFile();
		if(file.exists())
		{
			file.delete();
		}
	}
	
	public final void showDownloadCompleteNotification()
	{
		if(this.notificationManager == null)
		{
			this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		
		Notification notification = new Notification(R.drawable.logo,
				"好股下载完成",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Tapping opens the installer on the downloaded file, and FLAG_AUTO_CANCEL removes the
		// notification on tap.
		Intent intent = new Intent(Intent.ACTION_VIEW);;
		intent.setDataAndType(Uri.fromFile(getApkFile()), "application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "好股", "点击安装", contentIntent);
		this.notificationManager.notify(10, notification);
	}
	
	public final void showDownloadFailedNotification()
	{
		if(this.notificationManager == null)
		{
			this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		
		Notification notification = new Notification(R.drawable.logo,
				"好股下载失败",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Tapping restarts this service with the same URL and web fallback flag.
		// installAfterFinish is not passed, so the retry uses its default of true.
		Intent intent = new Intent(this, UpgradeService.class);
		intent.putExtra("extra_download_url", this.downloadUrl);
		intent.putExtra("extra_download_web_if_fail", this.webFallback);
		PendingIntent contentIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "好股", "点击重试", contentIntent);
		this.notificationManager.notify(10, notification);
	}
	
	protected final void openDownloadPage()
	{
		// Opens downloadUrl as given, not the AppConfig.localUrl form that downloadFile connected
		// to.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.downloadUrl));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
