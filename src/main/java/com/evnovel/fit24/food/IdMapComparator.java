/*
 * Orders the group descriptor maps built by FoodCatalog.sortItems by their numeric id.
 */
package com.evnovel.fit24.food;

import java.util.Comparator;
import java.util.Map;

/**
 * 按id排序分组索引映射
 */
class IdMapComparator implements Comparator {
	final FoodCatalog catalog;

	IdMapComparator(FoodCatalog catalog) {
		this.catalog = catalog;
	}

	/**
	 * An id that is missing or not a number makes the pair compare as equal.
	 */
	public int compareIds(Map obj1, Map obj2) {
		int ret = 0;
		try {
			int id1 = Integer.parseInt((String) obj1.get("id"));
			int id2 = Integer.parseInt((String) obj2.get("id"));
			ret = Integer.valueOf(id1).compareTo(Integer.valueOf(id2));
		} catch (Exception e) {
			// 忽略所有异常
		}
		return ret;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareIds((Map) obj1, (Map) obj2);
	}
}
