/*
 * Reports a finished add, delete or update on CBlockAddZXG. It clears the static selectedCode,
 * picks a message from operationType, reloads the page now in front when it is a blockType 12
 * grid, shows the message when flagUnused is set, and tells the listener. It works on
 * PageManager.instance.currentBlock, not on zxg.parentBlock.
 */
package cn.galvizo.ui;

import cn.galvizo.PageManager;

/**
 * 处理关于发送自选结果信息
 */
final class CBlockAddZXGGlobalResultRunnable implements Runnable {
	final CBlockAddZXG zxg;
	CBlockAddZXGGlobalResultRunnable(CBlockAddZXG zxg) {
		this.zxg = zxg;
	}

	@Override
	public final void run() {
		CBlockAddZXG.selectedCode = "";
		String msg = "";
		// operationType 1, 2 and 0 map to the add, delete and update messages; any other value
		// leaves msg empty.
		if (((CBlockAddZXG) zxg).operationType == 1) {
			msg = "自选添加成功";
		} else if (((CBlockAddZXG) zxg).operationType == 2) {
			msg = "自选删除成功";
		} else if (((CBlockAddZXG) zxg).operationType == 0) {
			msg = "自选更新成功";
		}
		// Only a CBlockGrid with blockType 12 is cleared and reloaded; any other current block
		// keeps its data.
		if (PageManager.instance.currentBlock instanceof CBlockGrid) {
			if (((CBlockGrid) PageManager.instance.currentBlock).blockType == 12)
			{
				PageManager.instance.currentBlock.clearData();
				PageManager.instance.currentBlock.updateContent();
			}
		}
		if (zxg.flagUnused) {
			// currentBlock is used here without the instanceof guard, so it must be non-null
			// whenever flagUnused is set.
			PageManager.instance.currentBlock.showConfirmDialog(msg,"确定");
		}

		if (zxg.listener != null) {
			// The listener always receives true; this runnable has no failure path.
			zxg.listener.onResult(true);
		}
	}
}
