/*
 * Registers the device for push messages and reports the registration id to a server. register
 * checks device and manifest support and asks GCM for an id only when none is stored.
 * registerIdWithServer posts the id with device details as a UTF-8 form and accepts a JSON result
 * that begins with "200".
 */
package com.evnovel.fit24;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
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

public abstract class GcmHelper {
	static String TAG = "GCMHelper";
	static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public static boolean register(Context context)
	{
		// Stays false when an id already exists or a check throws. True only means a registration
		// request went out; the id itself arrives later through GCM's callback.
		boolean result = false;
		
		try
		{
			GCMRegistrar.checkDevice(context);

			GCMRegistrar.checkManifest(context);
	
			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(context);
	
			// Check if regid already presents
			if (regId.equals("")) {
				Log.e(TAG, "Need registere");
	
				// Register with GCM
				GCMRegistrar.register(context, SENDER_ID);
				result = true;
			} else {
				Log.e(TAG, "Already registered");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	public static boolean registerIdWithServer(Context context, String regId)
	{
		boolean ok = false;
		
		//send regId to server
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(Constants.url("http://api.example/gcm.php"));
		// The form holds the DeviceInfo parameters, then action, the id, and the SIM and network
		// operator codes from TelephonyManager.
		List<NameValuePair> params = new ArrayList<NameValuePair>(DeviceInfo.getParamCount() + 2);
		DeviceInfo.addParams(context, params);
		params.add(new BasicNameValuePair("action", "registerId"));
		params.add(new BasicNameValuePair("regId", regId));

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		params.add(new BasicNameValuePair("simOperator", telephonyManager.getSimOperator()));
		params.add(new BasicNameValuePair("networkOperator", telephonyManager.getNetworkOperator()));

		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse resp = client.execute(post);
			Log.e(TAG, "Status " + resp.getStatusLine().getStatusCode());

			if (resp.getStatusLine().getStatusCode() == 200) {
				String jsonString = EntityUtils.toString(resp.getEntity(), "UTF-8");
				JSONObject json = new JSONObject(jsonString);

				String result = json.getString("result");

				Log.e("Reg", regId + "," + result);
				
		    	// Only a result that begins with "200" counts as success. A missing result key
		    	// throws JSONException, which the catch rethrows.
		    	if (result.startsWith("200")) {
		    		ok = true;
		    	}
			}
		}catch(Exception e)
		{
			// Network, encoding and JSON failures leave as their original exception, unchecked at
			// compile time. The throw keyword only tells the compiler that this path ends.
			throw sneakyThrow(e);
		}finally
		{
			// releases the connection, also when the response body was not read
			client.getConnectionManager().shutdown();
		}

		return ok;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// At the call site T is inferred as RuntimeException, so no throws clause is demanded. The
		// cast is erased, and the original exception is thrown untouched.
		throw (T) t;
	}
}
