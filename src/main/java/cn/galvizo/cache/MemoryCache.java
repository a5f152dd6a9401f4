/*
 * Keeps entries in a HashMap and records keys in first-insertion order in an ArrayList, which is
 * used to evict the oldest key once more than 80 keys are held. The Serializer argument is
 * ignored, and objects are held by reference. getInstance lazily creates one shared instance, but
 * the public constructor can also create separate ones.
 */
package cn.galvizo.cache;

import cn.galvizo.serial.Serializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 描述: 基于内存的缓存.
 */
public final class MemoryCache extends CacheStore
{
	private static MemoryCache instance;

	private List keyOrder;
	private Map entries;

	public MemoryCache()
	{
		keyOrder = null;
		entries = new HashMap();
		keyOrder = new ArrayList();
	}

	public static MemoryCache getInstance()
	{
		if (instance == null)
			instance = new MemoryCache();
		return instance;
	}

	@Override
	public final int clear()
	{
		// The returned count is the number of entries before clearing.
		int i = entries != null ? entries.size() : 0;
		if (entries != null)
			entries.clear();
		if (keyOrder != null)
			keyOrder.clear();
		return i;
	}

	@Override
	public final Object load(String s, Serializer serializer)
	{
		Object obj = entries.get(s);
		return obj != null ? obj : null;
	}

	@Override
	public final void remove(String s)
	{
		entries.remove(s);
		keyOrder.remove(s);
	}

	@Override
	public final void save(String s, Object obj, Serializer serializer)
	{
		// Eviction runs before the put and only when there are more than 80 keys, so the cache
		// stays at 81 keys at most. Re-saving an existing key still evicts once the limit is
		// passed, and the key keeps its old position in the order, which means the order is
		// insertion order, not recency.
		if (keyOrder != null && keyOrder.size() > 80)
		{
			String s1 = (String)keyOrder.remove(0);
			if (s1 != null)
				entries.remove(s1);
		}
		entries.put(s, obj);
		if (!keyOrder.contains(s))
			keyOrder.add(s);
	}

	@Override
	public final int removeMatching(String s)
	{
		int i = 0;
		if (keyOrder != null)
		{
			// Matching keys are collected first and removed afterwards, because remove shrinks
			// keyOrder while it is being indexed.
			Vector vector = new Vector();
			int j = 0;
			int k = keyOrder.size();
			while (j < k)
			{
				String s1 = (String)keyOrder.get(j);
				if (s1.contains(s))
					vector.add(s1);
				j++;
			}

			int l = 0;
			for (int i1 = vector.size(); l < i1; l++)
			{
				remove((String)vector.elementAt(l));
				i++;
			}

			return i;
		}
		else
		{
			return 0;
		}
	}
}
