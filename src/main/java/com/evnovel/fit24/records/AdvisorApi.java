/*
 * Client for an advisor service. Each network call builds a form-encoded POST holding an action
 * name, the device fields from DeviceInfo and, for some calls, user fields. It sends the POST to
 * one endpoint and reads the status code or the JSON reply. The server's view of the advisor
 * relationship is cached in the "coach.pref" preferences: fetchStatus clears and rewrites that
 * cache, and appointAdvisor, assignAdvisor and relieveAdvisor call fetchStatus after success so
 * the cache follows each change. loadCoachStatus reads the cache back without any network access,
 * while the network calls block the calling thread.
 */
package com.evnovel.fit24.records;

import com.evnovel.fit24.Constants;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdvisorApi {
	/**
	 * Status values compared against the "status" field of fetchStatus replies; only
	 * statusHasAdvisor and statusAppointRequested are tested in this class.
	 */
	static String statusNoAdvisor = "noAdvisor";
	static String statusAssignRequested = "assignRequested";
	static String statusAppointRequested = "appointRequested";
	static String statusFormFilled = "formFilled";
	static String statusHasAdvisor = "hasAdvisor";
	static String statusRelieveRequested = "relieveRequested";
	/**
	 * Action values sent as the "action" form field, which selects the server operation on the
	 * shared endpoint.
	 */
	static String actionStatus = "status";
	static String actionRelieveAdvisor = "relieveAdvisor";
	static String actionAssignAdvisor = "assignAdvisor";
	static String actionAppointAdvisor = "appointAdvisor";
	static String actionValidateAdvisor ="validateAdvisor";
	static String actionAssignAvailable = "assignAvailable";	
	public static boolean checkReady(Context context) {
		
		return true;
	}
	
	/**
	 * Returns the "lastname" field of the server's JSON reply for advisorId. It returns null when
	 * the device fields are not added, the status is not 200, or the body is not JSON or lacks
	 * that field. Network failures propagate as IOException.
	 */
	public static String validateAdvisor(Context context, String advisorId) throws IOException {
		String lastname = null;
		HttpClient httpClient = AdvisorApi.newHttpClient();
		HttpPost httpPost = new HttpPost(Constants.url("https://api.tracker.example/advisor.php?"));

		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2
				+ DeviceInfo.getParamCount());
		
		parameters.add(new BasicNameValuePair("action", actionValidateAdvisor));
		// The request is sent only when the device fields were added; otherwise lastname stays
		// null.
		if (DeviceInfo.addParams(context, parameters)){
			parameters.add(new BasicNameValuePair("advisorId",advisorId));
			httpPost.setEntity(new UrlEncodedFormEntity(parameters,"UTF-8"));
			HttpResponse response;
			response = httpClient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == 200 ){
				String json = EntityUtils.toString(response.getEntity(),"UTF-8");
				try {
					JSONObject obj = new JSONObject(json);
					lastname = obj.getString("lastname");
				} catch (JSONException e) {

				}
			} 
		}
		return lastname;
		
	}
	
	/**
	 * Sends the keys below that are present in mapParam; their values must be Strings, because
	 * addParams casts them. On a non-200 reply, refused[0] is set to true if the body mentions
	 * "reason" and to false otherwise, so callers can tell a refusal from other failures; refused
	 * needs at least one element. An exception returns false and leaves refused untouched.
	 */
	public static boolean appointAdvisor(Context context,Map mapParam,boolean[] refused) {
		try {
			String[] keys = new String[]{"advisorId","introducer","mobile","lineId", "skypeId", "email", "lastname","firstname", "country", "city", "gender","birthday", "height", "weight"};
			HttpClient httpClient = AdvisorApi.newHttpClient();
			HttpPost httpPost = new HttpPost(Constants.url("https://api.tracker.example/advisor.php?"));
			
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(keys.length
					+ DeviceInfo.getParamCount());
			
			parameters.add(new BasicNameValuePair("action", actionAppointAdvisor));	
			
			DeviceInfo.addParams(context, parameters);		
			// Device fields come before the user fields in the form body.
			AdvisorApi.addParams(keys, mapParam, parameters);
			httpPost.setEntity(new UrlEncodedFormEntity(parameters,"UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() != 200 ){
				if(EntityUtils.toString(response.getEntity()).contains("reason")){
					refused[0] = true;
				}else
					refused[0] = false;				
				return false;
			}
			// Refreshes the cache so that loadCoachStatus shows the new appointment. The result is
			// ignored, so true is returned even if the refresh fails.
			fetchStatus(context);

		return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Replaces the whole coach.pref cache with the server's current status. Returns true only when
	 * a 200 reply parsed and held every field read below; any exception returns false.
	 */
	public static boolean fetchStatus(Context context){
		try{
			
			HttpClient hClient = AdvisorApi.newHttpClient();
			HttpPost hPost = new HttpPost(Constants.url("https://api.tracker.example/advisor.php?"));
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(1
					+ DeviceInfo.getParamCount());
			
			parameters.add(new BasicNameValuePair("action", actionStatus));
			if (DeviceInfo.addParams(context, parameters)) {
			
				hPost.setEntity(new UrlEncodedFormEntity(parameters,"UTF-8"));
				HttpResponse response = hClient.execute(hPost);
				Log.e("getStatus", "" + response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == 200) {
					String jsonText = EntityUtils.toString(response.getEntity(), "UTF-8");
					Log.e("getStatus", "" + jsonText);
					JSONObject jobject = new JSONObject(jsonText);
					SharedPreferences prefs = context.getSharedPreferences("coach.pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// Clearing drops fields left from an earlier status, such as the advisor name
					// after a relieve. Nothing is written until the commit at the end, so an
					// exception in between leaves the old cache intact.
					editor.clear();
					String status = jobject.getString("status");
					editor.putString("coach_status", status);
					if(jobject.has("url"))
							editor.putString("coach_questionnaire",jobject.getString("url"));
					if(jobject.has("message"))
							editor.putString("coach_msg",jobject.getString("message"));
					// These two statuses require id, name, mobile and email. If any is missing,
					// JSONException skips the commit and the method returns false.
					if(status.equals(statusHasAdvisor) || status.equals(statusAppointRequested) ){
						
							editor.putString("advisorId",jobject.getString("id"));
							editor.putString("coach_name",jobject.getString("name"));
							editor.putString("coach_phone",jobject.getString("mobile"));
							editor.putString("coach_mail",jobject.getString("email"));
					}
					editor.commit();
					return true;
				}
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;		
	}
	
	/**
	 * Asks the server to assign an advisor, sending the user fields present in mapParam. Success
	 * needs both HTTP 200 and a JSON "result" that starts with "200". The questionnaire url is
	 * then stored (empty if absent) and the status is refreshed.
	 */
	public static boolean assignAdvisor(Context context,Map mapParam){
		try {
			String[] keys = new String[] { "mobile", "lineId", "skypeId",
					"email", "country", "city", "lastname", "firstname",
					"gender", "birthday", "height", "weight" };
			HttpClient hClient = AdvisorApi.newHttpClient();
			HttpPost hPost = new HttpPost(
					Constants.url("https://api.tracker.example/advisor.php?"));

			List<NameValuePair> parameters = new ArrayList<NameValuePair>(
					keys.length + DeviceInfo.getParamCount());

			parameters.add(new BasicNameValuePair("action",
					actionAssignAdvisor));
			DeviceInfo.addParams(context, parameters);
			AdvisorApi.addParams(keys, mapParam, parameters);
			hPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			HttpResponse response = hClient.execute(hPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonText = EntityUtils.toString(
						response.getEntity(), "UTF-8");
				Log.e("Assign", "" + jsonText);

				JSONObject jObject = new JSONObject(jsonText);
				if (jObject.optString("result", "").startsWith("200")) {
					SharedPreferences prefs = context.getSharedPreferences(
							"coach.pref", Context.MODE_PRIVATE);
					// fetchStatus clears the file right after this commit and stores
					// coach_questionnaire again only if its own reply has a "url".
					prefs.edit()
							.putString("coach_questionnaire",
									jObject.optString("url", "")).commit();
					fetchStatus(context);
					return true;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * Returns true on HTTP 200 and then refreshes the cache. This client's connection manager is
	 * shut down first; fetchStatus uses its own client.
	 */
	public static boolean relieveAdvisor(Context context){
		try {
			
			HttpClient hClient = AdvisorApi.newHttpClient();
			HttpPost hPost = new HttpPost(Constants.url("https://api.tracker.example/advisor.php?"));

			List<NameValuePair> parameters = new ArrayList<NameValuePair>(1
					+ DeviceInfo.getParamCount());
			
			parameters.add(new BasicNameValuePair("action", actionRelieveAdvisor));
			if (DeviceInfo.addParams(context, parameters)) {
				
				hPost.setEntity(new UrlEncodedFormEntity(parameters,"UTF-8"));
				HttpResponse response = hClient.execute(hPost);
				boolean isRelieve =  (response.getStatusLine().getStatusCode() ==200 )? true : false;
				hClient.getConnectionManager().shutdown();
				if(isRelieve){
					fetchStatus(context);
				}
				return isRelieve;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the cached coach_status, or null if none was stored. When map is non-null, every
	 * other stored entry is copied into it as a String under its preference key, such as advisorId
	 * or coach_name. Keys already in map that are not in the file are kept.
	 */
	public static String loadCoachStatus(Context context, Map map) {
		SharedPreferences prefs = context.getSharedPreferences(
				"coach.pref", Context.MODE_PRIVATE);
		Map prefMap = prefs.getAll();
		String status = null;
		for (Object entry : prefMap.entrySet()) {

			String key = ((Entry<String, ?>) entry).getKey();
			if (key.equals("coach_status")) {
				status = ((Entry<String, ?>) entry).getValue().toString();
			} else {
				if (map != null) {
					map.put(((Entry<String, ?>) entry).getKey(),
						((Entry<String, ?>) entry).getValue().toString());
				}
			}
		}
		Log.e("Status", "" + status);
		
		return status;
	}
	
	
	/**
	 * Appends only the keys present in param, in the order of keys; absent keys are left out
	 * rather than sent empty. A non-String value throws ClassCastException, which the callers
	 * catch and report as false.
	 */
	private static void addParams(String[] keys,Map param,List parameters){
		for(String key: keys){
			if(param.containsKey(key))
				parameters.add(new BasicNameValuePair(key, (String)param.get(key)));
		}
	}
	
	 /**
	  * Each request gets a new client, so no connection state is shared between calls.
	  */
	 private static HttpClient newHttpClient() {
	    	return new DefaultHttpClient();
			 
	}


}
