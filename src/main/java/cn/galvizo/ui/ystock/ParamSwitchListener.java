/*
 * Copies a switch toggle into the bound Request's active flag; unlike the market switch, nothing
 * is written to preferences here.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.BooleanCallback;
import cn.galvizo.model2.Request;

final class ParamSwitchListener implements BooleanCallback {
	
	final ParamSwitchAdapter adapter;
	private final Request param;
	
	ParamSwitchListener(ParamSwitchAdapter adapter, Request param) {
		this.adapter = adapter;
		this.param = param;
	}

	@Override
	public final void onSwitchChanged(boolean isChecked) {
		param.active = isChecked;
	}
}
