/*
 * Supplies the identifying fields carried by the advisor and upload requests: an API version, a
 * device id taken from an account name, the OS type and release, an MD5 hash, and the app version.
 * The fields are cached in static variables. addParams and addMultipartParams initialise them when
 * any is null or empty, then append the same six fields, either to a form parameter list or to a
 * multipart entity.
 */
package com.evnovel.fit24.records;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public abstract class DeviceInfo {
    private static String deviceId;
    private static String osType;
    private static String osVersion;
    private static String hash;
    
    public static String getDeviceId(){
    	return deviceId;
    }

    /**
     * Returns lowercase hex, two digits per digest byte, so 32 characters. The 0xFF mask stops
     * negative bytes from sign-extending: byte -1 becomes "ff", not "ffffffff".
     */
    private static String md5( String input ) {
        MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        md.update(input.getBytes(), 0, input.length());
        byte[] messageDigest = md.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<messageDigest.length;i++){
            hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
        }
        return hexString.toString();
    }
    
    /**
     * The hash covers the id, the app version string and a fixed suffix, so it changes when either
     * the account or the app version changes.
     */
    public static void initDeviceInfo(Context context){
		deviceId = getAccountEmail(context);
		osType = "Android";
		osVersion = Build.VERSION.RELEASE;
		hash = md5(deviceId + getAppVersion(context)  + "vendor.example");
    }
	
    /**
     * Adds the same six fields as addParams, as UTF-8 text parts. Returns false only when a
     * StringBody cannot be built, and the parts after the failing one are not added.
     */
    public static boolean addMultipartParams(Context context,MultipartEntity multipartEntity){
    	
    	if( deviceId == null || deviceId.length() == 0
    			|| osType == null || osType.length() == 0
    			|| osVersion == null || osVersion.length() == 0
    			|| hash == null || hash.length() == 0 ){
    		initDeviceInfo(context);
    	}
    	boolean rtvl = true;
		try {
			multipartEntity.addPart("api",new StringBody(API, Charset.forName("UTF-8")));
			
			multipartEntity.addPart("deviceId",new StringBody(deviceId, Charset.forName("UTF-8")));
			multipartEntity.addPart("osType",new StringBody(osType, Charset.forName("UTF-8")));
			multipartEntity.addPart("osVersion",new StringBody(osVersion, Charset.forName("UTF-8")));
			multipartEntity.addPart("hash",new StringBody(hash, Charset.forName("UTF-8")));
			multipartEntity.addPart("ver",new StringBody(getAppVersion(context), Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			rtvl = false;
		}
    	return rtvl;
    }
    
    /**
     * Appends api, deviceId, osType, osVersion, hash and ver in that order. As written it returns
     * true in every case.
     */
    public static boolean addParams(Context context, List parameters){
    	if( deviceId == null || deviceId.length() == 0
    			|| osType == null || osType.length() == 0
    			|| osVersion == null || osVersion.length() == 0
    			|| hash == null || hash.length() == 0 ){
    		initDeviceInfo(context);
    	}
    	boolean rtvl = true;
    	parameters.add(new BasicNameValuePair("api", API));
    	parameters.add(new BasicNameValuePair("deviceId", deviceId));
    	parameters.add(new BasicNameValuePair("osType", osType));
    	parameters.add(new BasicNameValuePair("osVersion", osVersion));
    	parameters.add(new BasicNameValuePair("hash", hash));
    	parameters.add(new BasicNameValuePair("ver", getAppVersion(context)));
    	return rtvl;
    }
    /**
     * Callers use this only to size their parameter lists.
     */
    public static int getParamCount(){
    	return 5;
    }

    private static final String API = "1.4.20140714";
    /**
     * Prefixes the package versionName with "2f_"; if the package lookup throws, it falls back to
     * "2f_1.0".
     */
    private static String getAppVersion(Context context){
		try {
			return "2f_" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "2f_" + "1.0";
    }
	/**
	 * Picks the id in two passes. The first takes an email-shaped account name on one fixed mail
	 * domain. The second takes the first account in list order whose name is email-shaped or whose
	 * type matches the type checked below.
	 */
	private static String getAccountEmail(Context context){
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccounts();
		for (Account account : accounts) {
		    if (emailPattern.matcher(account.name).matches() && account.name.contains("gmail.com")) {
		    	return account.name;
		    }
		}
		for (Account account : accounts) {
		    if (emailPattern.matcher(account.name).matches()) {
		    	return account.name;
		    }
		    if(account.type.equals("com.google")){
		    	return account.name;
		    }
		}
		// With no matching account the id is empty, so the next addParams call runs initialisation
		// again.
		return "";
		
	}
}
