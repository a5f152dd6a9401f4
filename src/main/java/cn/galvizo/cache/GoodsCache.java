/*
 * A singleton file cache under the subpath "goods" that stores one Java-serialized StockSnapshot
 * per file, keyed by String.valueOf of the snapshot's code. saveAll merges each incoming snapshot
 * into the cached copy through copyFrom and writes the result back. When no file exists yet, it
 * stores the snapshot as given.
 */
package cn.galvizo.cache;

import android.content.Context;

import cn.galvizo.stock.CStock;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.serial.JavaSerializer;

/**
 * 描述: 商品缓存，以文件形式保存快照
 */
public final class GoodsCache extends FileCache
{
	/**保证单实例*/
	private static final GoodsCache instance = new GoodsCache(CStock.instance, "goods");

	private GoodsCache(Context context, String subpath)
	{
		super(context, subpath);
	}

	public static GoodsCache getInstance()
	{
		return instance;
	}

	/**
	 * 功能描述: 保存若干快照.
	 * @param ss 快照的集合
	 */
	public final void saveAll(StockSnapshot ss[])
	{
		if (ss != null)
		{
			StockSnapshot[] astocksnapshot = ss;
			int i = 0;
			//遍历所有的快照
			for (int j = astocksnapshot.length; i < j; i++)
			{
				StockSnapshot stocksnapshot = astocksnapshot[i];
				String s = String.valueOf(stocksnapshot.code);
				// Each element costs one file read plus one write, and every element must be
				// non-null, because its code is read before the load.
				StockSnapshot stocksnapshot1 = (StockSnapshot)load(s, JavaSerializer.getInstance());
				if (stocksnapshot1 != null)// 如果有缓存，就进行合并和更新
				{
					stocksnapshot1.copyFrom(stocksnapshot);
					save(s, stocksnapshot1, JavaSerializer.getInstance());
				}
				else
				{
					save(s, stocksnapshot, JavaSerializer.getInstance());
				}
			}
		}
	}
}
