package com.evnovel.fit24.input;

/**
 * Asked by InputActivity on Back: true when it consumed the press, false to let normal back proceed.
 */
public interface BackHandler {
    /**
     * Returning true makes onBackPressed return before the activity's own back handling runs.
     */
    boolean handleBack();
}
