package cn.galvizo.ui;

import android.view.View;

final class CBlockAddZXGClickListener implements View.OnClickListener {
	final CBlock block;

	CBlockAddZXGClickListener(CBlock block) {
		super();
		this.block = block;
	}

	@Override
	public final void onClick(View v) {
		// Acts only on CBlockAddZXG blocks. The click goes to deferAction, which later presses
		// shareButton (the button this listener is set on).
		if (block instanceof CBlockAddZXG) {
			 if(block.deferAction(new CBlockPerformClickRunnable(this))){
				 
			 }
		}
	}
}
