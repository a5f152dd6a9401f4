/*
 * Runs the app's main activity, which hosts a screen system of blocks managed by a shared
 * BlockManager. onCreate checks connectivity, registers a broadcast receiver, reads the bundled
 * conf.db asset and parses launch parameters. onResume then loads settings and either reshows the
 * current block, shows the welcome screen or a risk-hint dialog, or routes a widget launch to a
 * filtered warning list. Settings and lists are stored as binary records in the "ystock.db" record
 * store through DataWriter and DataReader, so each save method and its loader must keep the same
 * field order. Cached files under yStock, on external storage and in the internal cache directory,
 * are pruned by age. exit() saves everything, trims the caches and finishes the activity.
 */
package cn.galvizo.stock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CacheManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.Settings;
import cn.galvizo.SocketThread;
import cn.galvizo.ctrl.MessageDialog;
import cn.galvizo.model.DataReader;
import cn.galvizo.model.DataWriter;
import cn.galvizo.model.Notice;
import cn.galvizo.model.RecordStore;
import cn.galvizo.model.RecordStoreHolder;
import cn.galvizo.model.TypedIntList;
import cn.galvizo.model2.Node;
import cn.galvizo.model2.WarningSummary;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.TaskExecutor;
import cn.galvizo.push.request.GroupSubRequest;
import cn.galvizo.push.PushService2;
import cn.galvizo.search.log.RequestLogStore;
import cn.galvizo.search.service.StockBKUpdateService;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockAddZXG;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.ui.CBlockPicHis;
import cn.galvizo.ui.CBlockReadZXG;
import cn.galvizo.ui.CBlockWelcome;
import cn.galvizo.ui.C_YStockPicHis;
import cn.galvizo.ui.ystock.C_YStockPager;
import cn.galvizo.ui.ystock.C_YStockWaringList;
import cn.galvizo.ui.ystock.C_YStockWaringMain;
import cn.galvizo.ui.ystock.YCBlockSearchZXG;
import cn.galvizo.upgrade.apk.ApkVersionChecker;
import cn.galvizo.upgrade.service.UpgradeService;
import cn.galvizo.v2.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CStock extends BaseActivity
{

	/**
	 * Record keys that onDestroy removes from the store, so these records are dropped each time
	 * the activity is destroyed.
	 */
	public static final String[] cacheKeys = { "sortid", "sortidL2" };
	public static Uri uri = null;
	/**
	 * The constructor sets this to the newest activity. The static helpers exit, loadMarkData and
	 * loadLunarData read it, and exit sets it back to null.
	 */
	public static CStock instance;
	/**
	 * The shared block manager, created lazily in onCreate or onResume. showCurrentBlock copies it
	 * into BlockManager.instance so both names refer to the same manager.
	 */
	public static BlockManager blockHost = null;
	public static boolean isUpdating = false;
	public static boolean welcomePending = false;
	/**
	 * The constructor and exit clear this flag. initApp does its setup only while it is false, and
	 * both initApp and showCurrentBlock set it to true.
	 */
	public static boolean initialized = false;
	/**
	 * Set by onConfigurationChanged so that the next showCurrentBlock re-attaches the existing
	 * block to the new layout instead of calling showBlock. That reattach path clears it again.
	 */
	private boolean rotated = false;
	public static boolean configChanged = false;

	/**
	 * Layout id of the block to open. handleIntent overwrites it from the "blockid" extra, and
	 * showCurrentBlock compares it with the warning-list and add layouts to pick a widget-specific
	 * path.
	 */
	public static int blockId = R.layout.cstock_welcom;
	protected boolean ready = false;
	/**
	 * Posts the DelayedRefreshTask three seconds after a resume.
	 */
	private Handler handler = new Handler();
	/**
	 * Each save and load method opens this lazily. The save methods close it and set it to null
	 * when they succeed, while loadKeys and loadMySets leave it open for the next caller.
	 */
	protected RecordStoreHolder dbHelper = null;

	/**
	 * onResume runs its body only while this is false.
	 */
	public static boolean launched;

	/**
	 * When set, onResume makes this block the current block once and then clears the field.
	 */
	private static CBlock pendingBlock = null;
	public int goodsId = 0;
	public boolean messageShown = false;
	private int pendingIndex = -1;

	public static boolean widgetLaunch = false;
	/**
	 * True while a launch from the widget scheme is pending. onResume and showCurrentBlock use it
	 * to open the warning list or the add block, and clear it once that is done.
	 */
	public boolean widgetIntent;

	public static long startTime = 0;
	public String goodsName = "";
	public String infoUrl = "";
	public String infoMsg = "";
	public static String bkId = "";

	/**
	 * The last intent handed to onNewIntent. Its describeIntent string is compared with the new
	 * intent's string, so identical parameters are not parsed twice.
	 */
	private Intent lastIntent;
	/**
	 * The request code from the last onActivityResult. hasActiveBlock treats 10 as an active
	 * block, and onResume resets it to 0 after reshowing a block.
	 */
	private int requestCode;
	/**
	 * Kept so that onUpgradeInfoResponse does not open a second upgrade dialog while one is still
	 * showing.
	 */
	private AlertDialog upgradeDialog = null;
	/**
	 * Set to false when this activity starts another activity, and to true after each onPause.
	 */
	private boolean leaving = true;
	/**
	 * finish and onDestroy clear this flag. showMessage creates a new dialog only while the static
	 * instance is still alive.
	 */
	public boolean alive = true;
	public RequestLogStore searchHelper;
	MessageDialog messageDialog;
	/**
	 * Created once in onCreate and unregistered in onDestroy; both actions reach the same listener
	 * object.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Registers itself as the static instance and resets initialized, ready and blockId to the
	 * welcome layout. This way a new activity starts from the welcome screen, whatever a previous
	 * instance left in the statics.
	 */
	public CStock()
	{
		Runtime.getRuntime().freeMemory();
		instance = this;

		initialized = false;
		ready = false;
		blockId = R.layout.cstock_welcom;
	}

	public static boolean isSdCardMounted()
	{
		String sdcState = Environment.getExternalStorageState();
		// A read-only mount reports a different state from MEDIA_MOUNTED, so it counts as not
		// mounted here.
		return sdcState.equals(Environment.MEDIA_MOUNTED);
	}

	public static void clearState()
	{

	}

	// 网络恢复后重新加载：还没有显示任何画面时显示首页
	public static void retryLoad(CStock stock)
	{
		// Calls showHome only when nothing is shown yet, so a reconnect does not replace a screen
		// the user is already on.
		if (blockHost == null || blockHost.currentBlock == null)
			stock.showHome();
	}

	/**
	 * 加载通知配置
	 * */
	private static List loadPushSettings(Context context, String key)
	{
		// The stored value is a comma-separated list of "id|text|checked|expanded" entries.
		// Missing trailing fields keep their defaults: null text and true flags. Any value other
		// than "true" counts as false. For example, "a|News|false" gives
		// Node("a","News",false,true). An empty or absent key gives an empty list.
		List<Node> lstReturn = new ArrayList<Node>();
		SharedPreferences prefs = context.getSharedPreferences("PushService2", Context.MODE_PRIVATE);
		String value = prefs.getString(key, "");
		if (!value.equals(""))
		{
			String[] strNodes = value.split(",");
			for (int i = 0; i < strNodes.length; i++)
			{
				String id = null, text = null;// 唯一id + 显示用文字
				boolean checked = true;
				boolean expanded = true;

				String[] strNodeInfo = strNodes[i].split("\\|");
				for (int j = 0; j < strNodeInfo.length; j++)
				{
					if (j == 0)
						id = strNodeInfo[j];
					if (j == 1)
						text = strNodeInfo[j];
					if (j == 2)
						checked = strNodeInfo[j].equals("true") ? true : false;
					if (j == 3)
						expanded = strNodeInfo[j].equals("true") ? true : false;
				}

				lstReturn.add(new Node(id, text, checked, expanded));
			}
		}
		return lstReturn;
	}

	/**
	 * 保存push配置
	 * */
	public static void savePushSetting(Context context, String key, String pushValue)
	{
		// Writes to the same "PushService2" preferences file that loadPushSettings reads. commit()
		// writes synchronously before returning.
		SharedPreferences prefs = context.getSharedPreferences("PushService2", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, pushValue);
		editor.commit();
	}

	public static String getDeviceId(Context context)
	{
		// Returns "" for a null context or a missing TelephonyManager.
		// TelephonyManager.getDeviceId itself can return null, and getUniqueId tests for that.
		String deviceId = "";
		if (context != null)
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = (tm != null) ? tm.getDeviceId() : "";
		}

		return deviceId;
	}

	private static void showBlock(CBlock newBlock)
	{

		if (newBlock instanceof C_YStockPager)
		{
			// A pager block is not attached itself. Its parent becomes the selected page of the
			// shared goods-group pager, which is then attached in its place.
			CBlock oldSelectedBlock = newBlock.parentBlock;
			CBlockPager oldOwnerBlock = (CBlockPager) BlockManager.showBlock(R.layout.cstock_frame, R.layout.ystock_goods_group);

			// onEnter and re-selection happen only when the group pager already has a parent
			// block; otherwise only the tag and chart mode are updated.
			if (oldOwnerBlock.parentBlock != null)
			{
				oldOwnerBlock.onEnter();
				oldOwnerBlock.setSelectedBlock(oldSelectedBlock);
			}
			int type = newBlock.getBlockType();
			oldOwnerBlock.setBlockTag(type);

			if (AppConfig.quoteStyle == AppConfig.klineType)
			{
				if (AppConfig.modeJ == 0)
					type = AppConfig.modeJ;
				else
					type = AppConfig.modeJ;
			}

			if (oldOwnerBlock != null)
			{
				CBlockPicHis picHis = (C_YStockPicHis) oldOwnerBlock.findView(R.id.c_blockpichis);
				// With the access flag, the history chart gets type B and mode 0; without it, type
				// A and mode 1.
				if (AppConfig.hasAccessFlag())
				{
					picHis.setBlock(null, AppConfig.maxTypeB);
					picHis.mode = 0;
				}
				else if (picHis != null)
				{
					picHis.setBlock(null, AppConfig.maxTypeA);
					picHis.mode = 1;
				}
			}

			BlockManager.instance.attachToLayout(oldOwnerBlock);
		}
		else
		{
			// Blocks other than pagers are attached to the layout directly.
			BlockManager.instance.attachToLayout(newBlock);
		}
	}

	// 解析启动参数，返回是否由桌面组件启动
	private boolean handleIntent(Intent intent)
	{
		// Reads the "params" bundle into blockId, BlockManager.currentLayoutId, the goods and info
		// fields and bkId. It returns true when either the action or the bundle's "name" contains
		// the widget scheme. A null intent returns false and leaves widgetIntent unchanged.
		boolean isWidgetIntent = false;
		if (intent != null)
		{

			String action = intent.getAction();
			widgetIntent = false;
			if (action != null)
			{
				Bundle bd = intent.getBundleExtra("params");
				if (action.contains("stockwidget://goodsid"))
				{
					this.widgetIntent = true;
					CStock.widgetLaunch = true;
					// The action is rewritten to MAIN, so parsing the same Intent object again no
					// longer matches the widget scheme through the action.
					intent.setAction("android.intent.action.MAIN");
				}
				if (bd != null)
				{
					String name = bd.getString("name");
					if (name.contains("stockwidget://goodsid"))
					{
						this.widgetIntent = true;
						CStock.widgetLaunch = true;
					}
					CStock.blockId = bd.getInt("blockid");
					Log.v("[CStock]", " m_nblockid : " + CStock.blockId + "");

					BlockManager.currentLayoutId = CStock.blockId;
					this.goodsId = bd.getInt("goodsid");
					this.goodsName = bd.getString("goodsname");
					this.infoMsg = bd.getString("infomsg");
					this.infoUrl = bd.getString("infourl");
					CStock.bkId = bd.getString("bkid");
					// The name and goods-name extras are blanked after reading, so the same bundle
					// does not mark a widget launch a second time.
					bd.putString("goodsname", "");
					bd.putString("name", "");
				}

			}
			isWidgetIntent = this.widgetIntent;
		}

		return isWidgetIntent;
	}

	// 将启动参数拼成字符串，用于比较两次 intent 是否相同
	private static String describeIntent(Intent intent)
	{
		// Joins the params extras into one string for comparison. It returns "" when there is no
		// action or bundle, so two intents without parameters compare equal and onNewIntent skips
		// parsing them.
		String description = "";
		if (intent.getAction() != null)
		{
			Bundle bd = intent.getBundleExtra("params");
			if (bd != null)
			{
				description = "" + bd.getString("name") + bd.getInt("blockid") + bd.getInt("goodsid")
						+ bd.getString("goodsname") + bd.getString("infomsg") + bd.getString("infourl");
			}
		}
		return description;
	}

	// 计算文件夹的大小
	private long getDirSize(File dir)
	{
		// Adds up file lengths recursively. listFiles returns null for a missing or unreadable
		// directory, and that case counts as 0, so absent cache folders add nothing.
		long dirSize = 0;
		File[] files = dir.listFiles();
		if (files == null || files.length == 0)
		{
			return dirSize;
		}
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				dirSize += getDirSize(files[i]);
			}
			else
			{
				dirSize += files[i].length();
			}
		}
		return dirSize;
	}

	// 清空文件夹，返回删除的文件数
	private int clearDirectory(File directory, long dateline)
	{
		// Deletes every entry whose last-modified time is at or before dateline and returns how
		// many were deleted, directories included. Subdirectories are cleared first, because
		// File.delete fails on a non-empty directory. For example, with dateline = now minus 24 h,
		// a file written 25 h ago is removed and one written 23 h ago is kept.
		if (directory == null)
		{
			return 0;
		}
		if (!directory.isDirectory())
		{
			return 0;
		}
		int counter = 0;
		try
		{
			// If listFiles returns null, the loop throws, and the catch returns the count reached
			// so far.
			File[] files = directory.listFiles();
			for (File file : files)
			{
				if (file.isDirectory())
				{
					counter += clearDirectory(file, dateline);
				}
				if (file.lastModified() <= dateline && file.delete())
				{
					counter++;
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return counter;
	}

	// 获取缓存大小
	public final long getCacheSize(String[] folderNames)
	{
		// Adds the sizes of yStock/<name> for each folder name, under external storage when it is
		// mounted and under the internal cache directory in every case.
		long size = 0;
		String path = "";
		if (isSdCardMounted())
		{
			File sdcDir = Environment.getExternalStorageDirectory();
			try
			{
				path += sdcDir.getAbsolutePath();
			} catch (Exception e)
			{
			}
			// path stays "" if reading the external directory threw, and the external folders are
			// then skipped.
			if (!path.equals(""))
			{
				for (int i = 0; i < folderNames.length; i++)
				{
					File dir = new File(path + "/yStock/" + folderNames[i]);
					try
					{
						size += getDirSize(dir);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		// 内部缓存目录
		path = getCacheDir().getAbsolutePath();
		for (int i = 0; i < folderNames.length; i++)
		{
			File dir = new File(path + "/yStock/" + folderNames[i]);
			try
			{
				size += getDirSize(dir);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return size;
	}

	/**
	 * Removes entries in yStock/<folderName> older than interval milliseconds, on both storages.
	 * An interval of 0 sets the cutoff to now. An empty folderName targets the whole yStock tree,
	 * so exit uses (0, "") to empty it completely.
	 */
	public final void clearCache(long interval, String folderName)
	{
		// SD卡缓存
		String path = "";
		if (isSdCardMounted())
		{
			File sdcDir = Environment.getExternalStorageDirectory();
			try
			{
				path += sdcDir.getAbsolutePath();
			} catch (Exception e)
			{
			}
			if (!path.equals(""))
			{
				path += "/yStock/" + folderName;
				clearDirectory(new File(path), System.currentTimeMillis() - interval);
			}
		}
		// 内部缓存目录
		path = getCacheDir().getAbsolutePath();
		path += "/yStock/" + folderName;
		clearDirectory(new File(path), System.currentTimeMillis() - interval);
	}

	// 工作日清理行情缓存
	protected final void clearQuoteCache()
	{
		// The cutoff is today at 09:30 local time. On weekdays, files in cur, his, zxglist, grid
		// and goods last modified before then are removed. Time.month is zero-based, like the
		// Calendar month, so it passes straight into cal.set.
		Time time = new Time();
		time.setToNow();
		int Year = time.year;
		int Month = time.month;
		int Day = time.monthDay;
		Calendar cal = Calendar.getInstance();
		// Only year to minute are set, so the seconds and milliseconds keep the values of the
		// moment getInstance ran.
		cal.set(Year, Month, Day, 9, 30);
		// 是否周末
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
			return;

		try
		{
			// The host flag is reset after the catch, so it returns to false even when clearing
			// fails.
			AppConfig.setHostFlag(true);
			Thread.sleep(1000);
			File cacheDir = getCacheDir();
			int fileCount = 0;
			fileCount += clearDirectory(new File(cacheDir.toString() + "/yStock/cur/"), cal.getTimeInMillis());
			fileCount += clearDirectory(new File(cacheDir.toString() + "/yStock/his/"), cal.getTimeInMillis());
			fileCount += clearDirectory(new File(cacheDir.toString() + "/yStock/zxglist/"), cal.getTimeInMillis());
			fileCount += clearDirectory(new File(cacheDir.toString() + "/yStock/grid/"), cal.getTimeInMillis());
			fileCount += clearDirectory(new File(cacheDir.toString() + "/yStock/goods/"), cal.getTimeInMillis());
			if (isSdCardMounted())
			{
				File sdcDir = Environment.getExternalStorageDirectory();
				fileCount += clearDirectory(new File(sdcDir.getAbsolutePath() + "/yStock/cur/"), cal.getTimeInMillis());
				fileCount += clearDirectory(new File(sdcDir.getAbsolutePath() + "/yStock/his/"), cal.getTimeInMillis());
				fileCount += clearDirectory(new File(sdcDir.getAbsolutePath() + "/yStock/zxglist/"), cal.getTimeInMillis());
				fileCount += clearDirectory(new File(sdcDir.getAbsolutePath() + "/yStock/grid/"), cal.getTimeInMillis());
				fileCount += clearDirectory(new File(sdcDir.getAbsolutePath() + "/yStock/goods/"), cal.getTimeInMillis());
			}

			System.out.println("yc=quote-cache ---" + " " + "清理行情缓存成功 (" + time.hour + ":" + time.minute + ") 文件数：" + fileCount);
		} catch (Exception e)
		{
			System.out.println("yc=quote-cache ---" + " " + "清理行情缓存 fail. " + " error：" + e.toString());
		}

		AppConfig.setHostFlag(false);
	}

	protected final void installApk(File apkFile)
	{
		// A VIEW intent with the package-archive MIME type hands the file to the system installer.
		// It goes through the overridden startActivity, which sets leaving to false.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 取得设备Id
	public static String getUniqueId(Context context)
	{
		// Takes the first non-null value among device id, subscriber id, Wi-Fi MAC and serial
		// number, and otherwise builds "BN<millis>EN". An empty string counts as present, so an
		// empty device id ends the chain; initApp then ignores results of length zero.
		String device_id = getDeviceId(context);
		String simNo = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
			simNo = telephonyManager.getSubscriberId();

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
		String wifiMac = (wifiInfo != null) ? wifiInfo.getMacAddress() : "";
		String serialNo = getSerialNumber(context);

		String unqiueId = null;
		if (device_id != null)
		{
			unqiueId = device_id;
		}
		else if (simNo != null)
		{
			unqiueId = simNo;
		}
		else if (wifiMac != null)
		{
			unqiueId = wifiMac;
		}
		else if (serialNo != null)
		{
			unqiueId = serialNo;
		}
		else
		{
			unqiueId = new StringBuffer().append("BN").append(System.currentTimeMillis()).append("EN").toString();
		}

		return unqiueId;
	}

	// 获取序列号
	private static String getSerialNumber(Context context)
	{
		// Reads the ro.serialno property through reflection on SystemProperties.get(key, default).
		// The property's default is "unknown". Any reflection failure leaves the result as "".
		String serialNumber = "";
		if (context != null)
		{
			String serialnum = "";
			if (serialnum.equals(""))
			{
				try
				{
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class, String.class);
					// get is a static method, so the object passed as receiver to invoke is
					// ignored.
					serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
				} catch (Exception ignored)
				{
				}
			}

			serialNumber = serialnum;
		}
		return serialNumber;
	}

	// 退出
	public static void exit()
	{
		// The teardown runs in this order: start a cache backup when soundOn is set, mark the push
		// service stopped, save the lists, user data and settings, save the search-box position,
		// stop the loaders, prune the caches, reset the statics, then destroy and finish. instance
		// ends up null even when it was null on entry.
		if (instance != null)
		{
			if (AppConfig.soundOn)
			{
				CacheBackupThread backupThread = new CacheBackupThread(instance);
				backupThread.start();
			}

			SharedPreferences prefs = instance.getSharedPreferences("PushService2", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isStartedPushService2", false);
			editor.commit();

			if (Settings.enabled)
			{
			}

			// 保存数据库
			if (instance.dbHelper != null)
			{
				instance.dbHelper.close();
				instance.dbHelper = null;
			}

			// The helper opened here is closed by the first saveZxgList in its finally block, and
			// each later save opens its own.
			instance.dbHelper = new RecordStoreHolder(instance, "ystock.db", "ystock");
			instance.saveZxgList("ZXGNAME", AppConfig.watchList);
			instance.saveZxgList("ZJNAME", AppConfig.recentEntries);
			instance.saveZxgList("SEARCH", AppConfig.searchHistory);
			instance.saveUserData();
			instance.saveSetting();

			// 保存搜索框位置
			SharedPreferences prefs1 = instance.getSharedPreferences("emoneySetting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = prefs1.edit();
			editor1.putInt("searchBoxType", CBlock.inputPosition);
			editor1.commit();

			// Closes a helper that saveSetting left open when it failed, since that path returns
			// before its own close step.
			if (instance.dbHelper != null)
			{
				instance.dbHelper.close();
				instance.dbHelper = null;
			}
			instance.ready = true;

			if (blockHost != null)
			{
				blockHost.stopLoaders();
				blockHost.stopSecondaryLoader();
			}

			AppConfig.resetLists();
			AppConfig.isFirstRun = false;
			initialized = false;

			// 清理缓存
			if (!AppConfig.soundOn)
			{
				instance.clearCache(0, "");
			}
			else
			{
				instance.clearCache(24 * 60 * 60 * 1000, "cur");
				instance.clearCache(24 * 60 * 60 * 1000, "his");
				instance.clearCache(7 * 24 * 60 * 60 * 1000, "web");
				instance.clearCache(7 * 24 * 60 * 60 * 1000, "zxglist");
				instance.clearCache(7 * 24 * 60 * 60 * 1000, "grid");
				instance.clearCache(7 * 24 * 60 * 60 * 1000, "warning");
			}

			CBlockGrid.forceRefresh = true;

			CBlockReadZXG.isSynced = false;

			C_YStockWaringList.lastSelectedIndex = -1;

			instance.closeOptionsMenu();

			// onDestroy is called directly, which unregisters the receiver. When the system later
			// calls onDestroy again after finish, the second unregister throws inside its try
			// block and is ignored.
			instance.onDestroy();

			if (BlockManager.instance.currentBlock != null)
			{
				BlockManager.instance.currentBlock.onLeave();
				BlockManager.instance.currentBlock = null;
			}
			instance.finish();
		}

		instance = null;
	}

	public final void saveMarkData(String markData)
	{
		// Stored as the comma list of "code|text|active|valid" entries that loadMarkData parses
		// back into marketItems.
		SharedPreferences prefs = getSharedPreferences("markDataSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("markDate", markData);
		editor.commit();
	}

	public final void saveLunarData(String lunarData)
	{
		SharedPreferences prefs = getSharedPreferences("lMDataSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lMData", lunarData);
		editor.commit();
	}

	private static void loadMarkData()
	{
		// Entry i updates marketItems[i] in place, so entries are matched to items by position.
		// The code goes through Integer.decode, so "0x1F" reads as hex and a leading zero reads as
		// octal ("010" becomes 8). The cast to short wraps values above 32767.
		SharedPreferences prefs = instance.getSharedPreferences("markDataSetting", Context.MODE_PRIVATE);
		String value = prefs.getString("markDate", "");
		if (!value.equals(""))
		{
			String[] strNodes = value.split(",");
			for (int i = 0; i < strNodes.length; i++)
			{
				String[] strNodeInfo = strNodes[i].split("\\|");
				for (int j = 0; j < strNodeInfo.length; j++)
				{
					if (AppConfig.marketItems == null || AppConfig.marketItems.length == 0)
						continue;
					if (j == 0)
					{
						String strid = strNodeInfo[j];
						AppConfig.marketItems[i].code = (short) Integer.decode(strid).intValue();
					}
					if (j == 1)
						AppConfig.marketItems[i].text = strNodeInfo[j];
					if (j == 2)
						AppConfig.marketItems[i].active = strNodeInfo[j].equals("true") ? true : false;
					if (j == 3)
						AppConfig.marketItems[i].valid = strNodeInfo[j].equals("true") ? true : false;
				}
			}
		}
	}

	private static void loadLunarData()
	{
		// Same format and rules as loadMarkData, but applied to sortOptions from the
		// "lMDataSetting" preferences file.
		SharedPreferences prefs = instance.getSharedPreferences("lMDataSetting", Context.MODE_PRIVATE);
		String value = prefs.getString("lMData", "");
		if (!value.equals(""))
		{
			String[] strNodes = value.split(",");
			for (int i = 0; i < strNodes.length; i++)
			{
				String[] strNodeInfo = strNodes[i].split("\\|");
				for (int j = 0; j < strNodeInfo.length; j++)
				{
					if (AppConfig.sortOptions == null || AppConfig.sortOptions.length <= 0)
						continue;
					if (j == 0)
					{
						String strid = strNodeInfo[j];
						AppConfig.sortOptions[i].code = (short) Integer.decode(strid).intValue();
					}
					if (j == 1)
						AppConfig.sortOptions[i].text = strNodeInfo[j];
					if (j == 2)
						AppConfig.sortOptions[i].active = strNodeInfo[j].equals("true") ? true : false;
					if (j == 3)
						AppConfig.sortOptions[i].valid = strNodeInfo[j].equals("true") ? true : false;
				}
			}
		}
	}

	// 加载按键配置
	private boolean loadKeys()
	{
		// The Keys record holds the record name, a length int, a version string, then ints. Each
		// int is read only while bytes remain, so a shorter record leaves later fields at their
		// current values. Returns false when the record is missing, empty or fails to parse.
		boolean loaded = false;
		if (dbHelper == null)
		{
			dbHelper = new RecordStoreHolder(this, "ystock.db", "ystock");
		}
		if (dbHelper != null)
		{
			byte[] buffer = dbHelper.getStore().load("Keys");
			if (buffer != null)
			{
				try
				{
					if (buffer.length > 0)
					{
						DataReader reader = new DataReader("Keys", buffer);

						// 记录名与长度
						reader.readString();
						reader.readInt();

						// 数据版本
						String strVersion = reader.readString();
						// Version "x" is the order that saveUserData writes. Any other version
						// string marks the older layout, in which that string holds tabOffsetNeg
						// as a decimal number and the ints come in reverse order.
						if (strVersion.equals("x"))
						{
							if (reader.available() > 0)
								AppConfig.tabFuture = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabFlag = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabStockFund = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabMarket = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabSector = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabIndex = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabOffset = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabOffsetNeg = reader.readInt();
							if (reader.available() > 0)
								CBlockAddZXG.inputPosition = reader.readInt();
						}
						else
						{
							if (reader.available() > 0)
								CBlockAddZXG.inputPosition = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabOffsetNeg = Integer.parseInt(strVersion);
							if (reader.available() > 0)
								AppConfig.tabOffset = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabIndex = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabSector = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabMarket = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabStockFund = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabFlag = reader.readInt();
							if (reader.available() > 0)
								AppConfig.tabFuture = reader.readInt();
						}
						// marginLeft is set only after a successful read, and saveUserData writes
						// the Keys record only when marginLeft is non-zero.
						AppConfig.marginLeft = 1;
						reader.close();
						loaded = true;
					}
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		return loaded;
	}

	// 保存用户配置
	public final boolean saveUserData()
	{
		// Writes the Keys record only when loadKeys has succeeded and stockLoaded is set, and then
		// clears stockLoaded. The MySets record is written on every call, because searchLoaded is
		// forced to true first. The helper is closed at the end and the method returns true
		// whatever happened.
		int i = 0;
		if (dbHelper == null)
		{
			dbHelper = new RecordStoreHolder(this, "ystock.db", "ystock");
		}

		if (AppConfig.marginLeft != 0)
		{
			if (AppConfig.stockLoaded)
			{
				try
				{
					dbHelper.getStore().remove("Keys");

					DataWriter writer = new DataWriter();
					writer.writeString("Keys");
					// The length field is four more than the bytes written so far, which includes
					// this int itself. Both loaders read it and skip it.
					writer.writeInt(4 + writer.getBytes().length);
					// 数据版本
					writer.writeString("x");

					writer.writeInt(AppConfig.tabFuture);
					writer.writeInt(AppConfig.tabFlag);
					writer.writeInt(AppConfig.tabStockFund);
					writer.writeInt(AppConfig.tabMarket);
					writer.writeInt(AppConfig.tabSector);
					writer.writeInt(AppConfig.tabIndex);
					writer.writeInt(AppConfig.tabOffset);
					writer.writeInt(AppConfig.tabOffsetNeg);
					writer.writeInt(CBlockAddZXG.inputPosition);
					writer.buffer.close();
					dbHelper.getStore().save("Keys", writer.buffer.toByteArray());
					writer.close();

					AppConfig.stockLoaded = false;

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		if (!AppConfig.searchLoaded)
		{
			AppConfig.searchLoaded = true;
		}
		if (AppConfig.searchLoaded)
		{
			try
			{
				dbHelper.getStore().remove("MySets");

				DataWriter writer = new DataWriter();

				writer.writeString("MySets");
				writer.writeInt(4 + writer.getBytes().length);
				// 数据版本
				writer.writeString("x");

				// Version number 5 makes loadMySets read 75 indicator parameters (since 5 is
				// greater than 3) and the indicator-item list (since 5 is at least 5).
				writer.writeInt(5);
				for (i = 0; i < 75; i++)
				{
					writer.writeInt(AppConfig.indicatorParams[i]);
				}

				writer.writeInt(AppConfig.pageSize);
				writer.writeInt(AppConfig.chartType);
				writer.writeInt(AppConfig.barStyle);
				// 联网超时设置
				if (AppConfig.timeoutSeconds < 5 || AppConfig.timeoutSeconds > 999)
					AppConfig.timeoutSeconds = 10;
				writer.writeInt(AppConfig.timeoutSeconds);
				writer.writeInt(BlockManager.pendingCount);
				writer.writeInt(AppConfig.colorScheme);
				writer.writeInt(AppConfig.sortIndex);
				writer.writeInt(AppConfig.itemCount);
				// loadMySets reads this int back and discards it.
				writer.writeInt(5);
				writer.writeByte(AppConfig.bootFlag);

				// Each list is written with writeTo, and loadMySets reads it back with readFrom in
				// the same order.
				int size = AppConfig.indicatorItems.size();
				writer.writeInt(size);
				for (i = 0; i < size; i++)
				{
					TypedIntList items = (TypedIntList) AppConfig.indicatorItems.elementAt(i);
					items.writeTo(writer);
				}

				writer.buffer.close();
				dbHelper.getStore().save("MySets", writer.buffer.toByteArray());
				writer.close();
				AppConfig.searchLoaded = false;

			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		if (dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
		return true;
	}

	// 显示当前块
	private void showCurrentBlock()
	{
		// Picks the block to open. Normally this is the block named by the current block's
		// positive data id, or else by BlockManager.currentLayoutId. The method shows it through
		// BlockManager.showBlock and enters it. Depending on canShowAfter and on whether a c_block
		// view exists, it then either runs the view's enter/load steps or re-attaches the block.
		// Finally it publishes blockHost as BlockManager.instance and starts the primary load.
		CBlock currentBlock = null;
		boolean exit = false;

		int nextBlockId = BlockManager.currentLayoutId;
		int lastBlockId = 0;
		int lastViewId = 0;
		// 之前已经有了块
		if (BlockManager.instance != null && BlockManager.instance.currentBlock != null && !widgetIntent)
		{
			BlockManager.instance.currentBlock.onHide();

			lastBlockId = BlockManager.instance.currentBlock.getDataId();
			// A positive data id is passed as both arguments of BlockManager.showBlock.
			if (lastBlockId > 0)
			{
				lastViewId = BlockManager.instance.currentBlock.getDataId();
			}
			else
			{
				lastBlockId = nextBlockId;
			}
		}
		else
		{
			if (BlockManager.instance != null && BlockManager.instance.currentBlock != null && widgetIntent)
			{
				BlockManager.instance.currentBlock.onHide();
			}
			lastBlockId = nextBlockId;
		}

		// The block id stays at zero or below only when currentLayoutId is at zero or below. In
		// that case the current block is kept as it is.
		if (lastBlockId > 0)
		{
			if (lastViewId != 0)
			{
				currentBlock = (CBlock) BlockManager.showBlock(lastViewId, lastBlockId);
			}
			else
			{
				currentBlock = (CBlock) BlockManager.showBlock(R.layout.cstock_frame, lastBlockId);
			}

			if (CStock.blockId == R.layout.ystock_waring_list && widgetIntent)
			{
				// For a widget launch into the warning list, the list is filtered by the category
				// that matches bkId and stacked on top of the current block.
				C_YStockWaringList stockWaring = (C_YStockWaringList) currentBlock;
				stockWaring.filterTypes = C_YStockWaringMain.filterTypes;
				WarningSummary itemIndex = C_YStockWaringMain.typeByCode(CStock.bkId);
				stockWaring.setFilter(itemIndex);
				stockWaring.parentBlock = BlockManager.instance.currentBlock;
				BlockManager.instance.currentBlock = stockWaring;
				widgetIntent = false;
			}
			// onEnter runs here only when there is no primary session. If it throws once, the
			// backup session becomes primary and onEnter is retried; a second failure propagates.
			if (AppConfig.primarySession == null)
			{
				try
				{
					currentBlock.onEnter();
				} catch (Exception e)
				{
					AppConfig.primarySession = AppConfig.backupSession;
					currentBlock.onEnter();
				}

			}

			if (AppConfig.isInitDone)
			{
				BlockManager.instance.currentBlock = currentBlock;
			}
			// canShowAfter decides whether the new block may follow the current one. When it
			// returns false, the current block's views are released and the current block is
			// dropped.
			exit = currentBlock.canShowAfter(BlockManager.instance.currentBlock);
			// 不能接着显示时释放上次的块
			if (BlockManager.instance.currentBlock != null && !exit)
			{
				BlockManager.instance.currentBlock.releaseViews();
				BlockManager.instance.currentBlock = null;
			}
		}
		else
		{
			currentBlock = BlockManager.instance.currentBlock;
			exit = false;
		}

		if (!exit)
		{
			// If the layout contains a c_block view, that view is entered and becomes the host's
			// current block. Without it, the chosen block releases its views and goes back.
			CBlock blockc = (CBlock) findViewById(R.id.c_block);
			if (blockc != null)
			{
				blockc.onEnter();
				if (CStock.blockId == R.layout.ystock_addzxg)
				{
					// For the add layout launched from the widget, the block is entered, forced to
					// show, and the widget flag is cleared.
					if (widgetIntent)
					{
						currentBlock.onEnter();
						initialized = true;
						currentBlock.forceShow = true;
						widgetIntent = false;

						blockHost.currentBlock = currentBlock;
					}
				}
				else
				{
					blockc.onEnter();
					if (widgetIntent)
					{
						blockc.onShow();
					}
					blockc.loadData();
				}

				blockHost.currentBlock = blockc;

			}
			else
			{
				currentBlock.releaseViews();
				currentBlock.onBack();
			}

		}
		else
		{
			if (currentBlock != null && CStock.blockId == R.layout.ystock_addzxg && widgetIntent)
			{
				currentBlock.onEnter();
				initialized = true;
				widgetIntent = false;

				blockHost.currentBlock = currentBlock;
			}

			// After a rotation the same block is re-attached to the new layout, and both rotation
			// flags are cleared.
			if (rotated)
			{
				// 旋转屏幕后重新挂到布局上
				blockHost.attachToLayout(currentBlock);

				rotated = false;
				configChanged = false;
			}
			else
			{
				showBlock(currentBlock);
			}
		}

		// From here on, BlockManager.instance and blockHost name the same manager.
		BlockManager.instance = blockHost;

		initialized = true;
		if (blockHost != null)
		{
			blockHost.startPrimaryLoad();
		}
	}

	// 是否存在当前块
	private boolean hasActiveBlock()
	{
		// Only a block of this activity is shown again: one left by a destroyed activity shows nothing.
		if (BlockManager.instance != null && BlockManager.instance.currentBlock != null
				&& BlockManager.instance.currentBlock.getContext() == this)
		{
			// The block is refreshed as a side effect of the check, so onResume reshows it with
			// updated content.
			BlockManager.instance.currentBlock.refresh();
			return true;
		}
		else
		{
			// With no reusable block, a return with request code 10 still reports true, which
			// sends onResume down its reshow path instead of reloading the settings.
			if (requestCode != 10)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}

	// 初始化应用
	private void initApp()
	{
		// Runs only while initialized is false. It resets the defaults, fills in a device id if
		// none is set, chooses the host, clamps the chart settings, reloads the recent and search
		// lists, checks the network and proxy, and on a first start installs a launcher shortcut.
		if (!initialized)
		{
			AppConfig.resetDefaults();

			// 取得设备id
			if ((AppConfig.deviceUid == null || AppConfig.deviceUid.length() == 0) && (AppConfig.loginLevel != 2))
			{
				String deviceUid = getUniqueId(this);
				if (deviceUid != null)
				{
					if (deviceUid.length() > 0)
					{
						AppConfig.deviceUid = deviceUid;
					}
				}

				// This check runs only inside the device-id branch: a login level outside 0 to 2
				// becomes 0.
				if (AppConfig.loginLevel < 0 || AppConfig.loginLevel > 2)
				{
					AppConfig.loginLevel = 0;
				}
			}
			Random r = new Random();
			int serverId = r.nextInt(2);
			if (serverId < 0 || serverId > 2)
				serverId = 0;
			if (serverId == 0)
			{
				AppConfig.yHost = "http://y.stockapp.example:80";
			}
			else
				if (serverId == 1)
				{
					AppConfig.yHost = "http://y.stockapp.example:80";
				}

			// A chart type above 10 falls back to 2, and a bar style above 10 falls back to 1.
			if (AppConfig.chartType > 10)
				AppConfig.chartType = 2;

			if (AppConfig.barStyle > 10)
				AppConfig.barStyle = 1;

			// The recent list is replaced with a new vector, filled first from the stored "ZJ" ids
			// and then from the "ZJNAME" list.
			AppConfig.recentEntries = new Vector<Notice>();
			AppConfig.loadStoredIds(this, "ZJ", AppConfig.recentEntries);

			AppConfig.loadStoredList(this, "ZJNAME", AppConfig.recentEntries);
			AppConfig.loadStoredList(this, "SEARCH", AppConfig.searchHistory);

			AppConfig.updateNetworkFlag();
			AppConfig.detectProxy(this);
			initialized = true;

			// 第一次启动设置快捷方式
			int sortOId = AppConfig.startPage > 0 ? 1 : 0;
			// The shortcut is added when startPage is still 0 and versionCode (read from conf.db)
			// is not 400. startPage is then incremented and saved through saveSetting, so later
			// starts skip this step.
			if (sortOId == 0 && AppConfig.versionCode != 400)
			{
				Intent shortcut = new Intent();
				shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo);

				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

				// "duplicate" set to false asks the launcher not to add a second copy of the
				// shortcut.
				shortcut.putExtra("duplicate", false);
				Intent shortcutintent = new Intent();
				shortcutintent.setClass(this, CStock.class);
				shortcutintent.setAction("android.intent.action.MAIN");
				shortcutintent.addCategory("android.intent.category.LAUNCHER");

				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);

				this.sendBroadcast(shortcut);

				AppConfig.startPage++;

				AppConfig.zxgLoaded = true;
				saveSetting();
			}
		}
	}

	// 加载用户设置
	private boolean loadMySets()
	{
		// Reads the MySets record. The "x" layout matches saveUserData. Any other version string
		// is parsed as a number that picks the older reverse-order layout. Every field is read
		// only while bytes remain. Returns false when the record is missing or empty, or on an
		// exception, which leaves the fields read so far with their new values.
		if (dbHelper == null)
		{
			dbHelper = new RecordStoreHolder(this, "ystock.db", "ystock");
		}
		if (dbHelper == null)
		{
			return false;
		}

		byte[] bytes = dbHelper.getStore().load("MySets");
		if (bytes != null)
		{
			try
			{
				if (bytes.length > 0)
				{
					DataReader reader = new DataReader("MySets", bytes);
					// 记录名与长度
					reader.readString();
					reader.readInt();

					// 数据版本
					String version = reader.readString();
					if (version.equals("x"))
					{
						int versionNo = reader.readInt();
						// A version above 3 means 75 indicator parameters, and otherwise 30. For
						// example, version 3 reads 30 parameters and no item list, while version 5
						// reads 75 parameters and the items.
						int size = versionNo > 3 ? 75 : 30;

						// 指标参数
						for (int i = 0; i < size; i++)
						{
							if (reader.available() > 0)
								AppConfig.indicatorParams[i] = reader.readInt();
						}

						// Items are rebuilt from the parameters first. For version 5 or later they
						// are then replaced by the stored list, which is cleared first and
						// refilled only if bytes remain.
						AppConfig.buildIndicatorItems(AppConfig.indicatorParams);

						if (reader.available() > 0)
							AppConfig.pageSize = reader.readInt();
						if (reader.available() > 0)
							AppConfig.chartType = reader.readInt();
						if (reader.available() > 0)
							AppConfig.barStyle = reader.readInt();
						// 超时时间
						if (reader.available() > 0)
							AppConfig.timeoutSeconds = reader.readInt();
						// A timeout outside 5 to 999 seconds, including one left over from before,
						// becomes 10.
						if (AppConfig.timeoutSeconds < 5 || AppConfig.timeoutSeconds > 999)
							AppConfig.timeoutSeconds = 10;
						if (reader.available() > 0)
							BlockManager.pendingCount = reader.readInt();
						if (reader.available() > 0)
							AppConfig.colorScheme = reader.readInt();
						if (reader.available() > 0)
							AppConfig.sortIndex = reader.readInt();
						if (reader.available() > 0)
							AppConfig.itemCount = reader.readInt();
						if (reader.available() > 0)
							reader.readInt();
						if (reader.available() > 0)
							AppConfig.bootFlag = reader.readByte();

						if (versionNo >= 5)
						{
							AppConfig.indicatorItems.removeAllElements();

							if (reader.available() > 0)
							{
								int add = reader.readInt();
								for (int i = 0; i < add; i++)
								{
									TypedIntList items = new TypedIntList();
									items.readFrom(reader);
									AppConfig.indicatorItems.add(items);
								}
							}
						}

					}
					else
					{
						// The older layout stores the fields in reverse: item list, boot flag, a
						// discarded int, item count and sort index (version above 2), color scheme
						// (version above 1), then the rest down to the parameters.
						int versionNo = Integer.parseInt(version);
						if (versionNo >= 5)
						{
							AppConfig.indicatorItems.removeAllElements();

							if (reader.available() > 0)
							{
								int size = reader.readInt();
								for (int i = 0; i < size; i++)
								{
									TypedIntList items = new TypedIntList();
									items.readFrom(reader);
									AppConfig.indicatorItems.add(items);
								}
							}
						}

						if (reader.available() > 0)
							AppConfig.bootFlag = reader.readByte();

						if (reader.available() > 0)
							reader.readInt();

						if (versionNo > 2)
						{
							if (reader.available() > 0)
								AppConfig.itemCount = reader.readInt();

							if (reader.available() > 0)
								AppConfig.sortIndex = reader.readInt();
						}

						if (versionNo > 1)
						{
							if (reader.available() > 0)
								AppConfig.colorScheme = reader.readInt();
						}

						if (reader.available() > 0)
							BlockManager.pendingCount = reader.readInt();

						// 超时时间
						if (reader.available() > 0)
							AppConfig.timeoutSeconds = reader.readInt();
						if (AppConfig.timeoutSeconds < 5 || AppConfig.timeoutSeconds > 999)
							AppConfig.timeoutSeconds = 10;

						if (reader.available() > 0)
							AppConfig.barStyle = reader.readInt();
						if (reader.available() > 0)
							AppConfig.chartType = reader.readInt();
						if (reader.available() > 0)
							AppConfig.pageSize = reader.readInt();

						int size = versionNo > 3 ? 75 : 30;
						// 指标参数
						for (int i = 0; i < size; i++)
						{
							if (reader.available() > 0)
								AppConfig.indicatorParams[i] = reader.readInt();

						}
					}

					reader.close();
					return true;
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		return false;
	}

	// 加载设置
	private void loadSettings()
	{
		// Order matters here: the base settings are loaded first, then MySets and then Keys
		// override their fields. Finally the search-box position saved by exit is read from
		// "emoneySetting", with 0 as the default.
		AppConfig.loadSettings(this);

		loadMySets();

		loadKeys();

		SharedPreferences prefs = getSharedPreferences("emoneySetting", Context.MODE_PRIVATE);
		CBlock.inputPosition = prefs.getInt("searchBoxType", 0);
	}

	public final boolean saveInfoTitle(String fTitle)
	{
		// Stores a single string under "infotitle", with no name or length header. On an exception
		// it returns false straight from the catch, before the close step.
		if (dbHelper == null)
		{
			dbHelper = new RecordStoreHolder(this, "ystock.db", "ystock");
		}

		try
		{
			dbHelper.getStore().remove("infotitle");

			DataWriter writer = new DataWriter();
			writer.writeString(fTitle);
			writer.buffer.close();
			dbHelper.getStore().save("infotitle", writer.buffer.toByteArray());
			writer.close();

		} catch (Exception ex)
		{
			return false;
		}

		if (dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
		return true;
	}

	// 复制整个文件夹内容
	public final void copyFolder(String oldPath, String newPath)
	{
		// Copies a folder recursively, creating the target folders and overwriting files with the
		// same name through a 5 KB buffer. A missing source makes list() return null, and the loop
		// then throws into the catch. Any failure stops the rest of the copy. Both streams are
		// closed in finally blocks.
		try
		{
			new File(newPath).mkdirs();
			String[] names = new File(oldPath).list();
			for (int i = 0; i < names.length; i++)
			{
				File file;
				if (oldPath.endsWith(File.separator))
				{
					file = new File(oldPath + names[i]);
				}
				else
				{
					file = new File(oldPath + File.separator + names[i]);
				}
				if (file.isFile())
				{
					FileInputStream input = new FileInputStream(file);
					try
					{
						FileOutputStream output = new FileOutputStream(newPath + "/" + file.getName());
						try
						{
							byte[] buffer = new byte[5120];
							int read;
							while ((read = input.read(buffer)) != -1)
							{
								output.write(buffer, 0, read);
							}
							output.flush();
						} finally
						{
							output.close();
						}
					} finally
					{
						input.close();
					}
				}
				if (file.isDirectory())
				{
					copyFolder(oldPath + "/" + names[i], newPath + "/" + names[i]);
				}
			}
		} catch (Exception e)
		{
			System.out.println("复制整个文件夹内容操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * Writes a list record: name, length int, a fixed -1, the count, then each entry's code and
	 * title, with a null title stored as "". Returns without writing when entries is null. The
	 * helper is closed in the finally block after any write attempt.
	 */
	public final void saveZxgList(String keyString, Vector entries)
	{
		if (dbHelper == null)
		{
			dbHelper = new RecordStoreHolder(this, "ystock.db", "ystock");
		}
		if (dbHelper == null || entries == null)
		{
			return;
		}

		try
		{
			int count = entries.size();
			if (count >= 0)
			{
				dbHelper.getStore().remove(keyString);

				DataWriter writer = new DataWriter();
				writer.writeString(keyString);
				int dataLength = 4 + writer.getBytes().length;
				writer.writeInt(dataLength);
				// 版本号固定为-1
				writer.writeInt(-1);
				writer.writeInt(count);

				// Entries are written from the last index to the first, so a vector [A, B, C] is
				// stored as C, B, A.
				for (int i = count - 1; i >= 0; i--)
				{
					Notice entry = (Notice) entries.elementAt(i);
					writer.writeInt(entry.code);
					writer.writeString((entry.title == null ? "" : entry.title));
				}

				writer.buffer.close();
				dbHelper.getStore().save(keyString, writer.buffer.toByteArray());
				writer.close();

			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			if (dbHelper != null)
			{
				dbHelper.close();
				dbHelper = null;
			}
		}

	}

	// 检测网络是否连通
	public final boolean checkCarrierNetwork()
	{
		// Returns true only when the mobile network is connected, the subscriber id starts with
		// "46001" and versionCode is 501. In that case it also shows a message that suggests
		// switching to another connection. In every other case it returns false.
		messageShown = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = (networkInfo == null) ? null : networkInfo.getState();

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String operatorString = telephonyManager.getSubscriberId();
		if (mobile == NetworkInfo.State.CONNECTED)
		{
			if (operatorString != null)
			{
				if (operatorString.startsWith("46001"))
				{
					if (AppConfig.versionCode == 501)
					{
						messageShown = true;
						showMessage("您的网络好像不畅通，请尝试uninet或3gnet");
						return messageShown;
					}
				}
			}
		}
		return messageShown;

	}

	public final void checkLinkState(boolean connected)
	{
		// Sets netAvailable from the settings. With the network check turned off it becomes false.
		// Speed mode 2 sets it to true, and mode 1 copies connected. Mode 0 leaves it unchanged
		// and schedules SpeedUpPromptTask after 60,000 ms. Any other mode changes nothing.
		if (!AppConfig.networkCheckEnabled)
			AppConfig.netAvailable = false;
		else
			if (AppConfig.speedMode == 2)
				AppConfig.netAvailable = true;
			else
				if (AppConfig.speedMode == 1)
				{
					if (connected)
						AppConfig.netAvailable = true;
					else
						AppConfig.netAvailable = false;
				}
				else
					if (AppConfig.speedMode == 0)
					{
						Handler checkLinkHandler = new Handler();
						checkLinkHandler.postDelayed(new SpeedUpPromptTask(this), 1 * 60 * 1000);
					}
	}

	// 返回屏幕宽度
	public final int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	// 是否是大屏幕
	public final boolean isLargeScreen()
	{
		int width = getScreenWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heigth = dm.heightPixels;
		// Compares the pixel area with a fixed threshold: an 800×480 screen gives 384,000 and
		// returns false, while a 1280×720 screen gives 921,600 and returns true.
		return (width * heigth) >= 518400;
	}

	public final void saveKxSetting(boolean isChecked, int times)
	{
		SharedPreferences prefs = getSharedPreferences("kxSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isChecked", isChecked);
		editor.putInt("type", times);

		editor.commit();
	}

	// 隐藏软键盘
	public void hideSoftKeyboard(View view)
	{
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public final boolean saveSetting()
	{
		// Writes the Setting record on every call, since zxgLoaded is forced to true first. After
		// the header and version "x" it writes the proxy, font, account, login, host, push and
		// display fields in a fixed order. Returns false on an exception, before the close step.
		if (dbHelper == null)
		{
			dbHelper = new RecordStoreHolder(this, "ystock.db", "ystock");
		}

		if (!AppConfig.zxgLoaded)
		{
			AppConfig.zxgLoaded = true;
		}

		if (AppConfig.zxgLoaded)
		{
			try
			{
				dbHelper.getStore().remove("Setting");

				DataWriter writer = new DataWriter();

				writer.writeString("Setting");

				int dataLength = 4 + writer.getBytes().length;
				writer.writeInt(dataLength);

				// 保存数据版本
				writer.writeString("x");

				writer.writeInt(AppConfig.useProxy);
				writer.writeInt(AppConfig.fontLevel);
				// The phone number and account id are stored only when showNewsFlag is set;
				// otherwise two empty strings keep the layout the same.
				if (AppConfig.showNewsFlag)
				{
					writer.writeString(AppConfig.mobileNumber);
					writer.writeString(AppConfig.accountId);
				}
				else
				{
					writer.writeString("");
					writer.writeString("");
				}
				writer.writeInt(AppConfig.loginType);
				writer.writeInt(AppConfig.accessFlags);
				writer.writeShort(AppConfig.loginLevel);

				writer.writeString(AppConfig.deviceUid);

				writer.writeInt(AppConfig.brokerId);
				writer.writeInt(AppConfig.quoteStyle);
				writer.writeInt(AppConfig.modeJ);
				writer.writeInt((AppConfig.showNewsFlag ? 1 : 0));
				writer.writeInt((AppConfig.showNoticeFlag ? 1 : 0));

				// A null keyword list is written with a count of 0, so a reader still finds the
				// next field at the expected position.
				int count = AppConfig.savedKeywords == null ? 0 : AppConfig.savedKeywords.size();
				writer.writeInt(count);
				for (int i = 0; i < count; i++)
				{
					writer.writeString((String) AppConfig.savedKeywords.get(i));
				}

				writer.writeInt(AppConfig.zoomScale);
				writer.writeInt(AppConfig.startPage);
				writer.writeInt(AppConfig.soundOn ? 1 : 0);
				writer.writeInt(AppConfig.speedMode);
				writer.writeInt(AppConfig.networkCheckEnabled ? 1 : 0);
				writer.writeInt(AppConfig.netAvailable ? 1 : 0);
				writer.writeInt(AppConfig.showGuide ? 1 : 0);
				writer.writeInt(AppConfig.userGroup);
				writer.writeShort((short) AppConfig.protocolVersion);
				writer.writeString(AppConfig.backupHost);
				writer.writeString(AppConfig.secondaryHost);
				// 推送标识
				if (PushService2.pendingMessage != null && PushService2.pendingMessage.length() != 0)
				{
					AppConfig.pushToken = PushService2.pendingMessage;
				}
				writer.writeString(AppConfig.pushToken);
				if (AppConfig.showNews)
					writer.writeInt(1);
				else
					writer.writeInt(0);
				if (AppConfig.pushOn)
					writer.writeInt(1);
				else
					writer.writeInt(0);

				writer.writeInt(2);
				writer.writeInt(0);
				writer.writeInt(2);

				writer.writeInt(AppConfig.refreshInterval);

				writer.buffer.close();

				dbHelper.getStore().save("Setting", writer.buffer.toByteArray());

				AppConfig.zxgLoaded = false;
				writer.close();
			} catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}

		if (dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
		return true;
	}

	public final File getStorageFile(String fileName)
	{
		// Uses the external storage root when it is mounted, and otherwise the app's private files
		// directory.
		if (isSdCardMounted())
		{
			return new File(Environment.getExternalStorageDirectory(), fileName);
		}
		else
		{
			return getFileStreamPath(fileName);
		}
	}

	// 确定退出
	public final void confirmExit()
	{
		// 正在下载更新时的退出确认
		if (UpgradeService.downloading)
		{
			// While a download is running, the exit dialog contains a checkbox, and that checkbox
			// is passed to StopUpgradeServiceListener for the confirm button.
			View checkboxHide = getLayoutInflater().inflate(R.layout.y_upgrade_cancel, null);
			CheckBox checkBox = (CheckBox) checkboxHide.findViewById(R.id.y_upgrade_cancel_cb);
			new AlertDialog.Builder(this).setTitle("温馨提示").setIcon(R.drawable.alert_dialog_icon)
					.setView(checkboxHide).setPositiveButton("确定", new StopUpgradeServiceListener(this, checkBox))
					.setNegativeButton("取消", new StockCancelListener(this))
					.create().show();
			return;
		}

		// With no download running, a plain confirmation dialog is shown and StockActionListener
		// handles the confirm button.
		new AlertDialog.Builder(this)
				.setTitle("您确认要退出系统？")
				.setIcon(R.drawable.alert_dialog_icon)
				.setPositiveButton("确定", new StockActionListener(this))
				.setNegativeButton("取消", new NoOpDialogListener(this))
				.create().show();
	}

	// 显示首页
	public final void showHome()
	{
		// After the config is loaded and initApp has run, a widget launch goes to
		// showCurrentBlock. Any other launch shows the welcome layout in the non-scrolling frame
		// and enters its c_block view.
		AppConfig.ensureLoaded();
		initApp();
		if (widgetIntent)
		{
			showCurrentBlock();
		}
		else
		{
			BlockManager.instance.currentBlock = (CBlock) BlockManager.showBlock(R.layout.cstock_frame_nomenuscroll, R.layout.cstock_welcom);
			((CBlock) findViewById(R.id.c_block)).onEnter();
		}
	}

	// 显示提示框
	public final void showMessage(String msg)
	{
		// Uses one MessageDialog for the whole activity: it is created on the first call, but only
		// while the static instance is alive, and later calls just replace the text and reshow it.
		// messageShown is set to true even when no dialog could be created.
		if (messageDialog == null)
		{
			if (instance != null && instance.alive == true)
			{
				ViewGroup dialog = (ViewGroup) getLayoutInflater().inflate(R.layout.calertdialogl, null);
				messageDialog = new MessageDialog(this, dialog);
				messageDialog.show();
				messageDialog.setMessage(msg);
				messageDialog.setPositiveListener(new WirelessSettingsClickListener(this));
				messageDialog.setNegativeListener(new CancelClickListener(this));
			}
		}
		else
		{
			messageDialog.setMessage(msg);
		}
		if (messageDialog != null && !messageDialog.isShowing())
			messageDialog.show();

		messageShown = true;
	}

	// 屏幕方向
	public final int getOrientation()
	{
		WindowManager windowMgr = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowMgr.getDefaultDisplay();

		int screenConfigOrientation = getResources().getConfiguration().orientation;
		// When the configuration reports no orientation, the display size decides instead: equal
		// sides give square, and a 480×800 display gives portrait.
		if (screenConfigOrientation == Configuration.ORIENTATION_UNDEFINED)
		{
			if (display.getWidth() == display.getHeight())
			{
				screenConfigOrientation = Configuration.ORIENTATION_SQUARE;
			}
			else
				if (display.getWidth() < display.getHeight())
				{
					screenConfigOrientation = Configuration.ORIENTATION_PORTRAIT;
				}
				else
				{
					screenConfigOrientation = Configuration.ORIENTATION_LANDSCAPE;
				}
		}

		return screenConfigOrientation;
	}

	// 显示状态栏
	public final void showStatusBar()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public final void dismissStatusBar()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void finish()
	{
		// Clears alive before the base finish runs, so showMessage creates no new dialog during
		// teardown.
		alive = false;
		super.finish();
	}

	// 启动后台下载更新
	public final void startUpgrade()
	{
		Intent intent = new Intent(this, UpgradeService.class);
		// AppConfig.deviceId holds the download address here; it comes from the fourth field of
		// conf.db or from the "URL" field of the upgrade response.
		intent.putExtra("extra_download_url", AppConfig.deviceId);
		intent.putExtra("extra_download_web_if_fail", false);
		intent.putExtra("extra_download_install_after_finished", false);
		startService(intent);
	}

	public final void loadRemoteData()
	{
		GroupSubRequest request = new GroupSubRequest(this);
		request.setListener(new PriceDataListener(this));
		request.sendRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Stored before the base call. The system delivers the result before the following
		// onResume, where hasActiveBlock checks for code 10.
		this.requestCode = requestCode;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Portrait enables CBlock.loginEnabled and landscape disables it; any other orientation
		// leaves it as it was.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			CBlock.loginEnabled = true;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			CBlock.loginEnabled = false;
		}
		super.onConfigurationChanged(newConfig);

		CStock.configChanged = true;
		rotated = true;
		// onResume is called directly so that the block is laid out again. It only does work while
		// launched is false, and it reaches showCurrentBlock's reattach path through the rotated
		// flag.
		onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Before the base onCreate, this sets featureEnabled to true on Wi-Fi or to false on
		// mobile data. With neither connected, it leaves featureEnabled unchanged, disables
		// SocketThread and shows the offline message.
		startTime = System.currentTimeMillis();

		ConnectivityManager mServices = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = mServices.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mWifi = (wifiInfo == null) ? null : wifiInfo.getState();
		boolean isConnect = false;
		if (NetworkInfo.State.CONNECTED == mWifi)
		{
			isConnect = true;
			AppConfig.featureEnabled = true;
		}
		else
		{
			NetworkInfo mobileInfo = mServices.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mMobile = (mobileInfo == null) ? null : mobileInfo.getState();
			if (NetworkInfo.State.CONNECTED == mMobile)
			{
				isConnect = true;
				AppConfig.featureEnabled = false;
			}
		}
		// 网络连接断开时
		if (!isConnect)
		{
			SocketThread.enabled = false;
			showMessage("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
		}

		super.onCreate(savedInstanceState);
		if (blockHost == null)
		{
			blockHost = new BlockManager();
		}

		PushService2.sendInit(getApplicationContext());

		startService(new Intent(this, StockBKUpdateService.class));

		// 网络变化与下载状态广播
		IntentFilter receiveFilter = new IntentFilter();
		receiveFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		receiveFilter.addAction("action_download_started");
		receiveFilter.addAction("action_download_finished");
		receiveFilter.addAction("action_download_error");
		receiveFilter.addAction("action_download_canceled");
		receiveFilter.addAction("action_downloading");
		// The receiver listens for connectivity changes and the five download broadcasts, and is
		// unregistered in onDestroy.
		if (receiver == null)
		{
			receiver = new ConnectionChangeReceiver(this);
		}
		registerReceiver(receiver, receiveFilter);

		// When soundOn is set, the cache restore thread started here pairs with the backup thread
		// that exit starts.
		if (AppConfig.soundOn)
		{
			CacheRestoreThread restoreThread = new CacheRestoreThread(instance);
			restoreThread.start();
		}

		// 读取conf.db的版本号
		InputStream inputstream = null;
		try
		{
			// conf.db holds one line of fields separated by "=", with CRLF removed. Three or more
			// fields give versionCode, the build label and osName, and an optional fourth field
			// fills deviceId. Two fields set only versionCode and the build label. For example,
			// "501=77=X" sets versionCode to 501 and the label to "build：77".
			inputstream = getResources().getAssets().open("conf.db");
			byte[] buffer = new byte[inputstream.available()];
			if (inputstream.read(buffer) > 0)
			{
				if (buffer.length > 0)
				{
					String line = new String(buffer);
					line = line.replace("\r\n", "");
					String[] strValue = line.split("=");
					if (strValue.length > 2)
					{
						AppConfig.versionCode = Integer.valueOf(strValue[0]);
						AppConfig.lastSearch = "build：" + strValue[1];
						AppConfig.osName = strValue[2];
						if (strValue.length > 3)
							AppConfig.deviceId = strValue[3];
						System.out.println("yc=cstock --- conf.db : " + AppConfig.versionCode + "  " + AppConfig.lastSearch + "  " + AppConfig.osName
								+ "  up url: " + AppConfig.deviceId);
					}
					else if (strValue.length > 1)
					{
						AppConfig.versionCode = Integer.valueOf(strValue[0]);
						AppConfig.lastSearch = "build：" + strValue[1];
						System.out.println("yc=cstock --- conf.db : " + AppConfig.versionCode + "  " + AppConfig.lastSearch);
					}
				}
			}
		} catch (IOException ex)
		{
			System.out.println("yc=cstock --- fail to read conf.db" + "   error: " + ex.toString());
		} finally
		{
			if (inputstream != null)
			{
				try
				{
					inputstream.close();
				} catch (IOException ignored)
				{
				}
			}
		}

		// If the config is already initialized, initApp runs here instead of waiting for showHome.
		if (AppConfig.isInitDone)
		{
			initApp();
		}

		// 由桌面组件启动时显示状态栏
		if (handleIntent(this.getIntent()) == true)
		{
			showStatusBar();
		}
		else
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		searchHelper = new RequestLogStore(this);
	}

	@Override
	public void startActivity(Intent intent)
	{
		leaving = false;
		super.startActivity(intent);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{

		if (BlockManager.instance.currentBlock != null)
			BlockManager.instance.currentBlock.onLeave();
		super.onStop();

	}

	/**
	 * 请求最新版本信息
	 */
	public void onUpgradeInfoRequest()
	{
		// Falls back to the device model when no OS name came from conf.db, because the name is
		// URL-encoded into the query.
		if (AppConfig.osName == null)
			AppConfig.osName = Build.MODEL;

		TextRequest request = new TextRequest();
		String configUrl = "https://m.stockapp.example/mWebservice/Mobile_Update.aspx?n_vendor="
				+ AppConfig.versionCode
				+ "&n_platform=10"
				+ "&deviceType="
				+ URLEncoder.encode(AppConfig.osName)
				+ "&productID=" + AppConfig.maxRetry;
		// The response and error handlers are bound by method name, so renaming
		// onUpgradeInfoResponse or onUpgradeInfoError stops these callbacks from being found.
		request.configure(this, configUrl);

		// 回调方法按名字查找
		request.setOnCache(this, "onUpgradeInfoResponse");
		request.setOnError(this, "onUpgradeInfoError");
		TaskExecutor.getInstance().execute(request);

	}

	public void onUpgradeInfoError(TextRequest request)
	{
		if (request == null || !request.isCancelled())
		{
		}
	}

	public void onUpgradeInfoResponse(TextRequest request)
	{

		// Returns early for a null request or an empty result. Otherwise it parses the JSON, in
		// which missing version fields count as 0, and stores "URL" in AppConfig.deviceId. It
		// shows a dialog when the combined version is newer. A malformed response ends in the
		// JSONException catch.
		if (request != null)
		{
			String urlString = (String) request.getResult();
			if (urlString == null || urlString.equals(""))
				return;
		}
		else
			return;

		try
		{
			JSONObject json = new JSONObject((String) request.getResult());
			int maxversion = 0;
			int midversion = 0;
			int minversion = 0;
			String info = "";

			if (json.has("n_maxVersion"))
				maxversion = json.getInt("n_maxVersion");
			if (json.has("n_midVersion"))
				midversion = json.getInt("n_midVersion");
			if (json.has("n_minVersion"))
				minversion = json.getInt("n_minVersion");
			if (json.has("URL"))
				AppConfig.deviceId = json.getString("URL");
			if (json.has("Info"))
				info = json.getString("Info");
			// The version is combined as max×1000 + mid×100 + min. For example, 2.1.0 gives 2100,
			// which is above 2002 and prompts the dialog, while 2.0.2 gives exactly 2002, prompts
			// nothing and sets AppConfig.initialized to false.
			int allVersion = maxversion * 1000 + midversion * 100 + minversion;
			// 高于当前版本 2.0.2 时提示升级
			if (allVersion > 2002)
			{
				String normalUpgradeText = "好股V" + maxversion + "." + midversion + "." + minversion + "发布了，请升级！";
				AppConfig.initialized = true;

				// The dialog is shown only when showGuide is set and no earlier upgrade dialog is
				// still on screen.
				if (AppConfig.showGuide && (upgradeDialog == null || !upgradeDialog.isShowing()))
				{

					// Installing directly is offered only when yStock.apk exists in storage, has
					// this app's package name and is newer. Otherwise the button offers a
					// background update.
					boolean install = false;
					File localFile = getStorageFile("yStock.apk");
					if (localFile.exists())
					{
						ApkVersionChecker apkChecker = new ApkVersionChecker(this, localFile);
						if (apkChecker.isSamePackage(getPackageName()))
						{
							install = apkChecker.isNewerThan(this, getPackageName());

						}

					}

					String btext = install ? "立即安装" : "后台更新";

					LinearLayout upgradeView = (LinearLayout) getLayoutInflater().inflate(R.layout.y_upgrade, null);

					// 标题
					TextView textView = (TextView) upgradeView.findViewById(R.id.y_upgrade_msg);
					textView.setText(normalUpgradeText);

					// 内容
					textView = (TextView) upgradeView.findViewById(R.id.y_upgrade_content);
					textView.setText(info);

					final TextView hite = (TextView) upgradeView.findViewById(R.id.y_upgrade_hint);

					final CheckBox checkBox = (CheckBox) upgradeView.findViewById(R.id.y_upgrade_cb_skip);
					// The hint follows the skip checkbox: it is visible only while the box is
					// checked, and CheckedChangeListener keeps it in step afterwards.
					if (checkBox.isChecked())
					{
						hite.setVisibility(View.VISIBLE);
					}
					else
					{
						hite.setVisibility(View.GONE);
					}
					checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, hite, checkBox));

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(upgradeView).setTitle("更新提示").setPositiveButton(btext, new ConfirmDialogListener(this, install, localFile))
							.setNegativeButton("取消", new DismissDialogListener(this));

					upgradeDialog = builder.create();
					upgradeDialog.show();
				}

			}
			else
			{
				AppConfig.initialized = false;
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onResume()
	{
		// Pairs with disablePlatformNotifications in onPause.
		WebView.enablePlatformNotifications();

		super.onResume();

		if (!launched)
		{
			Date date = new Date();
			int Hours = date.getHours();
			int Minutes = date.getMinutes();
			int Day = date.getDate();
			// The stored day of the month makes the quote cache clear at most once per date. The
			// clear runs in RefreshTask on its own thread when hour×100 + minute is at least 900.
			// For example, 8:59 gives 859 and waits, while 9:05 gives 905 and clears.
			int tmpDate = getSharedPreferences("conf", Context.MODE_APPEND).getInt("clearQuoteCacheDay", 0);
			if (Day != tmpDate)
			{
				// 9点后每天清理一次行情缓存
				if (Hours * 100 + Minutes >= 900)
				{
					SharedPreferences prefs = getSharedPreferences("conf", Context.MODE_APPEND);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("clearQuoteCacheDay", Day);

					editor.commit();

					Thread efreshThread = new Thread(new RefreshTask(this));
					efreshThread.start();

				}
				else
				{
					System.out.println("yc=quote-cache --- 没到时间: (" + Hours + ":" + Minutes + ")");
				}
			}

			// Market and sort options are reloaded from preferences on each resume, after the
			// block configuration.
			loadMarkData();
			loadLunarData();

			// 推送分类节点
			Node yw = new Node("yw", "财经", true, false);
			yw.children = CStock.loadPushSettings(this, "yw");
			Node yd = new Node("yd", "异动", true, false);
			yd.children = CStock.loadPushSettings(this, "yd");
			Node gg = new Node("gg", "自选", true, false);
			gg.children = CStock.loadPushSettings(this, "gg");
			Node ts = new Node("ts", "提示", true, false);
			ts.children = CStock.loadPushSettings(this, "ts");
			Node sm = new Node("sm", "伴侣", true, false);
			sm.children = CStock.loadPushSettings(this, "sm");

			Map<String, Node> nodes = new HashMap<String, Node>();
			nodes.put("yw", yw);
			nodes.put("yd", yd);
			nodes.put("gg", gg);
			nodes.put("ts", ts);
			nodes.put("sm", sm);

			AppConfig.pushCategories.clear();
			AppConfig.pushCategories.putAll(nodes);

			if (pendingBlock != null)
			{
				try
				{
					BlockManager.instance.currentBlock = pendingBlock;
				} catch (NullPointerException ex)
				{
				}
				pendingBlock = null;
			}
			AppConfig.isPaused = false;

			// Dismisses a dialog left showing, such as the offline message shown in onCreate.
			if (messageDialog != null)
			{
				if (messageDialog.isShowing())
					messageDialog.dismiss();
			}

			// Returning here skips both the block display and the delayed refresh.
			if (Settings.enabled && AppConfig.resumeBlocked)
				return;

			if (blockHost == null)
				blockHost = new BlockManager();

			// 由桌面组件进入
			if (widgetIntent)
			{
				// For a widget launch, settings are loaded only if no block exists yet. A reusable
				// block leads to the warning list filtered by bkId; otherwise showCurrentBlock
				// decides what to open.
				if (BlockManager.instance.currentBlock == null)
				{
					loadSettings();
				}
				if (hasActiveBlock())
				{
					widgetIntent = false;
					C_YStockWaringList stockWaring = (C_YStockWaringList) BlockManager.showBlock(R.layout.cstock_frame, R.layout.ystock_waring_list);
					stockWaring.filterTypes = C_YStockWaringMain.filterTypes;
					WarningSummary itemIndex = C_YStockWaringMain.typeByCode(CStock.bkId);
					stockWaring.setFilter(itemIndex);
					showBlock(stockWaring);

				}
				else
				{
					showCurrentBlock();
				}
			}
			else
			{
				// 当前块存在时直接重新显示
				if (hasActiveBlock())
				{
					requestCode = 0;
					showBlock(BlockManager.instance.currentBlock);
				}
				else
				{
					loadSettings();
					// 需要时先显示风险提示
					if (AppConfig.pushOn)
					{
						LinearLayout riskHintView = (LinearLayout) getLayoutInflater().inflate(R.layout.y_riskhint_short, null);
						riskHintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setView(riskHintView).setTitle("风险提示").setNegativeButton("知道了", new ReloadDialogListener(this))
								.setPositiveButton("不再提醒", new DisableCheckDialogListener(this)).setCancelable(false);

						builder.create().show();
					}
					else
					{
						showHome();
					}

				}
			}

			if (!AppConfig.isFirstRun)
			{
				// Unless this is a first run, DelayedRefreshTask is posted 3000 ms later on the
				// activity's handler.
				handler.postDelayed(new DelayedRefreshTask(this), 3000);
			}

		}
	}

	@Override
	protected void onPause()
	{
		// Pauses the current block, marks the config as paused and empties the shared MemoryCache
		// on every pause.
		WebView.disablePlatformNotifications();
		AppConfig.isPaused = true;
		if (BlockManager.instance != null)
		{
			if (BlockManager.instance.currentBlock != null)
				BlockManager.instance.currentBlock.onPause();
		}
		MemoryCache.getInstance().clear();
		super.onPause();
		leaving = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back, menu, search and the D-pad keys are consumed here and report true; volume keys go
		// to the base handler. D-pad left and right do nothing. During a first run, the digits 0–9
		// and letters A–Z go to the current block's onKey. Every other key goes to the base
		// handler.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
				{
					if (blockHost.currentBlock != null)
					{
						// On the welcome block, Back hands control to the block when showNews is
						// set, and otherwise asks before exiting.
						if (blockHost.currentBlock instanceof CBlockWelcome)
						{
							if (AppConfig.showNews)
								blockHost.currentBlock.onBack();
							else
								confirmExit();
						}
						else
							blockHost.currentBlock.onKeyDown(keyCode, event);
					}
					break;
				}
				case KeyEvent.KEYCODE_DPAD_CENTER:
				{
					if (blockHost.currentBlock != null)
						blockHost.currentBlock.onKeyDown(keyCode, event);
					break;
				}
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP:
				{
					return super.onKeyDown(keyCode, event);
				}
				case KeyEvent.KEYCODE_MENU:
				{
					if (blockHost.currentBlock != null)
						blockHost.currentBlock.onKeyDown(keyCode, event);
					break;
				}
				case KeyEvent.KEYCODE_SEARCH:
				{

					// Search first clicks the current block's menu button, if it has one, and then
					// opens and attaches the search-and-add block.
					if (blockHost.currentBlock != null && blockHost.currentBlock.menuButton != null)
					{
						blockHost.currentBlock.menuButton.performClick();
					}

					YCBlockSearchZXG block = (YCBlockSearchZXG) BlockManager.showBlock(R.layout.cstock_frame, R.layout.ycstock_add_search_zxg);
					blockHost.attachToLayout(block);
					break;
				}
				default:
					break;
			}
			handled = true;

		}
		else
		{

			if (AppConfig.isFirstRun)
			{// 数字键 0-9 与字母键 A-Z
				if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z))
				{
					if (BlockManager.instance.currentBlock != null)
						BlockManager.instance.currentBlock.onKey(keyCode, event);
					handled = true;

				}
				else
					handled = super.onKeyDown(keyCode, event);
			}
			else
				handled = super.onKeyDown(keyCode, event);

		}

		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.v("[CStock]", "onNewIntent m_nblockid : " + blockId + "intent : " + intent);
		super.onNewIntent(intent);
		// The same Intent object is skipped. A different intent is parsed again only when its
		// parameter string differs from the previous one, and it is then remembered either way.
		if (intent != null && lastIntent != intent)
		{
			Intent previousIntent = lastIntent;
			// 参数有变化时重新解析
			if (previousIntent == null || !describeIntent(previousIntent).equals(describeIntent(intent)))
			{
				handleIntent(intent);
			}
			lastIntent = intent;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Deletes the top-level files in the WebView cache directory, unregisters the receiver
		// while ignoring an earlier unregister, and removes the cacheKeys records. The store is
		// closed in finally, even when a removal throws.
		alive = false;
		File baseDir = CacheManager.getCacheFileBaseDir();
		if (baseDir != null
				&& baseDir.exists())
		{
			File[] files = baseDir.listFiles();
			for (int i = 0; i < files.length; i++)
				files[i].delete();

		}
		try
		{
			this.unregisterReceiver(receiver);
		} catch (Exception e)
		{
		}

		RecordStore store = RecordStore.open(this, "ystock.db", "ystock");
		try
		{
			for (String key : cacheKeys)
			{
				store.remove(key);
			}
		} catch (Exception e1)
		{
		} finally
		{
			store.close();
		}
		super.onDestroy();
	}
}
