/*
 * Parses one CSV line of code, category, group, name, calories and icon into a food, marked valid
 * only when all six fields exist and both numbers parse.
 */
package com.evnovel.fit24.food;

//食品对象，解析一行CSV
public class FoodItem implements Comparable {
	boolean valid;
	public String category;
	public Integer code;
	public String group;
	public float calories;
	public String key;
	public String iconName;
	public Integer lineNumber;

	public FoodItem(int lineNumber, String line) {
		String[] items = line.split(",");
		
		// Trailing empty fields are dropped by split, so "101,Veg,Leaf,Spinach,23," gives five
		// parts and is invalid.
		if (items.length != 6) {
			this.valid = false;
		} else {
			this.lineNumber = lineNumber;
			this.valid = true;		
			this.category = items[1];
			this.group = items[2];
			this.key = items[3];
			this.iconName = items[5];
			
			// code和calories为数字字段，可能有异常
			try {
				this.code = Integer.parseInt(items[0]);
				this.calories = Float.parseFloat(items[4]);
			} catch (NumberFormatException e) {
				this.valid = false;
			} 	
		}
	}
	
	// 按行号比较
	public int compareByLine(FoodItem other) {
		// Both items need a line number, which only lines with six fields get.
		return this.lineNumber - other.lineNumber;
	}

	/**
	 * For code 101, category Veg and group Leaf the key is "101|Veg|Leaf".
	 */
	public String getGroupKey() {
		return this.code + "|" + this.category + "|" + this.group;
	}

	@Override
	public int compareTo(Object another) {
		return compareByLine((FoodItem)another);
	}

}
