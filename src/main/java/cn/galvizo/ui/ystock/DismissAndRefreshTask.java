package cn.galvizo.ui.ystock;

final class DismissAndRefreshTask
  implements Runnable
{
  final YCBlockUserAgreement agreement;
  
  DismissAndRefreshTask(YCBlockUserAgreement agreement)
  {
    this.agreement = agreement;
  }
  
  @Override
  public final void run()
  {
    // The dialog may be null. onRestore runs either way.
    if (this.agreement.dialog != null) {
      this.agreement.dialog.dismiss();
    }
    this.agreement.onRestore();
  }
}
