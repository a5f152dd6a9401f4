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
        // With no tool bar nothing happens. Otherwise the bar is cleared and one finishing button
        // is added.
        if(welcome.toolBar != null)
        {
            welcome.toolBar.reset();
            welcome.addToolButton(R.drawable.caidan, "\u786e\u5b9a").setOnClickListener(new WelcomeDialogClickListener(this));
        }
    }

    final CBlockWelcome welcome;
}
