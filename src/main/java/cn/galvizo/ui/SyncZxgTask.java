/*
 * Completes a sync on the ZXG block. It hides the progress display, shows the result message in a
 * titled dialog, sets the shared isSynced flag, and reloads the grid.
 */
package cn.galvizo.ui;

final class SyncZxgTask implements Runnable
{
	final CBlockReadZXG zxgBlock;
	
	private final String message;

	SyncZxgTask(CBlockReadZXG block, String message)
	{
		zxgBlock = block;
		this.message = message;
	}

	public final void run()
	{
		zxgBlock.hideProgress();
		zxgBlock.showTitledDialog("同步自选", this.message, "确定");
		CBlockReadZXG.isSynced = true;
		zxgBlock.loadZxgGrid();
	}
}
