/*
 * Shows the info refresh bar's progress as seconds in its label while dragging. Nothing is saved
 * when the drag ends.
 */
package cn.galvizo.ui.ystock;

import android.widget.SeekBar;

/** 秒数拖动条，只更新显示 */

final class SecondsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final YCBlockSetParam setParam;

	SecondsSeekBarListener(YCBlockSetParam setParam) {
		this.setParam = setParam;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// There is no offset here: progress 0 reads as 0秒.
		setParam.infoRefreshText.setText(progress + "秒");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
