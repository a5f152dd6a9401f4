package cn.galvizo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that forwards the "afterLogin" action to the owner block's post-login
 * handling.
 */
final class CBlockLoginReceiver extends BroadcastReceiver {
    final CBlock owner;

    CBlockLoginReceiver(CBlock cBlock) {
        owner = cBlock;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so the receiver can share an intent filter without side
        // effects.
        if (intent.getAction().equals("afterLogin")) {
            CBlock.onAfterLogin(this.owner);
        }
    }
}
