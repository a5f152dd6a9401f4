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
    // Grows only while below maxFontSize, and a step never takes it past the maximum,
    // e.g. 22 plus 4 stops at 24 against a maximum of 24.
    if (AppConfig.refreshInterval < this.detail.maxFontSize)
    {
      AppConfig.refreshInterval += Math.min(this.detail.fontStep, this.detail.maxFontSize - AppConfig.refreshInterval);
      this.detail.contentView.setTextSize(AppConfig.refreshInterval);
    }
    // Runs even when the size did not change.
    this.detail.updateFontButtons();
  }
}
