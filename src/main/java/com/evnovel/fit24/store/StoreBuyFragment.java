/*
 * Shows the order form for one sale item, validates it and hands it to OrderTask.
 * createContentView inflates the layout, finds the fields and radio groups that OrderTask later
 * reads, and refills contact details from store.pref. Pressing send checks the required inputs in
 * order; if they pass, it saves the details back to store.pref and then starts the task. The
 * company area's visibility follows its radio button through CompanyAreaToggleListener.
 */
package com.evnovel.fit24.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

public class StoreBuyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These views are read directly by OrderTask and are assigned only in createContentView.
	 */
	EditText numberField;
	EditText receiverField;
	EditText lineField;
	EditText emailField;
	EditText phoneField;
	EditText addressField;
	EditText companyField;
	EditText noField;
	RadioGroup contactTimeGroup;
	RadioGroup guiGroup;
	/**
	 * Set by the item constructor, or rebuilt from the catalog argument when the view is created.
	 */
	SaleItem item;

	public StoreBuyFragment(SaleItem item) {
		this.item = item;
		// The catalog key outlives a rebuild through the empty constructor.
		Bundle args = new Bundle();
		args.putString("catalog", item.catalog);
		setArguments(args);
	}

	public StoreBuyFragment() {
	}

	/**
	 * The view tag serves as the preference key; untagged fields are skipped, as they are in
	 * OrderTask.
	 */
	private void saveField(SharedPreferences.Editor editor, EditText field) {
		String key = (String) field.getTag();
		if (key != null) {
			editor.putString(key, field.getText().toString());
		}
	}

	/**
	 * A tagged field with no saved value is set to an empty string.
	 */
	private void restoreField(SharedPreferences prefs, EditText field) {
		String key = (String) field.getTag();
		if (key != null) {
			String value = prefs.getString(key, "");
			field.setText(value);
		}
	}

	/**
	 * Stops at the first failed check, so only one alert appears, for the earliest of number,
	 * receiver, phone, address, contact time and the gui group. The email, line, company and no
	 * fields are optional.
	 */
	private boolean validateForm() {
		boolean passed = validateText(numberField, getString(R.string.store_number));
		passed = passed && validateText(receiverField, getString(R.string.store_reciver));
		passed = passed && validateText(phoneField, getString(R.string.store_phone));
		passed = passed && validateText(addressField, getString(R.string.store_address));
		passed = passed && validateGroup(contactTimeGroup, getString(R.string.store_time));
		passed = passed && validateGroup(guiGroup, getString(R.string.store_data));
		return passed;
	}

	/**
	 * Empty means zero characters; a field holding only spaces passes.
	 */
	private boolean validateText(EditText field, String name) {
		if (field.getText().toString().length() == 0) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.cae_error_title).setMessage(getString(R.string.cae_error_msg, new Object[] { name })).create();

			dialog.setButton(getString(R.string.ok), new EmptyFieldDialogListener(this));
			dialog.show();
			return false;
		}
		return true;
	}

	private boolean validateGroup(RadioGroup group, String name) {
		// -1 means no button in the group is checked.
		if (group.getCheckedRadioButtonId() < 0) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.cae_error_title).setMessage(getString(R.string.cae_error_msg, new Object[] { name })).create();

			dialog.setButton(getString(R.string.ok), new EmptyChoiceDialogListener(this));
			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Commits the contact details before the task starts. numberField is not among the saved
	 * fields, so it is never restored.
	 */
	private void submitOrder() {
		Activity activity = getActivity();
		SharedPreferences prefs = activity.getSharedPreferences("store.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		saveField(editor, lineField);
		saveField(editor, receiverField);
		saveField(editor, emailField);
		saveField(editor, phoneField);
		saveField(editor, addressField);
		saveField(editor, companyField);
		saveField(editor, noField);
		editor.commit();
		(new OrderTask(this)).execute(new Void[0]);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// After a rebuild through the empty constructor, item is null, so it is recreated from the
		// saved catalog id. Failing that, the first stored item is used, which needs at least one
		// stored entry because get(0) on an empty list throws.
		if (item == null && getArguments() != null)
			item = new SaleItem(getActivity(), getArguments().getString("catalog"));
		if (item == null)
			item = SaleItem.loadItems(getActivity()).get(0);
		View root = inflater.inflate(R.layout.store_buy, container, false);
		ScrollView scroll = (ScrollView) root.findViewById(R.id.store_scroll);
		TextView type = (TextView) root.findViewById(R.id.store_type);
		type.setText(item.displayName);
		View company = root.findViewById(R.id.store_company_area);
		RadioButton companyBtn = (RadioButton) root.findViewById(R.id.store_three);
		companyBtn.setOnCheckedChangeListener(new CompanyAreaToggleListener(
				this, company, scroll));
		Button backBtn = (Button) root.findViewById(R.id.store_back);
		backBtn.setOnClickListener(this);
		Button sendBtn = (Button) root.findViewById(R.id.store_send);
		sendBtn.setOnClickListener(this);
		numberField = (EditText) root.findViewById(R.id.store_number);
		SharedPreferences prefs = getActivity().getSharedPreferences("store.pref", Context.MODE_PRIVATE);
		receiverField = (EditText) root.findViewById(R.id.store_receiver);
		restoreField(prefs, receiverField);
		lineField = (EditText) root.findViewById(R.id.store_line);
		restoreField(prefs, lineField);
		emailField = (EditText) root.findViewById(R.id.store_email);
		restoreField(prefs, emailField);
		phoneField = (EditText) root.findViewById(R.id.store_phone);
		restoreField(prefs, phoneField);
		addressField = (EditText) root.findViewById(R.id.store_address);
		restoreField(prefs, addressField);
		companyField = (EditText) root.findViewById(R.id.store_company);
		restoreField(prefs, companyField);
		noField = (EditText) root.findViewById(R.id.store_no);
		restoreField(prefs, noField);
		contactTimeGroup = (RadioGroup) root.findViewById(R.id.store_contact_time);
		guiGroup = (RadioGroup) root.findViewById(R.id.store_gui);
		return root;
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard first for either button, using numberField's window token.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.store_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.store_send:
			if (validateForm())
				submitOrder();
			break;
		}
	}

}
