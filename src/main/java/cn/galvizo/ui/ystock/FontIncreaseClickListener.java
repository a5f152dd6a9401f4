package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.AppConfig;

final class FontIncreaseClickListener
  implements View.OnClickListener
{
  final YCBlockWarningDetail detail;
  
  FontIncreaseClickListener(YCBlockWarningDetail detail)
  {
    this.detail = detail;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Shrinks only while below maxFontSize, yet one step can overshoot it, e.g. 22 plus 4 gives 26
    // against a maximum of 24.
    if (AppConfig.refreshInterval < this.detail.maxFontSize)
    {
      AppConfig.refreshInterval += this.detail.fontStep;
      this.detail.contentView.setTextSize(AppConfig.refreshInterval);
    }
    // Runs even when the size did not change.
    this.detail.updateFontButtons();
  }
}
