package cn.galvizo.cache;

import cn.galvizo.serial.Serializer;

/**
 * 描述: 所有缓存类的父类, 提供统一的缓存调用接口的定义.
 */
public abstract class CacheStore
{
	/**
	 * 功能描述: 清空缓存.
	 * @return 清除的个数
	 */
	public abstract int clear();

	/**
	 * 功能描述: 按照key获取缓存.
	 * @param key 缓存的标识
	 * @param serializer 序列化器 
	 * @return 对象
	 */
	public abstract Object load(String key, Serializer serializer);

	/**
	 * 功能描述: 删除缓存.
	 * @param key
	 */
	public abstract void remove(String key);

	/**
	 *  功能描述: 保存key相关的缓存.
	 * @param key 缓存的标识
	 * @param value
	 * @param serializer 序列化器
	 */
	public abstract void save(String key, Object value, Serializer serializer);

	/**
	 * 功能描述: 清除key中包含指定内容的缓存。
	 * @param key 带有包含关系的key 
	 * @return 清除的个数
	 */
	public abstract int removeMatching(String key);
}
