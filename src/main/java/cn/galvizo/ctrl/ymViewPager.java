package cn.galvizo.ctrl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that swipes only while paging is enabled and the touch checker does not claim the
 * touch for the page content (e.g. a chart with bars).
 */
public class ymViewPager extends ViewPager {

	private Checker touchChecker;
	private boolean pagingEnabled = true;

	public ymViewPager(Context context) {
		super(context);
	}

	public ymViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchChecker(Checker checker) {
		this.touchChecker = checker;
	}

	public void setPageAdapter(PagerAdapter adapter) {
		setAdapter(adapter);
	}

	public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
		setOnPageChangeListener(listener);
	}

	/** Jumps to the page without animation. */
	public void selectPage(int index) {
		setCurrentItem(index, false);
	}

	/** Scrolls smoothly to the page. */
	public void scrollToPage(int index) {
		setCurrentItem(index, true);
	}

	public int getPageIndex() {
		return getCurrentItem();
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	public void requestPageLayout() {
		requestLayout();
	}

	private boolean canSwipe() {
		return pagingEnabled && (touchChecker == null || !touchChecker.check());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return canSwipe() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return canSwipe() && super.onTouchEvent(event);
	}
}
