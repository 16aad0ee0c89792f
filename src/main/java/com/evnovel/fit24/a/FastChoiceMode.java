/*
 * Lists the three lists FastChoiceFragment can show: catalog groups, one group's foods, and search
 * results.
 */
package com.evnovel.fit24.a;

enum FastChoiceMode {
	MODE_TOP,
	MODE_DETAIL,
	MODE_SEARCH
}
