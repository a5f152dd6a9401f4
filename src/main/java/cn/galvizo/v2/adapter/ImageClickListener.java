/*
 * Handles taps on a banner image by looking up the module named by the advertisement's id. With no
 * advertisement tag or no matching module nothing happens. If the application also reports that id
 * as a stock code, a FatherView opens; otherwise a GoodStockDescView opens for that module. Each
 * view is shown before its content is set.
 */
package cn.galvizo.v2.adapter;

import android.view.View;

import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.model.Advertisement;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.ui.FatherView;
import cn.galvizo.v2.ui.GoodStockDescView;

final class ImageClickListener implements View.OnClickListener {
	final ImagePagerAdapter adapter;
	ImageClickListener(ImagePagerAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// The tag is the Advertisement set in ImagePagerAdapter.instantiateItem.
		Advertisement advertisement = (Advertisement) v.getTag();
		if(advertisement!=null){
			ModuleInfo moduleInfo = YSApplication.getInstance().findGroupByName(advertisement.getId());
			if(moduleInfo!=null){
				if(YSApplication.getInstance().containsStockCode(advertisement.getId())){
					FatherView fatherView = (FatherView) adapter.block.inflateBlock(R.layout.v2_ui_father);
					fatherView.title = moduleInfo.getTitle();
					fatherView.parentBlock = adapter.block;
					fatherView.setType(moduleInfo.getTypeName());
					CBlock.showBlock(fatherView);
					fatherView.setContent(fatherView.contentView);
				}else{
					GoodStockDescView goodStockDescView = (GoodStockDescView)adapter.block.inflateBlock(R.layout.v2_ui_goodstockdesc);
					goodStockDescView.title = moduleInfo.getTitle();
					// In both branches the adapter's block becomes the new view's parentBlock.
					goodStockDescView.parentBlock = adapter.block;
					goodStockDescView.setStock(moduleInfo);
					CBlock.showBlock(goodStockDescView);
					goodStockDescView.setContent(goodStockDescView.contentView);
				}
			}
		}
	}

}
