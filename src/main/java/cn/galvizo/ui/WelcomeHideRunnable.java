/*
 * Posted when loading is over: hides the welcome progress bar if there is one, reports the load
 * complete, then shows the OK button.
 */
package cn.galvizo.ui;

final class WelcomeHideRunnable
    implements Runnable
{

    WelcomeHideRunnable(CBlockWelcome cblockwelcome)
    {
        welcome = cblockwelcome;
    }

    public final void run()
    {
        if(welcome.progressBar != null)
            welcome.progressBar.setVisibility(8);
        welcome.onLoadComplete();
        welcome.showOkButton();
    }

    final CBlockWelcome welcome;
}
