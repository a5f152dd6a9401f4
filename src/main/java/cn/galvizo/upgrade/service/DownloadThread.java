/*
 * Performs the blocking download through UpgradeService.downloadFile off the handler thread. It
 * reports the outcome to the service's handler as code 4 on success or 1 on failure. A download
 * counts as good only if a file comes back and it is at least 1 MB. Exceptions while a cancel is
 * pending are swallowed, and the cancel flag is then reset.
 */
package cn.galvizo.upgrade.service;

import android.os.Message;

import java.io.File;
import java.io.IOException;

final class DownloadThread extends Thread
{
	final UpgradeService service;

	DownloadThread(UpgradeService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		try
		{
			File apkFile = this.service.downloadFile(this.service.downloadUrl);
			// downloadFile returns null only for a null or empty URL, and that case is reported as
			// a failure.
			if (apkFile != null)
			{
				// The 3 second pause delays the finished or failed message by that much after the
				// last byte is written.
				sleep(3000);
				
				long length = apkFile.length();
				// Anything smaller than 1 MB is treated as a broken download
				if (length < 1 * 1024 * 1024)
				{
					Message msg = new Message();
					msg.what = 1;
					this.service.handler.sendMessage(msg);
				}
				else
				{
					Message msg = new Message();
					msg.what = 4;
					this.service.handler.sendMessage(msg);
				}
			}
			else
			{
				Message msg = new Message();
				msg.what = 1;
				this.service.handler.sendMessage(msg);
			}
		}
		catch (IOException e)
		{
			// A cancelled download is not reported as an error
			if (!this.service.cancelRequested)
			{
				Message msg = new Message();
				msg.what = 1;
				this.service.handler.sendMessage(msg);
			}
			else
			{
				// Resetting the flag uses up the cancel, so it cannot hide an error from a later
				// download in the same service.
				this.service.cancelRequested = false;
			}
		}
		catch (InterruptedException e)
		{
			if (!this.service.cancelRequested)
			{
				Message msg = new Message();
				msg.what = 1;
				this.service.handler.sendMessage(msg);
			}
			else
			{
				this.service.cancelRequested = false;
			}
		}
	}
}
