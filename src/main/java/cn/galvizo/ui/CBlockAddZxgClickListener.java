package cn.galvizo.ui;

import android.view.View;

final class CBlockAddZxgClickListener implements View.OnClickListener {
    final CBlock owner;

    CBlockAddZxgClickListener(CBlock block) {
        owner = block;
    }

    @Override
    public final void onClick(View view) {
        // The login dialog opens unless the owner is a CBlockAddZXG and deferAction returns true.
        if (!(owner instanceof CBlockAddZXG) || !owner.deferAction(new CBlockAddZxgRetryTask(this))) {
            owner.showLoginDialog();
        }
    }
}
