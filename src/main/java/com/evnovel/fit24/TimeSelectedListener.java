/*
 * Callback that receives a time chosen in the time dialog as "HH:mm" text.
 */
package com.evnovel.fit24;

public interface TimeSelectedListener {
	public void onTimeSelected(String time);
}
