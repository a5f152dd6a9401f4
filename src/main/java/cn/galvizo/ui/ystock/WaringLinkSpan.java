/*
 * Opens the target of a link in warning text when it is tapped, choosing the target by the link
 * string's prefix. "stock:" opens a stock pager, "bk:" opens a non-editable block grid, and any
 * other text goes to the system as a VIEW intent. The link is drawn in the paint's link colour
 * with no underline.
 */
package cn.galvizo.ui.ystock;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlockPager;

final class WaringLinkSpan extends ClickableSpan {
	
	final C_YStockWaringList list;
    private String text;

    WaringLinkSpan(C_YStockWaringList list ,String linkText) {
    	this.list = list;
        text = linkText;
    }
    
    @Override
    public final void onClick(View widget) {
		if (text.startsWith("stock:")) {
			// replaceAll removes every "stock:", and the rest must parse as an int: "stock:600000"
			// gives 600000 with an empty name, while other text makes parseInt throw.
			int code = Integer.parseInt(text.replaceAll("stock:", ""));
			C_YStockWaringList c_YStockWaringList = list;
            CBlockPager c_BlockPager = C_YStockWaringList.createStockPager(list,
					new StockSnapshot(code, ""));
			C_YStockWaringList.showBlock((ViewGroup) c_BlockPager);
		} else if (text.startsWith("bk:")) {
			// Block link format: "bk:<code>|<name>"
			String bkName = text.replaceAll("bk:", "");
			// The code is the text before the first "|" and the name is the text after it, so
			// "bk:12|Abc" gives 12 and "Abc"; with no "|", indexOf returns -1 and substring
			// throws.
			int temp = bkName.indexOf("|");
			int code = Integer.parseInt(bkName.substring(0, temp));
			bkName = bkName.substring(temp + 1);
			StockSnapshot s = new StockSnapshot(code, bkName);
			C_YStockWaringList c_YStockWaringList = list;
            C_YStockGrid c_YStockGrid = (C_YStockGrid) C_YStockWaringList.createBlock(R.layout.ystock_grid);
            c_YStockGrid.editable = false;
            short short1 = (short) -s.getCategory();
			String s2 = s.name;
			c_YStockGrid.setup(list, short1, s2, (short) 0);
			c_YStockGrid.loadData();
			c_YStockGrid.setBkCode(code);
			C_YStockWaringList.showBlock((ViewGroup) c_YStockGrid);
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri link = Uri.parse(text);
			intent.setData(link);
			list.getContext().startActivity(intent);
		}
    }
    
    @Override
    public final void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
