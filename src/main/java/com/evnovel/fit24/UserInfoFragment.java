/*
 * A profile setup form with age, height, weight and optional target weight, plus gender, home
 * display, weight digits and automatic BMR choices. createContentView fills each control from
 * per_info.pref. The done button validates the input, writes it back, records today's weight and
 * opens HomeFragment. The help button shows only when SaleItem.hasCatalog is true.
 */
package com.evnovel.fit24;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;
import com.evnovel.fit24.store.SaleItem;

import java.lang.ref.WeakReference;
import java.util.Date;

public class UserInfoFragment extends BaseFragment implements OnClickListener
{
	RadioGroup homeRadioGroup, sexRadioGroup, weightDigitsRadioGroup, autoBmrGroup;
	EditText ageET, heightET, weightET,targetWeightET;
	Button weightHelpButton;

	/**
	 * Reuses the first "weight" entry of today's record, creating the day if needed. Otherwise it
	 * builds a new entry with id -1, owned by that day, and saves the value either way.
	 */
	private void saveWeight(float value)
	{
		DailyRecord record = DailyRecord.getOrCreateDay(this.getActivity(), new Date());
		RecordEntry measurement = null;

		for (RecordEntry entry : record.measurements)
		{
			if (entry.name.equals("weight"))
			{
				measurement = entry;
				break;
			}
		}

		if (measurement == null)
		{
			measurement = new RecordEntry();
			measurement.date = record.dateText;
			measurement.id = -1;
			measurement.name = "weight";
			measurement.owner = new WeakReference<DailyRecord>(record);
			measurement.type = RecordEntry.TYPE_NUMBER;
		}

		measurement.value = value;
		measurement.save(getActivity());
	}

	/**
	 * Leaves the layout's text alone when the key is absent. Values are read as strings because
	 * onClick stores them with putString.
	 */
	private void restoreText(EditText text,String name){
		SharedPreferences pref_per = getActivity().getSharedPreferences(
				"per_info.pref", Context.MODE_PRIVATE);

		if(pref_per.contains(name)){
			text.setText(pref_per.getString(name, ""));
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View firstPageView = inflater.inflate(R.layout.first_page, container,
				false);

		ageET = (EditText) firstPageView.findViewById(R.id.f_age);
		restoreText(ageET,"age");

		heightET = (EditText) firstPageView.findViewById(R.id.f_height);
		restoreText(heightET,"height");

		weightET = (EditText) firstPageView.findViewById(R.id.f_weight);
		restoreText(weightET,"weight");

		targetWeightET = (EditText) firstPageView.findViewById(R.id.f_target_weight);
		restoreText(targetWeightET,"targetWeight");

		weightHelpButton = (Button) firstPageView.findViewById(R.id.f_weight_htlp);
		if (!SaleItem.hasCatalog(getActivity())) {
			weightHelpButton.setVisibility(View.INVISIBLE);
		}else {
			weightHelpButton.setVisibility(View.VISIBLE);
		}
		weightHelpButton.setOnClickListener(new WeightHelpClickListener(this));

		SharedPreferences pref_per = getActivity().getSharedPreferences(
				"per_info.pref", Context.MODE_PRIVATE);

		homeRadioGroup = (RadioGroup) firstPageView.findViewById(R.id.f_main);
		// Code 0 maps to f_diff, 1 to f_now and 2 to f_target. onClick writes the same mapping, so
		// change both together; any other code leaves no button checked.
		switch (pref_per.getInt("main_show", 0)) {
		case 0:
			homeRadioGroup.check(R.id.f_diff);
			break;
		case 2:
			homeRadioGroup.check(R.id.f_target);
			break;
		case 1:
			homeRadioGroup.check(R.id.f_now);
			break;
		}
		sexRadioGroup = (RadioGroup) firstPageView.findViewById(R.id.f_sex);
		// Only "male" or "female" checks a button; with neither, the done button stops at the
		// gender error.
		if (pref_per.contains("gender"))
		{
			String gender = pref_per.getString("gender", "");
			if (gender.equals("male"))
				sexRadioGroup.check(R.id.f_male);
			else if (gender.equals("female"))
				sexRadioGroup.check(R.id.f_female);
		}

		weightDigitsRadioGroup = (RadioGroup) firstPageView.findViewById(R.id.f_weight_record);
		// Missing keys default to one-digit weights and to automatic BMR on.
		boolean twoDigit = pref_per.getBoolean("weight_two_digit", false);
		weightDigitsRadioGroup.check(twoDigit ? R.id.f_two_digit : R.id.f_one_digit);

		autoBmrGroup = (RadioGroup) firstPageView.findViewById(R.id.f_bmr);
		boolean autoBmr = pref_per.getBoolean("auto_bmr", true);
		autoBmrGroup.check(autoBmr ? R.id.f_bmr_open : R.id.f_bmr_close);

		ImageButton doneButton = (ImageButton) firstPageView
				.findViewById(R.id.f_next);
		doneButton.setOnClickListener(this);

		return firstPageView;
	}

	/**
	 * Empty text fails; otherwise Float.parseFloat decides, so " 60.5 " and "1e2" pass while
	 * "60kg" fails.
	 */
	private boolean isValidNumber(EditText field) {
		try {
			if (field.getText().toString().length() != 0) {
				Float.parseFloat(field.getText().toString());
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	private void showErrorDialog(String field) {
		AlertDialog.Builder err = new AlertDialog.Builder(getActivity());
		err.setTitle(R.string.cae_error_title);
		err.setMessage(getString(R.string.cae_error_msg, field));
		err.setPositiveButton(R.string.ok, null);
		err.show();
	}

	@Override
	public void onClick(View v) {
		// Every per_info edit stays in this editor until the final commit, so an early return for
		// an invalid field discards them all.
		Editor editor = getActivity().getSharedPreferences(
				"per_info.pref", Context.MODE_PRIVATE).edit();

		switch (homeRadioGroup.getCheckedRadioButtonId()) {
		case R.id.f_diff:
			editor.putInt("main_show", 0);
			break;
		case R.id.f_target:
			editor.putInt("main_show", 2);
			break;
		case R.id.f_now:
			editor.putInt("main_show", 1);
			break;
		}

		// Checks run in the order gender, age, height, weight, and the dialog names only the first
		// field that fails.
		switch (sexRadioGroup.getCheckedRadioButtonId()) {
		case R.id.f_male:
			editor.putString("gender", "male");
			break;
		case R.id.f_female:
			editor.putString("gender", "female");
			break;
		default:
			showErrorDialog(getString(R.string.f_sex));
			return;
		}

		editor.putBoolean("weight_two_digit",
			weightDigitsRadioGroup.getCheckedRadioButtonId() == R.id.f_two_digit);

		editor.putBoolean("auto_bmr",
			autoBmrGroup.getCheckedRadioButtonId() == R.id.f_bmr_open);

		// age
		if (!isValidNumber(ageET)) {
			showErrorDialog(getString(R.string.f_age));
			return;
		}
		editor.putString("age", ageET.getText().toString());

		// height
		if (!isValidNumber(heightET)) {
			showErrorDialog(getString(R.string.f_height));
			return;
		}
		editor.putString("height", heightET.getText().toString());

		// weight
		if (!isValidNumber(weightET)) {
			showErrorDialog(getString(R.string.f_weight));
			return;
		}
		editor.putString("weight", weightET.getText().toString());
		// The weight goes into today's record at once, apart from the preferences.
		saveWeight(Float.parseFloat(weightET.getText().toString()));

		//target weight
		try {
			if (isValidNumber(targetWeightET)) {
				editor.putString("targetWeight", targetWeightET.getText().toString());
				SharedPreferences pref = getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
				Editor et = pref.edit();
				et.putFloat("target_kg", Float.parseFloat(targetWeightET.getText().toString()));
				et.commit();
			}
		} catch (Exception e) {
		}

		InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ageET.getWindowToken(), 0);


		// "done" is set only after every required field has passed.
		editor.putBoolean("done", true);
		editor.commit();

		// The form is removed without a back-stack entry, so back does not return to it.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.fragment_container, new HomeFragment());
		transaction.commit();

	}
}
