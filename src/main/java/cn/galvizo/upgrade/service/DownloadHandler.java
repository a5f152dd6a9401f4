/*
 * Handles the download message codes on the service's handler thread and turns them into
 * broadcasts, notifications and service state. Code 0 starts a DownloadThread, 3 reports progress,
 * 4 means finished, 1 failed and 2 cancelled; UpgradeService and DownloadThread post these. Each
 * of the end codes 4, 1 and 2 clears downloading and stops the service.
 */
package cn.galvizo.upgrade.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.galvizo.stock.CStock;

final class DownloadHandler extends Handler
{
	final UpgradeService service;

	DownloadHandler(UpgradeService service)
	{
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch (msg.what)
		{
		case 0: // download started
		{
			Intent startIntent = new Intent("action_download_started");
			this.service.sendBroadcast(startIntent);
			// The blocking download runs on this new thread; this handler only receives its
			// results.
			new DownloadThread(this.service).start();
		}
		break;
		
		case 3: // progress
		{
			this.service.downloading = true;
			Intent intent = new Intent("action_downloading");
			intent.putExtra("extra_download_process_current", msg.arg1);
			intent.putExtra("extra_download_total", msg.arg2);
			this.service.sendBroadcast(intent);
			
			this.service.updateProgressNotification(msg.arg1, msg.arg2);
		}
		break;
		
		case 4: // download finished
		{
			this.service.downloading = false;
			Intent intent = new Intent("action_download_finished");
			this.service.sendBroadcast(intent);
			
			// While the CStock activity is alive, the install can start at once. Otherwise the
			// user gets a tap-to-install notification instead.
			if (CStock.instance != null && !CStock.instance.isFinishing())
			{
				this.service.cancelNotification();
				
				if(this.service.installAfterFinish)
				{
					this.service.installApk(this.service.getApkFile());
				}
			}
			else
			{
				this.service.showDownloadCompleteNotification();
			}
			
			this.service.stopSelf();
		}
		break;
		
		case 1: // download failed
		{
			this.service.downloading = false;
			// With webFallback set, a long toast is shown and the download page opens in a
			// browser. Otherwise listeners get the error text and a retry notification is shown.
			if (this.service.webFallback)
			{
				Toast.makeText(this.service, "直接安装出现问题, 正在启用网页下载...", Toast.LENGTH_LONG).show();
				this.service.openDownloadPage();
				this.service.cancelNotification();
			}
			else
			{
				Intent intent = new Intent("action_download_error");
				intent.putExtra("extra_download_error", "下载升级包失败,请稍后再试！");
				this.service.sendBroadcast(intent);
				
				this.service.showDownloadFailedNotification();
			}
			
			// Both branches delete the partial file, so the next onStart cannot find it and try to
			// install it.
			this.service.deleteApkFile();
			this.service.stopSelf();
		}
		break;
		
		case 2: // download canceled
		{
			this.service.downloading = false;
			Intent intent = new Intent("action_download_canceled");
			this.service.sendBroadcast(intent);
			
			if (this.service.connection != null)
			{
				// Disconnecting aborts the worker's blocking read. The IOException that follows is
				// not reported, because onDestroy set cancelRequested first.
				this.service.connection.disconnect();
			}

			this.service.deleteApkFile();
			this.service.cancelNotification();
			this.service.stopSelf();
		}
		break;
		}
	}
}
