/*
 * Collects a contact inquiry for one product: a name, a line id or phone number, and a preferred
 * contact time. createContentView builds the view and prefills the text fields from "store.pref",
 * using each field's view tag as the key. A Send click runs validateForm, which stops at the first
 * missing field with an alert. saveAndSubmit then stores the fields again and starts an
 * InquiryTask that reads the fields and product straight from this fragment; Back pops the back
 * stack.
 */
package com.evnovel.fit24.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.BaseFragment;

import java.util.List;

public class ContactFragment extends BaseFragment implements  View.OnClickListener {

    /**
     * Set by the SaleItem constructor, or rebuilt in createContentView after the empty constructor
     * leaves it null.
     */
    SaleItem product;
    EditText nameInput;
    EditText lineInput;
    EditText phoneInput;
    RadioGroup timeGroup;

    public ContactFragment() {

    }

    public ContactFragment (SaleItem product) {
        this.product = product;
        // The catalog key outlives a rebuild through the empty constructor.
        Bundle args = new Bundle();
        args.putString("catalog", product.catalog);
        setArguments(args);
    }

    /**
     * The view's tag string is the preference key; fields without a tag are not persisted.
     */
    private void saveField(SharedPreferences.Editor editor, EditText edit) {
        String key =(String) edit.getTag();
        if (key != null) {
            editor.putString(key, edit.getText().toString());
        }
    }

    /**
     * A key that was never saved restores as an empty string.
     */
    private void restoreField(SharedPreferences sharedPref, EditText edit) {
        String key =(String)edit.getTag();
        if ( key != null) {
            edit.setText(sharedPref.getString(key, ""));
        }
    }

    /**
     * Checks run in order: name, then line-or-phone, then time. Only the first failure shows a
     * dialog, and true is returned only when all three pass.
     */
    private boolean validateForm() {
        boolean validate = false;
        if (validateText(nameInput, getString(R.string.store_name))) {
            // either a line id or a phone number is required
            if (lineInput.getText().toString().length() == 0 && phoneInput.getText().toString().length() == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.cae_error_title)
                        .setMessage(R.string.ccac_phone_required)
                        .setPositiveButton(R.string.ok, new PhoneRequiredListener(this))
                        .show();
            } else if (validateTimeGroup(timeGroup, getString(R.string.store_time))) {
                validate = true;
            }
        }

        return validate;
    }

    /**
     * Empty text shows an error naming the field through the formatted cae_error_msg string and
     * returns false; text of only spaces counts as filled.
     */
    private boolean validateText(EditText edit, String fieldName) {
        if (edit.getText().toString().length() == 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.cae_error_title)
                    .setMessage(getString(R.string.cae_error_msg, fieldName))
                    .setPositiveButton(R.string.ok, new FieldErrorListener(this))
                    .show();
            return false;
        }
        return true;
    }

    private boolean validateTimeGroup(RadioGroup group, String fieldName) {
        int selected = group.getCheckedRadioButtonId();

        // getCheckedRadioButtonId gives -1 when nothing is checked, which this negative test
        // catches.
        if (selected < 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.cae_error_title)
                    .setMessage(getString(R.string.cae_error_msg, fieldName))
                    .setPositiveButton(R.string.ok, new RadioErrorListener(this))
                    .show();
            return false;
        }
        return true;
    }

    private void saveAndSubmit () {
        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences("store.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        saveField(editor, lineInput);
        saveField(editor, nameInput);
        saveField(editor, phoneInput);
        // commit writes synchronously, so the values are stored before the network task starts.
        editor.commit();
        //start http post
        InquiryTask httpTask = new InquiryTask(this);
        httpTask.execute();
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a rebuild through the empty constructor, the "catalog" argument recreates the
        // product. With neither a product nor an argument, the first loaded item is used, so the
        // screen always has a product to show.
        if (product == null && getArguments() != null)
            product = new SaleItem(getActivity(), getArguments().getString("catalog"));
        if ( product == null ) {
            List<SaleItem> products = SaleItem.loadItems(getActivity());
            product = products.get(0);
        }
        View result = inflater.inflate(R.layout.store_contact,container, false);
        ((TextView)result.findViewById(R.id.store_contact_type)).setText(product.displayName);
        // This is the same preference file that saveAndSubmit writes, so the last submitted values
        // reappear.
        SharedPreferences lastSaved = getActivity()
                .getSharedPreferences("store.pref", Context.MODE_PRIVATE);
        lineInput = result.findViewById(R.id.store_contact_line);
        restoreField(lastSaved, lineInput);
        nameInput = result.findViewById(R.id.store_contact_name);
        restoreField(lastSaved, nameInput);
        phoneInput = result.findViewById(R.id.store_contact_phone);
        restoreField(lastSaved, phoneInput);
        timeGroup = result.findViewById(R.id.store_contact_time_group);
        result.findViewById(R.id.store_contact_back).setOnClickListener(this);
        result.findViewById(R.id.store_contact_send).setOnClickListener(this);
        return result;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either button acts, using the name field's window token.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.store_contact_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.store_contact_send:
                if ( validateForm() ) {
                    saveAndSubmit();
                }
                break;
        }
    }
}
