/*
 * Sets the height of the web view's parent block to the height stored on the goods bridge.
 */
package cn.galvizo.ui.ystock;

import android.widget.FrameLayout;

import cn.galvizo.ui.CBlockBaseWebPage;

final class ResizeParentRunnable
  implements Runnable
{
  final GoodsWebBridge owner;
  
  ResizeParentRunnable(GoodsWebBridge owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    // Both casts assume the parent is a CBlockBaseWebPage with FrameLayout params; any other type
    // throws ClassCastException.
    CBlockBaseWebPage parentPage = (CBlockBaseWebPage)this.owner.page.webView.getParent();
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)parentPage.getLayoutParams();
    layoutParams.height = this.owner.height;
    // Changing the layout params alone does not relayout, so requestLayout is needed to apply the
    // new height.
    parentPage.requestLayout();
  }
}
