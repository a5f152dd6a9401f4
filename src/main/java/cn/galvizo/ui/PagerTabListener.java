package cn.galvizo.ui;

import android.view.View;

/** Told when a menu tab of a CBlockPager is clicked. */
interface PagerTabListener {
	void onTabClicked(View tab);
}
