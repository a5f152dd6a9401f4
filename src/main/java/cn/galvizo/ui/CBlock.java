/*
 * Base view for the app's screens: it binds to the activity's frame, title bar, bottom menu bar
 * and scrolling notice ticker, manages progress and input dialogs, and runs one SocketThread per
 * block for network requests. Static read and write methods serialize the shared login, notice and
 * trade-message sections of the socket protocol, keeping global state in static fields and
 * AppConfig. startLoad opens the login socket until a login reply has filled
 * AppConfig.savedKeywords, then opens data sockets for subclasses whose getDataType is non-zero.
 * Subclasses fill in hooks such as readResponse, onRefresh, drawContent and onTouchPoint. The
 * constructor registers an "afterLogin" receiver that release must unregister.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.SocketThread;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.cache.CompositeCache;
import cn.galvizo.cache.FileCache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.ctrl.CMenuBar;
import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.ctrl.VDragdropListView;
import cn.galvizo.ctrl.ymEditBox;
import cn.galvizo.deal.account.AccountBlock;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.DataWriter;
import cn.galvizo.model.Notice;
import cn.galvizo.model.RecordStore;
import cn.galvizo.model.Report;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.push.PushService2;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockReadZXG;
import cn.galvizo.ui.ystock.YCBlockLogin;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.service.BuyYjTask;
import cn.galvizo.v2.ui.FatherView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CBlock extends LinearLayout {
	/**
	 * Taken from the login reply (readLoginResponse) and sent back in every scroll-info section by
	 * writeScrollInfo.
	 */
	public  static int sessionTag;	
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected static int initialFlag = 0;
	/**
	 * Replaced by updateMetrics with the line height of paint at AppConfig.pageSize, so it follows
	 * the last block whose size changed.
	 */
	public static float titleTextSize = 26f;
	public static int versionFlag = 2;

	public static int fontSizeFlag = 20;

	/**
	 * readTradeMsg moves currentCount into lastCount before reading a new count; on the first read
	 * both end up equal to the new value.
	 */
	public static int lastCount = 0;
	public static int currentCount = 0;
	public static int noIndex = -1;
	/**
	 * Prefills the stock query box in showInputDialog unless it contains "true"; back presses and
	 * onCodeInput clear it.
	 */
	public static String errorText = "";

	/**
	 * Keyboard mode handed to ymEditBox.create by showInputDialog; copyFrom carries it over from
	 * the block it replaces.
	 */
	public static int pendingInt = 0;

	protected static int cacheSizeA = 0;
	protected static int cacheSizeB = 0;
	protected static int cacheSizeC = 0;
	protected static int cacheSizeD = 0;

	/**
	 * At most one thread per block: stopSocket disconnects and drops it before startLoad or
	 * startLoginSocket creates another.
	 */
	protected SocketThread socketThread;
	protected CacheStore cacheStore;
	/**
	 * Created on the thread that builds the block, so the socket thread posts its result tasks
	 * through it instead of touching views itself.
	 */
	public Handler handler = new Handler();

	public TextView blockTitle = null;
	public TextView subTitleView = null;
	public TextView rightTextView = null;
	ImageButton shareButton;
	public ImageButton cxgpButton = null;
	public TextView logoView = null;
	/**
	 * Report items filled by readScrollInfo and cycled by nextAdText for the ticker; shared by
	 * every block.
	 */
	public static Vector noticeList = new Vector();

	public CBlock parentBlock = null;
	public ViewGroup frameView = null;
	public String title = "";
	public AlertDialog dialog = null;
	protected AlertDialog inputDialog = null;
	protected LoadCallback pendingCallback = null;
	protected String confirmText = "确认";
	protected String cancelText = "取消";

	protected CMenuBar menuBar = null;
	public CTitleBar titleBar = null;
	public CSubTitleBar subTitleBar = null;
	private ConnectivityManager connectivityManager;
	/**
	 * Placeholder size until onSizeChanged calls updateMetrics with the real size.
	 */
	public int width = 320;
	public int height = 355;
	public int selectedIndex = -1;
	/**
	 * Once true, startLoad and startLoginSocket return early if a socket already exists;
	 * markLoaded and cancelAll set it, resetLoaded clears it.
	 */
	public boolean loaded = false;
	/**
	 * Read and cleared by startLoad: a true value opens a data socket even when getDataType
	 * returns 0.
	 */
	public boolean restartRequested = false;
	
	public boolean visible = false;

	protected int sizeLimit = 100000;

	public boolean loginFlag = false;
	boolean dismissed = false;
	protected boolean busy = false;
	protected int requestCount = 0;
	protected static int bgColor = AppConfig.lightColor;

	public static int ticks = 0;
	public static int noticeIndex = 0;
	public static int retryCount = 0;
	/**
	 * Takes the value of titleTextSize at class load; readScrollInfo later resets it to 0.
	 */
	public static float textSize = titleTextSize;
	public static CBlockProgressThread progressThread = null;

	public RelativeLayout zxgMenuItem = null;
	public RelativeLayout marketMenuItem = null;
	public RelativeLayout exploreMenuItem = null;
	public RelativeLayout goodMenuItem = null;
	public RelativeLayout unusedMenuItem = null;
	protected RelativeLayout aboutMenuItem = null;
	protected RelativeLayout helpMenuItem = null;
	
	public RelativeLayout extraItemA = null;
	protected RelativeLayout extraItemB = null;
	protected RelativeLayout extraItemC = null;
	public int selectedTab = -1;

	protected CBlock linkedBlock = null;

	protected boolean attached = true;

	public ProgressDialog progressDialog = null;
	public String loadingText = "正在请求数据...";

	public CScrollTextView scrollView = null;

	protected static int stateLoading = 1;
	protected static int stateFailed = 2;
	protected static int stateDone = 3;
	protected String titleText = "";

	protected boolean pageReady = false;
	protected boolean dataReady = false;

	protected boolean optionFlag = false;
	protected boolean optionEnabled = true;
	/**
	 * readLoginResponse leaves needsRefresh false for values 0 and 1 and sets it true for any
	 * other value.
	 */
	protected static short pageFlag;

	/**
	 * findView falls back to the activity's window, so frameView can be found before this block is
	 * attached anywhere.
	 */
	public CBlock(Context context) {
		super(context);
		// Blocks paint in onDraw, which a ViewGroup skips unless it is told it draws.
		setWillNotDraw(false);
		frameView = (ViewGroup) findView(R.id.frame);
		setId(R.id.c_block);
		registerLoginReceiver();
	}

	/**
	 * Layout-inflated blocks keep the id from XML; only the other constructors set R.id.c_block.
	 */
	public CBlock(Context context, AttributeSet set) {
		super(context, set);
		setWillNotDraw(false);
		frameView = (ViewGroup) findView(R.id.frame);
		registerLoginReceiver();
	}

	/**
	 * this(context) has already registered the receiver and looked up the frame; the lookup is
	 * repeated after parentBlock is set.
	 */
	public CBlock(Context context, CBlock block) {
		this(context);
		parentBlock = block;
		frameView = (ViewGroup) findView(R.id.frame);
		setId(R.id.c_block);
	}

	public static void refreshAfterLogin() {
	}

	public static void beginRequest() {
	}

	public static void endRequest() {
	}

	/**
	 * Reads the pending section: ad version int, two shorts that are skipped, and an image size
	 * int. The image body is read and stored only when the version differs from adVersion and the
	 * size is positive. Any exception, including a stream that ends early, returns false. The
	 * finally block stamps AppConfig.sessionStartTime on success and on failure.
	 */
	public static boolean readPending(DataInputStream dataInputStream) {
		try {

			int adVersion = dataInputStream.readInt();
			dataInputStream.readShort();
			dataInputStream.readShort();
			int dataSize = dataInputStream.readInt();
			if (CBlock.adVersion != adVersion && dataSize > 0) {

				// A size larger than the bytes on the stream ends in EOFException from readBytes
				// and so in a false result.
				byte[] baImageData = readBytes(dataInputStream, dataSize);
				RecordStore recordStore = RecordStore.open(CStock.instance,
						"ystock.db", imageTable);
				try {
				// The old record is removed first so that the store keeps only one image record.
				recordStore.remove("adimgdata");

				DataWriter dataWriter = new DataWriter();
				dataWriter.writeString("adimgdata");
				dataWriter.writeInt(adVersion);
				dataWriter.writeInt(dataSize);
				// Header int: the length getBytes reports at this point plus the 4 bytes of this
				// int itself, written just before the image bytes.
				dataWriter.writeInt(dataWriter.getBytes().length + 4);
				dataWriter.writeBytes(baImageData);
				dataWriter.buffer.close();
				recordStore.save("adimgdata", dataWriter.buffer.toByteArray());
				dataWriter.close();
				} finally {
					// Closed in finally so that a failed save still releases the store before the
					// outer catch returns false.
					recordStore.close();
				}
			}
		} catch (Exception ex) {
			return false;
		} finally {
			AppConfig.sessionStartTime = new Date().getTime();
		}

		return true;
	}

	/**
	 * Loops because one read may return fewer bytes than asked. The buffer's first capacity is
	 * capped at 8192 so a large size field does not allocate it all at once. Example: size 20000
	 * reads at most 8192, 8192 and 3616 bytes; a stream that ends first throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream in, int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Layout: short 0, int adVersion, short screen width, short screen height (2 + 4 + 2 + 2 = 10
	 * bytes), then the encrypted mobile number if one is set, else the plain device uid.
	 * getPendingLength must return the same total. Write errors are swallowed.
	 */
	public static void writePending(DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.writeShort(0);
			dataOutputStream.writeInt(adVersion);
			dataOutputStream.writeShort((short)AppConfig.getScreenWidth());
			dataOutputStream.writeShort((short)AppConfig.getScreenHeight());

			if (AppConfig.mobileNumber != null
					&& AppConfig.mobileNumber.length() != 0)
				AppConfig.writeEncryptedString(dataOutputStream,
						AppConfig.mobileNumber);
			else
				AppConfig.writeString(dataOutputStream, AppConfig.deviceUid);

		} catch (Exception ex) {

		}
	}

	/**
	 * One int (4 bytes), matching getTradeMsgLength.
	 */
	public static void writeTradeMsg(DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.writeInt(PageManager.pendingCount);
		} catch (Exception ex) {
		}
	}

	/**
	 * int notice version + byte font flag + int session tag = 9 bytes, matching
	 * getScrollInfoLength.
	 */
	public static void writeScrollInfo(DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.writeInt(PageManager.noticeVersion);
			dataOutputStream.writeByte((byte) fontSizeFlag);
			dataOutputStream.writeInt(sessionTag);
		} catch (Exception ex) {
		}
	}

	/**
	 * Back only closes an open input dialog. Any other key first opens the query dialog if none is
	 * shown, then goes to the on-screen edit box when one exists, else to the dialog's own box.
	 */
	public final void onKey(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((inputDialog != null) && inputDialog.isShowing()) {
				inputDialog.dismiss();
				inputDialog = null;
			}
			return;
		} else if ((inputDialog == null)) {
			showInputDialog();
		}

		if (editBoxView != null)
			dispatchKeyToBox(editBoxView, keyCode, e);
		else
			dispatchKeyToBox(inputEditBox, keyCode, e);
	}

	/** Shows the popup message (1503) on the given block. */
	protected static void resetSession(CBlock block, String text, String title) {
		if (block != null)
			block.showTitledDialog(title, text, "确定");
	}

	/**
	 * The layout id is passed to PageManager.showBlock together with the common frame layout;
	 * callers cast the returned view to the block type they asked for.
	 */
	public static View inflateFrame(int base) {
		PageManager manager = PageManager.instance;
		return PageManager.showBlock(R.layout.cstock_frame, base);
	}

	/**
	 * Reuses the block's spinner dialog, creating it on first use; block must not be null.
	 */
	public static void showMessageDialog(CBlock block, String message) {
		if (block.progressDialog == null)
			block.createProgressDialog();

		block.progressDialog.setMessage(message);
		block.progressDialog.show();

	}

	public static short getSharedIoType() {
		return 1;
	}

	/**
	 * The login record's data type, 115.
	 */
	public static short getSharedDataType() {
		return (short) (1 + 114);
	}

	protected static boolean isLoginPortReady() {
		int bootCount = AppConfig.bootCount;
		return true;
	}

	/**
	 * 10 fixed bytes plus whichever identifier writePending will send, so the two must change
	 * together.
	 */
	public static int getPendingLength() {
		if (AppConfig.mobileNumber != null
				&& AppConfig.mobileNumber.length() != 0)
			return 10 + AppConfig.getMobileNumberLength();
		else
			return 10 + AppConfig.getByteSize(AppConfig.deviceUid);
	}

	// Size of the login record; also decides the login level from the stored mobile number.
	public static int getSharedDataLength() {
		String mobile = AppConfig.mobileNumber;
		String account = AppConfig.accountId;
		// Unless credentials are forced or the notice flag is set, the number and account count as
		// empty, and the login level drops to 0.
		if (!AppConfig.forceSendCredentials && !AppConfig.showNoticeFlag) {
			mobile = "";
			account = "";
		}
		// Example: with a device uid and an 11-character number, the first call raises level 0 to
		// 1; a second call finds level 1, not 0, and sets 2.
		if (mobile.length() == 11) {
			if (AppConfig.deviceUid.length() > 0 && AppConfig.loginLevel == 0) {
				AppConfig.loginLevel = 1;
			} else {
				AppConfig.loginLevel = 2;
			}
		} else {
			AppConfig.loginLevel = 0;
		}
		int uidSize = AppConfig.getByteSize(AppConfig.deviceUid);
		int mobileSize = AppConfig.getEncodedLength(mobile);
		// 26 + 4 fixed bytes plus the sizes of account, encoded mobile, device uid, OS name and
		// channel code.
		return AppConfig.getByteSize(account) + (mobileSize + (uidSize + 26)) + AppConfig.getByteSize(AppConfig.osName)
				+ (AppConfig.getByteSize(AppConfig.channelCode) + 4);
	}

	static void showModule(CBlock block, ModuleInfo moduleInfo) {
		block.openModule(moduleInfo);
	}

	/**
	 * Null is ignored. The new FatherView gets this block's parentBlock, not this block, and opens
	 * with its explore tab selected.
	 */
	private void openModule(ModuleInfo moduleInfo) {
		if (moduleInfo == null)
			return;

		FatherView ui = (FatherView) inflateFrame(R.layout.v2_ui_father);
		ui.title = moduleInfo.getTitle();
		ui.parentBlock = parentBlock;
		ui.setType(moduleInfo.getTypeName());
		PageManager.instance.attachToLayout(ui);
		ui.selectMenuItem(ui.exploreMenuItem);

	}

	/**
	 * The login page opens the watch-list grid (unless an ad column login is running) and, on the
	 * first boot with an unsynced list, reads the list into that grid. Non-account blocks reload
	 * the list; account blocks do so only when bootCount is 0, after resetting the account.
	 */
	static void updateLoginState(CBlock block, boolean forceRefresh) {
		if (block instanceof YCBlockLogin) {
			if (!isAdLogin && adColumn == null) {
				block.openZxgGrid();
				if (!CBlockReadZXG.isSynced && AppConfig.bootCount == 0) {
					C_YStockReadZXG readZxg = new C_YStockReadZXG(block.getContext(), block);
					readZxg.forceRefresh = forceRefresh;
					readZxg.yStockGrid = block.yStockGrid;
					readZxg.loadData();
				}
			}
		} else if (!(block instanceof AccountBlock)) {
			block.loadZxg(forceRefresh);
		} else if (AppConfig.bootCount == 0 && block instanceof AccountBlock) {
			((AccountBlock) block).resetAccount();
			block.loadZxg(forceRefresh);
		}
	}

	static void onAfterLogin(CBlock block) {
		if (block instanceof YCBlockLogin && isAdLogin && adColumn != null) {
			// A module the user already subscribes to opens directly. Otherwise it is requested,
			// with flag "0" for flagged modules and "1" for others.
			if (YSApplication.getInstance().containsStockCode(adColumn.getId())) {
				block.openModule(YSApplication.getInstance().findGroupByName(adColumn.getId()));
			} else {
				// The task reports back through moduleCallback, whose handler is bound to this
				// block.
				BuyYjTask task = new BuyYjTask(block.getContext(), block.moduleCallback, 1);
				HashMap[] params = new HashMap[1];
				HashMap map = new HashMap<>();
				map.put("token", AppConfig.pushToken);
				map.put("lanmu", adColumn.getId());
				if (adColumn.isSubscribed()) {
					map.put("flag", "0");
				} else {
					map.put("flag", "1");
				}
				params[0] = map;
				task.execute(params);
			}
		}
	}

	/**
	 * Pairs with release, which unregisters the same receiver; blocks never released keep
	 * receiving "afterLogin".
	 */
	private void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("afterLogin");
		getContext().registerReceiver(receiver, filter);
	}

	public int getDataLength() {
		return 0;
	}

	public void onRefresh() {
	}

	/**
	 * Stops the socket, dismisses the progress dialog, removes the edit box and stops the ticker;
	 * cachedBitmap is static, so this clears it for every block.
	 */
	public void releaseViews() {
		closeAll();
		if (scrollView != null) {
			scrollView.stop();
		}
		cachedBitmap = null;
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
	 * example on a second release; that case is ignored.
	 */
	public void release() {
		try {
			getContext().unregisterReceiver(receiver);
		} catch (IllegalArgumentException ex) {
			// already unregistered
		}

		releaseViews();
		stopFlag = true;
		
		if (this.menuBar != null) {
			this.menuBar.release();
			menuBar = null;
		}
		
		if (progressDialog != null) 
			progressDialog = null;
		
		stopSocket();
	}

	public void refresh() {
		onRefresh();
	}

	/**
	 * The shared watch list is emptied only while logged in (loginLevel not 0).
	 */
	protected final void clearZxgCache() {
		clearCacheStore();
		if(AppConfig.watchList != null && AppConfig.loginLevel != 0) {
			AppConfig.watchList.removeAllElements();
		}
	}

	public final void clearCacheStore() {
		CacheStore cacheStore = this.cacheStore;
		if (cacheStore != null) {
			// Drops every cache entry whose key matches the CBlockGrid class name, so grids reload
			// their lists.
			cacheStore.removeMatching(CBlockGrid.class.getSimpleName());
		}
	}

	public void loadData() {
		startLoad();
	}

	/**
	 * With no server addresses saved yet, the login socket goes first; readLoginResponse fills the
	 * addresses. After that a data socket opens only if restartRequested is set or getDataType is
	 * non-zero, so a base block with type 0 opens none.
	 */
	protected final void startLoad() {
		if (AppConfig.savedKeywords.size() == 0) {
			startLoginSocket();
		} else {
			// With no network the block is marked loaded, which posts the network tip and, with no
			// socket left, still lets the code below run.
			if (isNetworkDown()) {
				markLoaded();
				loaded = true;
			} else {
				networkTipEnabled = true;
			}

			if (loaded && socketThread != null)
				return;

			stopSocket();
			stopFlag = false;
			if (restartRequested || getDataType() != 0) {
				restartRequested = false;
				socketThread = new SocketThread(AppConfig.accessFlags, true, CStock.initialized);
				socketThread.block = this;
				socketThread.start();
			}
		}

	}

	/**
	 * The Wi-Fi flag short-circuits the check. Otherwise the network counts as down when there is
	 * no active network or the active one is not available.
	 */
	protected final boolean isNetworkDown() {
		if (AppConfig.isWifi)
			return false;

		if (this.connectivityManager == null)
			this.connectivityManager = ((ConnectivityManager) getContext().getSystemService("connectivity"));
		if (this.connectivityManager.getActiveNetworkInfo() != null)
			return !this.connectivityManager.getActiveNetworkInfo().isAvailable();

		return this.connectivityManager.getActiveNetworkInfo() == null;
	}

	/**
	 * stopFlag and the thread's stopped flag are set before disconnect so the thread can tell a
	 * deliberate stop from a failure.
	 */
	public void stopSocket() {
		stopFlag = true;
		if (this.socketThread != null) {
			this.socketThread.stopped = true;
			this.socketThread.disconnect();
			this.socketThread = null;
		}
	}

	/**
	 * The tip task is posted only while networkTipEnabled is true; with no handler the static flag
	 * is turned back on for later blocks.
	 */
	public final void markLoaded() {
		this.loaded = true;
		if (this.handler == null) {
			networkTipEnabled = true;
		}
		else if (networkTipEnabled)
			this.handler.post(new CBlockNetworkBadTask(this));
	}

	public void onHttpError() {
		this.handler.post(new CBlockProxyDialogTask(this));
	}

	/**
	 * Also used by releaseViews, so releasing a block stops its socket twice; stopSocket tolerates
	 * that.
	 */
	public void closeAll() {
		stopSocket();

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		removeEditBox();
	}

	public final void removeEditBox() {
		if (editBoxView != null) {
			frameView.removeView(editBoxView);
			editBoxView = null;
		}
	}

	public StockSnapshot stock = new StockSnapshot();

	public static int getTradeMsgLength() {
		return 4;
	}

	public short getDataType() {
		return 0;
	}

	public static int getScrollInfoLength() {
		return 9;
	}

	protected static String tipText = "手机操盘手，透视股市的X光，客服热线：400-000-0000。";


	/**
	 * Returns the next notice in the rotation and also stores the one after it in tipText, which
	 * initScroll shows when the ticker is idle. Example with 3 notices and the cursor at -1:
	 * returns item 0 and tipText becomes item 1; the next calls return 1 then 2 (tipText 2 then
	 * 0), then wrap to 0. A null or empty list returns tipText unchanged.
	 */
	public static String nextAdText() {

		if (noticeList == null)
			return tipText;

		int count = noticeList.size();
		if (count == 0)
			return tipText;

		noticeCursor++;
		if (noticeCursor >= count || noticeCursor < 0)
			noticeCursor = 0;

		String result = ((Report) noticeList.elementAt(noticeCursor)).content;

		int next = noticeCursor + 1;
		if (next >= count || next < 0)
			next = 0;

		tipText = ((Report) noticeList.elementAt(next)).content;

		return result;
	}

	protected static int noticeCursor = -1;

	public boolean dirty = false;

	protected boolean stopping = false;
	public static String imageTable = "eadimg";

	/**
	 * Views are built and the parent selected only when the inflated pager found its frame; a null
	 * snapshot keeps the pager's own.
	 */
	public static CBlockPager createPager(CBlock parent,
			StockSnapshot snapshot) {
		CBlockPager pager = (CBlockPager)inflateFrame(R.layout.ystock_goods_group);
		if (snapshot != null)
			pager.setSnapshot(snapshot);

		if (pager.frameView != null) {
			pager.initViews();
			pager.setSelectedBlock(parent);
		}

		if (AppConfig.currentProduct == AppConfig.proProduct) {
			if (AppConfig.pagerMode == 0) {
				int mode = AppConfig.pagerMode;
			} else {
				int mode = AppConfig.pagerMode;
			}
		}

		return pager;
	}

	  /**
	   * Inflated through CStock.instance's inflater, filling its parent, with a transparent scroll
	   * cache colour.
	   */
	  protected static VDragdropListView createDragList()
	  {
	    VDragdropListView pinnedSectionListView = (VDragdropListView)CStock.instance.getLayoutInflater().inflate(R.layout.cdrag_listview, null);
	    pinnedSectionListView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
	    pinnedSectionListView.setVerticalScrollBarEnabled(false);
	    pinnedSectionListView.setCacheColorHint(0);

	    pinnedSectionListView.setBackgroundResource(R.drawable.ystock_default_layout_item_bg_g);
	    return pinnedSectionListView;
	  }
	  /**
	   * 5 px on, 5 px off, starting 1 px into the pattern, with a 1 px stroke; each call builds a
	   * new Paint and Path.
	   */
	  public static void drawDashedLine(Canvas canvas, float x1, float y1, float x2, float y2, int color)
	  {
	    Paint paint = new Paint(0);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(1.0F);

	    Path path = new Path();
	    path.moveTo(x1, y1);
	    path.lineTo(x2, y2);
	    DashPathEffect pe = new DashPathEffect(new float[] { 5.0F, 5.0F, 5.0F, 5.0F }, 1.0F);

	    path.computeBounds(new RectF(), false);
	    paint.setPathEffect(pe);
	    paint.setColor(color);
	    canvas.drawPath(path, paint);
	    path.close();
	  }
	  
	public static void showInContainer(ViewGroup container) {
		PageManager.instance.attachToLayout(container);
	}

	
	public CBlockGrid yStockGrid = null;
	public CBlockGrid secondGrid = null;
	protected int blockTag = -1;

	public final CacheStore getCacheStore() {
		return this.cacheStore;
	}

	public final void setCache(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	/**
	 * Fixes the activity in portrait (value 1) and clears the full-screen window flag (1024).
	 */
	public final void lockOrientation() {
		((CStock) getContext()).setRequestedOrientation(1);
		((CStock) getContext()).getWindow().clearFlags(1024);
	}

	/**
	 * Unlike startLoad this always builds a login socket, unless the block is loaded and still has
	 * one. Whether it logs in comes from AppConfig.isFirstRun.
	 */
	private void startLoginSocket() {
		if (this.isNetworkDown()) {
			this.markLoaded();
			this.loaded = true;
		} else {
			networkTipEnabled = true;
		}
		if (this.loaded && this.socketThread != null)
			return;

		this.stopSocket();
		this.stopFlag = false;

		boolean bRest = this.restartRequested;
		this.restartRequested = false;
		System.out.println("dev=login --- CBlock.StartLoginSocket()" + "  m_nSessionID: ***"
				+ "  m_bLogined: " + AppConfig.isFirstRun + "  m_bStarted: " + CStock.initialized);
		this.socketThread = new SocketThread(AppConfig.accessFlags, AppConfig.isFirstRun, CStock.initialized);
		this.socketThread.block = this;
		this.socketThread.start();
	}

	public short getIoType() {
		return 0;
	}

	/**
	 * Setting loaded stops later loads from restarting the socket;
	 * removeCallbacksAndMessages(null) drops every task still posted to this block's handler,
	 * including login and retry results.
	 */
	public final void cancelAll() {
		this.loaded = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (this.dialog != null) {
			this.dialog.cancel();
			this.dialog = null;
		}
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Lookups go to the shared memory cache first, then to a file cache named by level; the file
	 * cache is told whether the SD card is mounted only when CStock.instance exists.
	 */
	public final void initCache(String level) {
		CompositeCache compositeCache = new CompositeCache();
		compositeCache.addCache(MemoryCache.getInstance());
		if (CStock.instance != null)
			compositeCache.addCache(new FileCache(CStock.instance, level, CStock.isSdCardMounted()));
		else
			compositeCache.addCache(new FileCache(CStock.instance, level));

		this.cacheStore = compositeCache;
	}

	/**
	 * Padding is left 1, top 7, right 1, bottom 7, because createTextView passes its four numbers
	 * straight to setPadding.
	 */
	protected final TextView createSubtitle(String text) {
		int darkColor = AppConfig.lightColor;
		int textSize = AppConfig.pageSize;
		return createTextView(text, 1, 7, 1, 7, R.attr.subtitle_style_one);
	}

	/**
	 * A null snapshot is allowed and skips the reset; onRefresh runs either way.
	 */
	public void setSnapshot(StockSnapshot snapshot) {
		this.stock = snapshot;
		if (this.stock != null)
			this.stock.reset();
		onRefresh();
	}

	/**
	 * Layout: short boot count and a message string. Negative counts, and positive counts under
	 * dynamic-password login, stop the socket and clear the stored number and account. Count 0 is
	 * the success path and reads the rest of the reply. Any other positive count sets notice 0. A
	 * failed read is only printed and leaves whatever was already stored.
	 */
	public void readLoginResponse(DataInputStream dataInputStream, SocketThread socket) {
		try {
			String serverMessage = null;
			short exitFlag = 0;
			int shouldNotice = 1;

			SocketThread.enabled = true;

			loginFlag = false;

			short bootCount = dataInputStream.readShort();
			String pendingMessage = AppConfig.readString(dataInputStream);

			AppConfig.bootCount = bootCount;

			// Notice 2 tells CBlockLoginSuccessTask the login was refused; settings are reloaded
			// only if a login level was set.
			if (bootCount < 0) {

				socket.stopped = true;

				stopSocket();
				shouldNotice = 2;

				AppConfig.isFirstRun = false;
				AppConfig.mobileNumber = "";
				AppConfig.accountId = "";
				if (AppConfig.loginLevel != 0) {
					AppConfig.loadSettings(CStock.instance);
					exitFlag = 0;
				}
			} else if (bootCount > 0 && AppConfig.dynamicPasswordLogin) {

				socket.stopped = true;
				stopSocket();

				AppConfig.isFirstRun = false;
				AppConfig.mobileNumber = "";
				AppConfig.accountId = "";
				if (AppConfig.loginLevel != 0) {

					AppConfig.loadSettings(CStock.instance);
					exitFlag = 0;
				}
			} else if (bootCount == 0) {
				// State 1 or -1 switches the app to dynamic-password login for later logins.
				short innerState = dataInputStream.readShort();
				if (innerState == 1 || innerState == -1)
					AppConfig.dynamicPasswordLogin = true;

				serverMessage = AppConfig.readString(dataInputStream);

				AppConfig.accessFlags = dataInputStream.readInt();
				String firstAddress = AppConfig.readString(dataInputStream);
				System.out.println("------>ds_1:"+firstAddress);	
				// The two server addresses replace the saved list; startLoad checks that list to
				// go from the login socket to data sockets.
				AppConfig.savedKeywords.clear();
				AppConfig.savedKeywords.add(firstAddress);
				String secondAddress = AppConfig.readString(dataInputStream);				
				AppConfig.savedKeywords.add(secondAddress);
				System.out.println("------>ds_2:"+secondAddress);	
				
				sessionTag = dataInputStream.readInt();				
				int versionMajor = dataInputStream.readInt();
				int versionMinor = dataInputStream.readInt();
				int versionBuild = dataInputStream.readInt();

				String imei = AppConfig.readString(dataInputStream); 
				if (imei.length() > 0)
					AppConfig.deviceUid = imei;

				// State -1 is ignored while already logged in, so exitFlag stays 0 and the timer
				// thread below still starts.
				if (innerState != -1 || AppConfig.loginLevel <= 0)
					exitFlag = innerState;

				if (exitFlag != -1) {
					AppConfig.isFirstRun = true;
					CBlockTimerThread timerThread = new CBlockTimerThread(this);
					timerThread.start();
				}

				if (pageFlag == 0 || pageFlag == 1)
					needsRefresh = false;
				else {
					needsRefresh = true;
				}
				AppConfig.zxgLoaded = true;

				CStock.instance.saveSetting();
				shouldNotice = 101;

				// Example: server version 2.0.3 gives 20003 > 20002, so an update prompt replaces
				// the message and notice becomes 102; 2.0.2 gives 20002 and keeps notice 101.
				if ((versionMajor * 10000 + versionMinor * 100 + versionBuild) > 20002) {
					AppConfig.hasNewVersion = true;

					pendingMessage = "\n目前服务器已有更新版本v" + versionMajor + "."
							+ versionMinor + "." + versionBuild + "，下载新版?";

					shouldNotice = 102;
				}
				
				
				AppConfig.selectedStock = dataInputStream.readInt();
				String str_zxg= AppConfig.readString(dataInputStream);
				System.out.println("login:"+str_zxg);
				AppConfig.parseGroupConfig(str_zxg);

				PushService2.clearLoginWarning();
				PushService2.sendStart(this.getContext()
						.getApplicationContext());
		

			}else {
				shouldNotice = 0;
				exitFlag = 0;
			}
			AppConfig.pendingHostB = null;
			// The result task is posted only when there is message text; the update prompt always
			// supplies some, and a plain success with an empty message posts nothing.
			if (pendingMessage.length() > 0) {
				socket.stopped = true;
				handler.post(new CBlockLoginSuccessTask(this, shouldNotice, pendingMessage, exitFlag, serverMessage));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reads one int code. For 207 and 208 it also reads two numbers and builds the registration
	 * text: 207 leaves the text empty if either number is empty, and 208 appends the second number
	 * only when it differs from the first. A CBlockRetryTask is posted whatever happened, even
	 * after a failed read, and the method always returns true.
	 */
	public final boolean readSharedResponse(DataInputStream ris, SocketThread dis) {
		int retryCode = 207;
		String body = null;
		short errorState = 0;
		String title = null;
		String btnText;
		String footer;

		try {
			retryCode = ris.readInt();

			if (retryCode == 207) {

				title = AppConfig.readString(ris);
				btnText = AppConfig.readString(ris);
				if (title.length() == 0 || btnText.length() == 0) {
					body = "";
				} else {
					
					body = "欢迎使用操盘手手机L2主力版软件，如果您还未注册，请点击\"马上注册\"或手动编辑短信内容A发送到"
							+ title
							+ "或"
							+ btnText
							+ "（不收取服务费,只收取基本通信费，由移动或联通收取）， 获取密码后，您可用手机号和密码进行登录。";

				}
				errorState = 1;
			} else if (retryCode == 208) {
				title = AppConfig.readString(ris);
				btnText = AppConfig.readString(ris);
				footer = title;

				body = "欢迎使用操盘手手机L2主力版软件，如果您还未注册，请点击\"马上注册\"或手动编辑短信内容A发送到" + footer;
				
				
				if (!footer.equals(btnText)) {
					body = body + "或" + btnText;
				}

				body = body + "（不收取服务费,只收取基本通信费，由移动或联通收取），"
						+ " 获取密码后，您可用手机号和密码进行登录。";
				errorState = 1;
			}

			try {
				this.loginFlag = false;
				dis.stopped = true;
			} catch (Exception ex) {
				
			}
		} catch (Exception ex) {
			// After a failed read retryCode keeps its default 207 or the code already read, with
			// no title.
			title = null;
		}

		this.handler.post(new CBlockRetryTask(this, retryCode, body, errorState, title));
		return true;
	}

	protected boolean submitTask(Runnable task) {
		return false;
	}

	/**
	 * Takes over the other block's open dialog, tab, parent and snapshot. An open input dialog is
	 * moved: its keyboard mode is kept in pendingInt, the other dialog is closed, and this block
	 * opens its own. Returns false only for null.
	 */
	public boolean copyFrom(CBlock other) {
		if (other == null)
			return false;

		if (other.dialog != null && other.dialog.isShowing()) {
			this.dialog = other.dialog;
		}

		selectIndex(other.selectedTab);
		this.parentBlock = other.parentBlock;
		setSnapshot(other.stock);
		if (other.inputDialog  != null) {
			if (other.inputEditBox  != null) 				
				pendingInt = other.inputEditBox.getKeyboardMode();
			
			other.inputDialog .dismiss();
			other.inputDialog  = null;

			showInputDialog();
		}
		if (this instanceof YCBlockLogin)
			confirmText = "登录";
		return true;
	}

	/**
	 * Code 0 is refused. For a listed code, operation 1 renames it when level is non-empty and 2
	 * removes it; an unlisted code is added only by 1. Example: operation 2 on code 5 that is not
	 * listed changes nothing, yet the list is still saved, grid caches cleared and push settings
	 * uploaded, and true is returned.
	 */
	public final boolean saveZxg(int code, String level, short operation) {

		if (code == 0)
			return false;
		Integer key = new Integer(code);
		int index = AppConfig.indexOfEntry(AppConfig.watchList, key.intValue());
		if (index >= 0) {
			if (operation == 1) {
				Notice notice = (Notice) (AppConfig.watchList.get(index));
				if (level != null && level.length() > 0)
					notice.title = level;
			} else if (operation == 2)
				AppConfig.watchList.removeElementAt(index);

		} else if (operation == 1) {

			Notice notice = new Notice(key, level);
			AppConfig.watchList.addElement(notice);
		}

		CStock.instance.saveZxgList("ZXGNAME", AppConfig.watchList);
		clearCacheStore();
		System.out.println("------>[saveZXG]local operation zxg success");

		updatePushSettings();
		return true;
	}

	public final boolean saveZxgItem(int code, short operation) {
		return saveZxg(code, "", operation);
	}

	protected final TextView createTitleText2(String text) {
		int darkColor = AppConfig.lightColor;
		return this.createTextView(text, 2, 3, 2, 3, R.attr.subtitle_style_one);
	}

	/**
	 * The reader runs with this block as its owner; port becomes its forceRefresh flag.
	 */
	private void loadZxg(boolean port) {
		C_YStockReadZXG readZxg = new C_YStockReadZXG(getContext(), this);
		readZxg.requestRefresh();
		readZxg.forceRefresh = port;
		readZxg.loadData();
	}

	public void reinitFrame() {
		frameView = ((ViewGroup) findView(R.id.frame));
		setId(R.id.c_block);
	}

	/**
	 * Runs from onSizeChanged; as a side effect it sets paint to pageSize and publishes that line
	 * height in the static titleTextSize.
	 */
	public void updateMetrics() {
		height = getHeight();
		width = getWidth();
		setTextSizeDp(paint, AppConfig.pageSize);
		
		CBlock.titleTextSize = (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
	}

	public final void setBlockTag(int tag) {
		this.blockTag = tag;
	}

	public void onLayoutChanged(boolean changed) {
	}

	public boolean readResponse(DataInputStream r, SocketThread thread) {
		return true;
	}

	public void applyParams(Map params) {
	}

	public void initViews() {
		if (this.handler == null) {
			this.handler = new Handler();
		}

		// && binds tighter than ||, so rebuildMenuBar rebuilds the menu bar even on the welcome
		// page or when one exists. A block put into a new frame (PageManager.attachToLayout) builds
		// that frame's menu bar, with the item it had selected: its own bar left with the old frame.
		boolean moved = menuBar != null && menuBar.getWindowToken() == null;
		// Saved before setupMenuBar, which selects the default item and so overwrites selectedTab.
		int tab = selectedTab;
		if (PageManager.instance != null && !(PageManager.instance.currentBlock instanceof CBlockWelcome)
				&& (menuBar == null || moved) || AppConfig.rebuildMenuBar) {
			if (moved)
				menuBar.removeAllViews();
			menuBar = ((CMenuBar) findView(R.id.c_menubar));
			if (menuBar != null) {
				menuBar.setBackgroundResource(R.drawable.mbar);
			}
			setupMenuBar();
			if (moved && menuBar != null)
				selectMenuItem(menuBar.getChildAt(tab));
		}

		this.titleBar = ((CTitleBar) findView(R.id.cstock_title));
		initTitle();

		if (this.subTitleBar == null)
			this.subTitleBar = ((CSubTitleBar) findView(R.id.cstock_subtitle));

		// Only creates the dialog if the block has none; an existing one is kept.
		createProgressDialog();

		if (this.frameView == null)
			this.frameView = ((ViewGroup) findView(R.id.frame));
		this.blockTitle = ((TextView) findView(R.id.title_text));

		// The add button and the share button both open watch-list actions through different
		// listener classes.
		this.cxgpButton = ((ImageButton) findView(R.id.title_cxgp));
		if (this.cxgpButton != null) {
			this.cxgpButton.setOnClickListener(new CBlockAddZxgClickListener(this));

		}

		this.shareButton = ((ImageButton) findView(R.id.title_share));
		if (this.shareButton != null)
			this.shareButton.setOnClickListener(new CBlockAddZXGClickListener(this));

		this.logoView = ((TextView) findView(R.id.title_logo));
		if (this.logoView != null) {
			this.logoView
					.setOnClickListener(new CBlockActionClickListener(this));
		}
		
		// Leaves this block's paint at 13 sp, and its line height becomes the app-wide
		// AppConfig.fontSize, until the next updateMetrics.
		setTextSizeDp(paint, 13.0F);

		AppConfig.fontSize = paint.getFontMetrics().bottom - paint.getFontMetrics().top;

		initScroll();
	}

	protected void initTitle() {
		if (titleBar != null) {
			titleBar.inflateTitle(R.layout.cstock_title);
		}
	}
	
    
	/**
	 * Searches this block's subtree first, then the whole activity window, so shared bars outside
	 * the block are found; returns null when neither has the id.
	 */
	public final View findView(int id) {
		View view = findViewById(id);
		if (view != null)
			return view;

		if (CStock.instance != null) {
			view = CStock.instance.findViewById(id);
			if (view != null)
				return view;
		}

		return view;
	}

 

	/**
	 * A ticker that is already scrolling moves on to the next notice; an idle one shows tipText,
	 * which nextAdText has set to the upcoming notice.
	 */
	protected void initScroll() {
		this.scrollView = ((CScrollTextView) findView(R.id.c_scroll));
		if (this.scrollView != null) {
			

			if (this.scrollView.scrolling)
				this.scrollView.setText(nextAdText());
			else {
				this.scrollView.setText(tipText);
			}
			this.scrollView.setTextSize(17f);
			this.scrollView.setBackgroundColor(AppConfig.riseColor);
			this.scrollView.prepare(((Activity) getContext()).getWindowManager());
			this.scrollView.start();
			this.scrollView.setFocusable(false);
			this.scrollView
					.setOnClickListener(new CBlockScrollTextClickListener(this));
		}
	}

	/**
	 * Layout: flags byte; if bit 0 is set, message id, broadcast count, file and title strings,
	 * link flags, and one more string when the link flags are 3. A new id marks the app updated,
	 * and a refresh task goes to the current block. Then a count int (kept as currentCount), a
	 * flag-sync post, and a market-status int for StockSnapshot. Errors are printed and cut the
	 * section short.
	 */
	public static void readTradeMsg(DataInputStream ris) {
		try {

			if ((ris.readByte() & 0x01) != 0) {

				int id = ris.readInt();
				if (PageManager.pendingCount != id) {
					PageManager.pendingCount = id;
					AppConfig.isUpdated = true;
				}
				int mBroadCounts = ris.readInt();

				String localFile = AppConfig.readString(ris).trim();

				String title = AppConfig.readString(ris).trim();
				int linkFlags = ris.readInt();

				if (linkFlags == 3) {
					AppConfig.readString(ris);
				}

				if (PageManager.instance != null
						&& PageManager.instance.currentBlock != null) {
					PageManager.instance.currentBlock.handler.post(new CBlockRefreshTask(localFile, title, mBroadCounts));
				}
			}

			lastCount = currentCount;
			currentCount = ris.readInt();
			if (lastCount == 0)
				lastCount = currentCount;

			if (PageManager.instance != null && PageManager.instance.currentBlock != null) {
				final CBlock block = PageManager.instance.currentBlock;
					
				if (PageManager.instance.currentBlock != null
						&& PageManager.instance.currentBlock.handler != null)
					PageManager.instance.currentBlock.handler.post(new CBlockFlagSyncTask(block));
			}

			int marketStatus = ris.readInt();
			StockSnapshot.updateSessionType(marketStatus);
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
	}

	/**
	 * Layout: short type, flags byte; only bit 0 replaces the notice list with a version int, a
	 * short count and per item id long, time int and title, detail and summary strings. With the
	 * bit clear the old list stays. A failed read leaves the list partly filled. The ticker
	 * counters are reset after a full read.
	 */
	public static void readScrollInfo(DataInputStream ris) {
		try {
			short type = ris.readShort();
			if ((ris.readByte() & 0x01) != 0) {
				noticeList.removeAllElements();
				int version = ris.readInt();
				if (PageManager.noticeVersion != version) {
					PageManager.noticeVersion = version;
					AppConfig.isUpdated = true;
				}
				short count = ris.readShort();
				for (int i = 0; i < count; i++) {
					long noticeId = ris.readLong();
					int noticeTime = ris.readInt();
					String title = AppConfig.readString(ris);
					String detail = AppConfig.readString(ris);
					String summary = AppConfig.readString(ris);
					String trimmedTitle = title.trim();
					// The summary gets "..." appended for display in the list; the full detail is
					// kept separately.
					Report report = new Report(type, 0, noticeId, noticeTime, trimmedTitle, summary + "...", false);
					report.detail = detail;
					noticeList.addElement(report);
				}
				noticeIndex = 0;
				textSize = 0.0F;
				ticks = 0;
			}
		} catch (Exception ex) {
		}
	}

	public static String formatNumber(int flag) {
		HisTextPainter h_r = new HisTextPainter(new Paint());
		h_r.fieldType = -2;
		h_r.value = flag;
		
		return h_r.format();
	}
	
	/**
	 * Handles text typed into the query box. "000000" sets the updated and unlocked flags.
	 * "345678" shows a dialog with the server address, version, telephony and Build details.
	 * Numeric codes open pages: "0" the watch list, "03" and "04" goods pagers for two market
	 * codes, "06" the watch-list grid (read first if unsynced), and codes not starting with 0 a
	 * ranking grid. "HK" and "H" prefixes are parsed but open nothing.
	 */
	public void onCodeInput(String command) {
		
		int index = 0;
		if(command.equals("000000"))
		{
			AppConfig.isUpdated = true;
			AppConfig.unlocked = true;
			return;
		}

		errorText = "";
		if(command.equals("345678")) {
			command = AppConfig.savedKeywords.get(AppConfig.zoomScale) + "\nVersion=" + AppConfig.versionCode;
			command += "\n" + AppConfig.osName;
			command += "\nIMEI="+ AppConfig.deviceUid + "\nMobileOS=10";

			TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager!=null)
			{
				command += "\n";
		        command += "DeviceId(IMEI) = " + telephonyManager.getDeviceId()+"\n";
		        command += "SubscriberId(IMSI) = " + telephonyManager.getSubscriberId()+"\n";
		        command += "DeviceSoftwareVersion = " + telephonyManager.getDeviceSoftwareVersion()+"\n";
		        command += "Line1Number = " + telephonyManager.getLine1Number()+"\n";
		        command += "NetworkCountryIso = " + telephonyManager.getNetworkCountryIso()+"\n";
		        command += "NetworkOperator = " + telephonyManager.getNetworkOperator()+"\n";
		        command += "NetworkOperatorName = " + telephonyManager.getNetworkOperatorName()+"\n";
		        command += "NetworkType = " + telephonyManager.getNetworkType()+"\n";
		        command += "PhoneType = " + telephonyManager.getPhoneType()+"\n";
		        command += "SimCountryIso = " + telephonyManager.getSimCountryIso()+"\n";
		        command += "SimOperator = " + telephonyManager.getSimOperator()+"\n";
		        command += "SimOperatorName = " + telephonyManager.getSimOperatorName()+"\n";
		        command += "SimSerialNumber = " + telephonyManager.getSimSerialNumber()+"\n";
		        command += "SimState = " + telephonyManager.getSimState()+"\n";
		        command += "VoiceMailNumber = " + telephonyManager.getVoiceMailNumber()+"\n";
			}
			command += "PRODUCT "+ Build.PRODUCT+ "\n";     
			command += "BOARD "+  Build.BOARD+ "\n";      
			command += "BRAND "+  Build.BRAND+ "\n";      
			command += "CPU_ABI "+  Build.CPU_ABI+ "\n";     
			command += "DEVICE "+  Build.DEVICE+ "\n";     
			command += "DISPLAY "+  Build.DISPLAY+ "\n";    
			command += "FINGERPRINT "+  Build.FINGERPRINT+ "\n";
			command += "HOST "+  Build.HOST+ "\n";        
			command += "ID "+  Build.ID+ "\n";           
			command += "MANUFACTURER "+  Build.MANUFACTURER+ "\n"; 
			command += "MODEL "+  Build.MODEL+ "\n";       
			command += "PRODUCT "+  Build.PRODUCT+ "\n";    
			command += "TAGS "+  Build.TAGS+ "\n";        
			command += "TIME "+  Build.TIME+ "\n";         
			command += "TYPE "+  Build.TYPE+ "\n";         
			command += "USER "+  Build.USER+ "\n";     
			command += "VCODENAME  "+  Build.VERSION.CODENAME+ "\n";
			command += "VINCREMENTAL  "+  Build.VERSION.INCREMENTAL+ "\n";
			command += "VRELEASE  "+  Build.VERSION.RELEASE+ "\n";
			command += "VSDK  "+  Build.VERSION.SDK+ "\n";
			command += "VERSION_CODES BASE  "+  Build.VERSION_CODES.BASE+ "\n";
			command += "VERSION_CODES BASE_1_1  "+  Build.VERSION_CODES.BASE_1_1+ "\n";
			command += "VERSION_CODES CUR_DEVELOPMENT  "+  Build.VERSION_CODES.CUR_DEVELOPMENT+ "\n";
			command += "VERSION_CODES DONUT  "+  Build.VERSION_CODES.DONUT+ "\n";
			command += "VERSION_CODES CUPCAKE  "+  Build.VERSION_CODES.CUPCAKE+ "\n";

			showConfirm( command, "确定");  
			return;
		}

		if(AppConfig.isNumeric(command))
		{
		        if (command.equals("0")) {
					openZxgGrid();
					return;
				} else if (command.equals("03")) {
					CBlockGoods backGround = CBlock.createPager(this, null);
					backGround.setMarketCode(1);
					PageManager.instance.attachToLayout(backGround);
					return;
				} else if (command.equals("04")) {
					CBlockGoods backGround = CBlock.createPager(this, null);
					backGround.setMarketCode(1399001);
					PageManager.instance.attachToLayout(backGround);
					return;
				} else if (command.equals("06")) {
					if (!CBlockReadZXG.isSynced) {
						CBlockReadZXG readZxg = new CBlockReadZXG(getContext(), this);
						readZxg.requestLoad();
						return;
					}
					CBlockGrid grid = (CBlockGrid)inflateFrame(R.layout.cstock_grid);
					grid.setup( null, "我的自选", (short) 12, "", (short) 0, 0);
					PageManager.instance.attachToLayout(grid);
					grid.canShowMenu();
					return;
				} else if (command.charAt(0) != '0') {
				    short rankType = -1;
				    String label = "";		
					
					// Numbers outside int range make Integer.valueOf throw NumberFormatException;
					// they match no rank and open no grid.
					try {
						index = Integer.valueOf(command).intValue();
					} catch (NumberFormatException ex) {
						index = 0;
					}
				    // Examples: 610 gives rank 10, 619 rank 19, 999 rank 21, 65 rank 5 (65 - 60),
				    // 30 rank -14; any other number stays -1 and opens nothing.
				    if (index == 610)
				    	rankType = 10;
				      else if (index == 619)
				      {
				        label = AppConfig.marketNames[19];
				        rankType = 19;
				      }
				      else if (index == 999) {
				        rankType = 21;
				        label = AppConfig.marketNames[21];
				      }
				      else if ((index >= 60) && (index <= 69)) {
				        rankType = (short)(index - 60);
				      }
				    if (index == 30) {
				        label = "创业板";
				        rankType = -14;
				    }				    
				    
					if (rankType >= 0 && rankType <= 22 || rankType == -14) 
					{
						CBlockGrid grid = (CBlockGrid)inflateFrame(R.layout.cstock_grid);
						// The fifth setup value is -1 for rank 19 and 42 for every other rank.
						grid.setup( null, "涨跌排名", rankType, label, (short) (rankType == 19 ? -1 : 42), 0);
						PageManager.instance.attachToLayout(grid);
						return;
					}					
				}
		}

		if(command.indexOf("HK") ==0)
		{
				index = command.indexOf("K");
				if(index > 0 && index < command.length())
				{
					String sub = command.substring(index + 1);
					if(sub!=null && sub.length()>0)
						sub = sub.trim();
					AppConfig.isNumeric(sub);
				}
		}else if(command.indexOf("H") ==0){
				index = command.indexOf("H");
				if(index >= 0 && index < command.length())
				{
					String sub = command.substring(index + 1);
					if(sub!=null && sub.length()>0)
						sub = sub.trim();
					AppConfig.isNumeric(sub);
				}				
		}
		
	}

	protected boolean canShowMenu() {
		return true;
	}

	/**
	 * On first use it finds the bar and empties it, returning true with no items if the layout has
	 * none. Later calls drop the item references and clear the bar before rebuilding. Items are
	 * added in the order watch list, market, good stocks, explore, then the watch-list item is
	 * selected. Always returns true.
	 */
	protected boolean setupMenuBar() {
		if (this.menuBar == null) {
			this.menuBar = ((CMenuBar) findView(R.id.c_menubar));
			if (this.menuBar == null)
				return true;
			
			this.menuBar.removeAllViews();

			this.menuBar.setBackgroundResource(R.drawable.mbar);
		} else {
			this.zxgMenuItem = null;
			this.marketMenuItem = null;
			this.exploreMenuItem = null;
			this.goodMenuItem = null;
			this.unusedMenuItem = null;

			this.menuBar.clearItems();
		}

		
		
		if (this.zxgMenuItem == null) {
			this.zxgMenuItem = createMenuItem(-1, "自选", "Portfolio");
			this.zxgMenuItem
					.setOnClickListener(new CBlockZxgClickListener(this));
		}
		
		if (this.marketMenuItem == null) {
			this.marketMenuItem = createMenuItem(-1, "行情", "Markets");

			this.marketMenuItem.setOnClickListener(new GridToggleClickListener(this));
		}

		if (this.goodMenuItem == null) {
			this.goodMenuItem = createMenuItem(-1, "好股", "Potential");

			this.goodMenuItem
					.setOnClickListener(new GoodStockOpenListener(this));
		}

		if (this.exploreMenuItem == null) {
			// red dot while the explore page has unseen entries
			if((ModuleDatabase.getInstance(getContext())).hasUnlooked()){
				this.exploreMenuItem = createMenuItem(R.drawable.dot_red_01, "发现", "Explore");
			}else{
				this.exploreMenuItem = createMenuItem(-1, "发现", "Explore");
			}
				
			this.exploreMenuItem.setOnClickListener(new BlockExploreClickListener(this));
		}


		selectMenuItem(getDefaultItem());
		return true;
	}

	public View getDefaultItem() {
		return this.zxgMenuItem;
	}

	/**
	 * Returns null when there is no bar. An icon id of 0 or less hides the dot image; a positive
	 * id shows that drawable.
	 */
	private RelativeLayout createMenuItem(int icon_id, String menu_text,String text) {
		if (this.menuBar == null)
			return null;

		RelativeLayout item = null;

		Activity activity = null;
		if ((getContext() instanceof Activity))
			activity = (Activity) getContext();

		// Full size with weight 1 makes the items share the bar's width equally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
		layoutParams.weight = 1.0F;
		layoutParams.gravity = Gravity.CENTER;
		LayoutInflater inflater = activity.getLayoutInflater();
		item = (RelativeLayout) inflater.inflate(R.layout.ystock_menu_item, null);
		item.setLayoutParams(layoutParams);
		TextView menuText = (TextView) item.findViewById(R.id.item_title_big);
		menuText.setText(menu_text);
		TextView tv2 = (TextView) item .findViewById(R.id.item_title_small);
		tv2.setText(text);
		ImageView image = (ImageView) item .findViewById(R.id.item_redDot);
		if(icon_id<=0)
			image.setVisibility(View.INVISIBLE);
		else {
			image.setVisibility(View.VISIBLE);
			image.setImageResource(icon_id);
		}

		this.menuBar.addItem(item);

		return item;
	}

	/**
	 * Unlike createMenuItem the item wraps its content width; weight 1 still spreads spare width
	 * evenly.
	 */
	protected final RelativeLayout createImageMenuItem(int imageId,
			String menuId) {
		
		if (this.menuBar == null)
			return null;

		RelativeLayout item = null;

		Activity activity = null;
		if ((getContext() instanceof Activity)) {
			activity = (Activity) getContext();
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-2, -1);
		layoutParams.weight = 1.0F;
		layoutParams.gravity = Gravity.CENTER;
		LayoutInflater inflater = activity.getLayoutInflater();
		item = (RelativeLayout) inflater.inflate(
				R.layout.ystock_menu_item, null);

		item.setLayoutParams(layoutParams);
		ImageView icon = (ImageView) item
				.findViewById(R.id.item_icon);
		icon.setImageResource(imageId);
		TextView textView = (TextView) item
				.findViewById(R.id.item_text);
		textView.setText(menuId);
		this.menuBar.addItem(item);

		return item;
		
	}

	protected static Bitmap cachedBitmap = null;
	protected static int adVersion = 0;

	public boolean stopFlag = false;
	
    public ymEditBox editBoxView = null;
	protected ymEditBox inputEditBox = null;
	protected byte flagByte = -1;
	
	
	protected boolean inputFlag;
	protected static int lastKeyCode = -1;
	protected static int lastKeyCode2 = -1;
	protected int pendingIndex = -1;
	protected boolean resumed = false;
	protected static boolean networkTipEnabled = true;

	public static boolean refreshEnabled = true;
	public static boolean scrollEnabled = true;
	public static boolean openModulePending = false;
	public static ModuleInfo pendingModule = null;

	protected static boolean needsRefresh = false;

	BaseHandler moduleCallback = new CBlockMessageHandler(this);
	private BroadcastReceiver receiver = new CBlockLoginReceiver(this);

	/**
	 * onDraw runs only because the constructors call setWillNotDraw(false); subclasses paint in
	 * drawContent.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.onDrawExtra(canvas);
	}

	protected void onDrawExtra(Canvas canvas) {
		drawContent(canvas);
	}

	protected void drawContent(Canvas canvas) {
	}

	/**
	 * Only key-down events count. Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9 and 29 to 54 are
	 * KEYCODE_A to KEYCODE_Z. Example: 8 inserts '1' and 31 inserts 'C'; letters are always upper
	 * case. CLEAR and DEL delete a character, ENTER and DPAD_CENTER confirm, and any other key is
	 * ignored. A null target does nothing.
	 */
	public static void dispatchKeyToBox(ymEditBox target, int keyCode,
			KeyEvent keyEvent) {
		int value;
		if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
			return;

		value = -1;
		if (keyCode >= 7 && keyCode <= 16) { 			// 0~9
			value = '0' + (keyCode - 7);
		} else if (keyCode >= 29 && keyCode <= 54) { 	// A~Z
			value = 'A' + (keyCode - 29);
		}

		if (value < '0' || value > '9') {
			if (value < 'a' || value > 'z') {
				if ((value < 'A') || (value > 'Z')) {
					if ((keyCode != KeyEvent.KEYCODE_CLEAR)
							&& (keyCode != KeyEvent.KEYCODE_DEL)) {
						if (keyCode == KeyEvent.KEYCODE_ENTER
								|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							if (target != null)
								target.performOk();
						}
							
					} else {
						if (target != null)
							target.deleteChar();
					}
				
					return;
				}
			}
		}

		char ch = (char) value;
		if (target != null)
			target.insertText(new String(new char[] { ch }));
	}

	public void onTitleRefresh() {
	}

	/**
	 * Creates one indeterminate spinner (style 0) per block; cancelling it by back press calls
	 * BlockCancelListener.
	 */
	public void createProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(getContext());
			this.progressDialog.setProgressStyle(0);
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(true);
			this.progressDialog.setOnCancelListener(new BlockCancelListener(
					this));
		}
	}

	public final CMenuBar getMenuBar() {
		return this.menuBar;
	}

	/**
	 * Despite the name the size is in sp, converted with the display metrics; example: 13 sp at
	 * scale 2 gives 26 px. The paint is changed only when the size differs.
	 */
	public final void setTextSizeDp(Paint paint, float sizeDp) {
	    Resources r;
	    Context c = getContext();
	    if (c == null) {
	    	r = Resources.getSystem();
	    } else {
	    	r = c.getResources();
	   }

		float sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeDp, r.getDisplayMetrics());
    	if (sizePx != paint.getTextSize()) {
    		paint.setTextSize(sizePx);
    	}
	}

	/**
	 * A view that is not a child of the bar deselects every item and leaves selectedTab unchanged.
	 */
	public final void selectMenuItem(View item) {
		if (this.menuBar == null)
			return;

		if (item == null)
			return;

		for (int i = 0; i < this.menuBar.getChildCount(); i++) {
			View tab = this.menuBar.getChildAt(i);
			if (tab.equals(item)) {
				tab.setSelected(true);
				this.selectedTab = i;
			} else {
				tab.setSelected(false);
			}
		}
	}

	/**
	 * removeEditBox has just set editBoxView to null, so every call builds a new box. It is pinned
	 * to the bottom of the frame and slides up from its own height over 200 ms.
	 */
	public final void showEditBox(EditText editText) {
		removeEditBox();
		if (this.editBoxView == null) {
			this.editBoxView = ymEditBox.create(getContext(), 0, false);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.frame);
			this.editBoxView.setLayoutParams(layoutParams);

			this.editBoxView.setOnKeyListener(new CBlockStaticKeyListener(this));

			this.editBoxView.setOkListener(new CBlockViewClickListener(this));
		}
		if (this.editBoxView != null)
			this.editBoxView.setEditText(editText);

		// The frame that holds the block now: attachToLayout moves a block into a new frame after
		// its constructor took the frame then on screen.
		for (android.view.ViewParent parent = getParent(); parent instanceof ViewGroup; parent = parent.getParent())
			if (((ViewGroup) parent).getId() == R.id.frame) {
				this.frameView = (ViewGroup) parent;
				break;
			}
		// If no ancestor has the frame id, the box goes into the frame found when the block was
		// built.
		this.frameView.addView(this.editBoxView);

		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(1,
				0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);

		long localend = 200; // 时间200ms 为动画持续的总时间

		translateAnimation.setDuration(localend);
		translateAnimation
				.setAnimationListener(new CBlockAnimationEndListener(this));
		animationSet.addAnimation(translateAnimation);
		this.editBoxView.startAnimation(animationSet);
	}

	/**
	 * The style attribute is applied for any positive id except for one fixed label, which gets a
	 * plain TextView; setPadding receives the four numbers in its own left, top, right, bottom
	 * order.
	 */
	private TextView createTextView(String text, int topSpace,
			int horizontalSpace, int bottomSpace, int verticalSpace,
			int stylebuilder) {
		TextView textView = null;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, -2);
		layoutParams.gravity = Gravity.TOP;
		layoutParams.topMargin = 0;
		layoutParams.leftMargin = 1;
		layoutParams.rightMargin = 1;
		layoutParams.bottomMargin = 0;
		if ((stylebuilder > 0) && (!"自选管理".equals(text)))
			textView = new TextView(getContext(), null, stylebuilder);
		else {
			textView = new TextView(getContext());
		}
		
		textView.setText(text);
		layoutParams.weight = 1.0F;
		textView.setLayoutParams(layoutParams);
		
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(15.0F);
		textView.setMaxLines(1);
		textView.setPadding(topSpace, horizontalSpace, bottomSpace, verticalSpace);
		return textView;
	}

	// Breaks text into lines that fit maxWidth, also splitting at line breaks.
	public final void splitLines(String text, Vector lines, float maxWidth) {
		if (text != null && text.length() != 0) {
			float availableWidth = maxWidth - 2.0F;
			// The line length is first estimated from the average width of three sample
			// characters, with a 2 px margin. Example: maxWidth 102 and 10 px per character give
			// 100 px and 10 characters. Once 11 characters span 110 px, the first 10 form a line
			// and the eleventh starts the next.
			int charsPerLine = (int) (availableWidth / (paint.measureText("操盘手") / 3.0F));
			char[] chars = text.toCharArray();
			int length = chars.length;
			int start = -1;
			for (int i = 0; i < length; i++) {
				if (chars[i] != '\r' && chars[i] != '\n') {
					if (start < 0) {
						start = i;
					}
					if (i - start >= charsPerLine || i == length - 1) {
						String line = new String(chars, start, i - start + 1);
						if (paint.measureText(line) > availableWidth) {
							lines.addElement(new String(chars, start, i - start));
							start = i;
						}
						if (i == length - 1) {
							lines.addElement(new String(chars, start, i - start + 1));
						}
					}
				} else if (start >= 0 && i > start) {
					lines.addElement(new String(chars, start, i - start));
					start = -1;
				}
			}
		}
	}

	/**
	 * Sends the fixed text "HG" to targetPhone only when the SIM is ready or its state unknown,
	 * then saves a copy through the sent-SMS content URI. A toast confirms unless versionCode is
	 * 486; any exception shows a failure toast.
	 */
	protected final void sendSms(String targetPhone) {
		try {
			TelephonyManager telMgr = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telMgr != null
					&& (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY || telMgr
							.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)) {
				PendingIntent paIntent = null;
				PendingIntent deliveryPI = null;
				SmsManager smsManager = SmsManager.getDefault();
				Intent deliverySmsIntent = new Intent("content://sms/sent");
				paIntent = PendingIntent.getBroadcast(getContext(),
						0, deliverySmsIntent, 0);
				Intent sentSmsIntent = new Intent("content://sms/inbox");
				deliveryPI = PendingIntent.getBroadcast(getContext(),
						0, sentSmsIntent, 0);
				String number = targetPhone;
				String msg = "HG";
				smsManager.sendTextMessage(number, null, msg, paIntent,
						deliveryPI);

				ContentValues values = new ContentValues();
				values.put("address", number);
				values.put("body", msg);
				getContext().getContentResolver().insert(
						Uri.parse("content://sms/sent"), values);

				if (AppConfig.versionCode != 486) {
					Toast.makeText(getContext(), "已发送短信：" + msg + "至" + number,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getContext(), "没有可用的sim/uim卡，请插入sim/uim卡",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			Toast.makeText(getContext(), "短信发送失败", Toast.LENGTH_LONG).show();
		}
	}

	protected final void handleClick() {
		if (this instanceof CBlockAddZXG) {
			Runnable task = new CBlockDelayedClickRunnable(this);
			if (submitTask(task)) {
				return;
			}
		}
	}

	/**
	 * The grid is made once per block with a file cache named "zxglist" and set up again on every
	 * call with AppConfig.zxgGridType before it is shown.
	 */
	public final void openZxgGrid() {
		AppConfig.showNews = false;
		CStock.instance.dismissStatusBar();
		stopSocket();

		short type = AppConfig.zxgGridType;
		if (this.yStockGrid == null) {
			this.yStockGrid = (C_YStockGrid) inflateFrame(R.layout.ystock_grid);
			this.yStockGrid.cacheStore = new FileCache(getContext(), "zxglist");
		}
		
		yStockGrid.setup( null, (short)12, "", type, 0);
		
		PageManager.instance.showContainer(yStockGrid);
		if (yStockGrid != null) {
			yStockGrid.setupMenuBar();
		}
	}

	public final void scheduleTimeout() {
		// A new Handler uses the calling thread's looper, so this must run on a thread with one,
		// normally the UI thread; after 15 s DialogDismisser runs.
		new Handler().postDelayed(new DialogDismisser(this), 15000L);
	}
	
	/**
	 * An index with no menu child is ignored, leaving the selection unchanged.
	 */
	public void selectIndex(int index) {
		if (this.menuBar == null || this.menuBar.getChildAt(index) == null)
			return;

		selectedTab = index;
		for (int i = 0; i < menuBar.getChildCount(); i++) {
			if (i == selectedTab)
				menuBar.getChildAt(i).setSelected(true);
			else
				menuBar.getChildAt(i).setSelected(false);
		}
		
	}

	public final int getSelectedTag() {
		return this.blockTag;
	}

	public String buildKey() {
		return ((Object) this).getClass().getSimpleName();
	}
	
	public void setMarketCode(int code) {
		this.stock.code = code;
		this.stock.reset();
		onRefresh();
	}

	public void setTitleText(String titleText) {
		if (this.blockTitle != null) {
			title = titleText;
			this.blockTitle.setText(titleText);
		}
	}

	public void setLayoutVisible(boolean visible) {
		if (visible)
			initViews();
		requestLayout();
	}

	public void writeRequest(DataOutputStream dos) {
	}

	protected boolean onTouchPoint(float x, float y) {
		return false;
	}

	public void onQuoteSet(StockSnapshot snapshot) {
		setSnapshot(snapshot);
	}

	protected boolean selectByTouch(float x, float y) {
		return false;
	}

	/**
	 * Nothing happens while SocketThread.enabled is false. Otherwise the login socket starts, and
	 * with force set a not-yet-loaded block shows its loading text with the 15 s timeout. A
	 * network that is down marks the block loaded, so no spinner appears.
	 */
	public final void checkAndShow(boolean force) {
		if (SocketThread.enabled == false)
			return;

		startLoginSocket();

		if (force == false)
			return;

		if (loaded)
			return;

		if (this.progressDialog == null)
			createProgressDialog();

		if (this.loadingText != null && this.progressDialog != null) {
			this.progressDialog.setMessage(this.loadingText);
			this.progressDialog.show();
			scheduleTimeout();
		}
	}
	
	/**
	 * Same as checkAndShow, but the load goes through the overridable loadData and there is no
	 * force flag.
	 */
	public void requestLoad() {
		if (SocketThread.enabled == false)
			return;

		loadData();

		if (loaded)
			return;

		if (this.progressDialog == null)
			createProgressDialog();

		if (this.loadingText != null && this.progressDialog != null) {
			this.progressDialog.setMessage(this.loadingText);
			this.progressDialog.show();
			scheduleTimeout();
		}
	}

	/**
	 * Ignored until CStock is initialized. Code 2 shows a dialog on the login page and a toast
	 * elsewhere (default text when msg is null); code 102 offers the update when one was found,
	 * else says the version is current. Other codes do nothing. Always returns true.
	 */
	protected final boolean handleLoginResult(int exitCode, String msg) {
		if (CStock.initialized == false)
			return true;

		if (exitCode == 2) {
			if (this instanceof YCBlockLogin) {
				CBlockDialogClickListener listener = new CBlockDialogClickListener(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(msg).setTitle("用户登录").setCancelable(true)
						.setPositiveButton("确定", listener);
				builder.create().show();
			} else if (msg == null) {
				Toast.makeText(getContext(),
						"登录失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(getContext(), msg,
						Toast.LENGTH_SHORT).show();
		} else if (exitCode == 102) {
			if (AppConfig.hasNewVersion) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("更新提示")
						.setMessage(msg)
						.setPositiveButton("确定",
								new CBlockExitConfirmListener(this))
						.setNegativeButton("取消",
								new CBlockDismissListener(this));
				builder.create().show();
			} else {
				showTitledDialog("提示", "您的版本已经是最新版本。", "确定");
			}
		}
		return true;
	}

	protected final void updatePushSettings() {
		PushService2.uploadWarning = true;
		PushService2.sendStart(((CStock) getContext())
				.getApplicationContext());
	}

	/**
	 * Builds the dialog only when none exists, so repeated keys reuse it. errorText prefills the
	 * box unless it contains "true", which leaves it empty.
	 */
	protected final void showInputDialog() {
		if (this.inputDialog == null) {
			
			ymEditBox box = ymEditBox.create(getContext(), pendingInt, true);
			inputEditBox = box;
			EditText editText = box.getEditText();
			if(CBlock.errorText!=null && CBlock.errorText.length()> 0){
				if(CBlock.errorText.contains("true"))
				{
					editText.setText("");
				}else
					editText.setText(CBlock.errorText);
			}
				
			this.inputDialog = new AlertDialog.Builder(CStock.instance)
							.setTitle("个股查询").setView(box).setCancelable(true).create();
			editText.setOnKeyListener(new CBlockKeyEventListener(this));
			editText.requestFocus();
			editText.setSelection(editText.getText().length());
			editText.addTextChangedListener(new CBlockSearchTextWatcher(
					this, box));
			box.setOkListener(new StockCodeClickListener(this,
					editText));
			this.inputDialog.setOnDismissListener(new BlockDismissListener(this));
			this.inputDialog.show();

			WindowManager.LayoutParams wLayoutParams = this.inputDialog.getWindow().getAttributes();
			// Example: a 720 px screen gives a width of 662 and a height of 926 (1.4 times).
			if(AppConfig.getScreenWidth()>480)
				wLayoutParams.width = (int) (AppConfig.getScreenWidth() * 0.92);
			else
				wLayoutParams.width = AppConfig.getScreenWidth();
			// Screens 480 px wide or less use the full width instead of 92 percent.
			wLayoutParams.height = (int) (wLayoutParams.width * 1.4);
			wLayoutParams.gravity = Gravity.BOTTOM;
			this.inputDialog.getWindow().setAttributes(wLayoutParams);
		}
	}

	public final void showAddZXG(int operation, short tabIndex,
			ResultCallback here) {
		CBlockAddZXG addPage = new CBlockAddZXG(getContext());
		addPage.setListener(here);
		addPage.setOperation(this, tabIndex, operation, true);
		addPage.showSaveProgress();
	}

	public boolean isPaintable() {
		return false;
	}
	
	/**
	 * Not cancelable, so only the button closes it; the dismiss listener runs whichever way it
	 * closes.
	 */
	public AlertDialog showConfirm(String text, String nativeButtonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		builder.setMessage(text)
				.setCancelable(false)
				.setPositiveButton(nativeButtonText,
						new CBlockNoopClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new CBlockDismissResetListener(this));
		dialog.show();
		return dialog;
	}

	public AlertDialog showTitledDialog(String title,
			String message, String positiveButtonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		builder
				.setMessage(message)
				.setTitle(title)
				.setCancelable(false)
				.setPositiveButton(positiveButtonText,
						new CBlockDialogClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * HK stocks and type 19 grids: true at or before 91200, at or after 151800, or from 113200 to
	 * 125800. Option markets and type 20 grids use the bounds of StockSnapshot.sessionType 1 or 2;
	 * any other session type gives false. All others: true at or before 91300, at or after 150200,
	 * or from 113200 to 125800. Example for the last case: 100000 gives false and 120000 gives
	 * true.
	 */
	protected final boolean isInTradingTime(int curTime) {
		return this.stock != null && (this.stock.isHkStock()
				|| this instanceof CBlockGrid && ((CBlockGrid) this).blockType == 19)
				? curTime <= 91200 || curTime >= 151800 || curTime >= 113200 && curTime <= 125800
				: this.stock != null && (this.stock.isOptionMarket()
						|| this instanceof CBlockGrid && ((CBlockGrid) this).blockType == 20)
				? StockSnapshot.sessionType == 1 && (curTime < 93000
						|| curTime > 160000 || curTime > 120000 && curTime < 133000)
					|| StockSnapshot.sessionType == 2 && (curTime < 93000
						|| curTime > 160000 || curTime > 120000 && curTime < 130000)
				: curTime <= 91300 || curTime >= 150200 || curTime >= 113200 && curTime <= 125800;
	}

	protected final boolean isNotTradingTime(int curTime) {
		return !isInTradingTime(curTime);
	}

	public void hideProgress() {
		if (progressDialog != null) 
			progressDialog.dismiss();	
	}

	public void dismissDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public final void showAddZxgPage() {
		CBlockAddZXG addPage = (CBlockAddZXG) inflateFrame(R.layout.ystock_addzxg);
		addPage.parentBlock = this;
		addPage.loaded = true;
		PageManager.instance.showContainer(addPage);
		addPage.selectMenuItem(addPage.zxgMenuItem);
	}

	public final void showLoadingOnce() {
		CharSequence message = this.loadingText;
		if (this.progressDialog == null)
			createProgressDialog();
		if ((message == null) || (this.progressDialog == null))
			return;
		this.progressDialog.setMessage(message);
		this.progressDialog.show();
		scheduleTimeout();
	}

	public final void dismissLoading() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}

	}

	public void resetLoaded() {
		loaded = false;
	}

	public final StockSnapshot getSnapshot() {
		return stock;
	}

	/**
	 * Back clears errorText and closes an open query dialog. Otherwise an add page clears its code
	 * and may take the key through submitTask; when that returns false, as in this class, the page
	 * manager goes back. Back is always consumed; other keys return false for default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			errorText = "";
			if ((inputDialog != null) && inputDialog.isShowing()) {
				inputDialog.dismiss();
				inputDialog = null;
			} else {
				if (this instanceof CBlockAddZXG) {
					CBlockAddZXG.currentCode = "";
				}
				if (!(this instanceof CBlockAddZXG
						&& submitTask(new CBlockKeyDownTask(this, keyCode, e)))) {
					PageManager.instance.goBack();
				}
			}

			return true;
		}
		}

		return false;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMetrics();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;

		// Only ACTION_DOWN is offered to onTouchPoint; moves and ups always go to the LinearLayout
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			consume = onTouchPoint(event.getX(), event.getY());
		}
		
		if (consume) {
			return consume;
		}
		
		return super.onTouchEvent(event);
	}


	public boolean singleShot = false;
	public int frameLayoutId = -1;
	public boolean recreated = false;

	public void onSingleShotDone() {
	}

	public void onEnter() {
	}

	/**
	 * Leaving a page stops its socket; loaded and the shown data stay as they were.
	 */
	public void onLeave() {
		stopSocket();
	}

	/**
	 * Rebuilds the views, including the menu bar when needed, then runs onAttached through
	 * onShow(true).
	 */
	public void activate() {
		setLayoutVisible(true);
		onShow(true);
	}

	public void deactivate() {
		setLayoutVisible(false);
	}

	public void markLoading() {
	}

	public void onRestore() {
	}

	public void onReturn(int lastLayoutId) {
	}

	public void reset() {
	}

	public void onBack() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public static int inputPosition = 0;
	public static boolean loginEnabled = false;
	public boolean forceShow = false;
	public boolean showBars = true;
	public ImageButton menuButton = null;
	public View headerView = null;
	public int headerMode = 0;
	public View contentView = null;

	public View getHeaderView() {
		return headerView;
	}

	public View getContentView() {
		return contentView;
	}

	public int getBlockType() {
		return 0;
	}

	/** Whether this block is shown on in place of the current block: it is that block itself. */
	public boolean canShowAfter(CBlock block) {
		return block == this;
	}

	public void onShow() {
	}

	public void onShow(boolean showing) {
		if (showing)
			onAttached();
	}

	public void onHide() {
	}

	public void onAttached() {
	}

	public void onIndexChanged(int index) {
	}

	public void setRefreshing(boolean refreshing) {
	}

	public void clearState() {
	}

	public boolean handleBack() {
		return false;
	}

	public boolean showMenu() {
		return setupMenuBar();
	}

	public void refreshLayout() {
	}

	/** Empty hooks a block may override (CBlockAddZXG does); nothing calls them yet. */
	public void onInit() {
	}

	public void onRecycle() {
	}

	public void showMessage(String message) {
		showMessageDialog(this, message);
	}

	public static String inputText = "";
	public static boolean isAdLogin = false;
	public static ModuleInfo adColumn = null;

	public void onPushData(Map data) {
	}

	public final void setLayoutId(int layoutId) {
		setBlockTag(layoutId);
	}

	public final int getDataId() {
		return getSelectedTag();
	}

	public final void applyTextSize(Paint paint, float sizeDp) {
		setTextSizeDp(paint, sizeDp);
	}

	public final boolean deferAction(Runnable task) {
		return submitTask(task);
	}

	public final void refreshZxg() {
		openZxgGrid();
	}

	public final void setStock(StockSnapshot snapshot) {
		setSnapshot(snapshot);
	}

	public final boolean handleError(int exitCode, String msg) {
		return handleLoginResult(exitCode, msg);
	}

	public final AlertDialog showConfirmDialog(String text, String nativeButtonText) {
		return showConfirm(text, nativeButtonText);
	}

	public final void dismissProgress() {
		dismissLoading();
	}

	public View moreButton = null;
	public View defaultButton = null;
	public boolean dialogShowing = false;
	public boolean autoRefresh = false;
	public static boolean needReload = false;
	CBlockDelayedTimerThread delayThread = null;
	public static int lastSessionId = -1;
	public static int lastRequestId = 0;
	public int networkType = 0;
	public String statusText = "";
	public AlertDialog proxyDialog = null;

	/** The block's own time-out (its delayed timer or the welcome's progress ran out). */
	public void onTimeout() {
	}

	public void refreshTitle() {
	}

	public void reload() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void start() {
	}

	public void pauseUpdates() {
	}

	public void onResumeRefresh() {
	}

	public void onTitleSet(String title) {
	}

	public void onQuoteChanged(StockSnapshot snapshot) {
	}

	public void updateContent() {
	}

	/** The block stops asking for its data (a save's reply, a left grid); what it shows stays. */
	public void clearData() {
		stopSocket();
	}

	public void stopRefresh() {
	}

	public boolean isPageActive(int page) {
		return false;
	}

	public void doAction() {
	}

	public final void handleKey(int keyCode, KeyEvent e) {
		onKey(keyCode, e);
	}

	public static void dispatchKey(ymEditBox target, int keyCode, KeyEvent keyEvent) {
		dispatchKeyToBox(target, keyCode, keyEvent);
	}

	public final void showLoginDialog() {
		showInputDialog();
	}

	public final void closeBlock() {
		release();
	}

	public final void openGroup(ModuleInfo moduleInfo) {
		openModule(moduleInfo);
	}

	/** The warning pages open their pages as the current block, as showBlock does. */
	public static void showPage(ViewGroup container) {
		PageManager.instance.showContainer(container);
	}

	public static void showBlock(ViewGroup container) {
		PageManager.instance.showContainer(container);
	}

	public static void showPager(ViewGroup container) {
		showBlock(container);
	}

	public static void attachBlock(ViewGroup container) {
		showInContainer(container);
	}

	public static View createBlock(int layout) {
		return inflateFrame(layout);
	}

	public static View createPage(int layout) {
		return inflateFrame(layout);
	}

	public static View inflateBlock(int layout) {
		return inflateFrame(layout);
	}

	public static CBlockPager createGoods(CBlock parent, StockSnapshot snapshot) {
		return createPager(parent, snapshot);
	}

	public static CBlockPager createGoodsPage(CBlock parent, StockSnapshot snapshot) {
		return createPager(parent, snapshot);
	}

	public static CBlockPager createGoodsBlock(CBlock parent, StockSnapshot snapshot) {
		return createPager(parent, snapshot);
	}

	public static CBlockPager createStockPager(CBlock parent, StockSnapshot snapshot) {
		return createPager(parent, snapshot);
	}

	/**
	 * The view argument is ignored; this block itself is shown as the current container.
	 */
	public void setContent(View view) {
		PageManager.instance.showContainer(this);
	}
}
