/*
 * Runnable whose run calls the ruler's pendingCallback, which must be set beforehand or run throws
 * NullPointerException.
 */
package com.evnovel.fit24;

class RulerLayoutRunnable implements Runnable {
    final RulerScrollView ruler;

    RulerLayoutRunnable(RulerScrollView ruler) {
        this.ruler = ruler;
    }

    @Override
    public void run() {
        // fire the pending ready callback
        ruler.pendingCallback.onRulerReady();
    }
}
