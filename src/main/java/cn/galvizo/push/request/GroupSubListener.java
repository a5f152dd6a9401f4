/*
 * Receives the map of block entries grouped by block id.
 */
package cn.galvizo.push.request;

import java.util.Map;

public interface GroupSubListener {
	public abstract void onGroupsLoaded(Map map);
}
