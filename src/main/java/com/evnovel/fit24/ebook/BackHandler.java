/*
 * Lets a screen take a back press; the calories handler returns true when it dealt with the press
 * itself.
 */
package com.evnovel.fit24.ebook;

public interface BackHandler {
	boolean handleBack();
}
