package com.evnovel.fit24;

/**
 * Receives the ruler dialog's chosen value; DialogCloseListener passes null as eventData.
 */
public interface ValueSelectListener {
    void onValueSelected(float newValue, String eventData);
}
