/*
 * A horizontal strip that pages through a list of item views. addItem registers the items, and
 * updateLayout rebuilds the children to show pageSize of them starting at offset. Left and right
 * arrow images frame the items only when there are more items than fit. Selection, by index or by
 * view, sets the selected state on at most one item. The tab-named methods at the end forward to
 * the same calls.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galvizo.stock.R;

import java.util.Vector;

public class CSubTitleBar extends LinearLayout {

	public static int defaultCount = 3; // 默认显示个数 常量3个
	public int pageSize = defaultCount; // 默认为3个

	/**
	 * Every registered view, in order; the children on screen are a window into this list.
	 */
	protected Vector items = new Vector();

	protected ImageView leftArrow = null;
	protected ImageView rightArrow = null;

	/**
	 * Index in items of the first visible item. Nothing here clamps it, and clear() leaves it
	 * unchanged.
	 */
	protected int offset = 0; // 偏移量
	protected int selectedIndex = -1;

	public CSubTitleBar(Context context) {
		super(context);
	}

	public CSubTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static void setArrowImage(ImageView view, int resourceid) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		view.setImageResource(resourceid);
	}

	// 根据偏移量切换左右箭头的可移动图标
	static void updateArrows(CSubTitleBar bar, int size) {
		if (bar.rightArrow != null) {
			if (bar.offset == size - bar.pageSize) {
				bar.rightArrow.setImageResource(R.drawable.right_unmove);
			} else {
				bar.rightArrow.setImageResource(R.drawable.right_move);
			}
		}
		if (bar.leftArrow != null) {
			if (bar.offset == 0) {
				bar.leftArrow.setImageResource(R.drawable.left_unmove);
			} else {
				bar.leftArrow.setImageResource(R.drawable.left_move);
			}
		}
	}

	public final void clear() {
		if (items != null)
			items.removeAllElements();
		removeAllViews();
	}

	public final void setPageSize(int size) {
		if (size > 0)
			pageSize = size;
	}

	public final void addItem(View text) {
		if (text != null && items != null) {
			if (!items.contains(text))
				items.add(text);
		}
	}

	public final void updateLayout() {
		if (items == null)
			return;
		int size = items.size();

		// removeAllViewsInLayout skips the layout pass, so the requestLayout and invalidate at the
		// end are needed.
		removeAllViewsInLayout();

		if (size > pageSize) {
			// Arrows are built once and then reused. They start with the left one greyed and the
			// right one active, which matches offset 0.
			if (leftArrow == null) {
				leftArrow = new ImageView(getContext());
				setArrowImage(leftArrow, R.drawable.left_unmove);
				leftArrow.setPadding(10, 5, 10, 5);
				leftArrow.setOnClickListener(new SubTitleLeftListener(this));
			}
			addView(leftArrow);
		}

		// The loop also stops at size, so a short last page adds fewer views.
		for (int i = offset; i < offset + pageSize && i < size; ++i) {
			View panel = (View) items.elementAt(i);
			addView(panel);
		}

		if (size > pageSize) {
			if (rightArrow == null) {
				rightArrow = new ImageView(getContext());
				setArrowImage(rightArrow, R.drawable.right_move);
				rightArrow.setPadding(10, 5, 10, 5);
				rightArrow.setOnClickListener(new SubTitleRightListener(this));
			}
			addView(rightArrow);
		}

		requestLayout();
		invalidate();
	}

	public final void selectIndex(int i) {
		if (items == null) {
			return;
		}
		int count = items.size();
		for (int k = 0; k < count; ++k) {
			View v = (View) items.elementAt(k);
			if (v != null) {
				v.setSelected(false);
				// An index outside 0..size-1 leaves every item deselected.
				if (k == i) {
					v.setSelected(true);
				}
			}
		}
	}

	public final void selectView(View v) {
		if (items == null || items.size() == 0 || v == null) {
			return;
		}

		int count = items.size();
		for (int k = 0; k < count; ++k) {
			View item = (View) items.elementAt(k);
			if (item != null) {
				item.setSelected(false); // 没有选中的view恢复未点击状态
				// Matches by equals. After selection the layout is rebuilt with the same offset.
				if (item.equals(v)) {
					v.setSelected(true);// 设置当前的view为高亮选中状态
					v.requestFocus();
				}
			}
		}
		updateLayout();
	}


	/** Tab-bar names of the calls above (CBlockGrid). */
	public final void setTabCount(int size) {
		setPageSize(size);
	}

	public final void addTab(View tab) {
		addItem(tab);
	}

	public final void commit() {
		updateLayout();
	}

	public final void select(View tab) {
		selectView(tab);
	}

	public final void select(int index) {
		selectIndex(index);
	}

	public final void selectItem(View tab) {
		selectView(tab);
	}
}
