/*
 * Uploads the rows queued in the local TempData table to the measure endpoint and deletes each row
 * once the server accepts it. syncAll reads rows newer than the last_id stored in data.pref and
 * splits them by type. Measurements go as one form post per date, notes as one post each, and
 * foods as one multipart post each with an optional picture. last_id moves to the highest id read
 * only when every group succeeded. Each instance reads last_id once, in its constructor.
 */
package com.evnovel.fit24.records;

import com.evnovel.fit24.Constants;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TempDataUploader {
	final String tableName = "TempData";
	Context context;
	/**
	 * Values of the _type column. Any value other than these three, such as 2, is read as a food
	 * without a picture.
	 */
	int measureType = 0; 
	int pairType = 1;
	int noteType = 3;
	int lastId;
	/**
	 * Highest _id read in this run, over all types; deleteUpTo and the saved last_id both use it.
	 */
	int maxId;
	public TempDataUploader(Context context){
		this.context = context;
	    SharedPreferences prefs = context.getSharedPreferences("data.pref", Context.MODE_PRIVATE);
	    lastId = prefs.getInt("last_id", 0);
	    maxId = 0;
	}
	/**
	 * Deletes every row of this date with an id up to maxId, not only the posted entries. It
	 * depends on maxId, so it must run after loadTempData.
	 */
	private void deleteUpTo(String date){
		   SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context).getWritableDatabase();
		   db.delete(tableName, "_id<=? and _date=?", new String[]{"" + maxId,date});
	}
	private void loadTempData(List measureRecords,List foodRecords, List moodRecords){
		SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context).getReadableDatabase();
		// Reads only rows after lastId, ordered by _date so that rows of one date are adjacent for
		// uploadByDate.
		Cursor cursor = db.query(tableName, null, "_id>?", new String[]{""+lastId}, null, null, "_date");
		if(cursor.getCount() != 0){
	        int idIndex = cursor.getColumnIndex("_id");
	        int nameIndex = cursor.getColumnIndex("_name");
	        int valueIndex = cursor.getColumnIndex("_value");
	        int dateIndex = cursor.getColumnIndex("_date");
	        int typeIndex = cursor.getColumnIndex("_type");
	        int uniqueIndex = cursor.getColumnIndex("_uniqueid");
	        
	        while(cursor.moveToNext()) {
	        	int type = cursor.getInt(typeIndex);
	        	if(type == this.measureType ){
		        	RecordEntry  entry = new RecordEntry();
		            entry.id = cursor.getInt(idIndex);
		            entry.name = cursor.getString(nameIndex);
		            entry.value = cursor.getFloat(valueIndex);
		            entry.date = cursor.getString(dateIndex);		            
		            maxId = maxId > entry.id ?  maxId : entry.id;
		            measureRecords.add(entry);
	        	}else if(type == this.noteType){
	        		MoodRecord note = new MoodRecord();
	        		note.id = cursor.getInt(idIndex);
	        		note.date = cursor.getString(dateIndex);
	        		note.name = cursor.getString(nameIndex);
	        		note.value = cursor.getString(valueIndex);
	        		maxId = maxId > note.id ?  maxId : note.id;
	        		moodRecords.add(note);	        		
	        	}	
	        	else{	        		
		        	FoodRecord fr = new FoodRecord();
		        	fr.id = cursor.getInt(idIndex);
		        	fr.createdAt = cursor.getLong(uniqueIndex);
		        	if(type == pairType){
			        	String name = cursor.getString(nameIndex);
			        	// Picture names are stored as "file||name". The -1 limit keeps empty
			        	// parts, so "||Soup" gives ["", "Soup"]. Any other part count leaves
			        	// filename and name unset and usesFilename false.
			        	String[] values = name.split("\\|\\|",-1);
			        	if(values.length == 2){
			        		fr.filename = values[0];
			        		fr.name = values[1];
			        		fr.usesFilename = true;
			        	}
		            }
		            // A null value becomes -1 calories, which is sent as "-1.0".
		            if(!cursor.isNull(valueIndex)){
		                fr.calories = cursor.getFloat(valueIndex);
		            }else{
		            	fr.calories = -1;
		            }
		            fr.dateTimeText = cursor.getString(dateIndex);
		            maxId = (int) (maxId > fr.id ?  maxId : fr.id);
		        	foodRecords.add(fr);		      	
	        	}
	        	
	        }
		}
        cursor.close();
	}
	/**
	 * Posts one note as a form field named by the note's name, plus its date, and deletes its row
	 * on a 200 reply. A non-200 reply or an IOException returns false and keeps the row for a
	 * later sync.
	 */
	private boolean uploadNote(MoodRecord note){
		List parameters = new ArrayList(1+ DeviceInfo.getParamCount());
		boolean rtvl = false;
		DeviceInfo.addParams(context, parameters);
		parameters.add(new BasicNameValuePair("date", note.date));
		parameters.add(new BasicNameValuePair(note.name, note.value));
		try {
			if(postEntity(new UrlEncodedFormEntity(parameters, "UTF-8"))){
					//delete
					deleteTempRow(""+ note.id);
					rtvl = true;	
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rtvl;
	}
	
	private boolean uploadFoods(List foods){//false when a food was not taken; its row stays
		if(foods == null || foods.size() == 0)
			return true;
		// Each food is posted separately, and a failure does not stop the remaining foods.
		boolean state = true;
            	Iterator fditerator;
            	FoodRecord fd;
    				for (fditerator = foods.iterator(); fditerator.hasNext();) {
    					fd = (FoodRecord) fditerator.next();
    					try {
    					Log.e("Record",fd.id+","+ fd.createdAt);
    					MultipartEntity multipart = new MultipartEntity();
    					DeviceInfo.addMultipartParams(context, multipart);
    					
    						if(fd.usesFilename){
    							// An empty filename is replaced by a default asset name.
    							if(fd.filename.length() == 0)
    								fd.filename = "foodicons_untitilefood";
    							InputStream inputStream = null;
    							// An absolute path is read from the file system; any other name is
    							// a .png asset under foodicons/. A missing file throws
    							// IOException, which marks only this food as failed.
    							if(fd.filename.startsWith("/"))
    								inputStream = new FileInputStream(fd.filename);
    							else
    								inputStream = context.getAssets().open("foodicons/" + fd.filename + ".png");
    							multipart.addPart("picFile", new InputStreamBody(inputStream,"image/jpeg",fd.filename));
    						}
    						multipart.addPart("foodName", new StringBody(""+fd.name,Charset.forName("UTF-8")));
    						multipart.addPart("foodId", new StringBody(""+fd.createdAt,Charset.forName("UTF-8")));
    						// Locale.US forces a dot decimal separator; 12.345 is sent as "12.3".
    						multipart.addPart("foodCalorie", new StringBody(String.format(Locale.US, "%.01f", fd.calories),Charset.forName("UTF-8")));
    						multipart.addPart("foodDatetime", new StringBody(fd.dateTimeText,Charset.forName("UTF-8")));
    						
    						
    						if(postEntity(multipart)){
    							deleteTempRow(""+fd.id);
    						}else
    							state = false;
    					} catch (IOException e) {
    						state = false;
    					}
    				}
		return state;
	}
	/**
	 * Returns true only for status 200. The finally block shuts the client down even when execute
	 * throws, and the IOException still propagates.
	 */
	private boolean postEntity(HttpEntity entity) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(Constants.url("https://api.tracker.example/measure.php?"));
		httpPost.setEntity(entity);
		try {
		HttpResponse response = httpClient.execute(httpPost);
		return response.getStatusLine().getStatusCode() == 200;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}	
	private void deleteTempRow(String id){
    	SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete(tableName, "_id=?", new String[]{""+ id});
	}
	/**
	 * Sends every entry of one date in a single form post, each as name=value with one decimal.
	 * The date comes from the first entry, so records must be non-empty and share a date. On
	 * success, deleteUpTo removes that date's rows.
	 */
	private boolean uploadMeasures(List records){
	       boolean state = false;
	    try{
		   List parameters = new ArrayList(records.size()+ DeviceInfo.getParamCount());
	       DeviceInfo.addParams(context, parameters);
	       Iterator iterator = records.iterator();
	       parameters.add(new BasicNameValuePair("date", ((RecordEntry) records.get(0)).date));
	       
	       do{
		        if(!iterator.hasNext())
		        	break;
		        RecordEntry entry = (RecordEntry) iterator.next();
		        Log.e("record", entry.name+","+entry.value);
		        parameters.add(new BasicNameValuePair(entry.name, String.format(Locale.US, "%.01f",entry.value)));
		   }while(true);
		   if(postEntity(new UrlEncodedFormEntity(parameters,"UTF-8"))){
			   state = true;
			   deleteUpTo(((RecordEntry) records.get(0)).date);
		   }
		 } catch(IOException ioexception) {
		 		ioexception.printStackTrace();
		 }
		 return state;		
	}
	private boolean uploadNotes(List records){	
		if(records == null || records.size() == 0)
  		  return true;
		Iterator iterator;
		MoodRecord note;
		boolean state = true;
		for(iterator = records.iterator(); iterator.hasNext(); ){
			 note = (MoodRecord) iterator.next();
			 // uploadNote sits before && so that a failure does not short-circuit the remaining
			 // notes.
			 state = uploadNote(note) && state;
			}
		return state;		
	}
	/**
	 * Groups consecutive entries by date, relying on the _date order from loadTempData. Each group
	 * is posted, and the method stops at the first failed group, so later dates wait. For dates A,
	 * A, B: at B the two A entries are posted, then B is posted after the loop.
	 */
	private boolean uploadByDate(List records){
		   if(records == null || records.size() == 0)
			   return true;
		   
		   Iterator iterator;
		   iterator = records.iterator();
		   Object lastDate = null;
		   List sameDateList = new LinkedList();
		   RecordEntry entry;
		   while(iterator.hasNext()){		   
			   entry = (RecordEntry) iterator.next();
			   if(lastDate == null)
				   lastDate = entry.date;
			   if(!lastDate.equals(entry.date)){
				    boolean state = uploadMeasures(sameDateList);
				    if(state){
				    	sameDateList.clear();
				    	lastDate = entry.date;
				    }else
				    	return false;
			   }
			   sameDateList.add(entry);

		   } 
		   
		   boolean state = uploadMeasures(sameDateList);
		   return state;

		
	}
	public void syncAll() {
	    List foodRecords = new LinkedList();
	    List measureRecords = new LinkedList();
	    List moodRecords = new LinkedList();
		// Fills the three lists and raises maxId to the highest id read.
		loadTempData(measureRecords,foodRecords,moodRecords);		   
		boolean notesState = uploadNotes(moodRecords);
		boolean state = true;
		boolean measuresState = uploadByDate(measureRecords);
		
		state = state && measuresState && notesState;
				
		// uploadFoods comes first so that foods are sent even when notes or measurements failed.
		state = uploadFoods(foodRecords) && state;
		
		
		// Without full success last_id stays put. Uploaded rows are already deleted, so the next
		// run re-reads only the rows still present.
		if(state){
		    SharedPreferences prefs = context.getSharedPreferences("data.pref", Context.MODE_PRIVATE);
		    Editor editor = prefs.edit();
		    editor.putInt("last_id", maxId);
		    editor.commit();
		}
	}
}
