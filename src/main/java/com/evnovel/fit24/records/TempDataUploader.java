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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TempDataUploader {
	final String tableName = "TempData";
	Context context;
	int measureType = 0; 
	int pairType = 1;
	int noteType = 3;
	int lastId;
	int maxId;
	public TempDataUploader(Context context){
		this.context = context;
	    SharedPreferences prefs = context.getSharedPreferences("data.pref", 0);
	    lastId = prefs.getInt("last_id", 0);
	    maxId = 0;
	}
	private void deleteUpTo(String date){
		   SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context).getWritableDatabase();
		   db.delete(tableName, "_id<=? and _date=?", new String[]{"" + maxId,date});
	}
	private void loadTempData(List measureRecords,List foodRecords, List moodRecords){
		SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context).getReadableDatabase();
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
		        	RecordEntry  dr = new RecordEntry();
		            dr.id = cursor.getInt(idIndex);
		            dr.name = cursor.getString(nameIndex);
		            dr.value = cursor.getFloat(valueIndex);
		            dr.date = cursor.getString(dateIndex);		            
		            maxId = maxId > dr.id ?  maxId : dr.id;
		            measureRecords.add(dr);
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
			        	String[] values = name.split("\\|\\|",-1);
			        	if(values.length == 2){
			        		fr.filename = values[0];
			        		fr.name = values[1];
			        		fr.usesFilename = true;
			        	}
		            }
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
		boolean state = true;
            	Iterator fditerator;
            	FoodRecord fd;
    				for (fditerator = foods.iterator(); fditerator.hasNext();) {
    					fd = (FoodRecord) fditerator.next();
    					try {
    					Log.e("Record",fd.id+","+ fd.createdAt);
    					org.apache.http.entity.mime.MultipartEntity coachmultipart = new org.apache.http.entity.mime.MultipartEntity();
    					DeviceInfo.addMultipartParams(context, coachmultipart);
    					
    						if(fd.usesFilename){
    							if(fd.filename.length() == 0)
    								fd.filename = "foodicons_untitilefood";
    							InputStream inputStream = null;
    							if(fd.filename.startsWith("/"))
    								inputStream = new FileInputStream(fd.filename);
    							else
    								inputStream = context.getAssets().open("foodicons/" + fd.filename + ".png");
    							coachmultipart.addPart("picFile", new org.apache.http.entity.mime.content.InputStreamBody(inputStream,"image/jpeg",fd.filename));
    						}
    						coachmultipart.addPart("foodName", new org.apache.http.entity.mime.content.StringBody(""+fd.name,Charset.forName("UTF-8")));
    						coachmultipart.addPart("foodId", new org.apache.http.entity.mime.content.StringBody(""+fd.createdAt,Charset.forName("UTF-8")));
    						coachmultipart.addPart("foodCalorie", new org.apache.http.entity.mime.content.StringBody(String.format(Locale.US, "%.01f", fd.calories),Charset.forName("UTF-8")));
    						coachmultipart.addPart("foodDatetime", new org.apache.http.entity.mime.content.StringBody(fd.dateTimeText,Charset.forName("UTF-8")));
    						
    						
    						if(postEntity(coachmultipart)){
    							deleteTempRow(""+fd.id);
    						}else
    							state = false;
    					} catch (IOException e) {
    						state = false;
    					}
    				}
		return state;
	}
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
	private boolean uploadMeasures(List records){
	       boolean state = false;
	    try{
		   List parameters = new ArrayList(records.size()+ DeviceInfo.getParamCount());
	       DeviceInfo.addParams(context, parameters);
	       Iterator iterator1 = records.iterator();
	       parameters.add(new BasicNameValuePair("date", ((RecordEntry) records.get(0)).date));
	       
	       do{
		        if(!iterator1.hasNext())
		        	break;
		        RecordEntry dr2 = (RecordEntry) iterator1.next();
		        Log.e("record", dr2.name+","+dr2.value);
		        parameters.add(new BasicNameValuePair(dr2.name, String.format(Locale.US, "%.01f",dr2.value)));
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
			 state = uploadNote(note) && state;
			}
		return state;		
	}
	private boolean uploadByDate(List records){
		   if(records == null || records.size() == 0)
			   return true;
		   
		   Iterator iterator1;
		   iterator1 = records.iterator();
		   Object lastDate = null;
		   List sameDateList = new LinkedList();
		   RecordEntry dr2;
		   while(iterator1.hasNext()){		   
			   dr2 = (RecordEntry) iterator1.next();
			   if(lastDate == null)
				   lastDate = dr2.date;
			   if(!lastDate.equals(dr2.date)){
				    boolean state = uploadMeasures(sameDateList);
				    if(state){
				    	sameDateList.clear();
				    	lastDate = dr2.date;
				    }else
				    	return false;
			   }
			   sameDateList.add(dr2);

		   } 
		   
		   boolean state = uploadMeasures(sameDateList);
		   return state;

		
	}
	public void syncAll() {
	    List foodRecords = new LinkedList();
	    List measureRecords = new LinkedList();
	    List moodRecords = new LinkedList();
		loadTempData(measureRecords,foodRecords,moodRecords);		   
		boolean state2 = uploadNotes(moodRecords);
		boolean state = true;
		boolean state1 = uploadByDate(measureRecords);
		
		state = state && state1 && state2;
				
		state = uploadFoods(foodRecords) && state;
		
		
		if(state){
		    SharedPreferences prefs = context.getSharedPreferences("data.pref", 0);
		    Editor editor = prefs.edit();
		    editor.putInt("last_id", maxId);
		    editor.commit();
		}
	}
}
