/*
 * Shows stock information as a flipper of pages with a tab title bar above it. The visible tabs
 * depend on the stock's category and on whether its code is in the application's pending items.
 * refreshTabs works out that state and rebuilds the title bar only when the tab set changes.
 * onBeforeFlipperInit finds and configures the child views, and loadData passes the current stock
 * code to each of them but refreshes only the one on screen.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.callback.IntValueListener;
import cn.galvizo.callback.PageEventListener;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.ystock.C_YStockDiagnoseWebView;
import cn.galvizo.ui.ystock.C_YStockInfoWebView;
import cn.galvizo.ui.ystock.C_YStockJBMWebView;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.model.LabelStock;
import cn.galvizo.v2.ui.FoundView;
import cn.galvizo.v2.util.StringUtil;

import java.util.ArrayList;

/**
 * -资讯组件，并加上标题栏-
 */
public class CBlockInfoGroup extends CBlockEFlipper {

	/** 多页标题（含发现） */
	protected final String[] fullTabNames = { "发现", "公告", "研究", "诊股" };
	/** 多页标题（不含发现） */
	protected final String[] reducedTabNames = { "公告", "研究", "诊股" };
	/** 单页标题 */
	protected final String[] singleTabNames = { "资讯" };

	/** 用来记录当前股票是否被添加到自选 */
	boolean favorited = false;
	/** 发现Webview */
	protected FoundView foundView = null;
	/** 资讯Webview */
	protected C_YStockInfoWebView infoWebView = null;
	/** 基本面Webview */
	protected C_YStockJBMWebView jbmWebView = null;
	/** 诊股Webview */
	private C_YStockDiagnoseWebView diagnoseWebView = null;

	/** 当前页面的标题名称 */
	private String[] currentTabNames = null;
	/** 数据监听 */
	PageEventListener dataListener = new InfoGroupPageListener(this);
	/** 切换监听 */
	private IntValueListener pageListener = new InfoGroupPageScrollListener(
			this);

	public CBlockInfoGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CBlockInfoGroup(Context context) {
		super(context);
	}

	final void initGroup() {
		initFlipper();
	}

	private void onChildSelected(int index) {
		updateTitleBar(index);
	}

	protected final View findBlockView(int id) {
		return findView(id);
	}

	/**
	 * refresh资讯tabs
	 */
	private void refreshTabs() {
		// The loop sets favorited per item and stops at the first code match, so favorited ends
		// true only when some pending item has this code. A null or empty list gives false.
		String code = StringUtil.subCode(AppConfig.getStockCode(stock));
		if (YSApplication.getInstance().getPendingItems() != null
				&& YSApplication.getInstance().getPendingItems().size() > 0) {
			for (LabelStock item : (ArrayList<LabelStock>) YSApplication
					.getInstance().getPendingItems()) {
				if (code.equals(item.getCode())) {
					favorited = true;
					break;
				} else {
					favorited = false;
				}
			}
		} else {
			favorited = false;
		}

		// Snapshot of the favorite state, taken before the tab rebuild, that decides which flipper
		// child is shown.
		boolean _favorited = favorited;

		// 如果tab项未变
		if (getTabNames() == currentTabNames) {
			// 单页时重置显示的子页
			if (getTabNames().length == 1) {
				// With the single "资讯" tab the flipper is reset to child 1 on every call, and the
				// title bar marks tab 0.
				if (flipper != null) {
					flipper.setDisplayedChild(1);
					currentView = (ViewGroup) flipper.getCurrentView();
					onChildSelected(0);
				}
			}
			return;
		}

		// Getting here means the tab set changed. The identity comparison above is enough because
		// getTabNames only returns one of the three final arrays. A reload sets the cache to null,
		// which also lands here.
		onAfterFlipperInit();
		currentTabNames = getTabNames();
		// tab项发生改变，重设flipper默认显示
		if (flipper != null) {
			// Favorited shows child 0 with four tabs. Otherwise child 1 is shown with three tabs,
			// while title tab 0 is still marked selected.
			if (_favorited) {
				flipper.setDisplayedChild(0);
			} else {
				flipper.setDisplayedChild(1);
			}
			currentView = (ViewGroup) flipper.getCurrentView();
			onChildSelected(0);
		}
	}

	/** 根据股票类别获取内容模式 */
	private int getContentMode() {
		// Categories 1, 3, -14 and 9 give mode 0, category 11 gives 2, and any other category or a
		// null stock gives 1. For example, category 11 yields 2.
		int mode = 1;
		if (null != stock) {
			short c = stock.getCategory();
			if (c == 1 || c == 3 || c == -14 || c == 9) {
				mode = 0;
			} else if (stock.getCategory() == 11) {
				mode = 2;
			}
		}
		return mode;
	}

	/** 获取TabName */
	private String[] getTabNames() {
		String[] tns;
		if (null != stock) {
			short c = stock.getCategory();
			// Categories outside 1, 3, -14 and 9 get the single tab. For those four, or a null
			// stock, favorited picks four tabs or three.
			if (c != 1 && c != 3 && c != -14 && c != 9) {
				tns = singleTabNames;
			} else {
				tns = favorited ? fullTabNames : reducedTabNames;
			}
		} else {
			tns = favorited ? fullTabNames : reducedTabNames;
		}

		return tns;
	}

	/** setDataListener */
	public final void setDataListener(PageEventListener l) {
		dataListener = l;
	}

	/** set pageListener */
	public final void setPageListener(IntValueListener l) {
		pageListener = l;
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		// Copying needs a block of the same type and a successful base copy.
		if (!(block instanceof CBlockInfoGroup)) {
			return false;
		}

		if (!super.copyFrom(block)) {
			return false;
		}
		// 强制新建内部股票数据！
		stock = new StockSnapshot(block.stock.code, block.stock.name, block.stock.tag);
		// Child views are looked up lazily, in case this block's flipper setup has not run yet.
		if (null == foundView) {
			foundView = (FoundView) findBlockView(R.id.v2_ui_found_flipperfound);
		}
		foundView.copyState(((CBlockInfoGroup) block).foundView);
		if (null == infoWebView) {
			infoWebView = (C_YStockInfoWebView) findBlockView(R.id.c_flipperinfosingle);
		}
		infoWebView.copyFrom(((CBlockInfoGroup) block).infoWebView);

		if (null == jbmWebView) {
			jbmWebView = (C_YStockJBMWebView) findBlockView(R.id.c_blockjbm);
		}
		jbmWebView.copyFrom(((CBlockInfoGroup) block).jbmWebView);

		if (null == diagnoseWebView) {
			diagnoseWebView = (C_YStockDiagnoseWebView) findBlockView(R.id.c_flipperdiagnose);
		}
		diagnoseWebView.copyFrom(((CBlockInfoGroup) block).diagnoseWebView);

		return true;
	}

	@Override
	protected final void onBeforeFlipperInit() {
		// The found view is configured only when a PageManager instance exists, which gives it
		// that manager's current block as host.
		foundView = (FoundView) findBlockView(R.id.v2_ui_found_flipperfound);
		if (null != foundView && PageManager.instance != null) {
			foundView.standalone = false;
			foundView.hostBlock = PageManager.instance.currentBlock;
			foundView.onEnter();
		}
		// Each web view is set to orientation 1, marked as embedded and kept from showing loading
		// before its web view is initialised.
		infoWebView = (C_YStockInfoWebView) findBlockView(R.id.c_flipperinfosingle);
		if (null != infoWebView) {
			infoWebView.setOrientation(1);
			infoWebView.standalone = false;
			infoWebView.disableLoading();
			infoWebView.initWebView();
		}

		jbmWebView = (C_YStockJBMWebView) findBlockView(R.id.c_blockjbm);
		if (null != jbmWebView) {
			jbmWebView.setOrientation(1);
			jbmWebView.standalone = false;
			jbmWebView.disableLoading();
			jbmWebView.initWebView();
		}

		diagnoseWebView = (C_YStockDiagnoseWebView) findBlockView(R.id.c_flipperdiagnose);
		if (diagnoseWebView != null) {
			diagnoseWebView.setOrientation(1);
			diagnoseWebView.standalone = false;
			diagnoseWebView.disableLoading();
			diagnoseWebView.initWebView();
			// The listener is handed over only here, so a later setListener call does not
			// reach this view.
			diagnoseWebView.setListener(pageListener);
		}
	}

	@Override
	protected final void onAfterFlipperInit() {
		if (null == titleBar) {
			// Without the title bar in the layout, no tabs are built.
			titleBar = (CSubTitleBar) findBlockView(R.id.e_infobtnsubtitle);
		}
		if (null == titleBar) {
			return;
		}
		titleBar.clear();
		// The context must be an Activity for the cast and inflater to work.
		Activity ctx = (Activity) getContext();
		titleBar.setPageSize(5);

		currentTabNames = getTabNames();
		int length = currentTabNames.length;
		for (int i = 0; i < length; i++) {
			View titleItem;
			// The layout is chosen by position. One tab uses the normal style. With three tabs,
			// indexes 0, 1 and 2 use left, middle and right.
			if (length <= 1)
				titleItem = ctx.getLayoutInflater().inflate(
						R.layout.v2_widget_tab_nomal, null);
			else if (i == 0)
				titleItem = ctx.getLayoutInflater().inflate(
						R.layout.v2_widget_tab_left, null);
			else if (i == length - 1)
				titleItem = ctx.getLayoutInflater().inflate(
						R.layout.v2_widget_tab_right, null);
			else
				titleItem = ctx.getLayoutInflater().inflate(
						R.layout.v2_widget_tab_middle, null);

			// Weight 1.0 with full size lets every tab share the bar's width equally.
			titleItem.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, 1.0f));

			TextView title = (TextView) titleItem
					.findViewById(R.id.v2_widget_tab_title);
			ImageView redDot = (ImageView) titleItem
					.findViewById(R.id.v2_widget_tab_redDot);

			title.setText(currentTabNames[i]);
			title.getPaint().setFakeBoldText(true);

			redDot.setVisibility(View.GONE);
			// Each click listener carries its tab index.
			titleItem.setOnClickListener(new InfoGroupClickListener(this, i));
			titleBar.addItem(titleItem);
		}
		titleBar.updateLayout();
		invalidate();
	}

	public final void reload() {
		// 重置页面header信息
		currentTabNames = null;
		refreshTabs();

		// 重置加载状态
		if (null != infoWebView) {
			// Load flags are reset so the web views fetch again on their next load.
			infoWebView.resetLoaded();
		}
		if (null != jbmWebView) {
			jbmWebView.resetLoaded();
		}
		if (null != diagnoseWebView) {
			diagnoseWebView.resetLoaded();
		}
	}
	
	/** 选择i页 */
	@Override
	public final void selectChild(int i) {
		if (null == flipper || i < 0 || i > flipper.getChildCount()) {
			return;
		}

		// The outgoing page is hidden before the index and displayed child change. The incoming
		// page is then loaded and its tab marked.
		hideRecursive(currentView);

		currentIndex = i;
		flipper.setDisplayedChild(i);
		currentView = (ViewGroup) flipper.getCurrentView();
		loadRecursive(currentView);
		onChildSelected(i);
	}

	@Override
	public final void onQuoteSet(StockSnapshot value) {
		// A new quote may change the category, and so the tab set.
		super.onQuoteSet(value);
		refreshTabs();
	}

	@Override
	public final void onIndexChanged(int value) {
		super.onIndexChanged(value);
		refreshTabs();
	}

	/**
	 * 数据变化统一入口
	 */
	@Override
	public final void loadData() {
		// 加载发现Webview数据
		if (null != foundView) {
			// The found view gets the code shortened by subCode, while the info and fundamentals
			// views get the full code plus the content mode.
			String code = StringUtil.subCode(AppConfig.getStockCode(stock));
			foundView.setType(code);
			foundView.setStock(stock);
			// Only the page currently displayed refreshes at once. The others just receive the new
			// stock.
			if (currentView == foundView) {
				foundView.refresh();
			}
		}

		// 加载资讯Webview数据
		if (null != infoWebView) {

			String code = AppConfig.getStockCode(stock);
			infoWebView.loadStockCode(code, getContentMode());
			infoWebView.setStock(stock);
			if (currentView == infoWebView) {
				infoWebView.refresh();
			}
		}

		// 加载基本面Webview数据
		if (null != jbmWebView) {
			String code = AppConfig.getStockCode(stock);
			jbmWebView.setStock(stock);
			jbmWebView.loadStockCode(code, getContentMode());
			if (currentView == jbmWebView) {
				jbmWebView.refresh();
			}
		}

		if (null != diagnoseWebView) {
			// The diagnosis page takes the raw code left-padded with zeros to 7 characters.
			String code = AppConfig.padLeftZeros(stock.code, 7);
			diagnoseWebView.loadStockCode(code);
			if (currentView == diagnoseWebView) {
				diagnoseWebView.refresh();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先交给当前子页面处理
		if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentView().onKeyDown(keyCode, event)) {
			return true;
	    }

		return super.onKeyDown(keyCode, event);
	}


	/** 不支持左右滚动切换 */
	@Override
	public final boolean isPaintable() {
		// Returning false here is what keeps swipe switching off.
		return false;
	}

}
