/*
 * Static lookup from an integer type code to a drawable resource id, where 0 means no icon; only
 * codes 2 and 3 map to images.
 */
package cn.galvizo.v2;

import cn.galvizo.stock.R;

import java.util.HashMap;

public final class IconResources
{
  /**
   * A code outside 0 to 4 gets null from get, not 0.
   */
  public static HashMap iconByType = new HashMap();
  
  static
  {
	iconByType.put(Integer.valueOf(0), Integer.valueOf(0));
    iconByType.put(Integer.valueOf(1), Integer.valueOf(0));
    iconByType.put(Integer.valueOf(2), Integer.valueOf(R.drawable.icon_new));
    iconByType.put(Integer.valueOf(3), Integer.valueOf(R.drawable.icon_hot));
    iconByType.put(Integer.valueOf(4), Integer.valueOf(0));
  }
}
