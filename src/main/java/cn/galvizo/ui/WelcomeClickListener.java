/*
 * Click listener that ends the welcome screen by calling finishWelcome on its block.
 */
package cn.galvizo.ui;

import android.view.View;

final class WelcomeClickListener
    implements android.view.View.OnClickListener
{

    WelcomeClickListener(CBlockWelcome cblockwelcome)
    {
        welcome = cblockwelcome;
    }

    public final void onClick(View view)
    {
        welcome.finishWelcome();
    }

    final CBlockWelcome welcome;
}
