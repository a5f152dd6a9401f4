/*
 * Callback that, when the home-page request succeeds, has the ExploreView rebuild its items from
 * the response and then refresh its list, in that order.
 */
package cn.galvizo.v2.ui;

import cn.galvizo.push.request.HomeWarningCallback;
import cn.galvizo.stock.model.response.HomePageResponse;

final class ExploreResultListener implements HomeWarningCallback {

	ExploreResultListener(ExploreView exploreview) {
		exploreView = exploreview;
	}

	@Override
	public final void onRequestSuccess(HomePageResponse homepageresponse) {
		exploreView.buildItems(homepageresponse);
		exploreView.updateList();
	}

	final ExploreView exploreView;
}
