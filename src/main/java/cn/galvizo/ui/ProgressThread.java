/*
 * Background counter for the welcome screen that ticks progress once a second, calls retryConnect
 * every 20 ticks and returns early whenever CStock.initialized reads false. On reaching 99 with
 * the welcome still shown, it posts ProgressFinishRunnable to the welcome handler.
 */
package cn.galvizo.ui;

import cn.galvizo.stock.CStock;

final class ProgressThread extends Thread
{
    public final void run()
    {
        try
        {
            // Starting from 0 this takes about 99 seconds, with retries at ticks 20, 40, 60 and
            // 80.
            while(progress < 99)
            {
                if(!CStock.initialized)
                    return;
                progress++;
                sleep(1000L);
                // Retry every 20 seconds while still waiting
                if(progress % 20 == 0)
                    if(CStock.initialized)
                        welcome.retryConnect();
                    else
                        return;
            }
            if(welcome.welcomeShown && CStock.initialized && welcome.handler != null)
                welcome.handler.post(new ProgressFinishRunnable(this));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    protected int progress;
    CBlockWelcome welcome;
}
