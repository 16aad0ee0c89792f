/*
 * Keeps a process-wide list of day records, each holding the food, measurement, size and diary
 * entries read from the local database for one yyyy-MM-dd date. getOrCreateDay fills the list with
 * every day from the requested date up to today and reloads days already present. It keeps the
 * list sorted newest first, and findDay and getDay look days up in it. Days are matched by their
 * formatted date text, so two Dates on the same calendar day share one record.
 */
package com.evnovel.fit24.records;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DailyRecord implements Comparable{
	TobeThinDatabaseHelper dbHelper;
	public Date date;
	/**
	 * Shared by all callers; kept sorted newest first by compareTo after each insertion.
	 */
	public static List<DailyRecord> days = new LinkedList<DailyRecord>();
	public boolean hasData;
	public String dateText;
    public List<FoodRecord> foods;
    public List<RecordEntry> measurements;
    public List<RecordEntry> sizes;
    public List<RecordEntry> extras;

	private DailyRecord(Context context, Date date){
		dbHelper = TobeThinDatabaseHelper.getInstance(context);
		this.date = date;		
	}
    public static DailyRecord getDay(int index){
    	return days.get(index);
    }
    /**
     * Returns a listed day whose dateText equals date, without reloading it. Otherwise it parses
     * date as yyyy-MM-dd and builds that day plus every later day up to today. A string that does
     * not parse returns null.
     */
    public static DailyRecord findDay(Context context, String date){
    	DailyRecord record = null;
    	for(Iterator it = days.iterator(); it.hasNext();){
    		record = (DailyRecord) it.next();
    		if(record.dateText.equals(date)){
    			return record;
    		}
    	}
    	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	try {
			return getOrCreateDay(context, dateFormat.parse(date));
		} catch (ParseException e) {
			return null;
		}
    }
    public static DailyRecord getOrCreateDay(Context context,Date date){
    	//create every day after this one up to today
    	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	String todayText = dateFormat.format(new Date());
    	String dateText = dateFormat.format(date);
    	
    	// For a date three days back, this recursion first handles two days back, then yesterday,
    	// then today. Today stops because its text equals todayText, so later days exist before
    	// this one is added. A future date does not recurse.
    	if(date.before(new Date()) && (!todayText.equals(dateText)) ){
	    	Date aDay = (Date) date.clone();
	    	// Moves the time forward by exactly 24 hours in milliseconds.
	    	aDay.setTime(aDay.getTime() + 86400000L);
	    	getOrCreateDay(context, aDay);
    	}
    	for(Iterator it = days.iterator(); it.hasNext();){
    		DailyRecord record = (DailyRecord) it.next();
    		if(dateFormat.format(record.date).equals(dateText)){
    			// An existing day is reloaded so that it reflects the current database rows.
    			record.load();
    			return record;
    		}
    	}
    	DailyRecord record = new DailyRecord(context,date);
    	record.load();
    	days.add(record);
    	record = days.get(days.size() - 1);
    	// The sort places the new day among the others; record still refers to it.
    	Collections.sort(days);
    	return record;
    }
    public static void addDay(DailyRecord day){
    	if(!days.contains(day)){
    		days.add(day);
    	}
    	Collections.sort(days);
    }
    /**
     * Re-queries the four lists for this date, replacing the earlier lists; hasData becomes true
     * when any of them is non-empty.
     */
    public void load(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.dateText = dateFormat.format(this.date);
        this.hasData = false;
        foods =  FoodRecord.queryByDate(this,this.dateText, db);
        this.hasData |= foods != null && foods.size() != 0;
        
        measurements =  RecordEntry.queryByDateAndType(this, RecordEntry.TYPE_NUMBER,this.dateText, db);
        this.hasData |= measurements != null && measurements.size() != 0;
        
        sizes =  RecordEntry.queryByDateAndType(this,RecordEntry.TYPE_SIZE, this.dateText, db);
        this.hasData |= sizes != null && sizes.size() != 0;
        
        extras = RecordEntry.queryByDateAndType(this,RecordEntry.TYPE_DIARY, this.dateText, db);
        this.hasData |= (extras != null) && (extras.size() != 0);
    }	
    /**
     * Compares other to this, so a later date sorts first, for example today before yesterday.
     */
    public int compareByDate(DailyRecord other){
    	return other.date.compareTo(this.date);
    }
	@Override
	public int compareTo(Object another) {
		return this.compareByDate((DailyRecord) another);
	}
	public String toString(){
		return "" + date;
	}
}
