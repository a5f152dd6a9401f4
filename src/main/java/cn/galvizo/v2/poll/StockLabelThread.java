/*
 * Background thread that requests the full label-stock list and stores the parsed result as the
 * application's pending items. The modtime sent comes from the first pending item, or is 0 when
 * there are none. A reply without a code key replaces the pending items through
 * PollingService.parseLabelStocks.
 */
package cn.galvizo.v2.poll;

import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.model.LabelStock;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.HashMap;

final class StockLabelThread extends Thread {
	final PollingService service;

	StockLabelThread(PollingService service) {
		super();
		this.service = service;
	}
	public final void run()
	{
		try {
			System.out.println("yc=poll StockLabelThread --- [标签股票18]发送轮询请求");
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("type", "label_stock_listall");
			// Reading only the first item is enough because parseLabelStocks stamps every item
			// with the same modtime.
			if(YSApplication.getInstance().getPendingItems()!=null && YSApplication.getInstance().getPendingItems().size()>0)
				params.put("modtime", ((LabelStock)YSApplication.getInstance().getPendingItems().get(0)).getModTime()+"");
			else{
				params.put("modtime", "0");
			}
			String s;
			s = HttpUtil.httpGet(
					"http://api.example/cl",
					params);
			System.out.println((new StringBuilder()).append(
					"yc=poll StockLabelThread --- [标签股票18]返回: ").append(s).toString());
			if (!JsonUtil.hasKey(s, "code")) {
				YSApplication.getInstance().setPendingItems(PollingService.parseLabelStocks(s));
				return;
			}
		}
		catch (ApiException e) {
			// Only ApiException is caught here; any other exception ends the thread uncaught.
			e.printStackTrace();
			return;
		}
	}

}
