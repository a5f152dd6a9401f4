package cn.galvizo.ui;

import cn.galvizo.stock.R;

final class WelcomeDialogRunnable
    implements Runnable
{

    WelcomeDialogRunnable(CBlockWelcome cblockwelcome)
    {
        welcome = cblockwelcome;
    }

    public final void run()
    {
        // With no menu bar nothing happens. Otherwise the bar is cleared and one finishing button
        // is added.
        if(welcome.menuBar != null)
        {
            welcome.menuBar.clearItems();
            welcome.createImageMenuItem(R.drawable.caidan, "\u786e\u5b9a").setOnClickListener(new WelcomeDialogClickListener(this));
        }
    }

    final CBlockWelcome welcome;
}
