/*
 * Joins each watched notice's code with commas, reloading the watch list when it is null or empty;
 * no entries give an empty string.
 */
package cn.galvizo;

import android.content.Context;

import cn.galvizo.model.Notice;

import java.util.Vector;

public final class AddressJoiner {
	public static String joinAddresses(Context context) {
		if(AppConfig.watchList == null || AppConfig.watchList.isEmpty()){
			AppConfig.loadWatchList(context);
		}
		Vector<Notice> posts = AppConfig.watchList;
		StringBuffer result = new StringBuffer("");

		if(posts != null && posts.size() != 0){
			for(Notice post : posts){
				result.append(post.code);
				result.append(",");
			}
			
			// Cutting at the last comma drops the trailing one, so "A,B," becomes "A,B".
			return result.substring(0, result.lastIndexOf(","));
		}
		
		return "";
	}
}
