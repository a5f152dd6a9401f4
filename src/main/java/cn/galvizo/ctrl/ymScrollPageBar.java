package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 滚动标题栏: pages of tabs side by side, each as wide as the bar. The tab index counts the tabs
 * of all pages in order.
 */
public class ymScrollPageBar extends HorizontalScrollView {

	private LinearLayout container;
	private int currentPage = 0;
	private int currentOffset = 0;

	public ymScrollPageBar(Context context) {
		super(context);
	}

	public ymScrollPageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPages(List pages) {
		removeAllViews();
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (pages == null)
			return;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < pages.size(); i++)
			container.addView((View) pages.get(i), new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (container == null || w <= 0)
			return;
		for (int i = 0; i < container.getChildCount(); i++)
			container.getChildAt(i).getLayoutParams().width = w;
		post(new Runnable() {
			public void run() {
				container.requestLayout();
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		currentOffset = l;
	}

	/**
	 * Marks the tab at index as selected and the others as not selected, and scrolls to the page
	 * that holds it.
	 */
	public void setCurrentPage(int index) {
		currentPage = index;
		if (container == null)
			return;
		int tab = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			View page = container.getChildAt(i);
			if (!(page instanceof ViewGroup))
				continue;
			ViewGroup group = (ViewGroup) page;
			for (int j = 0; j < group.getChildCount(); j++, tab++) {
				group.getChildAt(j).setSelected(tab == index);
				if (tab == index)
					scrollTo(i * page.getLayoutParams().width);
			}
		}
	}

	/** Restores a horizontal offset once the pages are laid out. */
	public void scrollTo(final int offset) {
		currentOffset = offset;
		post(new Runnable() {
			public void run() {
				scrollTo(offset, 0);
			}
		});
	}

	public ScrollState getScrollState() {
		return new ScrollState(currentPage, currentOffset);
	}
}
