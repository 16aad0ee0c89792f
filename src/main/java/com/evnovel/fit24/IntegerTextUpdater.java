/*
 * Posted runnable that sets a whole-number string, formatted earlier by ValueChangeHandler, as a
 * TextView's text when the view's message queue runs it.
 */
package com.evnovel.fit24;

import android.widget.TextView;

class IntegerTextUpdater implements Runnable {
    final ValueChangeHandler handler;

    private final TextView textView;
    private final String text;

    IntegerTextUpdater(ValueChangeHandler handler,
                       TextView textView,
                       String text) {
        this.handler = handler;
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void run() {
        textView.setText(text);
    }
}
