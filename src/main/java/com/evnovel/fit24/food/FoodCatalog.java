/*
 * Loads the food CSV from assets once per process and answers three kinds of queries: the list of
 * food groups, the foods of one group, and a substring search on food names. The constructor must
 * run loadCsv before sortItems, because sortItems builds the group list from the keys loadCsv put
 * into groups. Items, groups and the name index are filled only during construction; getGroupAt
 * sorts and returns the stored group list itself, while search builds a new list.
 */
package com.evnovel.fit24.food;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that loads the CSV catalog from assets once and keeps a name index, group lists keyed
 * by "code|category|group", and a sorted list of group descriptors.
 */
public class FoodCatalog {
	private static FoodCatalog instance;

	// 食物目录
	private List items;

	/**
	 * Creates the catalog on the first call; later calls ignore the context argument.
	 */
	public static FoodCatalog getInstance(Context context) {
		if (instance == null) {
			instance = new FoodCatalog(context);
		}
		return instance;
	}

	// 食物分组清单
	private Map groups;

	final String fileName = "food_1220.csv";
	/**
	 * Food name to item, keeping the first line for a repeated name; lines with six fields but bad
	 * numbers are included too.
	 */
	private Map byName;

	/**
	 * 按id从小到大排序
	 */
	private void sortItems() {
		// 映射转列表
		items = new ArrayList(groups.size());
		// Keys have the form "code|category|group"; a key with 2 parts gets an empty group, and any
		// other part count is dropped.
		List keyList = new ArrayList(groups.keySet());
		for (Iterator i = keyList.iterator(); i.hasNext();) {
			String key = (String) i.next();
			Map item = new HashMap(3);
			// split drops trailing empty strings, so a key like "12|Fruit|" from an empty group
			// gives two parts.
			String[] parts = key.split("\\|");
			if (parts.length == 2) {
				item.put("id", parts[0]);
				item.put("category", parts[1]);
				item.put("group", "");
				items.add(item);
			} else if (parts.length == 3) {
				item.put("id", parts[0]);
				item.put("category", parts[1]);
				item.put("group", parts[2]);
				items.add(item);
			}
		}
		// 按id排序
		Collections.sort(items, new IdMapComparator(this));
	}

	private void loadCsv(Context context) {
		try {
			byName = new HashMap();

			// 从assets中的CSV加载所有食物的数据，并索引到内存中
			InputStream is = context.getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));

			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				// Line numbers count every line from 0, skipped ones included, so they follow file
				// order.
				FoodItem item = new FoodItem(lineNumber++, line);
				if (item.key != null && !byName.containsKey(item.key)) {
					byName.put(item.key, item);
				}
				// 同时创建分组的索引
				if (item.valid) {
					// 查找已有分组，没有则新建
					boolean found = false;
					// Compares the item's group key with each existing key; the first item of a
					// new key starts a LinkedList.
					for (Iterator i = groups.keySet().iterator(); i.hasNext();) {
						String key = (String) i.next();
						if (key.equals(item.getGroupKey())) {
							((List) groups.get(key)).add(item);
							found = true;
							break;
						}
					}
					if (!found) {
						List list = new LinkedList();
						list.add(item);
						groups.put(item.getGroupKey(), list);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			// On a read error the catalog keeps whatever was loaded before it.
			e.printStackTrace();
		}

	}

	private FoodCatalog(Context context) {
		groups = new HashMap();
		loadCsv(context);
		sortItems();
	}

	public List getItems() {
		return items;
	}

	// 按食物组查
	public List getGroupAt(int groupIndex) {
		// Keys are sorted by their leading code on each call, so groupIndex counts groups in
		// ascending code order; an index outside 0 to size-1 throws.
		List keyList = new ArrayList(groups.keySet());
		Collections.sort(keyList, new KeyIdComparator(this));
		String key = (String) keyList.get(groupIndex);
		List list = (List) groups.get(key);

		// Sorts the stored group list in place by CSV line number.
		Collections.sort(list);
		return list;
	}

	// 组合模糊搜索
	public List search(String search) {
		List result = new LinkedList();

		if (search != null) {
			// 在所有索引键中用contains搜索
			for (Iterator it = byName.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				// Case-sensitive substring match on names; a null search returns an empty list.
				if (key.contains(search)) {
					result.add(byName.get(key));
				}
			}
		}

		// 按行号排序
		Collections.sort(result);
		return result;
	}

}
