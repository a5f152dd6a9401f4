package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.AppConfig;

final class FontDecreaseClickListener
  implements View.OnClickListener
{
  final YCBlockWarningDetail detail;
  
  FontDecreaseClickListener(YCBlockWarningDetail detail)
  {
    this.detail = detail;
  }
  
  @Override
  public final void onClick(View view)
  {
    // AppConfig.refreshInterval holds the text size here. A step never drops it below the minimum,
    // e.g. 14 minus 4 stops at 12 against a minimum of 12.
    if (AppConfig.refreshInterval > this.detail.minFontSize)
    {
      AppConfig.refreshInterval -= Math.min(this.detail.fontStep, AppConfig.refreshInterval - this.detail.minFontSize);
      this.detail.contentView.setTextSize(AppConfig.refreshInterval);
    }
    // Runs even when the size did not change.
    this.detail.updateFontButtons();
  }
}
