/*
 * Failure callback for loading a warning article. It only hides the detail view's progress
 * indicator and leaves the content unchanged.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.push.request.FailureCallback;

final class WarningLoadErrorCallback
  implements FailureCallback
{
  final YCBlockWarningDetail detail;
  
  WarningLoadErrorCallback(YCBlockWarningDetail detail)
  {
    this.detail = detail;
  }
  
  @Override
  public final void onFailure()
  {
    this.detail.dismissProgress();
  }
}
