/*
 * Drives the market refresh interval. While dragging, the label shows the bar's progress plus 5
 * seconds; on release, the number is parsed back out of the label into AppConfig.timeoutSeconds
 * and the user data is saved.
 */
package cn.galvizo.ui.ystock;

import android.widget.SeekBar;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;

/** 秒数拖动条（从5秒起），松开时保存 */

final class ParamSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final YCBlockSetParam setParam;

	ParamSeekBarListener(YCBlockSetParam setParam) {
		this.setParam = setParam;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The offset of 5 makes progress 0 read as 5秒 and progress 10 read as 15秒.
		setParam.marketRefreshText.setText((progress + 5) + "秒");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (null == setParam.marketRefreshText) return;

		final String text = setParam.marketRefreshText.getText().toString();
		// Takes the text before 秒, so "15秒" gives "15". The saved value therefore comes from the
		// label, not from the bar.
		String seconds = text.substring(0, text.indexOf("秒"));
		if (seconds.length() > 0) {
			AppConfig.timeoutSeconds = Integer.parseInt(seconds);
			((CStock) setParam.getContext()).saveUserData();
		}
	}
}
