/*
 * Keeps the store's catalog of sale items in step with the server and with app storage.
 * updateCatalog fetches the list of ids and downloads each new item's name, image and detail files
 * into a per-id folder under the files directory. It then records the id list and each item's
 * image and html paths in store.pref, while display names go to store_display.pref. loadItems and
 * the context constructor read these records back into SaleItem objects. copyAssetItem fills the
 * same folder layout from bundled assets instead of the network.
 */
package com.evnovel.fit24.store;

import com.evnovel.fit24.Constants;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.evnovel.fit24.records.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SaleItem {
	
	/**
	 * Item id; it is also the preference key for the item's paths and display name, and the name
	 * of its folder under the files directory.
	 */
	public String catalog;
	public String displayName;
	public String htmlPath;
	public String imagePath;
	Context context;
	
	static String logTag = "SaleItem";
	
	/**
	 * Reads the name and paths from preferences at once; an id that was never stored gets its id
	 * as display name and null paths.
	 */
	public SaleItem(Context context, String catelog){
		this.catalog = catelog;
		this.context = context;
		loadPrefs();
	}
	public SaleItem(){}
	
	/**
	 * Writes the image and detail files into files/<id>/ and returns (image path, html path). It
	 * returns null when the status isn't 200, when any step throws, or when no detail file name
	 * ends in html or htm. When several html files are present, the last one wins.
	 */
	private static Pair downloadItem(Context context, String catelog){
		try{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpRequet = new HttpPost(Constants.url("https://store.example/shop.php"));
			
			List<NameValuePair> nvp = new ArrayList<NameValuePair>(2 +DeviceInfo.getParamCount());
			DeviceInfo.addParams(context, nvp);
			nvp.add(new BasicNameValuePair("action", "shopItem"));
			nvp.add(new BasicNameValuePair("sku", catelog));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvp, HTTP.UTF_8);
			httpRequet.setEntity(entity);
			
			HttpResponse httpResp = httpClient.execute(httpRequet);
			Log.e(logTag, "getItem " + catelog + " "+  httpResp.getStatusLine().getStatusCode());
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
				JSONObject json = new JSONObject(strResult);
				
				String displayName = json.getString("model name");
				context.getSharedPreferences("store_display.pref", Context.MODE_PRIVATE).edit()
				.putString(catelog, displayName).commit();
				
				JSONObject image = json.getJSONObject("catalog image");
				String name = image.getString("filename");
				byte[] data = Base64.decode(image.getString("data"), Base64.DEFAULT);
				
				// childOf checks the id and each server file name, so a name that resolves outside
				// its folder throws and the download returns null.
				File dir = childOf(context.getFilesDir(), catelog);
				if(!dir.exists()){
					dir.mkdirs();
				}
				
				File imageFile = childOf(dir, name);
				Log.e("FilePath", "" + imageFile.getAbsolutePath());
				FileOutputStream fos = new FileOutputStream(imageFile);
				fos.write(data);
				fos.close();
				
				// stays null unless one of the detail files is an html page
				Pair pair = null;
				JSONArray items = json.getJSONArray("item detail");
				for(int i=0; i<items.length(); i++){
					JSONObject item = items.getJSONObject(i);
					String itemName = item.getString("filename");
					byte[] itemData = Base64.decode(item.getString("data"), Base64.DEFAULT);
					File itemFile = childOf(dir, itemName);
					Log.e("HtmlPath", "" + itemFile.getAbsolutePath());
					if(itemName.toLowerCase().endsWith("html")
							|| itemName.toLowerCase().endsWith("htm")){
						pair = new Pair(imageFile.getAbsolutePath(), itemFile.getAbsolutePath());
					}
					FileOutputStream itemFos = new FileOutputStream(itemFile);
					itemFos.write(itemData);
					itemFos.close();
				}
				return pair;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Throws IOException unless name's canonical path lies inside base's canonical path. For
	 * example, base /data/files with name ../x resolves to /data/x, which fails the prefix test.
	 * The trailing separator stops a sibling such as /data/files2 from passing.
	 */
	private static File childOf(File base, String name) throws IOException{
		File file = new File(base, name);
		String basePath = base.getCanonicalPath() + File.separator;
		if(!file.getCanonicalPath().startsWith(basePath)){
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
	
	/**
	 * Copies every file under assets shop/<id> into files/<id> in 1 KB chunks. It returns the
	 * paths built from image and html as given, whether or not such files were copied.
	 * IOExceptions from listing, opening or writing propagate to the caller.
	 */
	public static Pair copyAssetItem(Context context, String catelog, String image, String html) throws IOException{
		String path = context.getFilesDir().getAbsolutePath() + File.separator +
				catelog;
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		String[] files = context.getAssets().list("shop/" + catelog);
		for(String file : files){
			File shopFile = new File(dir, file);
			FileOutputStream fos = new FileOutputStream(shopFile);
			InputStream is = context.getAssets().open("shop/" + catelog + "/" + file);
			byte[] buffer = new byte[1024];
			while(true){
				int len = is.read(buffer);
				if(len <= 0){
					break;
				}
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
		}
		
		return new Pair(new File(dir, image).getAbsolutePath(),
				new File(dir, html).getAbsolutePath());
	}
	
	/**
	 * A record is stored as "imagePath|htmlPath"; a record that splits into anything other than
	 * two parts leaves both paths null. The display name falls back to the id when none was saved.
	 */
	private void loadPrefs(){
		SharedPreferences prefs = context.getSharedPreferences("store.pref", Context.MODE_PRIVATE);
		if(prefs.contains(this.catalog)){
			String records = prefs.getString(this.catalog, "");
			String[] infos = records.split("\\|");
			if(infos.length == 2){
				this.imagePath = infos[0];
				this.htmlPath = infos[1];
			}
		}
		prefs = context.getSharedPreferences("store_display.pref", Context.MODE_PRIVATE);
		this.displayName = prefs.getString(this.catalog, this.catalog);
	}
	
	@Override
	public String toString(){
		return "SaleItem [mCatelog=" + catalog +
		", mDisplayName=" + displayName + 
		", mImagePath=" + imagePath +
		", mHtmlPath=" + htmlPath + "]";
	}
	
	public static boolean needsUpdate(Context context){
		SharedPreferences prefs = context.getSharedPreferences("store.pref", Context.MODE_PRIVATE);
		// Defaults to true, so an install that has never synced reports that it needs an update.
		return prefs.getBoolean("store_need_update", true);
	}
	
	public static boolean hasCatalog(Context context){
		SharedPreferences prefs = context.getSharedPreferences("store.pref", Context.MODE_PRIVATE);
		// True only when the id list exists and is non-empty.
		if(prefs.contains("store_catelog_new") && prefs.getString("store_catelog_new", "").length()!=0){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when the list fetch and every new item's download succeed and the commit
	 * succeeds. Ids already in the stored list are skipped and keep their old path records. The
	 * first failed download returns false before anything is written. For example, stored "a|b"
	 * with server [b, c] downloads only c, then stores "b|c" and c's paths.
	 */
	public static boolean updateCatalog(Context context){
		SharedPreferences prefs = context.getSharedPreferences("store.pref", Context.MODE_PRIVATE);
		String old = prefs.getString("store_catelog_new", null);
		Set<String> oldSet = new HashSet<String>();
		if(old != null){
			for(String item : old.split("\\|")){
				oldSet.add(item);
			}
		}
		List<String> list = fetchCatalog(context);
		if(list != null){
			boolean first = true;
			String catalog = "";
			Map<String, Pair> pairs = new HashMap<String, Pair>();
			for(String id : list){
				if(oldSet.contains(id)){
					Log.e("Exist", id + " is existed");
					continue;
				}
				Pair p = downloadItem(context, id);
				if(p != null){
					pairs.put(id, p);
				}else{
					return false;
				}
			}
			SharedPreferences.Editor editor = prefs.edit();
			// Joins every fetched id with "|" in server order, including the ids that were
			// skipped.
			for(String id : list){
				if(!first){
					catalog += "|";
				}
				
				catalog += id;
				first = false;
			}
			editor.putString("store_catelog_new", catalog);
			for(String id : pairs.keySet()){
				Pair p = pairs.get(id);
				editor.putString(id, p.first + "|" + p.second);
			}
			// Set only on a completed sync, so a failed one leaves the flag as it was.
			editor.putBoolean("store_need_update", false);
			return editor.commit();
		}
		return false;
	}
	
	/**
	 * Builds one item per stored id, in stored order; an empty stored string still yields one item
	 * with an empty id, because split returns one element.
	 */
	public static ArrayList<SaleItem> loadItems(Context context){
		ArrayList<SaleItem> results = new ArrayList<SaleItem>();
		SharedPreferences prefs = context.getSharedPreferences("store.pref", Context.MODE_PRIVATE);
		if(prefs.contains("store_catelog_new")){
			String catalog = prefs.getString("store_catelog_new", null);
			if(catalog != null){
				String[] array = catalog.split("\\|");
				for(String item : array){
					results.add(new SaleItem(context, item));
				}
			}
		}
		return results;
	}
	/**
	 * Returns the id strings from the server's JSON array, or null on a non-200 status or any
	 * exception.
	 */
	private static List<String> fetchCatalog(Context context){
		try{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpRequet = new HttpPost(Constants.url("https://store.example/shop.php"));
			
			List<NameValuePair> nvp = new ArrayList<NameValuePair>(1 +DeviceInfo.getParamCount());
			DeviceInfo.addParams(context, nvp);
			nvp.add(new BasicNameValuePair("action", "shopCatalog"));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvp, HTTP.UTF_8);
			httpRequet.setEntity(entity);
			
			HttpResponse httpResp = httpClient.execute(httpRequet);
			
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
				Log.e("Shop", "Response " + strResult);
				JSONArray array = new JSONArray(strResult);
				List<String> results = new ArrayList<String>(array.length());
				for(int i=0; i<array.length(); i++){
					results.add(array.getString(i));
				}
				return results;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
