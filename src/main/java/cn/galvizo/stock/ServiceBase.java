/*
 * Base service that cannot be bound, since onBind returns null. Subclasses share the dataManager
 * field, which starts as null.
 */
package cn.galvizo.stock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.galvizo.model.RecordStoreHolder;

public class ServiceBase extends Service
{
	protected RecordStoreHolder dataManager = null;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

}
