/*
 * Runnable that ends the welcome screen by calling finishWelcome on its block when run.
 */
package cn.galvizo.ui;

final class WelcomeStartRunnable
    implements Runnable
{

    WelcomeStartRunnable(CBlockWelcome cblockwelcome)
    {
        welcome = cblockwelcome;
    }

    public final void run()
    {
        welcome.finishWelcome();
    }

    final CBlockWelcome welcome;
}
