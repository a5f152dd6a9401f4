/*
 * Hosts a horizontal pager of stock pages inflated from pageLayoutIds, together with an off-screen
 * CBlockQuote that loads the price shown in the price area. Most lifecycle, quote, key, touch and
 * load calls are passed on to the page on show, though onIndexChanged reaches every page.
 * onLayoutChanged builds the pages, the pager, its listeners and the quote on first use, and
 * loadData calls onEnter first when no pager exists. The page on show is found from the pager's
 * own index reduced modulo the page count, while currentPage records the index last given to
 * setCurrentPage. Menu item i + 1 stands for page i, and a drag over an active K-line chart goes
 * to the chart instead of the pager.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.CMenuBar;
import cn.galvizo.ctrl.ymViewPager;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;

import java.util.ArrayList;
import java.util.List;

public class CBlockPager extends CBlockGoods {

	/**
	 * When this is set and both it and the page on show are CBlockEFlipper, onLayoutChanged copies
	 * its currentIndex into the page on show.
	 */
	private View previousPage;

	/**
	 * Null until onLayoutChanged builds the pages. While it is null, getCurrentPageIndex returns
	 * -1 and updatePagerSwipe does nothing.
	 */
	protected ymViewPager pager;

	private LayoutInflater inflater;

	/**
	 * Adapter that feeds pages to the pager. It is created once, right after the last layout is
	 * inflated.
	 */
	private PagerLoopAdapter pageListener;
	/** Told after a menu tab switched the page; nothing is told while it is null. */
	PagerTabListener tabListener;
	protected View homeButton;
	protected View minuteButton;
	protected View klineButton;
	protected View infoButton;
	protected View researchButton;
	/**
	 * Layout resources inflated in order, one page each, the first time onLayoutChanged finds
	 * pages empty. It starts empty, so no page is built until it holds ids.
	 */
	protected int[] pageLayoutIds;
	/**
	 * Inflated page views in layout order, so pages.get(i) came from pageLayoutIds[i].
	 */
	protected List pages;
	protected int currentPage;
	/**
	 * Created in onLayoutChanged. Whenever its stock code differs from this block's, its loaded
	 * flag is cleared, it is given the new code and name, and it is refreshed.
	 */
	protected CBlockQuote quote;
	{
		this.pageLayoutIds = new int[0];
		this.pages = new ArrayList();
		// Indexes outside 0..pages.size()-1 are skipped by the range check in setCurrentPage, so
		// this starting value never reaches pages.get there.
		this.currentPage = 502;
	}

	/**
	 * Moves are claimed only while the current page is a CBlockPicHis
	 * with isPicHisActive set, so the chart takes the drag instead of the pager.
	 */
	private CBlock findTouchedPicHis(MotionEvent event) {
		// Only moves are tested, so downs and ups take the normal path and taps still reach the
		// pager and its pages.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if ((getCurrentPage() instanceof CBlockPicHis)
					&& (((CBlockPicHis) getCurrentPage()).isPicHisActive)) {
				return (CBlock) getCurrentPage();
			}

		}
		return null;
	}

	private int getCurrentPageIndex() {
		// The pager index is reduced modulo the page count, so with 3 pages a pager index of 7
		// gives page 1.
		return this.pager == null ? -1 : this.pager.getPageIndex() % this.pages.size();
	}

	private void updatePagerSwipe() {
		if (this.pager != null) {
			// Paging turns off only when both directions are blocked; if either canMoveRight or
			// canMoveLeft is true, swiping stays on.
			if ((!canMoveRight()) && (!canMoveLeft())) {
				this.pager.setPagingEnabled(false);
			} else {
				this.pager.setPagingEnabled(true);
			}
		}
	}

	public CBlockPager(Context context) {
		super(context);
	}

	public CBlockPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void reload() {
		super.reload();
		// The K-line block found in the tree is reset first, and then the same stock is applied
		// again, so onQuoteSet marks every child unloaded and reloads them.
		CBlockPicHis picHis = (CBlockPicHis) findChild(R.id.c_blockpichis);
		if (picHis != null)
			picHis.reset();
		onQuoteSet(stock);
	}

	@Override
	public void onLeave() {
		super.onLeave();
		View view = null;
		int shownIndex = getCurrentPageIndex();
		// An index of -1 means no pager has been built, so no page is told to leave.
		if (shownIndex >= 0)
			view = (View) this.pages.get(shownIndex);
		if ((view instanceof CBlock))
			((CBlock) view).onLeave();
		if (this.quote != null)
			this.quote.onLeave();
	}

	/**
	 * The old page is left before scrolling, and the chart's active flag is cleared so later moves
	 * go back to the pager. The menu item is index + 1 because setupMenuBar adds the home
	 * button first, so page 0 maps to item 1. Page 0 needs quote to be non-null, which
	 * onLayoutChanged creates.
	 */
	public final void setCurrentPage(int index, boolean load) {
		View view = null;
		// The page being left is the one recorded in currentPage, not the pager's position, so it
		// must be read before currentPage is overwritten below.
		if ((this.currentPage >= 0) && (this.currentPage < this.pages.size()))
			view = (View) this.pages.get(this.currentPage);
		if ((view instanceof CBlock)) {
			((CBlock) view).onLeave();
		}
		if (findChild(R.id.c_blockpichis) != null) {
			((CBlockPicHis) findChild(R.id.c_blockpichis))
					.isPicHisActive = false;
		}
		refreshTitle();
		// loadData finds its page through the pager's index, so the scroll is issued before the
		// load.
		this.pager.scrollToPage(index);
		if (load) {
			loadData();
		}
		this.currentPage = index;
		if (menuBar != null)
			menuBar.selectItem(index + 1);
		if (index == 0)
			fillPriceArea(this.quote.stock);
	}

	@Override
	public void onLayoutChanged(boolean layoutChanged) {
		if (layoutChanged) {
			super.onEnter();
		}
		// The pages are built only once. While the list is empty, each layout id is inflated in
		// turn, and when the loop passes the last id the adapter, pager, listeners, quote and
		// K-line setup are wired up and the loop breaks.
		if ((this.pages == null) || (this.pages.size() <= 0)) {
			this.inflater = ((Activity) getContext()).getLayoutInflater();
			for (int i = 0;; i++) {
				if (i >= this.pageLayoutIds.length) {
					this.pageListener = new PagerLoopAdapter(this);
					this.pager = ((ymViewPager) findChild(R.id.pager));
					this.pager.setTouchChecker(new HisChartChecker(this));
					this.pager.setPageAdapter(this.pageListener);
					// The pager is asked to show whatever currentPage holds; every later page
					// lookup reduces the pager's index modulo the page count.
					this.pager.selectPage(this.currentPage);
					this.pager.setPageChangeListener(new PagerPageChangeListener(this));

					this.quote = new CBlockQuote(getContext());
					this.quote.setLoadCallback(new PagerRefreshCallback(this));

					// parentBlock is set before initGroup so the group can reach this pager while
					// it initialises.
					CBlockInfoGroup infoGroup = (CBlockInfoGroup) findChild(R.id.c_blockinfogroup);
					if (infoGroup != null) {
						(infoGroup).parentBlock = this;
						(infoGroup).initGroup();
					}

					// Each page's K-line block (the stock pager's pages are alike), not only the first the tree holds.
					for (Object page : this.pages) {
					CBlockPicHis picHis = (CBlockPicHis) ((View) page).findViewById(R.id.c_blockpichis);
					if (picHis != null) {

						(picHis).showHeader = false;
						// The same access flag picks the K-line tab's label in setupMenuBar, so
						// the chart's type and mode match the label shown.
						if (AppConfig.hasAccessFlag()) {
							picHis.setBlock(this,
									AppConfig.maxTypeB);
							picHis.mode = 0;
						} else {
							picHis.setBlock(this,
									AppConfig.maxTypeA);
							picHis.mode = 1;
						}

						(picHis).initSubTitle();
					}
					}
					break;
				}
				// With a null root the inflated view is returned unattached to any parent.
				this.pages.add(this.inflater.inflate(pageLayoutIds[i], null));
			}
		}
		// This runs on every layout pass, not only the first. Each CBlock page gets the current
		// stock and a pass with false, which, in this class's own override, skips onEnter.
		for (int i = 0, j = this.pages.size();; i++) {
			if (i >= j) {
				// For page 0 the pager keeps its current position. Any other recorded page is
				// scrolled to again without loading.
				if (this.currentPage != 0) {
					setCurrentPage(this.currentPage, false);
					View view = this.getCurrentPage();
					if (view != null) {
						if (this.previousPage != null) {
							if (view instanceof CBlockEFlipper) {
								if (this.previousPage instanceof CBlockEFlipper) {
									((CBlockEFlipper) view).currentIndex = ((CBlockEFlipper) this.previousPage).currentIndex;
								}
							}
						}
					}
				}
				refreshTitle();

				if (menuBar != null) {
					// This selection follows the pager's raw index, offset by one for the home
					// item.
					menuBar.selectItem(1 + this.pager.getPageIndex());
				}

				setupTitleClick();
				return;
			}
			View view = (View) this.pages.get(i);
			if ((view instanceof CBlock)) {
				((CBlock) view).onQuoteSet(this.stock);
				((CBlock) view).onLayoutChanged(false);
			}
		}
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		int i = 0;

		if ((block instanceof CBlockPager))
			if (block == null)
				return false;
			else if (super.copyFrom(block)) {
				setCurrentPage(
						((CBlockPager) block).getCurrentPageIndex(),
						false);
				if (((CBlockPager) block).getCurrentPage() instanceof CBlock) {
					((CBlock) getCurrentPage())
							.copyFrom((CBlock) ((CBlockPager) block)
							.getCurrentPage());
				}
				i = 1;
			}
		return (i != 0);
	}

	@Override
	public final void release() {
		super.release();
	}

	public final View getCurrentPage() {
		// Needs the pager to have been built, because with no pager the index is -1.
		return (View) this.pages.get(getCurrentPageIndex());
	}

	public final void updateCurrentPageLayout() {
		if ((this.pager instanceof ymViewPager)) {
			// A layout pass is requested only when the page on show is a CBlockGoods.
			View view = getCurrentPage();
			CBlockGoods goods = null;
			if ((view instanceof CBlockGoods))
				goods = (CBlockGoods) view;
			if (goods != null)
				this.pager.requestPageLayout();
		}
	}

	protected void setupTitleClick() {
		// Installed again on each layout pass, replacing the earlier listener on the title group.
		ViewGroup group = (ViewGroup) findChild(R.id.title_textcontent);
		if (group != null)
			group.setOnClickListener(new PagerActionClickListener(this));
	}

	protected final View findChild(int id) {
		return findView(id);
	}

	protected final View addMenuButton(int imageId, String text) {
		return createImageMenuItem(imageId, text);
	}

	/** The home button moves on to the next page. */
	public final void next() {
		setCurrentPage(this.currentPage + 1, true);
	}

	/** A title tap reloads the stock. */
	public final void performAction() {
		reload();
	}

	/**
	 * Called after a swipe, before currentPage takes the new position: the pages are alike, so a
	 * swipe left shows the next stock of the list it was opened from, a swipe right the previous.
	 */
	final void onPageForward() {
		selectNextGoods();
	}

	final void onPageBackward() {
		selectPrevGoods();
	}

	public final void refreshCurrentGoods() {
		// Only a page that is a CBlockGoods is told it is hidden; other pages are left alone.
		View view = getCurrentPage();
		CBlockGoods goods = null;
		if ((view instanceof CBlockGoods))
			goods = (CBlockGoods) view;
		if (goods != null)
			goods.onPageHidden();
	}

	@Override
	public void onQuoteSet(StockSnapshot snapshot) {
		super.onQuoteSet(snapshot);
		copyStateTo(this);

		int cnt = getChildCount();
		for (int i = 0;; i++) {
			if (i >= cnt) {
				if (quote != null)
					if (quote.stock != null) {
						if (quote.stock.code != snapshot.code) {
							quote.loaded = false;
							quote.onQuoteSet(new StockSnapshot(
									stock.code, stock.name));
							quote.refresh();
						}
					}
				refreshTitle();

				return;
			}
			View view = getChildAt(i);
			if ((view instanceof CBlock)) {
				((CBlock) view).loaded = false;
				((CBlock) view)
						.onQuoteSet(new StockSnapshot(snapshot.code,
								snapshot.name));
			}
			if ((view instanceof ViewPager)) {
				// The page is cast to CBlock, so every page must be a CBlock whenever the pager
				// child is reached.
				int currentIndex = getCurrentPageIndex();
				if (currentIndex != -1) {
					((CBlock) this.pages.get(currentIndex))
							.onQuoteSet(new StockSnapshot(
									snapshot.code,
									snapshot.name, snapshot.tag));
				}
			}
			if ((view instanceof CBlockGoods)) {
				((CBlockGoods) view)
						.copyStateTo((CBlockGoods) view);
			}
		}
	}

	@Override
	protected final void syncToParent(StockSnapshot snapshot) {
		super.syncToParent(snapshot);
		// With a null snapshot or no quote yet, the price area is left as it is.
		if ((snapshot != null) && (this.quote != null))
			fillPriceArea(this.quote.stock);
	}

	@Override
	public final void setNavEnabled(boolean enabled) {
		super.setNavEnabled(enabled);
		// Whether swiping is allowed is worked out again, because navigation has just been turned
		// on or off.
		updatePagerSwipe();
	}

	@Override
	public void onEnter() {
		// Builds the pages and runs the base onEnter first, then adds an invisible logo view to
		// the title.
		onLayoutChanged(true);

		ViewGroup group;
		TextView tv = new TextView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = 2;
		tv.setBackgroundResource(R.drawable.logo);
		tv.setVisibility(View.INVISIBLE);

		tv.setLayoutParams(layoutParams);

		group = (ViewGroup) findChild(R.id.cstock_title_content);
		if (group != null) {
			// The view goes in at position 1 only while the title holds exactly 4 children. After
			// one insert it holds 5, so entering again adds nothing more.
			if (group.getChildCount() == 4) {
				group.addView(tv, 1);
			}
		}
	}

	@Override
	public final void fillPriceArea(StockSnapshot snapshot) {
		// Goes only to the page on show, and only if that page is a CBlockGoods.
		View page = (View) this.pages.get(getCurrentPageIndex());
		if ((page instanceof CBlockGoods))
			((CBlockGoods) page).fillPriceArea(snapshot);
	}

	public final void setSelectedBlock(CBlock block) {
		parentBlock = block;
		// The parent has changed, so whether swiping is allowed is worked out again.
		updatePagerSwipe();
	}

	@Override
	public void onIndexChanged(int code) {
		// Unlike onQuoteSet, this reaches every page, not just the one on show, and it clears the
		// goods list first.
		super.onIndexChanged(code);
		clearGoodsList();
		copyStateTo(this);
		CBlock block;
		int n;
		int m;
		for (int i = 0, j = getChildCount();; i++) {
			if (i >= j) {
				if (quote != null && quote.stock != null && quote.stock.code != code) {
					quote.onIndexChanged(code);
				}
				refreshTitle();
				return;
			}
			View view = getChildAt(i);
			if ((view instanceof CBlock)) {
				((CBlock) view).loaded = false;
				((CBlock) view).onIndexChanged(code);
			}
			if ((view instanceof ViewPager)) {
				n = this.pages.size();
				for (m = 0;; m++) {
					if (m >= n) {

						break;
					}
					// Each page is cast to CBlock, so a page that is not a CBlock fails here.
					block = (CBlock) this.pages.get(m);
					block.onIndexChanged(code);
				}
			}
			if ((view instanceof CBlockGoods)) {
				((CBlockGoods) view)
						.copyStateTo((CBlockGoods) view);
			}
		}
	}

	@Override
	public void loadData() {
		// Shown through PageManager.showContainer, nothing has entered the pager yet: its pages
		// are built on entering.
		if (this.pager == null)
			onEnter();
		super.loadData();

		// After the pager exists, the base block loads first, then the page on show, and then the
		// quote.
		View view = (View) this.pages.get(getCurrentPageIndex());
		if ((view instanceof CBlock)) {
			((CBlock) view).loadData();
		}

		if (this.quote != null)
			if ((quote.stock == null) || (this.stock.code != quote.stock.code)
					|| (this.quote.needsRefresh)) {
				quote.loaded = false;
				quote.onQuoteSet(new StockSnapshot(stock.code, stock.name));
				quote.refresh();
			}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Claiming the move here sends it to onTouchEvent below, which hands it to the chart, so
		// the pager child never sees the drag.
		CBlock block = findTouchedPicHis(event);
		if (block != null) {

			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The page is given the key first if it is an info group or a chart; a key it does not
		// take goes to the base block.
		ViewGroup group = (ViewGroup) getCurrentPage();
		if (((group instanceof CBlockInfoGroup))
				&& (group.onKeyDown(keyCode, keyEvent)))
			return true;

		if (((group instanceof CBlockPic))
				&& (group.onKeyDown(keyCode, keyEvent)))
			return true;

		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A layout refresh is requested only when the bounds changed and the view has height, so a
		// zero-height pass does nothing.
		if ((changed) && (getHeight() > 0))
			updateCurrentPageLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag;
		CBlock block = findTouchedPicHis(event);
		if (block != null) {
			block.onTouchEvent(event);

			flag = true;
		} else
			flag = super.onTouchEvent(event);
		return flag;
	}

	@Override
	public boolean setupMenuBar() {
		// The first call finds the menu bar. Later calls reset its views, and the null checks
		// below keep each button from being created twice.
		if (menuBar == null) {
			menuBar = (CMenuBar) findChild(R.id.c_menubar);
			if (menuBar != null)
				menuBar.setBackgroundResource(R.drawable.mbar);
		} else {
			resetViews();
		}
		if (homeButton == null) {
			// Orientation 1 picks one icon set; any other orientation picks the set whose names
			// end in 17.
			homeButton = addMenuButton(
					CStock.instance.getOrientation() == 1 ? R.drawable.menubar_home
							: R.drawable.menubar_home17,
					"首页");
			homeButton.setOnClickListener(new PagerNextClickListener(this));
		}
		if (minuteButton == null) {
			minuteButton = addMenuButton(
					CStock.instance.getOrientation() == 1 ? R.drawable.menubar_xfxby
							: R.drawable.menubar_xfxby17,
					"分时");
			minuteButton.setOnClickListener(new PagerFirstTabClickListener(this));
		}
		// Selected states are set again on every call, even when the button already exists.
		if (hasExtraRows())
			minuteButton.setSelected(true);
		if (klineButton == null) {
			klineButton = addMenuButton(
					CStock.instance.getOrientation() == 1 ? R.drawable.menubar_xzjby
							: R.drawable.menubar_xzjby17,
					AppConfig.hasAccessFlag() ? "操盘线"
							: "k线");
			if (klineButton != null)
				klineButton.setOnClickListener(new PagerPicHisTabClickListener(this));

		}
		if (acceptsType(AppConfig.maxTypeB)) {
			klineButton.setSelected(true);
		}
		if (infoButton == null) {
			infoButton = addMenuButton(
					CStock.instance.getOrientation() == 1 ? R.drawable.menubar_zixun
							: R.drawable.menubar_zixun17,
					"信息");
			infoButton.setOnClickListener(new PagerSecondTabClickListener(this));
		}
		if (researchButton == null) {
			researchButton = addMenuButton(
					CStock.instance.getOrientation() == 1 ? R.drawable.menubar_analyse
							: R.drawable.menubar_analyse17,
					"研究");
			researchButton.setOnClickListener(new PagerThirdTabClickListener(this));
		}
		if (moreButton == null) {
			moreButton = addMenuButton(
					CStock.instance.getOrientation() == 1 ? R.drawable.menubar_more
							: R.drawable.menubar_more17,
					"更多");
			if (moreButton != null)
				moreButton.setOnClickListener(new PagerResetPressListener(this));
		}
		return true;
	}

	@Override
	public final void onResumeRefresh() {
		// In orientation 2 only the title bar is rebuilt and retitled; any other orientation runs
		// the full base refresh.
		if (((CStock) getContext()).getOrientation() != 2) {
			super.onResumeRefresh();
		} else {
			initTitleBar();
			refreshTitle();
		}
	}

	@Override
	public final void pauseUpdates() {
		// Only the page on show and the quote are paused; pages not on show are left alone.
		View page = getCurrentPage();
		CBlock block = null;
		if ((page instanceof CBlock)) {
			block = (CBlock) page;
		}
		if (block != null)
			block.pauseUpdates();
		if (this.quote != null)
			this.quote.pauseUpdates();
	}
}
