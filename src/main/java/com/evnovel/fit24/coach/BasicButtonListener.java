/*
 * Handles both navigation buttons of the basic-info form: the previous button pops the fragment
 * back stack, and the other validates and saves every field before moving on. Saving goes through
 * CoachFragment.saveField, which writes each value to per_info.pref and the shared infoCache;
 * gender goes only into infoCache. Once all checks pass it finishes the activity and opens a new
 * CoachActivity on the TYPE_COMM page.
 */
package com.evnovel.fit24.coach;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evnovel.fit24.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

class BasicButtonListener implements View.OnClickListener {
    final CoachBasicFragment fragment;
    private final EditText firstNameField;
    private final EditText lastNameField;
    private final Button birthdayField;
    private final EditText heightField;
    private final RadioGroup genderGroup;
    private final EditText introducerField;
    private final EditText weightField;

    BasicButtonListener(CoachBasicFragment fragment, EditText firstNameInput, EditText lastNameInput, Button birthdayInput, EditText heightInput, EditText weightInput, RadioGroup genderGroup, EditText introducerInput) {
        super();
        this.fragment = fragment;
        this.firstNameField = firstNameInput;
        this.lastNameField = lastNameInput;
        this.birthdayField = birthdayInput;
        this.heightField = heightInput;
        this.weightField = weightInput;
        this.genderGroup = genderGroup;
        this.introducerField = introducerInput;
    }

    @Override
    public void onClick(View buttonView) {
        if (buttonView.getId() == R.id.cca_btn_1) {
            fragment.getFragmentManager().popBackStack();
        } else if (fragment.saveField(firstNameField, "firstname",
                fragment.getString(R.string.ccab_first_name), true)
                && fragment.saveField(lastNameField, "lastname",
                        fragment.getString(R.string.ccab_last_name), true)
                && fragment.saveField(birthdayField, "birthday",
                        fragment.getString(R.string.ccab_birthday), true)
                && fragment.saveField(heightField, "height",
                        fragment.getString(R.string.ccab_tall), true)
                && fragment.saveField(weightField, "weight",
                        fragment.getString(R.string.ccab_weight), true)) {
            // Reached only when all five required fields are non-empty; the && chain stops at the
            // first empty one, so just one error dialog shows and the fields before it are already
            // saved.
            int buttonId = this.genderGroup.getCheckedRadioButtonId();
            // getCheckedRadioButtonId gives -1 when no gender is chosen, so the click then ends
            // here with no message.
            if (buttonId > 0) {
                Map infoCache = CoachFragment.infoCache;
                String gender;
                if (buttonId == R.id.ccab_male) {
                    gender = "male";
                } else {
                    gender = "female";
                }
                infoCache.put("gender", gender);
                DateFormat format = new SimpleDateFormat("yyyyMMdd");
                format.setLenient(false);
                try
                {
                    // parse reads only a leading match and may ignore trailing text, so the length
                    // check demands exactly eight characters; with leniency off, a month 13 or a
                    // day past the month's end is rejected rather than rolled over.
                    if (this.birthdayField.getText().toString().length() != 8) {
                        throw new RuntimeException("Err");
                    }
                    format.parse(this.birthdayField.getText().toString());
                } catch (Exception exception) {
                    fragment.showMessageDialog(fragment.getString(R.string.cae_error_birthday_msg));
                    return;
                }
                CoachActivity.introducerName = this.introducerField.getText().toString();
                // Introducer is optional: an empty field removes its saved value, saveField
                // returns true, and the page still advances.
                if (fragment.saveField(introducerField, "introducer",
                        fragment.getString(R.string.ccab_introducer), false)) {
                    fragment.getActivity().finish();
                    fragment.startActivity(fragment.buildIntent(PageType.TYPE_COMM));
                }
            }
        }
    }
}
