/*
 * Keeps the app's shared state in static fields and provides static helpers around it. The static
 * initializer fills in default indicator parameters, colors, market labels, push categories, speed
 * modes and quote columns. loadSettings, loadWatchList and the list loaders then overwrite fields
 * from records in the local ystock store, and other code reads and writes the fields directly. The
 * current quote host is private and changes only through the synchronized updateHost, while
 * switchHost steps it from the backup host to the secondary host and then to the default host.
 * writeString stores a string as a short length followed by two-byte chars, and readString reads
 * that format back; the other methods format numbers and times, draw simple shapes on a Canvas,
 * and query connectivity through the running CStock instance.
 */
package cn.galvizo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.galvizo.cache.GoodsCache;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.crypto.StringCipher;
import cn.galvizo.stock.CStock;
import cn.galvizo.model.ConfigParser;
import cn.galvizo.model.DataReader;
import cn.galvizo.model.Notice;
import cn.galvizo.model.RecordStore;
import cn.galvizo.model.RequestTask;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.model.TypedIntList;
import cn.galvizo.model.UserSession;
import cn.galvizo.model2.Command;
import cn.galvizo.model2.KeyValue;
import cn.galvizo.model2.Node;
import cn.galvizo.model2.Request;
import cn.galvizo.push.PushService2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public final class AppConfig {
	public static int selectedColumn;
	public static boolean usingDefaultWatchlist;
	public static Notice[] stockEntries;
	public static String deviceId = "";
	public static String channelCode = "";
	public static int screenType = -1;
	public static int screenMode = -1;
	public static int protocolVersion = 1;
	public static int versionCode = 633;
	public static String osName = "Android";
	public static String lastSearch = "";
	public static UserSession userSession = null;
	/**
	 * A raw, unsynchronized map that is created once here and shared by every caller in the
	 * process.
	 */
	public static HashMap cache = new HashMap<>();
	public static int requestCount = 0;
	public static int responseCount = 0;
	public static int sentBytes = 0;
	public static int receivedBytes = 0;
	public static int errorCount = 0;
	public static int retryCount = 0;
	public static boolean isFirstRun = false;
	public static boolean forceSendCredentials = false;
	public static boolean zxgLoaded = false;
	public static boolean stockLoaded = false;
	public static boolean searchLoaded = false;
	// 0: connect through the carrier proxy, 1: connect directly
	public static int useProxy = 1;
	/**
	 * detectProxy replaces this with the chosen proxy whenever it sets useProxy to 0.
	 */
	public static String serverUrl = "http://10.0.0.172:80";
	public static boolean isDebug = false;
	public static String mobileNumber = "";
	public static String accountId = "";
	public static int loginType = 1;
	public static short loginLevel = 0;
	public static String deviceUid = "";
	public static boolean autoReconnect = true;
	public static int maxRetry = 5;
	public static String lastError = "";
	public static int selectedGroup = -1;
	public static int selectedItem = -1;
	public static String statusText = "";
	public static int currentPage = -1;
	public static boolean netAvailable = true;
	public static boolean networkCheckEnabled = true;
	public static int speedMode = 1;
	public static boolean showTips = true;
	public static boolean showGuide = true;
	public static long lastRefreshTime = 0L;
	/**
	 * setHosts and settings loading replace this only when a backup and a secondary host are both
	 * supplied; switchHost compares it with currentHost to decide where to move next.
	 */
	public static String backupHost = "quotes.example:80";
	public static String secondaryHost = "quotes.example:80";
	/**
	 * Only updateHost assigns this, under the class lock, and callers read it as the URL that
	 * getHostUrl and getYjUrl return.
	 */
	private static String currentHost = "quotes.example:80";
	/**
	 * Read and written only through accessHostSwitched, so every access to it holds the class
	 * lock.
	 */
	private static boolean hostSwitched = false;
	/**
	 * Settings loading overwrites this from the stored record when the value is present.
	 */
	public static int refreshInterval = 10;
	public static boolean fullScreen = false;
	public static boolean landscape = false;
	/**
	 * The decimal text of this value is the key that writeEncryptedString and getEncodedLength
	 * pass to StringCipher, and hasAccessFlag tests its bits.
	 */
	public static int accessFlags = 0;
	public static int columnCount = 4;
	protected static int loginRetries = 0;
	public static int decimalDigits = 2;
	public static int priceDigits = 2;
	public static int menuIndex = 0;
	public static boolean soundOn = true;
	/**
	 * These command codes are assigned in the static block and compared in getProtocolName to pick
	 * a display label.
	 */
	public static short newsContentCmd;
	public static short popupMessageCmd;
	public static short newsTitleCmd;
	public static short stockResearchCmd;
	public static short scrollInfoCmd;
	public static short allNewsTitleCmd;
	/**
	 * Holds 75 default values laid out as nine groups of three followed by twelve groups of four;
	 * resetDefaults copies it into indicatorParams.
	 */
	public static int[] defaultIndicatorParams;
	/**
	 * Has 23 names: indices 0 to 20 match the parameter groups, and 21 and 22 are only reached
	 * through createIndicatorItem.
	 */
	private static final String[] INDICATOR_NAMES;
	/**
	 * Has 21 counts, one per parameter group; trimParams keeps that many values from a group and
	 * returns an empty array for any other index.
	 */
	private static final int[] INDICATOR_PARAM_COUNTS;
	public static int[] indicatorParams;
	/**
	 * Filled with TypedIntList items by loadIndicators, which clears it first.
	 */
	public static Vector indicatorItems;
	public static int indicatorIndex;
	public static byte accountLevel;
	public static int subIndicator;
	/**
	 * A Vector of Notice entries; loadWatchList replaces the whole Vector, and renameEntry updates
	 * titles in place.
	 */
	public static Vector watchList;
	/**
	 * Most-recent-first list of Notice entries, capped at 20 by addRecentEntry.
	 */
	public static Vector recentEntries;
	public static Vector stockPool;
	public static int colorBackground;
	public static int fallColor;
	public static int darkRedColor;
	public static int messageBgColor;
	public static int darkGrayColor;
	public static int shadowColor;
	public static int yellowColor;
	public static int fundTitleColor;
	public static int tealColor;
	public static int riseColor;
	public static int redColor;
	public static int greenColor;
	public static int whiteBgColor;
	public static int goldColor;
	public static int neutralColor;
	public static int lightColor;
	public static int titleColor;
	public static int violetColor;
	public static int aquaColor;
	public static int lightYellowColor;
	public static int colorLightBlue;
	public static int[] colorPaletteB;
	public static int[] colorPaletteC;
	public static int[] colorPaletteA;
	public static int[] colorPaletteD;
	public static int[] colorPaletteE;
	public static int cyanColor;
	public static int colorBlueLine;
	public static int[] colorPaletteF;
	public static int slateColor;
	public static int grayColor;
	public static int colorDarkerGray;
	public static int amberColor;
	public static int marginLeft;
	public static int tabFuture;
	public static int tabFlag;
	public static int tabStockFund;
	public static int tabMarket;
	public static int tabSector;
	public static int tabIndex;
	public static int tabOffset;
	public static int tabOffsetNeg;
	public static String[] marketNames;
	public static String[] t9Letters;
	public static String[] paymentTypes;
	public static String[] newsCategories;
	public static float fontSize;
	public static int fontHeight;
	public static int layoutSmall;
	public static int layoutMedium;
	public static int layoutLarge;
	public static int fontLevel;
	public static int klineType;
	public static int savedPeriod;
	public static int quoteStyle;
	public static int tradeMode;
	public static int chartMode;
	public static int modeJ;
	public static int maxLines;
	public static int brokerId;
	public static String yHost;
	public static boolean showGrid;
	/**
	 * The standard telephony content URI for the preferred APN.
	 */
	static final Uri PREFERRED_APN_URI;
	public static int apnIndex;
	public static byte networkType;
	public static int selectedBroker;
	public static int brokerCount;
	public static boolean tradeLoggedIn;
	public static boolean tradeLocked;
	public static boolean tradeRefresh;
	public static int cursorBgColor;
	public static String tradeAccount;
	public static boolean hasNewVersion;
	public static String updateUrl;
	public static String updateMessage;
	public static boolean showNewsFlag;
	public static boolean showNoticeFlag;
	public static boolean keepScreenOn;
	public static int startPage;
	/**
	 * loadSettings appends non-blank entries to this and does not clear it first, so it grows with
	 * each call.
	 */
	public static final Vector<String> savedKeywords;
	/**
	 * resetDefaults appends four entries on each call.
	 */
	public static final Vector defaultServers;
	/**
	 * Most-recent-first list of Notice entries, capped at 20 by addRecentSearch.
	 */
	public static Vector searchHistory;
	public static int zoomScale;
	public static boolean isPaused;
	public static boolean exiting;
	public static RequestTask currentRequest;
	public static RequestTask pendingRequest;
	public static byte networkState;
	public static boolean firstLaunch;
	public static long startTime;
	public static byte visibleColumns;
	public static byte totalColumns;
	public static boolean pushRunning;
	public static int userGroup;
	public static String pushToken;
	public static boolean showNews;
	public static boolean pushOn;
	public static boolean pushConnected;
	public static int pageSize;
	public static Command[] marketItems;
	/**
	 * Maps a category id to its Node; parseGroupConfig clears it and rebuilds it, and
	 * getPushCategories reads it by five fixed keys.
	 */
	public static Map pushCategories;
	/**
	 * Maps an Integer index to a KeyValue; getSpeedModes sets each value's flag from speedMode.
	 */
	public static Map speedModes;
	/**
	 * The full column set from createQuoteColumns; getColumnConfig filters it by the active flag.
	 */
	public static Request[] sortOptions;
	public static int colorLabel;
	public static int colorDivider;
	public static int itemHeight;
	public static boolean showColumnHeader;
	public static short sortField;
	public static int timeoutSeconds = 10;
	public static int chartType;
	public static int barStyle;
	public static int colorScheme;
	public static int sortIndex;
	public static int itemCount;
	public static int baseFontSize;
	public static int selectedStock;
	public static int loadCount;
	public static int pageIndex;
	public static int zoomInKey;
	public static int zoomOutKey;
	public static byte maxTypeA;
	public static byte maxTypeB;
	public static int currentProduct;
	public static int proProduct;
	public static int pagerMode;
	public static short bootCount;
	public static short zxgGridType;
	public static byte bootFlag;
	public static long sessionStartTime;
	public static String pendingHostB;
	public static String currentStockName;
	public static String lastGoodsName;
	public static Vector secondaryList;
	public static Vector pendingList;
	public static Notice[] entryArray;
	public static ConfigParser sessionInfo;
	public static Object primarySession;
	public static Object backupSession;
	public static boolean isUpdated;
	public static boolean unlocked;
	public static boolean dynamicPasswordLogin;
	public static boolean rebuildMenuBar;
	public static boolean featureEnabled;
	public static boolean isWifi;
	public static boolean isInitDone;
	public static boolean resumeBlocked;
	public static boolean initialized;
	public static boolean accountChanged;
	public static boolean clearPending;
	public static boolean appInfoReady;
	public static boolean extraOptionOn;
	public static boolean networkChanged;
	public static boolean pagingBlocked;
	public static boolean syncPending;
	public static boolean zxgSearchFlag;
	public static boolean forceFlag;

	static {
		newsContentCmd = 9803;
		popupMessageCmd = 9503;
		newsTitleCmd = 9603;
		// These later assignments replace the values set just above, so getProtocolName matches
		// the codes from this second set.
		newsContentCmd = 1005;
		popupMessageCmd = 1503;
		newsTitleCmd = 909;
		// This is the same code as newsTitleCmd, so in getProtocolName the newsTitleCmd
		// comparison, which comes first, decides the label for it.
		stockResearchCmd = 909;
		scrollInfoCmd = 9703;
		allNewsTitleCmd = 9403;
		scrollInfoCmd = 2303;
		allNewsTitleCmd = 1603;
		// The 75 slots hold 27 values for nine three-value groups plus 48 values for twelve
		// four-value groups; slots not assigned below stay zero.
		int[] params = new int[75];
		params[0] = 5;
		params[1] = 10;
		params[2] = 20;
		params[3] = 5;
		params[4] = 10;
		params[6] = 26;
		params[7] = 12;
		params[8] = 9;
		params[9] = 9;
		params[10] = 3;
		params[11] = 3;
		params[12] = 6;
		params[13] = 12;
		params[15] = 10;
		params[18] = 24;
		params[19] = 11;
		params[20] = 12;
		params[21] = 5;
		params[24] = 5;
		params[25] = 10;
		params[27] = 14;
		params[28] = 6;
		params[31] = 10;
		params[32] = 50;
		params[33] = 10;
		params[35] = 12;
		params[36] = 20;
		params[39] = 26;
		params[43] = 26;
		params[44] = 5;
		params[45] = 10;
		params[46] = 20;
		params[47] = 14;
		params[48] = 9;
		params[51] = 14;
		params[55] = 12;
		params[56] = 6;
		params[59] = 6;
		params[60] = 6;
		params[63] = 12;
		params[67] = 10;
		params[68] = 2;
		params[69] = 20;
		params[71] = 26;
		params[72] = 20;
		defaultIndicatorParams = params;
		// Position in this array is the indicator type that loadIndicators and createIndicatorItem
		// pass to setType.
		INDICATOR_NAMES = new String[]{"K\u7ebf\u5747\u7ebf", "\u6210\u4ea4\u91cf\u5747\u7ebf", "MACD", "KDJ", "RSI", "WR", "VR",
				"\u8d44\u91d1\u6d41\u53d8", "\u5927\u5355\u6bd4\u7387", "DMI", "DMA", "TRIX", "BRAR", "CR", "EMV",
				"CCI", "ROC", "MTM", "PSY", "SAR", "BOLL", "\u6309\u90e8\u5c31\u73ed", "\u9f99\u817e\u56db\u6d77"};
		// Example: index 0 keeps 3 of its three slots, index 1 keeps 2, and index 13 keeps all 4
		// slots of its four-value group.
		INDICATOR_PARAM_COUNTS = new int[]{3, 2, 3, 3, 2, 1, 1, 1, 2, 2, 3, 2, 1, 4, 2, 1, 2, 2, 1, 3, 2};
		indicatorParams = new int[75];
		indicatorItems = new Vector<>();
		indicatorIndex = 0;
		accountLevel = 0;
		subIndicator = 0;
		watchList = new Vector<>();
		recentEntries = new Vector<>();
		stockPool = new Vector<>();
		// Colors are packed as signed ARGB ints; for example -1 is 0xFFFFFFFF, opaque white, and
		// -16777216 is 0xFF000000, opaque black.
		colorBackground = -16711423;
		fallColor = -10987173;
		darkRedColor = -1;
		messageBgColor = -16777216;
		darkGrayColor = -13422028;
		shadowColor = -1438613376;
		yellowColor = -256;
		fundTitleColor = -403175;
		tealColor = -16711681;
		riseColor = -16758895;
		redColor = -1237980;
		greenColor = -16711840;
		whiteBgColor = -1;
		goldColor = -256;
		neutralColor = -16711681;
		lightColor = -1;
		titleColor = -256;
		violetColor = -65281;
		aquaColor = -14425867;
		lightYellowColor = -17477;
		colorLightBlue = -9580040;
		colorPaletteB = new int[]{-2423066, -256, -14051134, -16724480};
		colorPaletteC = new int[]{-2423066, -4567502, -14051134, -16724480};
		colorPaletteA = new int[]{-1, -256, -40705, -40864};
		colorPaletteD = new int[]{-1, -40705, -1};
		// This reads yellowColor after it is set a few lines above, so the order of these
		// assignments matters.
		colorPaletteE = new int[]{-1, yellowColor, -1};
		cyanColor = -16711681;
		colorBlueLine = -16752385;
		colorPaletteF = new int[]{-1, -256, -40705, -46800, -16711681};
		slateColor = -2039584;
		grayColor = -8355712;
		colorDarkerGray = -12566464;
		amberColor = -22016;
		marginLeft = 0;
		tabFuture = 19;
		tabFlag = 20;
		tabStockFund = 21;
		tabMarket = 22;
		tabSector = -5;
		tabIndex = 23;
		tabOffset = 4;
		tabOffsetNeg = -8;
		// Indexed by position; empty strings fill unused positions so that later labels keep their
		// indices.
		marketNames = new String[]{"\u6caa\u6df1A\u80a1", "\u4e0a\u8bc1A\u80a1", "\u4e0a\u8bc1B\u80a1", "\u6df1\u8bc1A\u80a1",
				"\u6df1\u8bc1B\u80a1", "\u4e0a\u8bc1\u57fa\u91d1", "\u6df1\u8bc1\u57fa\u91d1",
				"\u4e0a\u8bc1\u503a\u5238", "\u6df1\u8bc1\u503a\u5238", "\u4e2d\u5c0f\u677f", "\u6743\u8bc1",
				"\u6307\u6570", "\u81ea\u9009\u884c\u60c5", "\u6700\u8fd1\u6d4f\u89c8", "\u6982\u5ff5\u677f\u5757",
				"\u884c\u4e1a\u677f\u5757", "\u5730\u533a\u677f\u5757", "\u5f00\u653e\u57fa\u91d1",
				"\u677f\u5757\u8d44\u91d1", "\u80a1\u6307\u671f\u8d27", "\u9999\u6e2fH\u80a1",
				"\u9999\u6e2f\u4e3b\u677f", "\u91cd\u70b9\u6307\u6570", "\u76f8\u5173\u4e2a\u80a1", "",
				"\u65b0\u6982\u5ff5", "\u70ed\u70b9\u6982\u5ff5", "", "", "", "\u73af\u7403\u6307\u6570",
				"\u6caa\u9000\u5e02\u6574\u7406", "\u6df1\u9000\u5e02\u6574\u7406", "\u4e0a\u6d77\u671f\u8d27",
				"\u5927\u8fde\u671f\u8d27", "\u90d1\u5dde\u671f\u8d27", "\u4e2d\u6982\u80a1",
				"\u5916\u76d8\u671f\u8d27", "\u5916\u6c47", "\u5546\u54c1\u671f\u8d27\u96c6\u5408", "",
				"\u73af\u7403\u677f\u5757"};
		// Entry 0 holds the letters of phone key 2 and entry 7 those of key 9, so a key digit d
		// maps to index d - 2.
		t9Letters = new String[]{"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
		paymentTypes = new String[]{"\u77ed\u4fe1\u7f34\u8d39", "\u5e74\u5361\u7f34\u8d39", "\u90ae\u5c40\u6c47\u6b3e",
				"\u94f6\u884c\u4ed8\u6b3e", "\u7f51\u4e0a\u94f6\u884c", "\u795e\u5dde\u884c\u5361\u5bc6\u7f34\u8d39"};
		newsCategories = new String[]{"\u8d22\u7ecf", "\u6570\u636e", "\u5927\u76d8", "\u4e2a\u80a1", "\u884c\u4e1a",
				"\u7efc\u5408"};
		fontSize = 13.0F;
		fontHeight = 17;
		layoutSmall = 0;
		layoutMedium = 1;
		layoutLarge = 2;
		fontLevel = 2;
		klineType = 1;
		savedPeriod = 0;
		quoteStyle = 0;
		tradeMode = 0;
		chartMode = 1;
		modeJ = 1;
		maxLines = 2;
		brokerId = -1;
		yHost = "http://service.example:80";
		showGrid = true;
		showGrid = true;
		// The preferred APN row is read through this URI on the telephony provider.
		PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		apnIndex = 0;
		networkType = 1;
		selectedBroker = -1;
		brokerCount = 0;
		tradeLoggedIn = false;
		tradeLocked = false;
		tradeRefresh = false;
		cursorBgColor = -12303292;
		tradeAccount = "";
		hasNewVersion = false;
		updateUrl = null;
		updateMessage = null;
		showNewsFlag = true;
		showNoticeFlag = true;
		keepScreenOn = false;
		startPage = 0;
		savedKeywords = new Vector<>();
		defaultServers = new Vector<>();
		searchHistory = new Vector<>();
		zoomScale = 0;
		isPaused = false;
		exiting = false;
		currentRequest = null;
		pendingRequest = null;
		networkState = -1;
		firstLaunch = true;
		// Captures the wall-clock milliseconds at the moment the class is loaded.
		startTime = new Date().getTime();
		visibleColumns = 3;
		totalColumns = 9;
		pushRunning = false;
		userGroup = 0;
		pushToken = "";
		showNews = true;
		pushOn = true;
		pushConnected = false;
		pageSize = 20;
		// Built once here; getMarketConfig and getDefaultMarketConfig return new lists that reuse
		// these same Command objects.
		marketItems = createMarketTabs();
		// A TreeMap orders its keys alphabetically, but getPushCategories reads the keys in its
		// own fixed order, so this ordering does not affect the UI list.
		TreeMap categories = new TreeMap<>();
		Node news = new Node("yw", "\u8d22\u7ecf", true, false);
		news.children.add(new Node("yw1", "\u8981\u95fb\u7cbe\u534e", true));
		news.children.add(new Node("ts1", "\u76d8\u9762\u70b9\u775b", true));
		// The id ts13 also appears under the ts category below, so applySelectedGroups sets both
		// children from the same key.
		news.children.add(new Node("ts13", "\u884c\u4e1a\u65b0\u95fb", true));
		categories.put("yw", news);
		Node movement = new Node("yd", "\u5f02\u52a8", true, false);
		movement.children.add(new Node("yd1", "\u81ea\u9009\u80a1\u76f8\u5173\u677f\u5757", true));
		movement.children.add(new Node("yd11", "\u81ea\u9009\u80a1", true));
		movement.children.add(new Node("yd10", "\u5927\u76d8", true));
		categories.put("yd", movement);
		Node announcements = new Node("gg", "\u81ea\u9009", true, false);
		announcements.children.add(new Node("gg1", "\u8d44\u4ea7\u53d8\u52a8", true));
		announcements.children.add(new Node("gg3", "\u5f02\u5e38\u4ea4\u6613", true));
		announcements.children.add(new Node("gg5", "\u8d22\u62a5\u4e1a\u7ee9", true));
		announcements.children.add(new Node("gg8", "\u503a\u52a1\u91cd\u7ec4", true));
		announcements.children.add(new Node("gg10", "\u4ea4\u6613\u63d0\u793a", true));
		announcements.children.add(new Node("gg11", "\u5bf9\u5916\u62c5\u4fdd", true));
		announcements.children.add(new Node("gg13", "\u9ad8\u7ba1\u6301\u80a1\u53d8\u52a8", true));
		announcements.children.add(new Node("gg15", "\u80a1\u4efd\u51bb\u7ed3", true));
		announcements.children.add(new Node("gg16", "\u80a1\u4e1c\u5927\u4f1a", true));
		announcements.children.add(new Node("gg17", "\u4eba\u4e8b\u53d8\u52a8", true));
		announcements.children.add(new Node("gg18", "\u6743\u76ca\u63d0\u793a", true));
		announcements.children.add(new Node("gg19", "\u6295\u8d44\u4e2d\u6807", true));
		announcements.children.add(new Node("gg20", "\u80a1\u4efd\u6d41\u901a", true));
		announcements.children.add(new Node("gg24", "\u89e3\u7981\u9650\u552e", true));
		announcements.children.add(new Node("gg26", "\u8bc9\u8bbc\u4ef2\u88c1", true));
		announcements.children.add(new Node("gg27", "\u505c\u590d\u724c", true));
		announcements.children.add(new Node("gg28", "\u80a1\u4efd\u8d28\u62bc", true));
		announcements.children.add(new Node("gg29", "\u5438\u6536\u5408\u5e76", true));
		categories.put("gg", announcements);
		Node tips = new Node("ts", "\u63d0\u793a", true, false);
		tips.children.add(new Node("ts4", "\u65b0\u80a1\u63d0\u793a", true));
		tips.children.add(new Node("ts13", "\u81ea\u9009\u80a1\u76f8\u5173\u677f\u5757\u65b0\u95fb", true));
		tips.children.add(new Node("ts11", "\u5927\u5b97\u4ea4\u6613", true));
		tips.children.add(new Node("ts2", "\u878d\u8d44\u878d\u5238", true));
		categories.put("ts", tips);
		// This category has no children, so saveCategory stores an empty string for it.
		categories.put("sm", new Node("sm", "\u4f34\u4fa3", true, false));
		pushCategories = categories;
		// The keys 0, 1 and 2 match the values of speedMode that updateNetworkFlag and
		// findSpeedMode compare against.
		Map modes = new HashMap<>();
		modes.put(2, new KeyValue(2, "\u5168\u901f\u6a21\u5f0f", "\u603b\u662f\u52a0\u901f", false));
		modes.put(1, new KeyValue(1, "\u667a\u80fd\u6a21\u5f0f", "\u4ec5\u5728WIFI\u4e0b\u52a0\u901f", true));
		modes.put(0, new KeyValue(0, "\u63d0\u9192\u6a21\u5f0f", "\u52a0\u901f\u65f6\u63d0\u9192", false));
		speedModes = modes;
		sortOptions = createQuoteColumns();
		colorLabel = -10066330;
		colorDivider = -16777216;
		itemHeight = 20;
		showColumnHeader = true;
		// 42 is one of the column ids built by createQuoteColumns.
		sortField = 42;
	}

	/**
	 * loadSettings derives loginLevel from the stored mobile number and device id, so this stays
	 * false until a level above zero is loaded or set.
	 */
	public static boolean isLoggedIn() {
		return loginLevel > 0;
	}

	/**
	 * Returns the active network's extra info, which may be null, or "no" when there is no active
	 * network or the query throws. CStock.instance must be set, because the service lookup happens
	 * outside the try block.
	 */
	private static String getApnName() {
		ConnectivityManager manager = (ConnectivityManager) CStock.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				return info.getExtraInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "no";
	}

	// Draws text with a size given in sp and returns its width, or x when nothing is drawn
	public static float drawTextAndMeasure(Canvas canvas, String text, float x, float y, Paint.Align align, int color, float size, Paint paint) {
		if (paint != null && canvas != null && text != null) {
			paint.setColor(color);
			Context context = CStock.instance;
			// applyDimension turns sp into pixels with the display metrics; system metrics are
			// used when no CStock instance exists yet.
			float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
					(context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics());
			// The text size is set only when it differs, so repeated calls with the same size
			// leave the paint unchanged.
			if (textSize != paint.getTextSize()) {
				paint.setTextSize(textSize);
			}
			paint.setTextAlign(align);
			canvas.drawText(text, x, y, paint);
			// The result is the measured text width, not the end position; when nothing is drawn
			// the original x comes back unchanged.
			x = paint.measureText(text);
		}
		return x;
	}

	public static int dpToPx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
		// example, density 2.0 and 3.3 dip give 6.6 + 0.5 = 7.1, which becomes 7.
		return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5F);
	}

	/**
	 * Elements must be Notice, or the cast throws. Returns the first match, or -1 for a null
	 * vector or no match.
	 */
	public static int indexOf(Vector vector, int code) {
		if (vector != null) {
			for (int i = 0; i < vector.size(); i++) {
				if (((Notice) vector.elementAt(i)).code == code) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	public static KeyValue findSpeedMode(int id) {
		// getSpeedModes also resets each mode's flag from speedMode, so this lookup has that side
		// effect.
		List modes = getSpeedModes();
		for (int i = 0; i < modes.size(); i++) {
			if (((KeyValue) modes.get(i)).index == id) {
				return (KeyValue) modes.get(i);
			}
		}
		return null;
	}

	public static String getYjUrl() {
		// Passing nulls to updateHost only reads the current host, so the result is the current
		// host URL with the yj path added.
		return updateHost(null, null, null) + "/yj";
	}

	public static String padZeros(int value, int length) {
		// Zeros are added in front until the text reaches length, and longer text is returned
		// unchanged; for example, 7 with length 3 gives "007".
		String text = String.valueOf(value);
		for (int i = text.length(); i < length; i++) {
			text = "0" + text;
		}
		return text;
	}

	// Formats a value scaled by 1000000 as a decimal without trailing zeros
	public static String formatMillionths(long value) {
		String text;
		if (1000000L == 0L) {
			text = "";
		} else if (value == 0L) {
			text = "0";
		} else {
			if (value < 0L) {
				text = "-";
				value = -value;
			} else {
				text = "";
			}
			// The loop finds the fewest fraction digits that hold the value exactly, starting at
			// one digit and ending at six. Example: 1500000 is divisible by 100000, so digits is
			// 1, the fraction is 15 % 10 = 5, and the result is "1.5". 1234567 is divisible only
			// by divisor 1, which gives "1.234567".
			if (value % 1000000L != 0L) {
				int digits = 1;
				long divisor = 100000L;
				// Divisor 1 divides every value, so the loop returns before divisor reaches zero.
				while (divisor > 0L) {
					if (value % divisor == 0L) {
						return text + String.valueOf(value / 1000000L) + '.'
								+ padZeros((int) (value / divisor % (1000000L / divisor)), digits);
					}
					divisor /= 10L;
					digits++;
				}
				return text;
			}
			// Whole values have no fraction; for example, -3000000 gives "-3".
			text = text + String.valueOf(value / 1000000L);
		}
		return text;
	}

	public static String getStockCode(StockSnapshot goods) {
		// The class tests run in this order and the first match picks a fixed label. Otherwise the
		// code is zero-padded to seven digits, and the first three are dropped when
		// hasMarketPrefix is true: for example, 1399001 becomes "9001".
		return goods.isHkStock() ? "hk_stk"
				: goods.isOptionMarket() ? "gzqh_stk"
				: StockSnapshot.isFund(goods.code) ? "kfzj_stk"
				: StockSnapshot.isIndexCode(goods.code) ? "index_stk"
				: goods.hasMarketPrefix() ? padZeros(goods.code, 7).substring(3) : padZeros(goods.code, 7);
	}

	public static String readString(DataInputStream stream) {
		try {
			// The length is a signed short followed by that many two-byte chars, which is the
			// layout writeString produces. A negative length or any read error gives an empty
			// string.
			short length = stream.readShort();
			if (length >= 0) {
				char[] chars = new char[length];
				for (int i = 0; i < length; i++) {
					chars[i] = stream.readChar();
				}
				return new String(chars);
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * With a null host the method only reads. A non-null host becomes current, and the backup and
	 * secondary hosts change only when both are given and either differs. Being synchronized, it
	 * shares the class lock with switchHost and the other synchronized methods.
	 */
	private static synchronized String updateHost(String host, String backup, String secondary) {
		if (host != null) {
			if (backup != null && secondary != null && (!backupHost.equals(backup) || !secondaryHost.equals(secondary))) {
				backupHost = backup;
				secondaryHost = secondary;
			}
			if (!currentHost.equals(host)) {
				currentHost = host;
			}
		}
		return "http://" + currentHost;
	}

	public static String getProtocolName(short command) {
		// The tests run top to bottom, so when two command fields hold the same code the earlier
		// test wins; any unmatched code gets the final, default label.
		return command == 115 ? "\u767b\u5f55\u5305"
				: command == 201 ? "\u4ea4\u6613\u524d\u6821\u9a8c\u5305"
				: command == 21505 ? "\u6210\u4ea4\u660e\u7ec6"
				: command == 1205 ? "\u5e74\u5361\u5145\u503c"
				: command == 2101 ? "\u79ef\u5206\u5151\u6362"
				: command == 21703 ? "\u9053\u7834\u5929\u673a"
				: command == 21415 ? "\u5e02\u573a\u6392\u540d"
				: command == newsContentCmd ? "\u65b0\u95fb\u5185\u5bb9"
				: command == popupMessageCmd ? "\u8e66\u8e66\u6d88\u606f"
				: command == newsTitleCmd ? "\u65b0\u95fb\u6807\u9898"
				: command == stockResearchCmd ? "\u4e2a\u80a1\u7814\u7a76"
				: command == 800 ? "\u5238\u5546\u5217\u8868"
				: command == 21601 ? "\u4e2a\u80a1\u57fa\u672c\u9762"
				: command == 1301 ? "\u67e5\u8be2\u4fe1\u606f"
				: command == 1101 ? "\u83b7\u53d6\u4fe1\u606f"
				: command == 21311 ? "\u4e2a\u80a1\u8d70\u52bf"
				: command == 21209 ? "\u4e2a\u80a1k\u7ebf"
				: command == 2003 ? "\u67e5\u8be2\u79ef\u5206"
				: command == 21111 ? "\u4e94\u6863\u884c\u60c5"
				: command == 21803 ? "\u5341\u6863\u884c\u60c5"
				: command == 21901 ? "\u9f99\u864e\u770b\u76d8"
				: command == 22009 ? "\u4e3b\u529b\u7edf\u8ba1\u5217\u8868"
				: command == 23001 ? "\u677f\u5757\u8054\u60f3"
				: command == 1903 ? "\u63a8\u8350\u597d\u53cb"
				: command == 25003 ? "\u4e2a\u80a1\u67e5\u8be2"
				: command == 805 ? "\u660e\u65e5\u63d0\u793a"
				: command == scrollInfoCmd ? "\u6eda\u52a8\u4fe1\u606f"
				: command == allNewsTitleCmd ? "\u6240\u6709\u65b0\u95fb\u6807\u9898"
				: command == 24001 ? "\u8f6f\u4ef6\u5347\u7ea7"
				: command == 2405 ? "\u7535\u8bdd\u59d4\u6258"
				: command == 2505 ? "\u7535\u8bdd\u59d4\u6258-\u5730\u533a"
				: command == 2605 ? "\u7535\u8bdd\u59d4\u6258-\u5185\u5bb9"
				: command == 2703 ? "\u7535\u8bdd\u59d4\u6258-WAP"
				: command == 2801 ? "\u4e2a\u80a1\u7814\u7a76"
				: command == 2905 ? "\u4fee\u6539\u5bc6\u7801"
				: command == 3005 ? "\u66f4\u65b0\u81ea\u9009\u80a1"
				: command == 3101 ? "\u5e7f\u544a\u56fe\u7247"
				: command == 3301 ? "\u77ed\u4fe1\u901a\u9053\u53f7"
				: command == 9901 ? "\u8fc7\u671f\u8bf7\u6c42" : "\u4e8c\u8fdb\u5236\u8bf7\u6c42";
	}

	// Adds minutes to a time written as hhmm
	public static short addMinutesHHMM(short time, short minutes) {
		// Example: 1150 plus 20 minutes gives hour 11 and minute 70, which carries to 12:10 and
		// returns 1210; 2350 plus 20 wraps the hour from 24 to 0 and returns 10.
		int hour = time / 100;
		int minute = time % 100 + minutes;
		// Minutes carry into hours, and hours wrap, only when the sum reaches 60, so the input's
		// minute part is expected to be below 60 and the added minutes non-negative.
		if (minute >= 60) {
			hour += minute / 60;
			minute %= 60;
			if (hour >= 24) {
				hour %= 24;
			}
		}
		return (short) (hour * 100 + minute);
	}

	public static synchronized void addRecentEntry(int code, String name) {
		// Any earlier entry for the same code is removed first, so a code appears at most once and
		// moves to the front.
		int index = indexOf(recentEntries, code);
		if (index >= 0) {
			recentEntries.removeElementAt(index);
		}
		int size = recentEntries.size();
		// Once the list holds 20 entries the last one is dropped before the insert, which keeps
		// the size at 20 or below.
		if (size >= 20) {
			size--;
			recentEntries.removeElementAt(size);
		}
		Notice entry = new Notice(code, name);
		recentEntries.add(0, entry);
		// The same code in the watch list takes the new name as well.
		renameEntry(watchList, code, name);
		// The list is persisted under the ZJNAME key only while a CStock instance exists;
		// otherwise the change stays in memory.
		if (CStock.instance != null) {
			CStock.instance.saveZxgList("ZJNAME", recentEntries);
		}
	}

	public static void saveCategory(Context context, Node category) {
		if (category != null) {
			List children = category.children;
			// Child keys are joined with commas and no trailing comma; for example, children with
			// keys a and b give "a,b", and no children give an empty string.
			String value = "";
			for (int i = 0; i < children.size(); i++) {
				Node child = (Node) children.get(i);
				value = i != children.size() - 1 ? value + child.toKey() + ","
						: value + child.toKey();
			}
			CStock.savePushSetting(context, category.id, value);
		}
	}

	// "" enables every item, "close" disables every item, otherwise a comma list of enabled keys
	public static void applySelectedGroups(Context context, String setting) {
		int index = 0;
		// A null setting changes nothing and saves nothing; every other case ends by saving all
		// five categories.
		if (setting != null) {
			// getPushCategories can contain null entries after parseGroupConfig drops a key, which
			// is why each branch checks for null.
			List categories = getPushCategories();
			if (setting.equals("")) {
				for (int i = 0; i < categories.size(); i++) {
					if (categories.get(i) != null) {
						((Node) categories.get(i)).checkChildren();
					}
				}
			} else if (!setting.equals("close")) {
				String[] keys = setting.split(",");
				List keyList = new ArrayList<>();
				for (int i = 0; i < keys.length; i++) {
					keyList.add(keys[i]);
				}
				for (int i = 0; i < categories.size(); i++) {
					List children = categories.get(i) == null ? new ArrayList<>() : ((Node) categories.get(i)).children;
					for (int j = 0; j < children.size(); j++) {
						Node child = (Node) children.get(j);
						// A child is checked exactly when its id appears in the list, so ids not
						// present in the setting are unchecked.
						if (keyList.contains(child.id)) {
							child.checked = true;
						} else {
							child.checked = false;
						}
					}
				}
			} else {
				for (int i = 0; i < categories.size(); i++) {
					Node category = (Node) categories.get(i);
					for (int j = 0; category != null && j < category.children.size(); j++) {
						((Node) category.children.get(j)).checked = false;
					}
				}
			}
			for (; index < categories.size(); index++) {
				// saveCategory ignores null categories, so missing keys are skipped here.
				saveCategory(context, (Node) categories.get(index));
			}
		}
	}

	public static void loadNamedStocks(Context context, String key, Vector vector) {
		int order = 0;
		// The store is closed in the finally block whether loading succeeds, finds no record, or
		// throws.
		RecordStore store = RecordStore.open(context, "ystock.db", "ystock");
		try {
			byte[] data = store.load(key);
			if (data != null) {
				// The vector is cleared only when a record exists; with no record the caller's
				// contents are kept.
				vector.removeAllElements();
				DataReader reader = new DataReader(key, data);
				reader.readString();
				// This value is the byte offset where the codes start, and the code count is
				// computed from it.
				int headerLength = reader.readInt();
				int first = reader.readInt();
				int count;
				boolean hasNames;
				int start;
				// -1 marks the format that stores a name after every code
				if (first <= 0 && first == -1) {
					count = reader.readInt();
					start = 0;
					hasNames = true;
				} else {
					// In the other format the int just read is already the first code, so it is
					// placed at the front, the loop starts from 1, and the count is the remaining
					// bytes divided by 4. Example: 48 bytes with an offset of 8 gives 10 codes.
					vector.insertElementAt(new Notice(first, ""), 0);
					count = (data.length - headerLength) / 4;
					start = 1;
					hasNames = false;
				}
				for (int i = start; i < count && reader.available() > 0; i++) {
					int code = reader.readInt();
					String name = "";
					if (hasNames) {
						name = reader.readString();
					}
					// The first code read in the loop fixes the order: a leading 0 means later
					// codes are appended as stored, while any other first value means each code
					// goes to the front, which reverses the stored order.
					if (order == 0) {
						if (code == 0) {
							order = 1;
						} else {
							order = -1;
						}
					}
					// Zero codes are never added to the vector.
					if (code != 0) {
						if (order > 0) {
							vector.addElement(new Notice(code, name));
						} else {
							vector.insertElementAt(new Notice(code, name), 0);
						}
					}
				}
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			store.close();
		}
	}

	public static void drawMarker(Canvas canvas, byte direction, float x, float y, Paint paint) {
		// Nine rows are drawn from y to y+8, each a horizontal line of half-width half around x. A
		// positive direction widens 0,0,1,1,2,2,3,3,4 going down, a negative one narrows from 4 to
		// 0, and zero draws a diamond that grows to 4 at row 4 and shrinks back.
		for (int i = 0; i < 9; i++) {
			int half;
			if (direction > 0) {
				half = i / 2;
			} else if (direction < 0) {
				half = (8 - i) / 2;
			} else if (i <= 4) {
				half = i;
			} else {
				half = 8 - i;
			}
			canvas.drawLine(x - half, i + y, x + half, y + i, paint);
		}
	}

	public static void drawColoredLine(Canvas canvas, float startX, float startY, float stopX, float stopY, int color, Paint paint) {
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	public static void writeEncryptedString(DataOutputStream stream, String text) {
		// Empty text skips encoding and is written as is; getEncodedLength computes the byte size
		// of the same output.
		writeString(stream, text.length() > 0 ? StringCipher.encode(text, "" + accessFlags) : text);
	}

	// Rebuilds the push categories from entries written as key=title=flag
	public static void parseGroupConfig(String setting) {
		// An empty setting leaves the categories untouched; otherwise the children of each old
		// category are saved by key so that a rebuilt category with the same key keeps them.
		if (setting.length() != 0) {
			System.out.println("\u7b2c\u4e001:" + setting);
			String[] entries = setting.trim().split(",");
			if (entries != null && entries.length != 0) {
				Map children = new HashMap<>();
				Map flags = new HashMap<>();
				for (Map.Entry entry : (Set<Map.Entry>) pushCategories.entrySet()) {
					String key = (String) entry.getKey();
					children.put(key, ((Node) entry.getValue()).children);
					flags.put(key, ((Node) entry.getValue()).expanded);
				}
				// Keys not named in the setting disappear from the map, and getPushCategories then
				// returns null for them.
				pushCategories.clear();
				for (int i = 0; i < entries.length; i++) {
					String entry = entries[i];
					// Each entry needs at least two '=' signs, as in key=title=1; with fewer, the
					// title substring indices are out of range and the call throws.
					String key = entry.substring(0, entry.indexOf("="));
					String title = entry.substring(entry.indexOf("=") + 1, entry.lastIndexOf("="));
					// Only the text "1" after the last '=' counts as enabled; any other flag text
					// is false.
					boolean enabled = entry.substring(entry.lastIndexOf("=") + 1).equals("1");
					Node category = new Node(key, title, enabled, false);
					if (children.containsKey(key)) {
						category.children = (List) children.get(key);
					}
					category.expanded = false;
					pushCategories.put(key, category);
				}
			}
		}
	}

	public static void setHosts(String backup, String secondary) {
		// Both hosts must be non-null; the backup host then also becomes the current host.
		if (backup != null && secondary != null) {
			updateHost(backup, backup, secondary);
		}
	}

	public static void fillDefaultWatchlist(Vector vector) {
		if (vector != null) {
			try {
				// Any previous contents are replaced by the two fixed index entries.
				vector.removeAllElements();
				vector.addElement(new Notice(1, "\u4e0a\u8bc1\u6307\u6570"));
				vector.addElement(new Notice(1399001, "\u6df1\u8bc1\u6210\u6307"));
			} catch (ClassCastException e) {}
		}
	}

	private static void renameEntry(Vector vector, int code, String name) {
		// Only the first entry with a matching code is renamed, and a missing code changes
		// nothing.
		int index = indexOf(vector, code);
		if (index >= 0) {
			((Notice) vector.elementAt(index)).title = name;
		}
	}

	// The first 27 values hold nine indicators with 3 params each, the rest 4 params each
	public static void loadIndicators(int[] params) {
		// Expects a 75-value array laid out like defaultIndicatorParams: nine three-value groups
		// for types 0 to 8, then twelve four-value groups for types 9 to 20. A shorter array runs
		// out of bounds inside a group. A null array leaves indicatorItems unchanged.
		int index = 27;
		if (params != null) {
			indicatorItems.removeAllElements();
			for (int i = 0; i < 27; i += 3) {
				int[] group = new int[3];
				for (int j = 0; j < 3; j++) {
					group[j] = params[i + j];
				}
				if (i % 3 == 0) {
					TypedIntList param = new TypedIntList();
					param.setType(i / 3);
					param.setValues(trimParams(i / 3, group));
					param.setName(INDICATOR_NAMES[i / 3]);
					indicatorItems.addElement(param);
				}
			}
			for (; index < params.length; index += 4) {
				int[] group = new int[4];
				for (int j = 0; j < 4; j++) {
					group[j] = params[index + j];
				}
				if ((index - 27) % 4 == 0) {
					TypedIntList param = new TypedIntList();
					// Example: index 27 is the first four-value group and becomes type 9, and
					// index 71 becomes type 20, the last name that has a parameter count.
					param.setType((index - 27) / 4 + 9);
					param.setValues(trimParams((index - 27) / 4 + 9, group));
					param.setName(INDICATOR_NAMES[(index - 27) / 4 + 9]);
					indicatorItems.addElement(param);
				}
			}
		}
	}

	public static boolean isWifiConnected(Context context) {
		// A null context, no active network, a non-Wi-Fi network, or an exception from the query
		// all give false.
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				info.getExtraInfo();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the flag and returns it, through the same locked accessor that isHostChanged uses.
	 */
	public static boolean setHostFlag(boolean switched) {
		return accessHostSwitched(true, switched);
	}

	/**
	 * Reads and writes share one synchronized method, so callers on different threads see a
	 * consistent flag.
	 */
	private static synchronized boolean accessHostSwitched(boolean update, boolean switched) {
		if (update) {
			hostSwitched = switched;
		}
		return hostSwitched;
	}

	private static int[] trimParams(int indicator, int[] params) {
		int i = 0;
		int count;
		// Indicators outside the count table get an empty array.
		if (indicator >= 0 && indicator < INDICATOR_PARAM_COUNTS.length) {
			count = INDICATOR_PARAM_COUNTS[indicator];
		} else {
			count = 0;
		}
		int[] result = new int[count];
		for (; i < count; i++) {
			// Positions beyond the supplied group stay zero. Example: indicator 1 with {5, 10, 0}
			// keeps two values and returns {5, 10}.
			if (i < params.length) {
				result[i] = params[i];
			}
		}
		return result;
	}

	// Converts a day count since 1980-01-01 to yyyymmdd
	public static int decodeDate(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 1980);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date time = calendar.getTime();
		// The day count is added as whole 24-hour blocks of milliseconds to the base instant.
		time.setTime(time.getTime() + 86400000L * days);
		calendar.setTime(time);
		int year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		// Year, month and day are packed as year*10000 + month*100 + day, so the fields sort in
		// date order when compared as ints.
		return calendar.get(Calendar.DAY_OF_MONTH) + (year * 10000 + month * 100);
	}

	public static int compareColor(int value, int reference) {
		// Zero counts as no value and gets the neutral color; otherwise a value above the
		// reference gets redColor, one below gets greenColor, and an equal one gets the neutral
		// color. Example: 105 against 100 gives redColor.
		return value == 0 ? whiteBgColor : value > reference ? redColor : value < reference ? greenColor : whiteBgColor;
	}

	public static long absLong(long value) {
		// Long.MIN_VALUE has no positive counterpart, so negating it gives back the same negative
		// value.
		return value < 0L ? -value : value;
	}

	public static TypedIntList createIndicatorItem(Vector vector, int index) {
		TypedIntList result = null;
		if (vector != null) {
			TypedIntList param = new TypedIntList();
			param.setType(index);
			// Indices outside the name table give null; only 21 and 22 receive fixed values here,
			// and the other types get a name and type but no values.
			if (index < INDICATOR_NAMES.length && index >= 0) {
				param.setName(INDICATOR_NAMES[index]);
				switch (index) {
					case 21:
						param.setValues(new int[]{5});
						break;
					case 22:
						param.setValues(new int[]{8});
						break;
					default:
						break;
				}
				result = param;
			}
		}
		return result;
	}

	public static String getHostUrl() {
		// Passing nulls makes updateHost return the current host URL without changing it.
		return updateHost(null, null, null);
	}

	public static synchronized void addRecentSearch(int code, String name) {
		// Works like addRecentEntry, but keeps at most 20 entries in searchHistory and saves them
		// under the SEARCH key.
		int index = indexOf(searchHistory, code);
		if (index >= 0) {
			searchHistory.removeElementAt(index);
		}
		int size = searchHistory.size();
		if (size >= 20) {
			size--;
			searchHistory.removeElementAt(size);
		}
		Notice entry = new Notice(code, name);
		searchHistory.add(0, entry);
		renameEntry(watchList, code, name);
		if (CStock.instance != null) {
			CStock.instance.saveZxgList("SEARCH", searchHistory);
		}
	}

	// Chooses the carrier proxy from the active APN or the system proxy
	public static void detectProxy(Context context) {
		if (context != null) {
			// getApnName uses CStock.instance, not the context passed here, so both must be
			// available.
			String apn = getApnName();
			String proxy;
			if (!"".equals(apn) && apn != null) {
				String lowerApn = apn.toLowerCase();
				// The APN name is lower-cased and compared by prefix with the Apn constants, which
				// chooses one of two proxies or none.
				if (!lowerApn.startsWith(Apn.mobileWap) && !lowerApn.startsWith(Apn.unicomWap) && !lowerApn.startsWith(Apn.unicom3gWap)) {
					if (lowerApn.startsWith(Apn.telecomWap)) {
						proxy = "http://10.0.0.200:80";
					} else {
						proxy = "";
					}
				} else {
					proxy = "http://10.0.0.172:80";
				}
			} else {
				proxy = "";
			}
			String defaultHost = Proxy.getDefaultHost();
			// A system default proxy host that contains "10.0" overrides the proxy chosen from the
			// APN.
			if (defaultHost != null && defaultHost.contains("10.0")) {
				proxy = defaultHost;
			}
			// With no proxy chosen, the connection is direct; otherwise serverUrl takes the proxy
			// and useProxy becomes 0.
			if (proxy.length() <= 1 && (defaultHost == null || !defaultHost.contains("10.0"))) {
				useProxy = 1;
			} else {
				serverUrl = proxy;
				useProxy = 0;
			}
			// For the listed device model names, a chosen proxy still leads to a direct
			// connection, although serverUrl has already been overwritten above.
			if ((osName.equals("XT882") || osName.equals("XT883") || osName.toLowerCase().contains("moto")) && proxy.length() > 1) {
				useProxy = 1;
			}
		}
	}

	public static void loadStocks(Context context, String key, Vector vector) {
		int order = 0;
		// The store is closed in the finally block whatever happens while reading.
		RecordStore store = RecordStore.open(context, "ystock.db", "ystock");
		try {
			byte[] data = store.load(key);
			if (data != null) {
				vector.removeAllElements();
				DataReader reader = new DataReader(key, data);
				reader.readString();
				int headerLength = reader.readInt();
				// This format stores only codes, four bytes each, after the header offset; the
				// first-code ordering rule and the skipping of zero codes match loadNamedStocks.
				int count = (data.length - headerLength) / 4;
				for (int i = 0; i < count && reader.available() > 0; i++) {
					int code = reader.readInt();
					if (order == 0) {
						if (code == 0) {
							order = 1;
						} else {
							order = -1;
						}
					}
					if (code != 0) {
						if (order > 0) {
							vector.addElement(new Notice(code, ""));
						} else {
							vector.insertElementAt(new Notice(code, ""), 0);
						}
					}
				}
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			store.close();
		}
	}

	public static void drawArrow(Canvas canvas, byte direction, float x, float y, Paint paint) {
		// Each shape has its tip at (x, y): a positive direction widens downward to seven pixels
		// at row 3 and then draws a three-pixel stem to row 6, a negative one mirrors this upward,
		// and zero draws nothing.
		if (direction > 0) {
			canvas.drawLine(x, y, x, y, paint);
			canvas.drawLine(x - 1.0F, y + 1.0F, x + 1.0F, y + 1.0F, paint);
			canvas.drawLine(x - 2.0F, y + 2.0F, x + 2.0F, y + 2.0F, paint);
			canvas.drawLine(x - 3.0F, y + 3.0F, x + 3.0F, y + 3.0F, paint);
			canvas.drawLine(x - 1.0F, y + 4.0F, x + 1.0F, y + 4.0F, paint);
			canvas.drawLine(x - 1.0F, y + 5.0F, x + 1.0F, y + 5.0F, paint);
			canvas.drawLine(x - 1.0F, y + 6.0F, x + 1.0F, y + 6.0F, paint);
		} else if (direction < 0) {
			canvas.drawLine(x, y, x, y, paint);
			canvas.drawLine(x - 1.0F, y - 1.0F, x + 1.0F, y - 1.0F, paint);
			canvas.drawLine(x - 2.0F, y - 2.0F, x + 2.0F, y - 2.0F, paint);
			canvas.drawLine(x - 3.0F, y - 3.0F, x + 3.0F, y - 3.0F, paint);
			canvas.drawLine(x - 1.0F, y - 4.0F, x + 1.0F, y - 4.0F, paint);
			canvas.drawLine(x - 1.0F, y - 5.0F, x + 1.0F, y - 5.0F, paint);
			canvas.drawLine(x - 1.0F, y - 6.0F, x + 1.0F, y - 6.0F, paint);
		}
	}

	public static void drawRectOutline(Canvas canvas, float left, float top, float right, float bottom, int color, Paint paint) {
		paint.setColor(color);
		// The stroke style stays set on the paint after this call, which affects later drawing
		// with the same Paint.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	public static void writeString(DataOutputStream stream, String text) {
		try {
			char[] chars = text.toCharArray();
			// The length is cast to short, so text longer than 32767 chars does not round-trip
			// through readString.
			short length = (short) chars.length;
			stream.writeShort(length);
			for (int i = 0; i < length; i++) {
				stream.writeChar(chars[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isNumeric(String text) {
		int length;
		// Null or empty text is not numeric; only ASCII 0 to 9 are accepted, so signs and decimal
		// points fail.
		if (text != null) {
			length = text.length();
		} else {
			length = 0;
		}
		if (length != 0 && text != null) {
			for (int i = 0; i < length; i++) {
				char ch = text.charAt(i);
				if (ch < '0' || ch > '9') {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	// Adds seconds to a time written as hhmmss
	public static int addSecondsToTime(int time, int seconds) {
		// Converts to total seconds, adds, and converts back without wrapping at midnight.
		// Example: 101530 + 45 gives 36975 seconds, which is 101615; 235950 + 20 gives 86410
		// seconds, which is 240010.
		int total = time / 10000 * 3600 + time % 10000 / 100 * 60 + time % 100 + seconds;
		int hourMinute = total / 3600 * 10000 + total % 3600 / 60 * 100;
		return total % 60 + hourMinute;
	}

	public static StockSnapshot loadStockByCode(int code) {
		// Looks the snapshot up in the shared goods cache by the code's decimal text and
		// deserializes it with the Java serializer.
		return (StockSnapshot) GoodsCache.getInstance().load(String.valueOf(code), JavaSerializer.getInstance());
	}

	// Formats an amount with the units \u4e07 (ten thousand) and \u4ebf (hundred million)
	public static String formatAmount(long value) {
		String sign;
		// Zero also takes this branch, but the value < 10000 case prints zero without the sign, so
		// it comes out as "0".
		if (value <= 0L) {
			value = -value;
			sign = "-";
		} else {
			sign = "";
		}
		String result;
		if (value < 10000L) {
			result = value != 0L ? sign + String.valueOf(value) : String.valueOf(value);
		} else if (value < 100000L) {
			// Each band adds half its divisor before dividing, which rounds half up. Example:
			// 99999 becomes (5 + 99999) / 10 = 10000 and prints "10.000" with the ten-thousand
			// unit.
			long rounded = (5L + value) / 10L;
			String text = sign + String.valueOf(rounded / 1000L) + '.' + padZeros((int) (rounded % 1000L), 3);
			result = text + '\u4e07';
		} else if (value < 1000000L) {
			// Example: 123456 becomes (50 + 123456) / 100 = 1235 and prints "12.35" with the
			// ten-thousand unit.
			long rounded = (50L + value) / 100L;
			String text = sign + String.valueOf(rounded / 100L) + '.' + padZeros((int) (rounded % 100L), 2);
			result = text + '\u4e07';
		} else if (value < 10000000L) {
			long rounded = (500L + value) / 1000L;
			String text = sign + String.valueOf(rounded / 10L) + '.' + padZeros((int) (rounded % 10L), 1);
			result = text + '\u4e07';
		} else if (value < 100000000L) {
			long rounded = (5000L + value) / 10000L;
			String text = sign + String.valueOf(rounded);
			result = text + '\u4e07';
		} else if (value < 1000000000L) {
			// Example: 250000000 becomes (500000 + 250000000) / 1000000 = 250 and prints "2.50"
			// with the hundred-million unit.
			long rounded = (500000L + value) / 1000000L;
			String text = sign + String.valueOf(rounded / 100L) + '.' + padZeros((int) (rounded % 100L), 2);
			result = text + '\u4ebf';
		} else if (value < 10000000000L) {
			long rounded = (500000L + value) / 1000000L;
			String text = sign + String.valueOf(rounded / 100L) + '.' + padZeros((int) (rounded % 100L), 2);
			result = text + '\u4ebf';
		} else if (value < 100000000000L) {
			long rounded = (5000000L + value) / 10000000L;
			String text = sign + String.valueOf(rounded / 10L) + '.' + padZeros((int) (rounded % 10L), 1);
			result = text + '\u4ebf';
		} else {
			long rounded = (50000000L + value) / 100000000L;
			String text = sign + String.valueOf(rounded);
			result = text + '\u4ebf';
		}
		return result;
	}

	public static void loadWatchList(Context context) {
		// A new Vector replaces the old one, so references that other code holds to the previous
		// list no longer see updates.
		watchList = new Vector<>();
		loadStocks(context, "ZXG", watchList);
		// When the named record exists, loadNamedStocks clears the vector first, so it replaces
		// whatever the plain code record loaded.
		loadNamedStocks(context, "ZXGNAME", watchList);
		if (watchList.size() == 0) {
			fillDefaultWatchlist(watchList);
			// The flag is only set here and never reset, so it stays true after a later load that
			// finds stored stocks.
			usingDefaultWatchlist = true;
		}
	}

	public static void fillRect(Canvas canvas, float left, float top, float right, float bottom, int color, Paint paint) {
		paint.setColor(color);
		// The fill style stays set on the paint after this call.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	// Moves to the next host; returns false when already on the default host
	public static synchronized boolean switchHost() {
		boolean switched = true;
		// From the backup host the next host is the secondary host, from any other host it is the
		// default host, and on the default host nothing changes. Example: backup, then secondary,
		// then default, after which the method returns false.
		if (currentHost.equals("quotes.example:80")) {
			switched = false;
		} else if (backupHost.equals(currentHost)) {
			updateHost(secondaryHost, null, null);
		} else {
			updateHost("quotes.example:80", null, null);
		}
		return switched;
	}

	public static boolean isAlphabetic(String text) {
		int length;
		if (text != null) {
			length = text.length();
		} else {
			length = 0;
		}
		if (length != 0 && text != null) {
			for (int i = 0; i < length; i++) {
				char ch = text.charAt(i);
				if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static int getEncodedLength(String text) {
		// Gives the number of bytes writeEncryptedString writes for the same text and accessFlags.
		return getStringLength(text.length() > 0 ? StringCipher.encode(text, "" + accessFlags) : text);
	}

	public static boolean isHostChanged() {
		return accessHostSwitched(false, false);
	}

	public static boolean loadSettings(Context context) {
		RecordStore store = RecordStore.open(context, "ystock.db", "ystock");
		// The load happens before the try block, so an exception from it reaches the caller and
		// does not become a false return.
		byte[] data = store.load("Setting");
		try {
			// An empty or missing record returns false and keeps every default, while the finally
			// block still closes the store.
			if (data == null || data.length <= 0) {
				return false;
			}
			DataReader reader = new DataReader("", data);
			reader.readString();
			reader.readInt();
			// "x" marks the forward field order; otherwise the fields are stored in reverse
			if (reader.readString().equals("x")) {
				// Each optional field is read only while bytes remain, so a shorter record leaves
				// the later fields at their current values.
				if (reader.available() > 0) {
					useProxy = reader.readInt();
				}
				if (reader.available() > 0) {
					fontLevel = reader.readInt();
				}
				if (reader.available() > 0) {
					mobileNumber = reader.readString();
				}
				if (reader.available() > 0) {
					accountId = reader.readString();
				}
				if (reader.available() > 0) {
					loginType = reader.readInt();
				}
				if (reader.available() > 0) {
					accessFlags = reader.readInt();
				}
				if (reader.available() > 0) {
					loginLevel = reader.readShort();
				}
				if (reader.available() > 0) {
					deviceUid = reader.readString();
				}
				if (reader.available() > 0) {
					brokerId = reader.readInt();
				}
				if (reader.available() > 0) {
					quoteStyle = reader.readInt();
				}
				if (reader.available() > 0) {
					modeJ = reader.readInt();
				}
				if (reader.available() > 0) {
					showNewsFlag = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					showNoticeFlag = reader.readInt() == 1;
				}
				// The server count has no availability check, so a record that ends before it
				// throws and the method returns false.
				int serverCount = reader.readInt();
				for (int i = 0; i < serverCount; i++) {
					String server = reader.readString();
					if (server != null && !server.trim().equals("")) {
						savedKeywords.add(server);
					}
				}
				if (reader.available() > 0) {
					zoomScale = reader.readInt();
				}
				if (reader.available() > 0) {
					startPage = reader.readInt();
				}
				if (reader.available() > 0) {
					soundOn = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					speedMode = reader.readInt();
				}
				if (reader.available() > 0) {
					networkCheckEnabled = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					netAvailable = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					showGuide = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					userGroup = reader.readInt();
				}
				if (reader.available() > 0) {
					protocolVersion = reader.readShort();
				}
				String backup;
				if (reader.available() > 0) {
					backup = reader.readString();
				} else {
					backup = null;
				}
				String secondary = null;
				if (reader.available() > 0) {
					secondary = reader.readString();
				}
				// Hosts are applied only when both were read and the backup differs from the
				// default host constant.
				if (backup != null && secondary != null && !"quotes.example:80".equals(backup)) {
					setHosts(backup, secondary);
				}
				if (reader.available() > 0) {
					pushToken = reader.readString();
					// The stored push token is handed to PushService2 only when it has no pending
					// message yet.
					if (PushService2.pendingMessage == null || PushService2.pendingMessage.length() == 0) {
						PushService2.pendingMessage = pushToken;
					}
				}
				if (reader.available() > 0) {
					showNews = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					pushOn = reader.readInt() == 1;
				}
				int major = reader.available() > 0 ? reader.readInt() : 0;
				int minor = reader.available() > 0 ? reader.readInt() : 0;
				int patch = reader.available() > 0 ? reader.readInt() : 0;
				if (reader.available() > 0) {
					refreshInterval = reader.readInt();
				}
				// The version is packed as major*1000 + minor*100 + patch; anything below 2002,
				// including a missing version, which reads as 0, turns news and the guide back on.
				// Example: 2.0.1 gives 2001, so both are forced on.
				if (2002 > patch + (minor * 100 + major * 1000)) {
					showNews = true;
					showGuide = true;
				}
			} else {
				// This branch reads the same fields in the reverse order of the marked branch,
				// ending with the proxy flag.
				if (reader.available() > 0) {
					refreshInterval = reader.readInt();
				}
				int patch = reader.available() > 0 ? reader.readInt() : 0;
				int minor = reader.available() > 0 ? reader.readInt() : 0;
				int major = reader.available() > 0 ? reader.readInt() : 0;
				if (reader.available() > 0) {
					pushOn = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					showNews = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					pushToken = reader.readString();
					if (PushService2.pendingMessage == null || PushService2.pendingMessage.length() == 0) {
						PushService2.pendingMessage = pushToken;
					}
				}
				String secondary;
				if (reader.available() > 0) {
					secondary = reader.readString();
				} else {
					secondary = null;
				}
				String backup = null;
				if (reader.available() > 0) {
					backup = reader.readString();
				}
				if (backup != null && secondary != null && !"quotes.example:80".equals(backup)) {
					setHosts(backup, secondary);
				}
				if (reader.available() > 0) {
					protocolVersion = reader.readShort();
				}
				if (reader.available() > 0) {
					userGroup = reader.readInt();
				}
				if (reader.available() > 0) {
					showGuide = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					netAvailable = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					networkCheckEnabled = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					speedMode = reader.readInt();
				}
				if (reader.available() > 0) {
					soundOn = reader.readInt() == 1;
				}
				if (reader.available() > 0) {
					startPage = reader.readInt();
				}
				if (reader.available() > 0) {
					zoomScale = reader.readInt();
				}
				int serverCount = reader.readInt();
				for (int i = 0; i < serverCount; i++) {
					String server = reader.readString();
					if (server != null && !server.trim().equals("")) {
						savedKeywords.add(server);
					}
				}
				if (reader.available() > 0) {
					modeJ = reader.readInt();
				}
				if (reader.available() > 0) {
					quoteStyle = reader.readInt();
				}
				if (reader.available() > 0) {
					brokerId = reader.readInt();
				}
				if (reader.available() > 0) {
					deviceUid = reader.readString();
				}
				if (reader.available() > 0) {
					loginLevel = reader.readShort();
				}
				if (reader.available() > 0) {
					accessFlags = reader.readInt();
				}
				if (reader.available() > 0) {
					loginType = reader.readInt();
				}
				if (reader.available() > 0) {
					accountId = reader.readString();
				}
				if (reader.available() > 0) {
					mobileNumber = reader.readString();
				}
				if (reader.available() > 0) {
					fontLevel = reader.readInt();
				}
				if (reader.available() > 0) {
					useProxy = reader.readInt();
				}
				if (2002 > major * 1000 + minor * 100 + patch) {
					showNews = true;
					showGuide = true;
				}
			}
			// After either branch, a null number or account becomes empty and an over-long value
			// is shortened.
			if (mobileNumber == null) {
				mobileNumber = "";
			} else if (mobileNumber.length() > 11) {
				mobileNumber = mobileNumber.substring(0, 10);
			}
			if (accountId == null) {
				accountId = "";
			} else if (accountId.length() > 6) {
				accountId = accountId.substring(0, 5);
			}
			// A device id from CStock replaces the stored deviceUid whenever it is non-empty.
			String storedKey = CStock.getDeviceId(CStock.instance);
			if (storedKey != null && storedKey.length() > 0) {
				deviceUid = storedKey;
			}
			// With a mobile number and a device id, a stored level of 0 becomes 1 and any other
			// level becomes 2; without a mobile number, the stored level is kept.
			if (mobileNumber.length() > 0) {
				if (deviceUid.length() > 0 && loginLevel == 0) {
					loginLevel = 1;
				} else if (deviceUid.length() > 0) {
					loginLevel = 2;
				}
			}
			// The reader is closed only on success; on an exception only the store is closed.
			reader.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			store.close();
		}
	}

	// Byte length of a string written by writeString
	public static int getStringLength(String text) {
		// Example: "ab" needs 2 bytes for the length plus 2 bytes per char, which is 6.
		return text.toCharArray().length * 2 + 2;
	}

	public static Command[] createMarketTabs() {
		// Returns a new array on each call, but marketItems keeps the array built once at class
		// load.
		return new Command[]{new Command("\u6caa\u6df1"),
				new Command((short) 15, "\u677f\u5757"), new Command((short) -41, "\u73af\u7403"),
				new Command((short) -42, "\u4e2d\u6982\u80a1"),
				new Command((short) -14, "\u521b\u4e1a\u677f"),
				new Command((short) 9, "\u4e2d\u5c0f\u677f"),
				new Command((short) 20, "\u6e2f\u80a1"), new Command((short) 11, "\u6307\u6570"),
				new Command((short) 19, "\u80a1\u6307\u671f\u8d27"),
				new Command((short) 17, "\u5f00\u653e\u57fa\u91d1")};
	}

	public static List getMarketConfig() {
		List tabs = new ArrayList<>();
		for (Command tab : marketItems) {
			// Only tabs with the active flag set are returned; getDefaultMarketConfig returns all
			// of them.
			if (tab.active) {
				tabs.add(tab);
			}
		}
		return tabs;
	}

	public static void dialNumber(String number) {
		String uri = number.replace(":", "://");
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setData(Uri.parse(uri));
		CStock.instance.startActivity(intent);
	}

	public static List getDefaultMarketConfig() {
		List tabs = new ArrayList<>();
		for (Command tab : marketItems) {
			tabs.add(tab);
		}
		return tabs;
	}

	public static List getPushCategories() {
		// The order is fixed here whatever the map order, and a key missing from pushCategories
		// adds null at its position.
		List categories = new ArrayList<>();
		categories.add((Node) pushCategories.get("yw"));
		categories.add((Node) pushCategories.get("yd"));
		categories.add((Node) pushCategories.get("gg"));
		categories.add((Node) pushCategories.get("ts"));
		categories.add((Node) pushCategories.get("sm"));
		return categories;
	}

	public static String getSelectedGroupNames() {
		StringBuffer buffer = new StringBuffer("");
		for (Object item : getPushCategories().toArray()) {
			if (item instanceof Node) {
				Node category = (Node) item;
				// The ids of checked categories are joined with commas and the trailing comma is
				// cut; no checked category gives an empty string.
				if (category.checked) {
					buffer.append(category.id);
					buffer.append(",");
				}
			}
		}
		return buffer.length() == 0 ? "" : buffer.substring(0, buffer.lastIndexOf(","));
	}

	// Returns "close" when nothing is enabled, "" when everything is enabled, otherwise the enabled keys
	public static String getSelectedIds() {
		StringBuffer buffer = new StringBuffer("");
		Object[] categories = getPushCategories().toArray();
		int total = 0;
		int enabled = 0;
		for (Object item : categories) {
			if (item instanceof Node) {
				Node category = (Node) item;
				// Only children of checked categories are counted. Example: all three children
				// checked gives "", and only yw1 checked gives "yw1". If the checked categories
				// have no checked child, the buffer stays empty and the result is "close".
				if (category.checked) {
					List children = category.children;
					for (int i = 0; i < children.size(); i++) {
						Node child = (Node) children.get(i);
						if (child.checked) {
							enabled++;
							buffer.append(child.id);
							buffer.append(",");
						}
						total++;
					}
				}
			}
		}
		return buffer.length() == 0 ? "close" : enabled == total ? "" : buffer.substring(0, buffer.lastIndexOf(","));
	}

	public static List getSpeedModes() {
		List modes = new ArrayList<>();
		for (Integer id : (Set<Integer>) speedModes.keySet()) {
			KeyValue mode = (KeyValue) speedModes.get(id);
			// Exactly one mode's flag is true when speedMode matches one of the keys; otherwise
			// all flags are false.
			if (speedMode == mode.index) {
				mode.flag = true;
			} else {
				mode.flag = false;
			}
			modes.add(mode);
		}
		return modes;
	}

	public static Request[] createQuoteColumns() {
		// Builds a new array on each call; the first two columns pass an extra byte argument and
		// the rest use the two-argument constructor.
		return new Request[]{new Request((short) 2, "\u6700\u65b0\u4ef7", (byte) 0),
				new Request((short) 42, "\u6da8\u8dcc\u5e45", (byte) 0), new Request((short) 41, "\u6da8\u8dcc\u989d"),
				new Request((short) 101, "5\u5206\u949f\u6da8\u901f"), new Request((short) 102, "5\u5206\u949f\u5f71\u54cd"),
				new Request((short) 28, "\u6bcf\u80a1\u6536\u76ca"), new Request((short) 29, "\u6d41\u901a\u5e02\u503c"),
				new Request((short) 30, "\u5e02\u76c8\u7387"), new Request((short) 31, "\u8bc4\u7ea7")};
	}

	public static List getColumnConfig() {
		List columns = new ArrayList<>();
		for (Request column : sortOptions) {
			// Only columns with the active flag set are returned, in array order.
			if (column.active) {
				columns.add(column);
			}
		}
		return columns;
	}

	public static List getDefaultColumnConfig() {
		List columns = new ArrayList<>();
		for (Request column : sortOptions) {
			columns.add(column);
		}
		return columns;
	}

	public static boolean isSupported() {
		return true;
	}

	public static int getScreenHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Needs CStock.instance and reads the default display's metrics.
		CStock.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Same lookup as getScreenHeight, returning the width in pixels.
		CStock.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getMobileNumberLength() {
		// Gives the byte size that writeEncryptedString would write for the mobile number.
		return getEncodedLength(mobileNumber);
	}

	public static void ensureLoaded() {}

	public static boolean isWifi() {
		return isWifiConnected(CStock.instance);
	}

	public static void updateNetworkFlag() {
		// When checking is off, netAvailable is false; mode 2 makes it true, mode 1 follows the
		// Wi-Fi state, and any other mode leaves it unchanged.
		if (!networkCheckEnabled) {
			netAvailable = false;
		} else if (speedMode == 2) {
			netAvailable = true;
		} else if (speedMode == 1) {
			netAvailable = isWifiConnected(CStock.instance);
		}
	}

	public static void resetLists() {
		// Only the loaded flags, recentEntries and watchList are reset; searchHistory and
		// stockPool keep their contents.
		zxgLoaded = false;
		stockLoaded = false;
		searchLoaded = false;
		if (recentEntries != null) {
			recentEntries.removeAllElements();
		}
		if (watchList != null) {
			watchList.removeAllElements();
		}
	}

	public static void resetDefaults() {
		// Copies all 75 defaults and then rebuilds indicatorItems from them.
		for (int i = 0; i < 75; i++) {
			indicatorParams[i] = defaultIndicatorParams[i];
		}
		loadIndicators(indicatorParams);
		// Each call appends four more entries to defaultServers.
		if (defaultServers != null) {
			defaultServers.addElement("203.0.113.10");
			defaultServers.addElement("203.0.113.10");
			defaultServers.addElement("203.0.113.10");
			defaultServers.addElement("203.0.113.10");
		}
		// These restore the same tab values that the static block sets.
		marginLeft = 0;
		tabFuture = 19;
		tabFlag = 20;
		tabStockFund = 21;
		tabMarket = 22;
		tabSector = -5;
		tabIndex = 23;
		tabOffset = 4;
		tabOffsetNeg = -8;
	}

	public static boolean isFullVersion() {
		return true;
	}

	public static boolean hasAccessFlag() {
		// True only when bit 0x10 is set together with bit 1 or bit 2; for example, 0x11 is true,
		// while 0x10 and 0x03 are false.
		return (accessFlags & 0x10) != 0 && (accessFlags & 3) != 0;
	}

	public static boolean hasAccessFlagStrict() {
		return (accessFlags & 0x10) != 0 && (accessFlags & 3) != 0;
	}

	public static int indexOfEntry(Vector vector, int code) {
		// Delegates to indexOf, so the same Notice cast and -1 results apply.
		return indexOf(vector, code);
	}

	public static String padLeftZeros(int value, int length) {
		return padZeros(value, length);
	}

	public static void saveGroupSelection(Context context, Node category) {
		saveCategory(context, category);
	}

	public static void loadStoredList(Context context, String key, Vector vector) {
		// Reads the format that may carry names.
		loadNamedStocks(context, key, vector);
	}

	public static void loadStoredIds(Context context, String key, Vector vector) {
		// Reads the format that holds codes only.
		loadStocks(context, key, vector);
	}

	public static void setHost(String backup, String secondary) {
		// Both values must be non-null for anything to change.
		setHosts(backup, secondary);
	}

	public static void loadDefaultIndexList(Vector vector) {
		fillDefaultWatchlist(vector);
	}

	public static void buildIndicatorItems(int[] params) {
		// Clears and refills indicatorItems from a 75-value array.
		loadIndicators(params);
	}

	public static int getByteSize(String text) {
		// Returns 2 plus 2 bytes per char.
		return getStringLength(text);
	}

	public static Command[] createMarketItems() {
		return createMarketTabs();
	}

	public static Request[] createSortOptions() {
		return createQuoteColumns();
	}

	public static List getStockGroups() {
		return getPushCategories();
	}

	public static void handleFunctionKey() {
	}

	public static String formatCode(int value, int length) {
		return padZeros(value, length);
	}

	public static int indexOfStock(Vector vector, int code) {
		return indexOf(vector, code);
	}

	/**
	 * The one setting for local runs and tests: where the system property stock.host
	 * ("host:port") is set, every server URL the app opens goes to http://host:port, path kept.
	 */
	public static String localUrl(String url) {
		String host = System.getProperty("stock.host");
		// A null url, or one without "://", is returned unchanged, as is any url when the property
		// is unset.
		int start = url == null ? -1 : url.indexOf("://");
		if (host == null || start < 0)
			return url;
		// Everything from the first '/' after the scheme separator is kept, including any query; a
		// url with no path yields just the scheme and the configured host.
		int end = url.indexOf('/', start + 3);
		return "http://" + host + (end < 0 ? "" : url.substring(end));
	}
}
