/*
 * Posted when the welcome check is done. If the next block implements UpdateListener, the welcome
 * ends through finishWelcome; otherwise the next block is shown directly. CStock.welcomePending is
 * cleared after either path.
 */
package cn.galvizo.ui;

import android.view.ViewGroup;

import cn.galvizo.stock.CStock;
import cn.galvizo.callback.UpdateListener;

final class WelcomeCheckRunnable
    implements Runnable
{

    WelcomeCheckRunnable(CBlockWelcome cblockwelcome)
    {
        welcome = cblockwelcome;
    }

    public final void run()
    {
        if(welcome.nextBlock instanceof UpdateListener)
            welcome.finishWelcome();
        else
            CBlockWelcome.showBlock((ViewGroup)welcome.nextBlock);
        CStock.welcomePending = false;
    }

    final CBlockWelcome welcome;
}
