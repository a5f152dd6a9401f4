/*
 * Posted by WelcomePageChangeListener so that finishWelcome runs on the welcome handler rather
 * than inside the pager's scroll callback.
 */
package cn.galvizo.ui;

final class WelcomeNavigateRunnable
    implements Runnable
{

    WelcomeNavigateRunnable(WelcomePageChangeListener welcomepagechangelistener)
    {
        listener = welcomepagechangelistener;
    }

    public final void run()
    {
        listener.welcome.finishWelcome();
    }

    final WelcomePageChangeListener listener;
}
