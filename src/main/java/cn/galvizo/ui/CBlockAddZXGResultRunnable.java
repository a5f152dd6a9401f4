/*
 * Gives the same result report as CBlockAddZXGGlobalResultRunnable, but reloads and shows the
 * message on zxg.parentBlock instead of on the page in front.
 */
package cn.galvizo.ui;

/**
 * 处理关于发送自选结果信息
 */
final class CBlockAddZXGResultRunnable implements Runnable {
	final CBlockAddZXG zxg;
	CBlockAddZXGResultRunnable(CBlockAddZXG zxg) {
		this.zxg = zxg;
	}

	@Override
	public final void run() {
		CBlockAddZXG.selectedCode = "";
		String msg = "";
		// Values other than 1, 2 and 0 leave msg empty.
		if (((CBlockAddZXG) zxg).operationType == 1) {
			msg = "自选添加成功";
		} else if (((CBlockAddZXG) zxg).operationType == 2) {
			msg = "自选删除成功";
		} else if (((CBlockAddZXG) zxg).operationType == 0) {
			msg = "自选更新成功";
		}
		if (zxg.parentBlock instanceof CBlockGrid) {
			if (((CBlockGrid) zxg.parentBlock).blockType == 12)
			{
				zxg.parentBlock.clearData();
				zxg.parentBlock.updateContent();
			}
		}
		if (zxg.flagUnused) {
			// parentBlock must be non-null whenever flagUnused is set, since only the grid branch
			// above tests its type.
			zxg.parentBlock.showConfirmDialog(msg,"确定");
		}
		if (zxg.listener != null) {
			zxg.listener.onResult(true);
		}
	}
}
