/*
 * Base for the coach application pages: it inflates a shared frame with a three-tab navigation bar
 * and a content area, then lets each subclass fill the content through inflateContent and pick its
 * active tab through getNavIndex. Form values live in the static infoCache, loaded from
 * per_info.pref and written back field by field through saveField, so every page in the process
 * sees the same values. The class also supplies helpers the listeners and tasks call back into:
 * intents for the next page, web pages in a dialog, and error dialogs.
 */
package com.evnovel.fit24.coach;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public abstract class CoachFragment extends BaseFragment {
    /**
     * Shared across all coach pages. Values mirror per_info.pref as strings. It is created by the
     * Context constructor, or by createContentView for a page rebuilt through the no-arg one.
     */
    static Map infoCache;
    /**
     * Set by SubmitTask and RelieveTask before their background work and dismissed by them
     * afterwards; one field serves whichever task is running.
     */
    ProgressDialog progressDialog;
    TextWatcher textWatcher = new FieldTextWatcher(this);

    public CoachFragment() {
    }

    public CoachFragment(Context context) {
        // A page built by the no-arg constructor (as the system rebuilds one after a restart)
        // fills the cache in createContentView when no page here has done so.
        if (infoCache == null) {
            infoCache = new HashMap();
        }
        loadPreferences(context);
    }

    /**
     * Tab i gets the active color and the onlinecoach_status_btn_i drawable when it equals
     * getNavIndex, else the inactive ones; the center text is always replaced by getTitle.
     */
    private void setupNavTabs(View view) {
        TextView[] textViewsArray = new TextView[3];
        textViewsArray[0] = (TextView)view.findViewById(R.id.cca_left_tv);
        textViewsArray[1] = (TextView)view.findViewById(R.id.cca_center_tv);
        textViewsArray[2] = (TextView)view.findViewById(R.id.cca_right_tv);

        ImageView[] imageViewsArray = new ImageView[3];
        imageViewsArray[0] = (ImageView)view.findViewById(R.id.cca_left_iv);
        imageViewsArray[1] = (ImageView)view.findViewById(R.id.cca_center_iv);
        imageViewsArray[2] = (ImageView)view.findViewById(R.id.cca_right_iv);

        textViewsArray[1].setText(getTitle());
        int activeTabIndex = getNavIndex();
        for (int i = 0; i <= 2; ++i) {
            int resId;
            if (i == activeTabIndex) {
                resId = R.color.cca_nav_active;
            } else {
                resId = R.color.cca_nav_inactive;
            }
            int tabColor = getResources().getColor(resId);
            textViewsArray[i].setTextColor(tabColor);
            if (i == activeTabIndex) {
                resId = R.drawable.onlinecoach_status_btn_i;
            } else {
                resId = R.drawable.onlinecoach_status_btn_o;
            }
            imageViewsArray[i].setImageResource(resId);
        }
    }

    abstract int getNavIndex();

    /**
     * The page is passed as the enum ordinal, so reordering PageType changes which page an intent
     * opens.
     */
    Intent buildIntent(PageType pageType) {
        Activity activity = this.getActivity();
        Intent intent =  new Intent(activity, CoachActivity.class);
        intent.putExtra(CoachActivity.EXTRA_TYPE, pageType.ordinal());
        return intent;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads only while the cache is still null, so values already edited in this process are
        // not overwritten from disk.
        if (infoCache == null) {
            infoCache = new HashMap();
            loadPreferences(getActivity());
        }
        View view = inflater.inflate(R.layout.coach_apply, container, false);
        setupNavTabs(view);
        inflateContent(inflater, view);
        return view;
    }

    /**
     * Copies every per_info.pref entry into infoCache as its toString text, so a stored number
     * becomes a string such as 170; infoCache must already exist when this runs.
     */
    static void loadPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "per_info.pref", Context.MODE_PRIVATE);
        Map<String, ?> preferencesMap = preferences.getAll();
        Iterator<? extends Entry<String, ?>> iterator = preferencesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, ?> entry = iterator.next();
            infoCache.put(entry.getKey(), entry.getValue().toString());
        }

        // Falls back to the target weight from data.pref. An unset target formats as "-1.0"; the
        // decimal separator is a point in every locale, as the server reads it.
        if (!infoCache.containsKey("weight")) {
            preferences = context.getSharedPreferences("data.pref", Context.MODE_PRIVATE);
            float weight = preferences.getFloat("target_kg", -1.0f);
            // For example a target of 65.44 kg is stored as 65.4, one decimal place.
            infoCache.put("weight", String.format(Locale.US, "%.1f", weight));
        }
    }

    abstract void inflateContent(LayoutInflater inflater, View view);

    /**
     * Fills a view from the cache when the key is present and leaves it as is otherwise. Only
     * EditText fields get the shared text watcher; a Button such as the birthday one is filled but
     * not watched, and any other view type is ignored.
     */
    void bindField(View view, String key) {
        if (view instanceof EditText) {
            EditText editText = (EditText)view;
            editText.addTextChangedListener(this.textWatcher);
            if (infoCache.containsKey(key)) {
                String text = (String) infoCache.get(key);
                editText.setText(text);
            }
        } else if (view instanceof Button) {
            Button button = (Button)view;
            if (infoCache.containsKey(key)) {
                String text = (String)infoCache.get(key);
                button.setText(text);
            }
        }
    }

    /**
     * A null or missing value clears the view instead of leaving old text.
     */
    void bindText(TextView view, Map info, String key) {
        if (info.get(key) == null) {
            view.setText("");
        } else {
            view.setText((CharSequence)info.get(key));
        }
    }

    /**
     * Shows the URL in a dialog-hosted WebView with JavaScript on; links stay inside it through
     * LoadingWebViewClient.
     */
    void showWebPage(String url) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        WebView webView = new WebView(this.getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new LoadingWebViewClient(this));
        LinearLayout layout = new LinearLayout(this.getActivity());
        EditText editText = new EditText(this.getActivity());
        editText.setVisibility(View.GONE);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogBuilder.setView(layout);
        AlertDialog alertDialog = dialogBuilder.show();
        // The chrome client is attached after show because it needs the AlertDialog to dismiss
        // when the page closes its window.
        webView.setWebChromeClient(new CloseWindowChromeClient(this, alertDialog));
    }

    void readCachedValue(String first, String key) {
        if (infoCache.containsKey(key)) {
            String cachedValue =(String)infoCache.get(key);
        }
    }

    /**
     * Returns false only when a required field is empty, after showing an error naming it. A
     * non-empty value is committed to per_info.pref and cached; an empty one removes the key from
     * both, so a cleared field does not keep its old value. For example an empty optional
     * introducer removes introducer and returns true.
     */
    boolean saveField(View view, String key, String name, boolean required) {
        boolean hasValue = true;
        String value = null;
        if (view instanceof EditText) {
            EditText editText = (EditText)view;
            if (editText.getText().length() != 0) {
                value = editText.getText().toString();
            }
        } else if (view instanceof Button) {
            Button button = (Button)view;
            if (button.getText().length() != 0) {
                value = button.getText().toString();
            }
        }

        if (value != null) {
            SharedPreferences preferences = this.getActivity().getSharedPreferences(
                    "per_info.pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value).commit();
            infoCache.put(key, value);
        } else {
            SharedPreferences preferences = this.getActivity().getSharedPreferences(
                    "per_info.pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key).commit();
            infoCache.remove(key);
            if (required) {
                showErrorDialog(name);
                hasValue = false;
            }
        }

        return hasValue;
    }

    /**
     * Formats the field name into the missing-field message, for example the localized first-name
     * label.
     */
    void showErrorDialog(String fieldName) {
        new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.cae_error_title)
                .setMessage(getString(R.string.cae_error_msg, new Object[] { fieldName }))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Pages that don't override this, such as the basic form, also show the waiting title in the
     * center tab.
     */
    String getTitle() {
        return this.getString(R.string.cca_waiting);
    }

    /**
     * Shows a free-form error message with a single OK button, as used for network failures and a
     * bad birthday.
     */
    void showMessageDialog(String message) {
        new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.err_title).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }
}
