/*
 * Opens a date picker for the birthday button, starting from the date the button already shows or
 * from today when its text is empty or unreadable. The picked date comes back through
 * DatePickedListener, which writes it to the same button with the same DateFormat, so the text
 * stays in the form this listener parses.
 */
package com.evnovel.fit24.coach;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evnovel.fit24.DateTimeDialogFragment;
import com.evnovel.fit24.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

class BirthdayClickListener implements View.OnClickListener {
    final CoachBasicFragment fragment;
    private final EditText introducerField;
    private final DateFormat dateFormat;
    private final Button birthdayButton;

    BirthdayClickListener(CoachBasicFragment fragment, EditText introducerText, Button birthdayButton, DateFormat dateFormat) {
        super();
        this.fragment = fragment;
        this.introducerField = introducerText;
        this.birthdayButton = birthdayButton;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onClick(View buttonView) {
        InputMethodManager imm = (InputMethodManager)this.fragment.getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard, which may still be open from the introducer field, before the
        // dialog appears.
        imm.hideSoftInputFromWindow(introducerField.getWindowToken(), 0);
        Date date = null;
        if (birthdayButton.getText().length() > 0) {
            try {
                date = dateFormat.parse(birthdayButton.getText().toString());
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        }

        // Covers both an empty button and a parse failure, so the picker always opens on some
        // date.
        if (date == null) {
            date = new Date();
        }

        DateTimeDialogFragment dialogFragment = new DateTimeDialogFragment(date,
                new DatePickedListener(this, birthdayButton, dateFormat), true);
        FragmentTransaction fragmentTransaction =
                fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, dialogFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets the Back key remove the dialog instead of leaving the
        // page.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
