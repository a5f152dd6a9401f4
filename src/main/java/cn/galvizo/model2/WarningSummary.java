/*
 * Summarizes one category of warnings for display: a label, today's count, unread and top counts,
 * and a numeric type. The type runs from 0 to 5, or -1 when unknown, and maps to and from the
 * block ids "all", "yw", "yd", "gg", "ts" and "sm". describeCounts builds an HTML-styled count
 * line. getTypeCode and getIcon map the type back to an id and a drawable, and they fall back to
 * "all" for any other value. The viewed, notified and dismissed flags change only through their
 * mark methods, which set them to true, and no method resets them.
 */
package cn.galvizo.model2;

import cn.galvizo.stock.R;
import cn.galvizo.stock.model.response.BlockInfo;

public final class WarningSummary {
	public String label;
	public int todayCount;
	public int unreadCount;
	private int selectedId = -1;
	private int offset = 0;
	/**
	 * 是否已经查看过
	 */
	private boolean viewed = false;
	
	private int topCount;
	public String detail;
	/**
	 * 是否已被通知
	 */
	private boolean notified = false;
	private boolean dismissed = false;

	public int type;

	public WarningSummary(BlockInfo info) {
		// info.blockId must be non-null. An unrecognized id gives type -1, which later reads as
		// "all". Only this constructor sets topCount, so the other constructors leave it at 0.
		if (info.blockId.equals("yw"))
		{
			type = 1;
		}
		else if (info.blockId.equals("yd")) {
			type = 2;
		}
		else if (info.blockId.equals("gg")) {
			type = 3;
		}
		else if (info.blockId.equals("ts")) {
			type = 4;
		}
		else if (info.blockId.equals("sm")) {
			type = 5;
		}
		else if (info.blockId.equals("all")) {
			type = 0;
		}
		else
			type = -1;

		label = info.blockName;

		todayCount = info.allCount;
		unreadCount = info.unreadCount;
		topCount = info.topCount;
		this.detail = "";
	}

	public WarningSummary(String label, int todayCount, int unreadCount,
			int type,String detail) {
		this.type = type;
		this.label = label;
		this.todayCount = todayCount;
		this.unreadCount = unreadCount;
		this.detail = detail;
	}

	public WarningSummary(String label, int type,
			String detail,boolean dismissed) {
		this.type = type;
		this.label = label;
		this.todayCount = 0;
		this.unreadCount = 0;
		this.detail = detail;
		this.notified = false;
		this.dismissed = dismissed;
	}

	/**
	 * Positive counts are wrapped in font tags, so the result needs HTML rendering. Example:
	 * todayCount 3, type 2 and unreadCount 0 give "今日<font color='#cccccc'>3</font>条，未读 0条".
	 */
	public final String describeCounts() {
		String s1 = "";
		String s2 = "";

		if (todayCount > 0)
			s1 = "今日<font color='#cccccc'>" + todayCount + "</font>条，";
		else
			s1 = "今日" + todayCount + "条，";

		if (type == 1)
		{
			// 类型1显示TOP条数，其它类型显示未读条数

			if (topCount > 0)
				s2 = "TOP <font color='red'>" + topCount + "</font>条";
			else
				s2 = "TOP " + topCount + "条";
		}
		else
		{
			if (unreadCount > 0)
				s2 = "未读 <font color='red'>" + unreadCount + "</font>条";
			else
				s2 = "未读 " + unreadCount + "条";
		}

		return s1 + s2;
	}
	
	public final String getTypeCode() {
		switch (this.type) {
		case 0: return "all";
		case 1: return "yw";
		case 2: return "yd";
		case 3: return "gg";
		case 4: return "ts";
		case 5: return "sm";
		default: break;		
		}
		
		return "all";
	} 
	
	public final int getIcon() {
		switch (this.type) {
		case 0: return R.drawable.ystock_waring_icon_all;
		case 1: return R.drawable.ystock_waring_icon_yw;
		case 2: return R.drawable.ystock_waring_icon_yd;
		case 3: return R.drawable.ystock_waring_icon_gg;
		case 4: return R.drawable.ystock_waring_icon_ts;
		case 5: return R.drawable.ystock_waring_icon_sm;
		default: break;		
		}
		
		return R.drawable.ystock_waring_icon_all;
	}

	public final boolean isViewed() {
		return viewed;
	}
	
	public final void markViewed() {
		viewed = true;
	}

	public final boolean isNotified() {
		return notified;
	}
	public final void markNotified() {
		this.notified = true;
	}

	public final boolean isDismissed() {
		return dismissed;
	}
	public final void markDismissed() {
		this.dismissed = true;
	}
}
