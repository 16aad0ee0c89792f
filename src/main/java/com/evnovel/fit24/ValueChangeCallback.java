/*
 * Receives each new ruler value; ValueChangeHandler implements it to refresh the shown number.
 */
package com.evnovel.fit24;

interface ValueChangeCallback {
    void onValueChanged(float value);
}
