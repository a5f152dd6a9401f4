/*
 * Watches the welcome guide pager and ends the guide when the user keeps swiping past the last
 * page. Scroll callbacks record the current page, and a return to idle on the last page that did
 * not come from settling posts WelcomeNavigateRunnable to the welcome handler.
 */
package cn.galvizo.ui;

final class WelcomePageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    WelcomePageChangeListener(CBlockWelcome cblockwelcome)
    {
        welcome = cblockwelcome;
        position = 0;
        // Fixed at construction, so guideViews must already be filled; with three views this is 2.
        lastIndex = cblockwelcome.guideViews.size() - 1;
    }

    public final void onPageSelected(int i)
    {
    }

    public final void onPageScrolled(int i, float f, int j)
    {
        position = i;
    }

    public final void onPageScrollStateChanged(int i)
    {
        // Leave the guide when the last page is dragged on without settling
        boolean flag = false;
        // Example: on page 2 of 3, a drag that bounces back goes from dragging (1) to idle (0)
        // without settling (2), so the guide ends; a swipe from page 1 to page 2 settles first and
        // does not.
        if(i == 0 && lastState != 2 && position == lastIndex)
            flag = true;
        if(flag)
            welcome.handler.post(new WelcomeNavigateRunnable(this));
        lastState = i;
    }

    private int lastState;
    final CBlockWelcome welcome;
    private int position;
    private int lastIndex;
}
