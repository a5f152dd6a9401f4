/*
 * Handler that builds MyStockView's list of ChildInfo items. Code 1 receives the father list and
 * looks up each entry's ChildInfo in the local ChildDatabase by type. For each entry not found
 * there it starts a ChildInfoTask with the view's handler, and code 2 adds each item those
 * requests return. Once stockList is as long as fatherList, refreshList shows the list. Code 0
 * closes the dialog and opens the discover view, and -1 shows the failure toast.
 */
package cn.galvizo.v2.ui;

import android.os.Message;

import cn.galvizo.AppConfig;
import cn.galvizo.v2.database.ChildDatabase;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.model.AdItem;
import cn.galvizo.v2.service.ChildInfoTask;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.SingleToast;

import java.util.ArrayList;
import java.util.HashMap;

final class MyStockMessageHandler extends BaseHandler {
	
	final MyStockView view;
	
	MyStockMessageHandler(MyStockView mystockview) {
		view = mystockview;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// Entries of this list are cast to AdItem below; their type is the ChildInfo id.
			view.fatherList = (ArrayList) message.getData().getSerializable("fatherinfo_list");
			
			// Nothing subscribed: refreshList closes the dialog and opens the module list.
			if(view.fatherList == null || view.fatherList.size() <= 0) {
				view.refreshList();
				return;
			}
			
			ArrayList missingItems = new ArrayList();
			for(int i=0;i<view.fatherList.size();i++){
				// A database hit goes straight into stockList, and a miss is queued for a
				// ChildInfoTask.
				ChildInfo info = ChildDatabase.getInstance(view.context).getChildById(((AdItem)view.fatherList.get(i)).getType());
				if(info != null)
					view.stockList.add(info);
				else
					missingItems.add((AdItem)view.fatherList.get(i));
			}
			
			if(missingItems.size() > 0){
				ChildInfoTask infoTask[] = new ChildInfoTask[missingItems.size()];
				for(int j = 0; j < missingItems.size(); j++) {
					infoTask[j] = new ChildInfoTask(view.context, view.handler,(AdItem)missingItems.get(j));
					HashMap param = new HashMap();
					// Each request carries the push token and the missing item's type.
					param.put("token", AppConfig.pushToken);
					param.put("type", ((AdItem)missingItems.get(j)).getType());
					infoTask[j].execute(param);
				}
			} else{
				view.refreshList();
			}
			
			break;
		case 2:

			ChildInfo childInfo = (ChildInfo) message.getData().getSerializable(
					"childinfo");
			if (childInfo != null)
				view.stockList.add(childInfo);
			// Completion is judged by size alone, so a null reply leaves stockList one short and
			// this branch then never calls refreshList.
			if(view.fatherList.size() == view.stockList.size()){
				view.refreshList();
			}
			
			break;
		case 0:
			if (view.progressDialog != null && view.progressDialog.isShowing())
				view.progressDialog.dismiss();

			MyStockView.showDiscoverView();

			break;
		case -1:
			SingleToast.getInstance(view.context).showMessage(tag); // 执行失败
			
			if (view.progressDialog != null && view.progressDialog.isShowing())
				view.progressDialog.dismiss();
			break;
		}
	}
}
