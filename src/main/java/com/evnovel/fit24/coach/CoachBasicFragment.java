/*
 * Builds the first step of the application, a form for name, gender, birthday, height, weight and
 * introducer. Each field is prefilled from the shared infoCache through bindField, and both
 * navigation buttons share one BasicButtonListener that validates and saves the form. The birthday
 * is chosen through a date picker, not typed, and is kept as eight-digit yyyyMMdd text.
 */
package com.evnovel.fit24.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnovel.fit24.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CoachBasicFragment extends CoachFragment {
    public CoachBasicFragment() {
    }

    public CoachBasicFragment(Context context) {
        super(context);
    }

    /**
     * Highlights the left tab, the first step.
     */
    @Override
    int getNavIndex() {
        return 0;
    }

    @Override
    void inflateContent(LayoutInflater inflater, View pageView) {
        ViewGroup contentView = (ViewGroup)pageView.findViewById(R.id.cca_content);
        View buttonArea = pageView.findViewById(R.id.cca_btn_area);
        View basicView = inflater.inflate(R.layout.coach_apply_basic, contentView, true);
        EditText firstName = (EditText)basicView.findViewById(R.id.ccab_first_name);
        bindField(firstName, "firstname");
        EditText lastName = (EditText)basicView.findViewById(R.id.ccab_last_name);
        bindField(lastName, "lastname");
        RadioGroup genderGroup = (RadioGroup)basicView.findViewById(R.id.ccab_gender);
        EditText introducerText = (EditText)basicView.findViewById(R.id.ccab_introducer);
        bindField(introducerText, "introducer");
        TextView coachIdText = (TextView)basicView.findViewById(R.id.ccab_coach_id);
        // An absent advisorId yields an empty string, so the label shows no id rather than
        // failing.
        String coachId = getActivity().getSharedPreferences(
                "per_info.pref", Context.MODE_PRIVATE).getString("advisorId", "");
        readCachedValue(coachId, "advisorId");
        coachIdText.setText(getString(R.string.ccab_coach_id, coachId));
        // Restores the radio choice from the cache; any stored value other than male checks the
        // female button.
        if (infoCache.containsKey("gender")) {
            String gender = (String)infoCache.get("gender");
            int buttonId;
            if (gender.equals("male")) {
                buttonId = R.id.ccab_male;
            } else {
                buttonId = R.id.ccab_female;
            }
            genderGroup.check(buttonId);
        }

        Button birthdayButton = (Button)basicView.findViewById(R.id.ccab_birthday);
        bindField(birthdayButton, "birthday");
        // One format instance is handed to the birthday listener and through it to the date picker
        // callback, so the text written and the text read back use the same pattern.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        birthdayButton.setOnClickListener(new BirthdayClickListener(this, introducerText,
                birthdayButton, dateFormat));
        EditText heightText = (EditText)basicView.findViewById(R.id.ccab_tall);
        bindField(heightText, "height");
        EditText weightText = (EditText)basicView.findViewById(R.id.ccab_weight);
        bindField(weightText, "weight");
        buttonArea.setVisibility(View.VISIBLE);
        BasicButtonListener buttonListener =
                new BasicButtonListener(this, firstName, lastName, birthdayButton,
                        heightText, weightText, genderGroup, introducerText);
        // Both buttons get the same listener, which tells them apart by view id: cca_btn_1 goes
        // back, the other submits.
        ImageButton prevButton = (ImageButton)buttonArea.findViewById(R.id.cca_btn_1);
        prevButton.setOnClickListener(buttonListener);
        ImageButton nextButton = (ImageButton)buttonArea.findViewById(R.id.cca_btn_2);
        nextButton.setImageResource(R.drawable.btn_next_45);
        nextButton.setOnClickListener(buttonListener);
    }
}
