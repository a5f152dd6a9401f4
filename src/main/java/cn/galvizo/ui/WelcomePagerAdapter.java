/*
 * Pager adapter that serves the welcome block's guideViews list as pages. getCount reports the
 * list's size, or zero when it is null, and instantiateItem and destroyItem add and remove the
 * view at the given index, with the view itself returned as the page key.
 */
package cn.galvizo.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

final class WelcomePagerAdapter extends android.support.v4.view.PagerAdapter
{

    WelcomePagerAdapter(CBlockWelcome cblockwelcome)
    {
        welcome = cblockwelcome;
    }

    public final int getCount()
    {
        if(welcome.guideViews != null)
            return welcome.guideViews.size();
        else
            return 0;
    }

    public final int getItemPosition(Object obj)
    {
        return super.getItemPosition(obj);
    }

    public final Object instantiateItem(View view, int i)
    {
        ((ViewPager)view).addView((View)welcome.guideViews.get(i));
        return welcome.guideViews.get(i);
    }

    public final boolean isViewFromObject(View view, Object obj)
    {
        // This identity check matches because instantiateItem returns the page view itself as its
        // key.
        return view == obj;
    }

    public final void destroyItem(View view, int i, Object obj)
    {
        ((ViewPager)view).removeView((View)welcome.guideViews.get(i));
    }

    final CBlockWelcome welcome;
}
