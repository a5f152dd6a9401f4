/*
 * For each category in AppConfig.pushCategories, this rebuilds the children in the server's order
 * from the list under the same key. A server code that matches a local child id keeps that child's
 * checked flag. Every other server code is added checked, and local children missing from the
 * server list are dropped. Example: local [A off, B on] and server [B, C] become [B on, C on].
 */
package cn.galvizo.stock;

import cn.galvizo.AppConfig;
import cn.galvizo.model2.Node;
import cn.galvizo.stock.model.response.BlockCode;
import cn.galvizo.push.request.GroupSubListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Merges server code lists into AppConfig.pushCategories, keeping local checked flags, and saves each
 * group.
 */
final class PriceDataListener implements GroupSubListener {
	private final CStock stock;
	PriceDataListener(CStock activity) {
		stock = activity;
	}
	
	@Override
	public final void onGroupsLoaded(Map array) {
		List childrenCodes;	// 服务器返回的行情数据
		Map<String, Node> codesMap = AppConfig.pushCategories;
		for (Map.Entry<String, Node> entry : codesMap.entrySet()) {

			String key = entry.getKey();
			Node child = entry.getValue();
			List<Node> temp = new ArrayList<Node>();
			// Every key of pushCategories must be in the server map. A missing key leaves
			// childrenCodes null and size() throws.
			childrenCodes = (List) array.get(key);

			for (int i = 0; i < childrenCodes.size(); i++) {

				BlockCode childrenCode = (BlockCode) childrenCodes.get(i);
				if (child.children.size() != 0) { // 本地有数据
					for (int j = 0; j < child.children.size(); j++) {
						Node childData = (Node) child.children.get(j);
						if (childrenCode.encode.equals(childData.id)) // 本地和服务器的数据一致
						{
							Node currentNode = new Node(childrenCode.encode,
									childrenCode.enName, childData.checked);
							temp.add(currentNode);
							break;
						} else if (j == child.children.size() - 1) { // 本地没有则生成
							Node currentNode = new Node(childrenCode.encode,
									childrenCode.enName, true);
							temp.add(currentNode);
						}
					}
				} else { // 本地没有数据则全部生成
					Node currentNode = new Node(childrenCode.encode,
							childrenCode.enName, true);
					temp.add(currentNode);
				}
			}
			// The node in the shared map is updated in place rather than replaced.
			child.children.clear();
			child.children.addAll(temp);
			String keysString = "";
			// The keys are joined with commas and no trailing comma. Example: keys x and y give
			// "x,y".
			for (int i = 0; i < temp.size(); i++) {
				if (i != temp.size() - 1) {
					keysString += temp.get(i).toKey() + ",";
				} else
					keysString += temp.get(i).toKey();
			}
			CStock.savePushSetting(stock, entry.getKey(), keysString);

		}

	}
}
