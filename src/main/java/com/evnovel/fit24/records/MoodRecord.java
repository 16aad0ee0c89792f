/*
 * Stores at most one mood entry per looked-up day, in the MoodRecord table, keyed by its _date
 * text. findByDate turns the first matching row into a MoodRecord linked weakly to its
 * DailyRecord. save writes the fields back with replace and takes the returned row id as its own.
 */
package com.evnovel.fit24.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;

public class MoodRecord {
    /**
     * A MoodRecord made with new starts with id 0, and save writes that as _id unless id is first
     * set to -1.
     */
    public int id;
    public String date;
    public String name;
    public String value;

    public WeakReference owner;
    public boolean dirty = false;

    static String tableName = "MoodRecord";

    public static MoodRecord findByDate(Context context,DailyRecord dr,String dateStr)
    {
        // Stays null when no row matches, so callers get null for a day with no mood.
        MoodRecord e = null;
        SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query(tableName,
                null,"_date=?",new String[] {dateStr}, null,null,null);
        if(cursor.getCount() != 0)
        {
            int idCol = cursor.getColumnIndex("_id");
            int nameCol = cursor.getColumnIndex("_name");
            int valueCol = cursor.getColumnIndex("_value");
            // Only the first matching row is read; any further rows for that date are ignored.
            if(cursor.moveToNext()) {
                e = new MoodRecord();
                e.id = cursor.getInt(idCol);
                e.name = cursor.getString(nameCol);
                e.value = cursor.getString(valueCol);
                e.date = dateStr;
                e.owner = new WeakReference(dr);
            }
        }
        cursor.close();
        return e;
    }
    public void save(Context context)
    {
        SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context)
                .getWritableDatabase();
        ContentValues values = new ContentValues(3);
        // With an _id, replace overwrites that row; without one, SQLite assigns a new id.
        if(id != -1)
            values.put("_id",id);
        values.put("_date",date);
        values.put("_name",name);
        values.put("_value",value);
        long result = db.replace(tableName,null,values);
        if(result >= 0)
            id = (int)result;
        dirty = false;
    }
}
