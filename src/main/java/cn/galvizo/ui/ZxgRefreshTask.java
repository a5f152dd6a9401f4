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

		// An existing grid is reset and reloaded in place. Otherwise a new grid is loaded.
		if (zxgBlock.contentBlock != null && (zxgBlock.contentBlock instanceof CBlockGrid))
		{
			((CBlockGrid) zxgBlock.contentBlock).configure(null, "自选股", (short) 12, "", (short) 0, 0);
			((CBlockGrid) zxgBlock.contentBlock).reset();
			((CBlockGrid) zxgBlock.contentBlock).reload();
		}
		else
		{
			this.zxgBlock.loadZxgGrid();
		}

	}
}
