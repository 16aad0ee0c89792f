/*
 * Sends a contact inquiry to the shop server off the UI thread. onPreExecute shows a progress
 * dialog. doInBackground builds a form POST from device info, the product's catalog key, the
 * contact fields and the chosen time. onPostExecute dismisses the dialog and shows either a
 * network-error toast or a confirmation whose OK closes the contact screen. The task holds the
 * ContactFragment and reads its fields and views directly.
 */
package com.evnovel.fit24.store;

import com.evnovel.fit24.Constants;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class InquiryTask extends AsyncTask<Void, Void, Boolean>{

    /**
     * Created in onPreExecute and dismissed in showResult.
     */
    ProgressDialog progressDialog;
    final ContactFragment contactFragment;

    InquiryTask(ContactFragment fragment) {
        contactFragment = fragment;
    }

    /**
     * The edit's tag is the form parameter name, the same key ContactFragment uses for
     * preferences; untagged fields are not sent.
     */
    private void addParam(EditText edit, List<NameValuePair> params) {
        if (edit.getTag() != null) {
            params.add(new BasicNameValuePair((String) edit.getTag(), edit.getText().toString()));
        }
    }

    protected Boolean inquire(Void... voids) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost request = new HttpPost(Constants.url("https://android.shop.example/shop.php"));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // add params

            DeviceInfo.addParams(contactFragment.getActivity(), params);

            params.add(new BasicNameValuePair("action", "inquire"));
            params.add(new BasicNameValuePair("model", contactFragment.product.catalog));
            addParam(contactFragment.nameInput, params);
            addParam(contactFragment.phoneInput, params);
            addParam(contactFragment.lineInput, params);

            // The time is sent only when a button is checked, and the checked radio button's tag
            // supplies its value.
            if (contactFragment.timeGroup.getCheckedRadioButtonId() > 0) {
                RadioButton selectedRadioButton =(RadioButton) contactFragment.timeGroup
                        .findViewById(contactFragment.timeGroup.getCheckedRadioButtonId());
                params.add(new BasicNameValuePair("contactTime", (String)selectedRadioButton.getTag()));
            }

            // The form is URL-encoded as UTF-8, so names and ids outside ASCII are sent intact.
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = httpClient.execute( request);
            Log.e("Inquiry", "Inquiry " + response.getStatusLine().getStatusCode());
            // Only an HTTP 200 reply is parsed, and its JSON "result" string counts as success
            // when it begins with "200"; for example, "200 OK" gives true. Any other status, or
            // any exception while building, sending or parsing the request, ends in false.
            if (response.getStatusLine().getStatusCode() == 200) {
                String entityStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                JSONObject entityJson = new JSONObject(entityStr);
                String result = entityJson.getString("result");
                return result.startsWith("200");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The client's connections are shut down on every path, including after an exception.
            httpClient.getConnectionManager().shutdown();
        }
        return false;
    }

    protected  void showResult(Boolean result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // False covers both transport failures and a server result not starting with "200", so
        // both show the same network-error toast.
        if (!result) {
            Toast.makeText(contactFragment.getActivity(), R.string.network_err, Toast.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(contactFragment.getActivity())
                    .setTitle(R.string.buy_confirm_title)
                    .setMessage(contactFragment.getString(R.string.buy_confirm, contactFragment.getString(R.string.store_title_contact)))
                    .setPositiveButton(R.string.ok, new InquirySuccessListener(this))
                    .show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return inquire(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected  void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(contactFragment.getActivity(),
                contactFragment.getString(R.string.loading),
                contactFragment.getString(R.string.please_wait));
    }
}
