package cn.galvizo.model2;

import cn.galvizo.model.Notice;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.stock.model.response.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the warning list: either a record built from a NewsItem (a waringInfo row) or a
 * per-day group header that holds its records in children.
 */
public final class WarningRecord {
	public String newsId;
	/** Block id: yw, yd, gg, ts or sm. */
	public String type;
	public String title;
	public String info;
	public String source;
	/** yyyy-MM-dd HH:mm:ss */
	public String time;
	public boolean read;
	/** A row the detail page steps over: a group header. */
	public boolean skipDetail;
	/** StockSnapshot entries for the stocks the record names; never null. */
	public List stocks = new ArrayList();
	public boolean expanded;

	public boolean header;
	public String dateKey;
	public List children = new ArrayList();
	public boolean groupExpanded;

	// Other names the callers use for the same values; set once, or sharing the same list.
	public String id, code, relatedKey, bkid, typeCode, text, timestamp;
	public List relatedStocks = stocks, jumpStocks = stocks, groupItems = children;

	/** A group header; it starts expanded. */
	public WarningRecord() {
		header = true;
		skipDetail = true;
		expanded = true;
		groupExpanded = true;
	}

	public WarningRecord(NewsItem n) {
		newsId = n.newsId;
		type = n.blockId;
		title = n.title;
		info = n.content;
		source = n.blockName;
		time = n.time;
		id = code = relatedKey = newsId;
		bkid = typeCode = type;
		text = title;
		timestamp = time;
		if (n.stocks != null) {
			for (Notice notice : n.stocks) {
				if (notice != null) {
					stocks.add(new StockSnapshot(notice.code, notice.title));
				}
			}
		}
	}
}
