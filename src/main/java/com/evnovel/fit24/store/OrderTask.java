/*
 * Sends a purchase order to the store server in the background and reports the outcome.
 * onPreExecute shows a progress dialog on the UI thread. doInBackground builds a form POST from
 * the fragment's current inputs and the selected item. onPostExecute dismisses the dialog, then
 * shows either a network-error toast or a confirmation whose OK button leaves the buy form. The
 * fragment's fields must already be set up, as createContentView does, before execute is called.
 */
package com.evnovel.fit24.store;

import com.evnovel.fit24.Constants;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class OrderTask extends AsyncTask<Void, Void, Boolean> {
		final StoreBuyFragment fragment;
		/**
		 * Created in onPreExecute and dismissed in showResult; AsyncTask runs onPreExecute before
		 * onPostExecute, so the dialog exists by the time it is dismissed.
		 */
		ProgressDialog progressDialog;

		OrderTask(StoreBuyFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * Uses the field's view tag as the form parameter name, so a field with no tag is left out
		 * of the request.
		 */
		private void addField(EditText field, List<NameValuePair> nvp) {
			String key = (String) field.getTag();
			if (key != null) {
				nvp.add(new BasicNameValuePair(key, field.getText().toString()));
			}
		}

		/**
		 * Returns true only when the HTTP status is 200 and the JSON result string starts with
		 * "200". For example, a result of "200 OK" gives true and "500" gives false. Any exception
		 * or other status also gives false.
		 */
		protected Boolean sendOrder(Void params[]) {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httpRequet = new HttpPost(Constants.url("https://store.example/shop.php"));
				List<NameValuePair> nvp = new ArrayList<NameValuePair>();
				DeviceInfo.addParams(fragment.getActivity(), nvp);
				nvp.add(new BasicNameValuePair("action", "order"));
				nvp.add(new BasicNameValuePair("model", fragment.item.catalog));
				addField(fragment.numberField, nvp);
				addField(fragment.receiverField, nvp);
				addField(fragment.lineField, nvp);
				addField(fragment.emailField, nvp);
				addField(fragment.phoneField, nvp);
				addField(fragment.addressField, nvp);
				addField(fragment.companyField, nvp);
				addField(fragment.noField, nvp);
				// getCheckedRadioButtonId returns -1 when nothing is picked; the picked button's
				// tag becomes the parameter value.
				if (fragment.contactTimeGroup.getCheckedRadioButtonId() > 0) {
					RadioButton rb = (RadioButton) fragment.contactTimeGroup.findViewById(fragment.contactTimeGroup.getCheckedRadioButtonId());
					if (rb != null) {
						String key = (String) rb.getTag();
						nvp.add(new BasicNameValuePair("contactTime", key));
					}
				}
				if (fragment.guiGroup.getCheckedRadioButtonId() > 0) {
					RadioButton rb = (RadioButton) fragment.guiGroup.findViewById(fragment.guiGroup.getCheckedRadioButtonId());
					if (rb != null) {
						String key = (String) rb.getTag();
						nvp.add(new BasicNameValuePair("gui", key));
					}
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
				httpRequet.setEntity(entity);
				HttpResponse httpResp = httpClient.execute(httpRequet);
				Log.e("Buy", "buy " + httpResp.getStatusLine().getStatusCode());
				if (httpResp.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
					JSONObject json = new JSONObject(strResult);
					String result = json.getString("result");
					boolean success = result.startsWith("200");
					return Boolean.valueOf(success);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return Boolean.valueOf(false);
			} finally {
				// Runs on every path, releasing the client's connections after success, failure or
				// exception.
				httpClient.getConnectionManager().shutdown();
			}
			return Boolean.valueOf(false);
		}

		protected void showResult(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// False covers both transport failures and an order the server rejected, so both cases
			// show the same network-error toast.
			if (!result.booleanValue()) {
				Toast.makeText(fragment.getActivity(), com.evnovel.fit24.R.string.network_err, Toast.LENGTH_LONG).show();
			} else {
				(new android.app.AlertDialog.Builder(
						fragment.getActivity())).setTitle(com.evnovel.fit24.R.string.buy_confirm_title)
						.setMessage(fragment.getString(com.evnovel.fit24.R.string.buy_confirm, new Object[] { fragment.getString(com.evnovel.fit24.R.string.store_title_buy) }))
						.setPositiveButton(com.evnovel.fit24.R.string.ok, new OrderResultDialogListener(this)).show();
			}
		}

		@Override
		protected Boolean doInBackground(Void params[]) {
			return sendOrder(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog
					.show(fragment.getActivity(),
							fragment.getString(com.evnovel.fit24.R.string.loading),
							fragment.getString(com.evnovel.fit24.R.string.please_wait));
		}
	}
