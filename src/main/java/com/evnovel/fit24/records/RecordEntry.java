/*
 * Holds a named float value for one day, tagged with a type (diary, number or size), in the Record
 * table. queryByDateAndType loads all entries of one date and type, each linked weakly to its
 * DailyRecord. save writes an entry with replace and then pushes its value into DefaultValueStore
 * under its name, so later defaults follow the last saved value.
 */
package com.evnovel.fit24.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class RecordEntry {
    public int id;
    public String date;
    public String name;
    public float value;
    public int type;
    /**
     * These values are stored in _type and passed to queryByDateAndType as the type.
     */
    public static int TYPE_DIARY = 0;
    public static int TYPE_NUMBER = 1;
    public static int TYPE_SIZE = 2;
    public WeakReference owner;
    public boolean dirty = false;

    static String tableName = "Record";

    public static List queryByDateAndType(DailyRecord owner,int type,String dateStr, SQLiteDatabase db)
    {

        // No order is given, so the list follows whatever order SQLite returns the rows in.
        Cursor cursor =db.query(tableName,
                new String[] {"_id","_name","_value"},"_date=? and _type=?",new String[] {dateStr,""+type}, null,null,null);
        List<RecordEntry> entries = new LinkedList<RecordEntry>();
        if(cursor.getCount() != 0)
        {
            int idCol = cursor.getColumnIndex("_id");
            int nameCol = cursor.getColumnIndex("_name");
            int valueCol = cursor.getColumnIndex("_value");
            while(cursor.moveToNext()) {
                RecordEntry e = new RecordEntry();
                e.id = cursor.getInt(idCol);
                e.name = cursor.getString(nameCol);
                e.value = cursor.getFloat(valueCol);
                e.type = type;
                e.date = dateStr;
                e.owner = new WeakReference(owner);
                entries.add(e);
            }
        }
        cursor.close();
        return entries;
    }
    public void save(Context context)
    {
        SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context)
                .getWritableDatabase();
        ContentValues values = new ContentValues(5);
        // The -1 check works as in MoodRecord: a fresh entry has id 0 unless it is set to -1.
        if(id != -1)
            values.put("_id",id);
        values.put("_date",date);
        values.put("_type",type);
        values.put("_name",name);
        values.put("_value",value);
        long result = db.replace(tableName,null,values);
        if(result >= 0)
            id = (int)result;
        dirty = false;
        // Runs even when replace failed. After saving name "weight" with value 61.5,
        // getValue("weight", d) returns 61.5, though only in memory.
        DefaultValueStore.getInstance(context).setValue(name,value);

    }
}
