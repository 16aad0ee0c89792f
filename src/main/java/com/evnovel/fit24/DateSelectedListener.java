/*
 * Callback that hands the date chosen in a date dialog to its caller.
 */
package com.evnovel.fit24;

import java.util.Date;

public interface DateSelectedListener {
	public void onDateSelected(Date date);
}
