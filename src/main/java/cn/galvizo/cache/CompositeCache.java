/*
 * Fans each cache operation out to the child caches registered through addCache, in the order they
 * were added. Saves, removals and clears reach every child, while a load stops at the first child
 * that returns non-null. The counts from clear and removeMatching are summed across children, so
 * an entry held by two children is counted twice.
 */
package cn.galvizo.cache;

import cn.galvizo.serial.Serializer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

 /**
 * 描述: 这是一个混合模式的缓存.<p>相当于一个代理对象, 将调用转发给所有子缓存对象</p>
 */
public final class CompositeCache extends CacheStore
{
	/**内部有一个子缓存list*/
	List caches = new LinkedList();
	
	@Override
	public final int clear()
	{
		int i = 0;

		CacheStore cacheStore;
		// The update clause adds each child's count after the body has fetched that child; two
		// children clearing 3 and 5 entries give 8.
		for (Iterator it = caches.iterator(); it.hasNext(); i += cacheStore.clear())
			cacheStore = (CacheStore)it.next();

		return i;
	}

	/**
	 * 描述: 按添加顺序返回第一个子缓存中找到的对象.
	 */
	@Override
	public final Object load(String s, Serializer serializer)
	{
		for (Iterator it = caches.iterator(); it.hasNext();)
		{
			CacheStore cacheStore = (CacheStore)it.next();
			Object obj = cacheStore.load(s, serializer);
			// A null from a child is treated as a miss and the next child is tried, so a stored
			// null cannot be told apart from an absent key.
			if (obj != null)
				return obj;
		}

		return null;
	}

	public final void addCache(CacheStore cacheStore)
	{
		caches.add(cacheStore);
	}

	@Override
	public final void remove(String s)
	{
		for (Iterator it = caches.iterator(); it.hasNext();)
		{
			CacheStore cacheStore = (CacheStore)it.next();
			cacheStore.remove(s);
		}
	}

	@Override
	public final void save(String s, Object obj, Serializer serializer)
	{
		for (Iterator it = caches.iterator(); it.hasNext();)
		{
			CacheStore cacheStore = (CacheStore)it.next();
			cacheStore.save(s, obj, serializer);
		}
	}

	@Override
	public final int removeMatching(String s)
	{
		int i = 0;
		for (Iterator it = caches.iterator(); it.hasNext(); i += ((CacheStore)it.next()).removeMatching(s));
		return i;
	}
}
