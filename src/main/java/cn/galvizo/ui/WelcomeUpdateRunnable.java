/*
 * Runnable whose only action is to show the welcome block's OK button.
 */
package cn.galvizo.ui;

final class WelcomeUpdateRunnable
    implements Runnable
{

    WelcomeUpdateRunnable(CBlockWelcome cblockwelcome)
    {
        welcome = cblockwelcome;
    }

    public final void run()
    {
        welcome.showOkButton();
    }

    final CBlockWelcome welcome;
}
