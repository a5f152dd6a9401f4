/*
 * Ends a refresh on the ZXG block and hides its progress display. If the block's grid is a
 * CBlockGrid, the grid is set up, reset and reloaded in place; otherwise loadZxgGrid is called.
 */
package cn.galvizo.ui;

final class ZxgRefreshTask implements Runnable
{
	final CBlockReadZXG zxgBlock;

	ZxgRefreshTask(CBlockReadZXG zxgBlock)
	{
		super();
		this.zxgBlock = zxgBlock;
	}

	public final void run()
	{
		zxgBlock.hideProgress();

		if (zxgBlock.yStockGrid != null && (zxgBlock.yStockGrid instanceof CBlockGrid))
		{
			((CBlockGrid) zxgBlock.yStockGrid).setup(null, "自选股", (short) 12, "", (short) 0, 0);
			((CBlockGrid) zxgBlock.yStockGrid).reset();
			((CBlockGrid) zxgBlock.yStockGrid).reload();
		}
		else
		{
			this.zxgBlock.loadZxgGrid();
		}

	}
}
