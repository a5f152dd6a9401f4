/*
 * Applies a loaded warning article to the detail view. It marks the entry read in memory and in
 * the store, records its list position, scrolls to the top, renders the HTML with clickable links
 * and hides the progress indicator.
 */
package cn.galvizo.ui.ystock;

import android.text.Html;

import app.stock.db.warning.WaringInfoStore;
import cn.galvizo.stock.CStock;
import cn.galvizo.model2.WarningRecord;
import cn.galvizo.push.request.ArticleCallback;

final class WarningContentCallback
  implements ArticleCallback
{
  final YCBlockWarningDetail detail;
  private final WarningRecord entry;
  
  WarningContentCallback(YCBlockWarningDetail detail, WarningRecord entry)
  {
    this.detail = detail;
    this.entry = entry;
  }
  
  @Override
  public final void onArticleReceived(String content)
  {
    // A null article changes nothing, but progress is still dismissed below, just as it is on
    // success.
    if (content != null)
    {
      this.entry.read = true;
      if (this.detail.warningStore == null) {
        // The store is created once, on first use, and the detail's context must be a CStock.
        this.detail.warningStore = new WaringInfoStore((CStock)this.detail.getContext());
      }
      this.detail.warningStore.markRead(this.entry.code);
      if (this.detail.sourceWarnings != null) {
        // indexOf gives -1 when the entry is not in the source list.
        C_YStockWaringList.lastSelectedIndex = this.detail.sourceWarnings.indexOf(this.entry);
      }
      this.detail.scrollView.scrollTo(this.detail.scrollView.getScrollX(), 0);
      // Order matters: "&amp;nbsp;" becomes "&nbsp;", then "&#160;". Any literal "amp;" is
      // stripped too.
      this.detail.contentView.setText(Html.fromHtml(content.replaceAll("amp;", "").replaceAll("&nbsp;", "&#160;").trim()));
      new C_YStockWaringList(this.detail.getContext()).makeLinksClickable(this.detail.contentView);
    }
    this.detail.dismissProgress();
  }
}
