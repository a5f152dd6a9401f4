/*
 * Click listener for the button that WelcomeDialogRunnable adds to the welcome menu bar; clicking
 * it finishes the welcome through that runnable's block.
 */
package cn.galvizo.ui;

import android.view.View;

final class WelcomeDialogClickListener
    implements android.view.View.OnClickListener
{

    WelcomeDialogClickListener(WelcomeDialogRunnable welcomedialogrunnable)
    {
        runnable = welcomedialogrunnable;
    }

    public final void onClick(View view)
    {
        runnable.welcome.finishWelcome();
    }

    final WelcomeDialogRunnable runnable;
}
