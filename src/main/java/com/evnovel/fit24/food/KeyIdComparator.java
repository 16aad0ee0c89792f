/*
 * Orders group keys of the form "code|category|group" by the number before the first bar, as
 * getGroupAt needs.
 */
package com.evnovel.fit24.food;

import java.util.Comparator;

class KeyIdComparator implements Comparator {
	final FoodCatalog catalog;

	KeyIdComparator(FoodCatalog catalog) {
		this.catalog = catalog;
	}

	public int compareKeys(String key1, String key2) {
		int ret = 0;
		try {
			// A key whose first part is not a number compares as equal to any other key.
			int id1 = Integer.parseInt(key1.split("\\|")[0]);
			int id2 = Integer.parseInt(key2.split("\\|")[0]);
			ret = Integer.valueOf(id1).compareTo(Integer.valueOf(id2));
		} catch (Exception e) {
			// 忽略所有的异常
		}
		return ret;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareKeys((String) obj1, (String) obj2);
	}
}
