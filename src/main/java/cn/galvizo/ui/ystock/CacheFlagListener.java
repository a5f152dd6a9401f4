/*
 * Switch callback for the system page that copies the new on or off state into the global
 * AppConfig.soundOn flag.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.BooleanCallback;

final class CacheFlagListener
  implements BooleanCallback
{
  final YCBlockSystemPage page;
  
  CacheFlagListener(YCBlockSystemPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onSwitchChanged(boolean enabled)
  {
    AppConfig.soundOn = enabled;
  }
}
