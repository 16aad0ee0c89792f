/*
 * Which list the calories screen shows, and whether it came from a search.
 */
package com.evnovel.fit24.ebook;

enum CaloriesMode {
	//有可能显示的是类别列表，那么mode为MODE_TOP,或这是某个具体类别底下的食物列表，mode时MODE_DETAIL
	MODE_TOP, MODE_DETAIL, 
	
	//是否处于搜索模式。onQueryTextChange向食物目录(FoodCatalog)查询，得到结果后切换到MODE_SEARCH，
	//查询字符串为空，则回到类别列表(MODE_TOP)
	MODE_SEARCH
}
