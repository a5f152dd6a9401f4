/*
 * Switch callback that stores the network-check flag globally and refreshes the state derived from
 * it. It then sets a label to the current speed mode's text when enabled, or clears it otherwise.
 */
package cn.galvizo.ui.ystock;

import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.BooleanCallback;
import cn.galvizo.model2.KeyValue;

final class CacheToggleListener
  implements BooleanCallback
{
  final YCBlockSystemPage page;
  private final TextView label;
  
  CacheToggleListener(YCBlockSystemPage page, TextView label)
  {
    this.page = page;
    this.label = label;
  }
  
  @Override
  public final void onSwitchChanged(boolean enabled)
  {
    AppConfig.networkCheckEnabled = enabled;
    AppConfig.updateNetworkFlag();
    // This reads the flag back after updateNetworkFlag instead of using enabled. If no speed mode
    // entry is found, the label keeps its old text.
    if (AppConfig.networkCheckEnabled)
    {
      KeyValue keyValue = AppConfig.findSpeedMode(AppConfig.speedMode);
      if (keyValue != null) {
        this.label.setText(keyValue.value);
      }
    }
    else
    {
      this.label.setText("");
    }
  }
}
