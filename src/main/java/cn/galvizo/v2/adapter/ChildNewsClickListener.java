/*
 * Opens the tapped row's module. It inflates a FatherView from the adapter's block, takes its
 * title and type from the module, shows it, and only then sets its content.
 */
package cn.galvizo.v2.adapter;

import android.view.View;

import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.ui.FatherView;

final class ChildNewsClickListener implements View.OnClickListener {
	final ChildNewsAdapter adapter;
	ChildNewsClickListener(ChildNewsAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// The tag is the ChildInfo set in ChildNewsAdapter.getView.
		ChildInfo childInfo = (ChildInfo) v.getTag();
		//跳转到该栏目
		FatherView fatherView = (FatherView) adapter.block.inflateBlock(R.layout.v2_ui_father);
		fatherView.title = childInfo.getModule().getName();
		fatherView.parentBlock = adapter.block;
		fatherView.setType(childInfo.getModule().getTypeName());
		CBlock.showBlock(fatherView);
		fatherView.setContent(fatherView.contentView);
	}

}
