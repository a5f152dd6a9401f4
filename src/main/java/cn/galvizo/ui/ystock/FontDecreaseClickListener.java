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
    // AppConfig.refreshInterval holds the text size here. A step can drop it below the minimum,
    // e.g. 14 minus 4 gives 10 against a minimum of 12.
    if (AppConfig.refreshInterval > this.detail.minFontSize)
    {
      AppConfig.refreshInterval -= this.detail.fontStep;
      this.detail.contentView.setTextSize(AppConfig.refreshInterval);
    }
    // Runs even when the size did not change.
    this.detail.updateFontButtons();
  }
}
