/*
 * Posted by ProgressThread when its count runs out: tells the welcome block it timed out and
 * releases it only if it is still current.
 */
package cn.galvizo.ui;

import cn.galvizo.PageManager;

final class ProgressFinishRunnable
    implements Runnable
{

    ProgressFinishRunnable(ProgressThread progressthread)
    {
        thread = progressthread;
    }

    public final void run()
    {
        thread.welcome.onTimeout();
        if(PageManager.instance.currentBlock == thread.welcome)
            PageManager.instance.releaseCurrentBlock();
    }

    final ProgressThread thread;
}
