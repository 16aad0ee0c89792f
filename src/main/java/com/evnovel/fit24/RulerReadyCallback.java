/*
 * Called once a RulerScrollView is laid out; RulerReadyHandler implements it.
 */
package com.evnovel.fit24;

interface RulerReadyCallback {
    void onRulerReady();
}
