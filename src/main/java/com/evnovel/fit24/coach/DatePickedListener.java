/*
 * Receives the date chosen in the picker and writes it on the birthday button in the shared
 * yyyyMMdd format, the text BasicButtonListener later checks and saves.
 */
package com.evnovel.fit24.coach;

import android.widget.Button;

import com.evnovel.fit24.DateSelectedListener;

import java.text.DateFormat;
import java.util.Date;

class DatePickedListener implements DateSelectedListener {
    final BirthdayClickListener parent;
    private final DateFormat format;
    private final Button button;

    DatePickedListener(BirthdayClickListener parent, Button button, DateFormat format) {
        super();
        this.parent = parent;
        this.button = button;
        this.format = format;
    }

    @Override
    public void onDateSelected(Date date) {
        button.setText(this.format.format(date));
    }
}
