/*
 * Service that, when created, asks the server for stock-list and BK changes newer than what is
 * stored, and folds the replies into the local database. onCreate reads the newest stored
 * timestamp for each kind and starts one request per kind carrying it. Each reply is handed to a
 * new thread running StockListTask or StockBKTask, which share this service's dbHelper and
 * handler. dbHelper is opened in onCreate and closed and nulled in onDestroy.
 */
package cn.galvizo.search.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;

import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.TaskExecutor;
import cn.galvizo.search.db.StockSearcher;

/**
 * 
 * 每次启动，向服务端请求是否有新的列表
 * 
 */
public class StockBKUpdateService extends Service {

	// 数据库访问控件
	protected StockSearcher dbHelper = null;
	// 消息句柄
	protected Handler handler = null;
	protected boolean listUpdating = false;
	protected boolean bkUpdating = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can start this service but not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (handler == null) {
			handler = new UpdateHandler(this);
		}

		dbHelper = new StockSearcher(this);

		// 遍历数据库，获取maxTime
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// max(time) is an aggregate, so the loop sees at most one row; when the cursor has no
		// rows, time stays 0 and the request carries time=0.
		Cursor c = db.rawQuery("select max(time) from stocklist", null);
		int time = 0;
		if (c != null && c.getCount() > 0 ) 
		{
			c.moveToFirst();
			do {
				time = c.getInt(0);
			} while (c.moveToNext());
		}
		c.close();
		
		// 通过MaxTime，到接口验证更新
		TextRequest r = new TextRequest();
		r.configure(this, "http://m.stockdata.example/getinfo/getstock.aspx?time="+ time);
		// The cache and error callbacks name the same method, so the task must tell a failed
		// request from a good one by its result.
		r.setOnCache(this, "onStockListResponse");
		r.setOnError(this, "onStockListResponse");
		TaskExecutor.getInstance().execute(r);
		
		// 读取StockBk的最大时间，用于更新数据
		int bkTime = dbHelper.getMaxBkTime();
		
		// 通过MaxTime，到接口验证更新
		TextRequest sbr = new TextRequest();
		sbr.configure(this, "http://m.stockdata.example/getinfo/getstock.aspx?flag=b&time="+ bkTime);
		sbr.setOnCache(this, "onStockBKResponse");
		sbr.setOnError(this, "onStockBKResponse");
		TaskExecutor.getInstance().execute(sbr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}


	/**
	 * 股票列表加载完成
	 */
	public void onStockListResponse(TextRequest r) {
		// Each reply gets its own thread, so parsing and database writes stay off the thread that
		// delivers the callback.
		new Thread(new StockListTask(this, r)).start();
	}

	/**
	 * 板块更新完成
	 */
	public void onStockBKResponse(TextRequest r) {
		new Thread(new StockBKTask(this, r)).start();
	}

}
