/*
 * Resets display, refresh, network and sound settings in AppConfig to fixed defaults. It then
 * rebuilds the market and sort option lists, turns each into a string and runs checkChildren on
 * every stock group. When CStock.instance exists, it saves all of this, sends the selected push
 * groups in a warning-setting request and shows a confirmation toast.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.Toast;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;
import cn.galvizo.model2.Node;
import cn.galvizo.push.request.WarningSettingRequest;

import java.util.Map;
import java.util.Set;

/** 还原按钮点击 */
final class RestoreClickListener implements View.OnClickListener {
	final YCBlockRestore restore;

	RestoreClickListener(YCBlockRestore restore) {
		this.restore = restore;
	}

	public final void onClick(View view) {
		AppConfig.showNewsFlag = true;
		AppConfig.showNoticeFlag = true;
		AppConfig.extraOptionOn = false;
		// The refresh interval goes back to 10 seconds.
		AppConfig.timeoutSeconds = 10;
		AppConfig.networkCheckEnabled = true;
		AppConfig.speedMode = 1;
		AppConfig.soundOn = true;
		AppConfig.marketItems = AppConfig.createMarketItems();
		// Each market item becomes code|text|active|valid, and items are joined by commas with no
		// trailing comma. For example, two items give c1|t1|a1|v1,c2|t2|a2|v2.
		String marks = "";

		int i;
		for (i = 0; i < AppConfig.marketItems.length; ++i) {
			if (i == AppConfig.marketItems.length - 1) {
				marks = marks + AppConfig.marketItems[i].code + "|" + AppConfig.marketItems[i].text + "|" + AppConfig.marketItems[i].active + "|" + AppConfig.marketItems[i].valid;
			} else {
				marks = marks + AppConfig.marketItems[i].code + "|" + AppConfig.marketItems[i].text + "|" + AppConfig.marketItems[i].active + "|" + AppConfig.marketItems[i].valid + ",";
			}
		}

		// Sort options are written in the same code|text|active|valid, comma-joined format.
		String sorts = "";
		AppConfig.sortOptions = AppConfig.createSortOptions();

		for (i = 0; i < AppConfig.sortOptions.length; ++i) {
			if (i == AppConfig.sortOptions.length - 1) {
				sorts = sorts + AppConfig.sortOptions[i].code + "|" + AppConfig.sortOptions[i].text + "|" + AppConfig.sortOptions[i].active + "|" + AppConfig.sortOptions[i].valid;
			} else {
				sorts = sorts + AppConfig.sortOptions[i].code + "|" + AppConfig.sortOptions[i].text + "|" + AppConfig.sortOptions[i].active + "|" + AppConfig.sortOptions[i].valid + ",";
			}
		}

		// Null entries in the group list are skipped.
		for (i = 0; i < AppConfig.getStockGroups().size(); ++i) {
			if (AppConfig.getStockGroups().get(i) != null) {
				((Node) AppConfig.getStockGroups().get(i)).checkChildren();
			}
		}

		// Without a CStock instance, the defaults above stay in memory only; nothing is saved, no
		// request is sent and no toast appears.
		if (CStock.instance != null) {
			CStock.instance.saveSetting();
			((CStock) this.restore.getContext()).saveUserData();
			// Option 1 is saved as checked, with the same index that ParamRadioListener1 uses.
			CStock.instance.saveKxSetting(true, 1);
			CStock.instance.saveMarkData(marks);
			CStock.instance.saveLunarData(sorts);

			// Each push category's node selection is saved before the selected names and ids are
			// read for the request.
			for (Map.Entry entry : (Set<Map.Entry>) AppConfig.pushCategories.entrySet()) {
				AppConfig.saveGroupSelection(this.restore.getContext(), (Node) entry.getValue());
			}

			String blockname = AppConfig.getSelectedGroupNames();
			String blockids = AppConfig.getSelectedIds();
			WarningSettingRequest warningSettingRequest = new WarningSettingRequest(this.restore.getContext());
			warningSettingRequest.putBlockParams(blockname, blockids);
			warningSettingRequest.sendRequest();
			Toast.makeText(this.restore.getContext(), "设置已经还原", Toast.LENGTH_SHORT).show();
		}
	}
}
