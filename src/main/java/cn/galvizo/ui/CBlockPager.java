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

/**
 * Hosts a pager whose pages are inflated from pageLayoutIds, plus a separate quote block that is
 * refreshed alongside the page being shown.
 */
public class CBlockPager extends CBlockGoods {

	private View previousPage;

	protected ymViewPager pager;

	private LayoutInflater inflater;

	private PagerLoopAdapter pageListener;
	/** Told after a menu tab switched the page; nothing is told while it is null. */
	PagerTabListener tabListener;
	protected View homeButton;
	protected View minuteButton;
	protected View klineButton;
	protected View infoButton;
	protected View researchButton;
	protected int[] pageLayoutIds;
	protected List pages;
	protected int currentPage;
	protected CBlockQuote quote;
	{
		this.pageLayoutIds = new int[0];
		this.pages = new ArrayList();
		// Indexes outside 0..pages.size()-1 are skipped by the range check in setCurrentPage, so
		// this starting value never reaches pages.get there.
		this.currentPage = 502;
	}

	/**
	 * Action 2 is ACTION_MOVE. Moves are claimed only while the current page is a CBlockPicHis
	 * with isPicHisActive set, so the chart takes the drag instead of the pager.
	 */
	private CBlock findTouchedPicHis(MotionEvent paramMotionEvent) {
		if (paramMotionEvent.getAction() == 2) {
			if ((getCurrentPage() instanceof CBlockPicHis)
					&& (((CBlockPicHis) getCurrentPage()).isPicHisActive)) {
				return (CBlock) getCurrentPage();
			}

		}
		return null;
	}

	private int getCurrentPageIndex() {
		// The pager's index is folded into the page list by modulo, e.g. index 7 with 3 pages
		// gives 1. pages must be non-empty once pager is set, since the modulo divides by its
		// size.
		return this.pager == null ? -1 : this.pager.getPageIndex() % this.pages.size();
	}

	/**
	 * Swiping is turned off only when neither direction is allowed.
	 */
	private void updatePagerSwipe() {
		if (this.pager != null) {
			if ((!canMoveRight()) && (!canMoveLeft())) {
				this.pager.setPagingEnabled(false);
			} else {
				this.pager.setPagingEnabled(true);
			}
		}
	}

	public CBlockPager(Context paramContext) {
		super(paramContext);
	}

	public CBlockPager(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	public final void reload() {
		super.reload();
		// The chart is reset before the snapshot is re-applied, so the redraw starts from a
		// cleared chart.
		CBlockPicHis localCBlockPicHis = (CBlockPicHis) findChild(R.id.c_blockpichis);
		if (localCBlockPicHis != null)
			localCBlockPicHis.reset();
		onQuoteSet(stock);
	}

	@Override
	public void onLeave() {
		super.onLeave();
		View localView = null;
		int shownIndex = getCurrentPageIndex();
		if (shownIndex >= 0)
			localView = (View) this.pages.get(shownIndex);
		if ((localView instanceof CBlock))
			((CBlock) localView).onLeave();
		if (this.quote != null)
			this.quote.onLeave();
	}

	/**
	 * The old page is left before scrolling, and the chart's active flag is cleared so later moves
	 * go back to the pager. The menu item is paramInt + 1 because setupMenuBar adds the home
	 * button first, so page 0 maps to item 1. Page 0 needs quote to be non-null, which
	 * onLayoutChanged creates.
	 */
	public final void setCurrentPage(int paramInt, boolean paramBoolean) {
		View localView = null;
		if ((this.currentPage >= 0) && (this.currentPage < this.pages.size()))
			localView = (View) this.pages.get(this.currentPage);
		if ((localView instanceof CBlock)) {
			((CBlock) localView).onLeave();
		}
		if (findChild(R.id.c_blockpichis) != null) {
			((CBlockPicHis) findChild(R.id.c_blockpichis))
					.isPicHisActive = false;
		}
		refreshTitle();
		this.pager.scrollToPage(paramInt);
		if (paramBoolean) {
			loadData();
		}
		this.currentPage = paramInt;
		if (menuBar != null)
			menuBar.selectItem(paramInt + 1);
		if (paramInt == 0)
			fillPriceArea(this.quote.stock);
	}

	@Override
	public void onLayoutChanged(boolean layoutChanged) {
		if (layoutChanged) {
			super.onEnter();
		}
		if ((this.pages == null) || (this.pages.size() <= 0)) {
			this.inflater = ((Activity) getContext()).getLayoutInflater();
			for (int i = 0;; i++) {
				if (i >= this.pageLayoutIds.length) {
					// After the last layout is inflated, the adapter, touch checker, listeners and
					// quote block are wired once.
					this.pageListener = new PagerLoopAdapter(this);
					this.pager = ((ymViewPager) findChild(R.id.pager));
					this.pager.setTouchChecker(new HisChartChecker(this));
					this.pager.setPageAdapter(this.pageListener);
					this.pager.selectPage(this.currentPage);
					this.pager.setPageChangeListener(new PagerPageChangeListener(this));

					this.quote = new CBlockQuote(getContext());
					this.quote.setLoadCallback(new PagerRefreshCallback(this));

					CBlockInfoGroup localCBlockInfoGroup = (CBlockInfoGroup) findChild(R.id.c_blockinfogroup);
					if (localCBlockInfoGroup != null) {
						(localCBlockInfoGroup).parentBlock = this;
						(localCBlockInfoGroup).initGroup();
					}

					// Each page's K-line block (the stock pager's pages are alike), not only the first the tree holds.
					for (Object page : this.pages) {
					CBlockPicHis localCBlockPicHis = (CBlockPicHis) ((View) page).findViewById(R.id.c_blockpichis);
					if (localCBlockPicHis != null) {

						(localCBlockPicHis).showHeader = false;
						// The access flag picks both the chart type and its mode, and the K-line
						// button label in setupMenuBar follows the same flag.
						if (AppConfig.hasAccessFlag()) {
							localCBlockPicHis.setBlock(this,
									AppConfig.maxTypeB);
							localCBlockPicHis.mode = 0;
						} else {
							localCBlockPicHis.setBlock(this,
									AppConfig.maxTypeA);
							localCBlockPicHis.mode = 1;
						}

						(localCBlockPicHis).initSubTitle();
					}
					}
					break;
				}
				this.pages.add(this.inflater.inflate(pageLayoutIds[i], null));
			}
		}
		// Each page gets the current snapshot. In this class's own override, passing false skips
		// super.onEnter().
		for (int i = 0, j = this.pages.size();; i++) {
			if (i >= j) {
				// Page 0 skips setCurrentPage. When both the old and new pages are CBlockEFlipper,
				// the flipper position is carried over.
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
					// Uses the same +1 menu offset as setCurrentPage.
					menuBar.selectItem(1 + this.pager.getPageIndex());
				}

				setupTitleClick();
				return;
			}
			View localView = (View) this.pages.get(i);
			if ((localView instanceof CBlock)) {
				((CBlock) localView).onQuoteSet(this.stock);
				((CBlock) localView).onLayoutChanged(false);
			}
		}
	}

	@Override
	public final boolean copyFrom(CBlock paramCBlock) {
		int i = 0;

		// Copies only from another CBlockPager, and only after super.copyFrom succeeds. It then
		// moves to the source's page without loading, and copies that page's state into ours.
		if ((paramCBlock instanceof CBlockPager))
			if (paramCBlock == null)
				return false;
			else if (super.copyFrom(paramCBlock)) {
				setCurrentPage(
						((CBlockPager) paramCBlock).getCurrentPageIndex(),
						false);
				if (((CBlockPager) paramCBlock).getCurrentPage() instanceof CBlock) {
					((CBlock) getCurrentPage())
							.copyFrom((CBlock) ((CBlockPager) paramCBlock)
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

	/**
	 * Callable only once the pager exists; without it the index is -1.
	 */
	public final View getCurrentPage() {
		return (View) this.pages.get(getCurrentPageIndex());
	}

	/**
	 * A page layout is requested only when the current page is a CBlockGoods.
	 */
	public final void updateCurrentPageLayout() {
		if ((this.pager instanceof ymViewPager)) {
			View localView = getCurrentPage();
			CBlockGoods localCBlockGoods = null;
			if ((localView instanceof CBlockGoods))
				localCBlockGoods = (CBlockGoods) localView;
			if (localCBlockGoods != null)
				this.pager.requestPageLayout();
		}
	}

	protected void setupTitleClick() {
		ViewGroup localViewGroup = (ViewGroup) findChild(R.id.title_textcontent);
		if (localViewGroup != null)
			localViewGroup.setOnClickListener(new PagerActionClickListener(this));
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
		View localView = getCurrentPage();
		CBlockGoods localCBlockGoods = null;
		if ((localView instanceof CBlockGoods))
			localCBlockGoods = (CBlockGoods) localView;
		if (localCBlockGoods != null)
			localCBlockGoods.onPageHidden();
	}

	@Override
	public void onQuoteSet(StockSnapshot snapshot) {
		super.onQuoteSet(snapshot);
		copyStateTo(this);

		// Each CBlock child gets a fresh snapshot with loaded cleared, so it fetches again.
		int cnt = getChildCount();
		for (int i = 0;; i++) {
			if (i >= cnt) {
				// The quote block is rebuilt only when it already holds a snapshot whose code
				// differs from the new one. A null snapshot skips it.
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
			View localView = getChildAt(i);
			if ((localView instanceof CBlock)) {
				((CBlock) localView).loaded = false;
				((CBlock) localView)
						.onQuoteSet(new StockSnapshot(snapshot.code,
								snapshot.name));
			}
			// Only the current page is updated, and it gets the tag as well. Every page must be a
			// CBlock here, or the cast fails.
			if ((localView instanceof ViewPager)) {
				int currentIndex = getCurrentPageIndex();
				if (currentIndex != -1) {
					((CBlock) this.pages.get(currentIndex))
							.onQuoteSet(new StockSnapshot(
									snapshot.code,
									snapshot.name, snapshot.tag));
				}
			}
			if ((localView instanceof CBlockGoods)) {
				((CBlockGoods) localView)
						.copyStateTo((CBlockGoods) localView);
			}
		}
	}

	@Override
	protected final void syncToParent(StockSnapshot paramQuote) {
		super.syncToParent(paramQuote);
		if ((paramQuote != null) && (this.quote != null))
			fillPriceArea(this.quote.stock);
	}

	@Override
	public final void setNavEnabled(boolean paramBoolean) {
		super.setNavEnabled(paramBoolean);
		updatePagerSwipe();
	}

	/**
	 * The invisible logo view is added only while the title holds exactly 4 children. After the
	 * first insert there are 5, so repeated onEnter calls do not add it again.
	 */
	@Override
	public void onEnter() {
		onLayoutChanged(true);

		ViewGroup localViewGroup;
		TextView tv = new TextView(getContext());
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.rightMargin = 2;
		tv.setBackgroundResource(R.drawable.logo);
		tv.setVisibility(View.INVISIBLE);

		tv.setLayoutParams(localLayoutParams);

		localViewGroup = (ViewGroup) findChild(R.id.cstock_title_content);
		if (localViewGroup != null) {
			if (localViewGroup.getChildCount() == 4) {
				localViewGroup.addView(tv, 1);
			}
		}
	}

	@Override
	public final void fillPriceArea(StockSnapshot paramQuote) {
		View localObject = (View) this.pages.get(getCurrentPageIndex());
		if ((localObject instanceof CBlockGoods))
			((CBlockGoods) localObject).fillPriceArea(paramQuote);
	}

	public final void setSelectedBlock(CBlock paramCBlock) {
		parentBlock = paramCBlock;
		updatePagerSwipe();
	}

	@Override
	public void onIndexChanged(int paramInt) {
		super.onIndexChanged(paramInt);
		clearGoodsList();
		copyStateTo(this);
		CBlock localCBlock;
		int n;
		int m;
		for (int i = 0, j = getChildCount();; i++) {
			if (i >= j) {
				// The quote block is notified only when its code differs. All pages are cast to
				// CBlock in the loop below.
				if (quote != null && quote.stock != null && quote.stock.code != paramInt) {
					quote.onIndexChanged(paramInt);
				}
				refreshTitle();
				return;
			}
			View localView = getChildAt(i);
			if ((localView instanceof CBlock)) {
				((CBlock) localView).loaded = false;
				((CBlock) localView).onIndexChanged(paramInt);
			}
			if ((localView instanceof ViewPager)) {
				n = this.pages.size();
				for (m = 0;; m++) {
					if (m >= n) {

						break;
					}
					localCBlock = (CBlock) this.pages.get(m);
					localCBlock.onIndexChanged(paramInt);
				}
			}
			if ((localView instanceof CBlockGoods)) {
				((CBlockGoods) localView)
						.copyStateTo((CBlockGoods) localView);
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

		View localView = (View) this.pages.get(getCurrentPageIndex());
		if ((localView instanceof CBlock)) {
			((CBlock) localView).loadData();
		}

		// The quote refreshes when it has no snapshot, when the code changed, or when needsRefresh
		// is set.
		if (this.quote != null)
			if ((quote.stock == null) || (this.stock.code != quote.stock.code)
					|| (this.quote.needsRefresh)) {
				quote.loaded = false;
				quote.onQuoteSet(new StockSnapshot(stock.code, stock.name));
				quote.refresh();
			}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		CBlock localCBlock = findTouchedPicHis(paramMotionEvent);
		if (localCBlock != null) {

			return true;
		}
		return super.onInterceptTouchEvent(paramMotionEvent);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// The current page must be a ViewGroup, or the cast fails.
		ViewGroup localViewGroup = (ViewGroup) getCurrentPage();
		if (((localViewGroup instanceof CBlockInfoGroup))
				&& (localViewGroup.onKeyDown(paramInt, paramKeyEvent)))
			return true;

		if (((localViewGroup instanceof CBlockPic))
				&& (localViewGroup.onKeyDown(paramInt, paramKeyEvent)))
			return true;

		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		// Page layout is redone only for a real change with a non-zero height.
		if ((paramBoolean) && (getHeight() > 0))
			updateCurrentPageLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		boolean flag;
		CBlock localCBlock = findTouchedPicHis(paramMotionEvent);
		if (localCBlock != null) {
			localCBlock.onTouchEvent(paramMotionEvent);

			flag = true;
		} else
			flag = super.onTouchEvent(paramMotionEvent);
		return flag;
	}

	@Override
	public boolean setupMenuBar() {
		if (menuBar == null) {
			menuBar = (CMenuBar) findChild(R.id.c_menubar);
			if (menuBar != null)
				menuBar.setBackgroundResource(R.drawable.mbar);
		} else {
			resetViews();
		}
		if (homeButton == null) {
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
		// In orientation 2 only the title bar is rebuilt, with no data refresh.
		if (((CStock) getContext()).getOrientation() != 2) {
			super.onResumeRefresh();
		} else {
			initTitleBar();
			refreshTitle();
		}
	}

	@Override
	public final void pauseUpdates() {
		View localBlock = getCurrentPage();
		CBlock localCBlock = null;
		if ((localBlock instanceof CBlock)) {
			localCBlock = (CBlock) localBlock;
		}
		if (localCBlock != null)
			localCBlock.pauseUpdates();
		if (this.quote != null)
			this.quote.pauseUpdates();
	}
}
