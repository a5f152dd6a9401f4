/*
 * Clickable stock link inside an icon-less news summary: a tap builds a stock pager on top of the
 * adapter's block, shows it, then calls release on that block. The link is drawn blue with no
 * underline.
 */
package cn.galvizo.v2.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.v2.model.BriefStock;
import cn.galvizo.v2.util.CodeUtil;

final class NoIconLinkSpan extends ClickableSpan {
	final NoIconNewsAdapter adapter;
	private BriefStock link;

	NoIconLinkSpan(NoIconNewsAdapter adapter, BriefStock link) {
		this.adapter = adapter;
		this.link = link;
	}

	@Override
	public void onClick(View widget) {
		StockSnapshot stock = new StockSnapshot(CodeUtil.parseCode(link.getCode()), link.getName());
		// Both ASCII spaces and full-width spaces (U+3000) are stripped from the name given to the
		// pager, while AppConfig.currentStockName keeps the name as it came.
		CBlockPager pager = CBlock.createStockPager(adapter.block,
				new StockSnapshot(stock.code, stock.name.replaceAll(" ", "").replaceAll("　", "").trim(), stock.tag));
		AppConfig.currentStockName = stock.name;
		CBlock.showBlock(pager);
		adapter.block.release();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Runs first so the blue color and the missing underline set below replace the default
		// link style.
		super.updateDrawState(ds);
		ds.setColor(adapter.context.getResources().getColor(R.color.v2_blue));
		ds.setUnderlineText(false);
	}
}
