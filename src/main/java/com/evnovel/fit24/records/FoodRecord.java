/*
 * Represents one food entry of a day: a timestamp, an icon filename or a name, and a calorie
 * count. queryByDate builds all entries of one calendar day from the FoodRecord table in _datetime
 * order and ties each to its DailyRecord. save writes an entry back with replace, and delete
 * removes it by id. Entries compare by date, so lists of them sort chronologically.
 */
package com.evnovel.fit24.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FoodRecord implements Comparable {
    public long id;
    public String dateTimeText;
    public Date date;
    public boolean usesFilename; //true when the record was read with a filename (icon), false when with a name
    public String name;
    public String filename;
    public float calories;
    public boolean dirty;
    public long createdAt;
    /**
     * A weak reference, so an entry does not keep its DailyRecord alive.
     */
    public WeakReference<DailyRecord> owner;

    /**
     * Same pattern as the parser in queryByDate, so text written by setDate parses back on the
     * next query.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * id -1 marks an unsaved entry. The 250 calories stay in place when the stored column is NULL.
     */
    public FoodRecord() {
        //defaults
        id = -1;
        dirty = false;
        calories = 250;
    }

    /**
     * dateStr is compared with SQLite date(_datetime), so it must be in yyyy-MM-dd form.
     */
    public static List queryByDate(DailyRecord owner, String dateStr, SQLiteDatabase db) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // datetime(_datetime) normalises the stored text to "yyyy-MM-dd HH:mm:ss", which
        // dateFormat can parse.
        Cursor cursor = db.query("FoodRecord", new String[]{"_id", "_filename", "_name",
                "_calories", "datetime(_datetime)", "_datetime"}, "date(_datetime)=?", new String[]{dateStr},
                null, null, "_datetime");
        List<FoodRecord> entries = new LinkedList<FoodRecord>();
        if (cursor.getCount() != 0) {
            int idCol = cursor.getColumnIndex("_id");
            int dateTCol = cursor.getColumnIndex("datetime(_datetime)");
            int filenameCol = cursor.getColumnIndex("_filename");
            int nameCol = cursor.getColumnIndex("_name");
            int caloriesCol = cursor.getColumnIndex("_calories");
            while (cursor.moveToNext()) {
                FoodRecord e = new FoodRecord();
                e.owner = new WeakReference<DailyRecord>(owner);
                e.id = cursor.getLong(idCol);
                e.dateTimeText = cursor.getString(dateTCol);
                try {
                    e.date = dateFormat.parse(e.dateTimeText);
                } catch (ParseException x) {
                    // Unparseable text falls back to the current time, so date is never null after
                    // a query.
                    e.date = new Date();
                }
                if (!cursor.isNull(filenameCol)) {
                    e.usesFilename = true;
                    e.filename = cursor.getString(filenameCol);
                }
                // When both columns are non-null, the name wins and usesFilename ends up false.
                // save always writes both columns, so entries saved by this class read back with
                // usesFilename false.
                if (!cursor.isNull(nameCol)) {
                    e.usesFilename = false;
                    e.name = cursor.getString(nameCol);
                }
                if (!cursor.isNull(caloriesCol)) {
                    e.calories = cursor.getFloat(caloriesCol);
                }
                entries.add(e);
            }
        }
        cursor.close();
        return entries;
    }


    public int compareByDate(FoodRecord e)
    {
        return date.compareTo(e.date);
    }
    public void save(Context context){
        SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues(5);
        // An unsaved entry gets the current time in milliseconds as its _id.
        if(id == -1){
            values.put("_id",System.currentTimeMillis());
        }
        else{
            values.put("_id",id);//唯一ID
        }

        values.put("_datetime",dateTimeText);
        // A null filename becomes the default icon name, and the field itself is updated as well.
        filename = filename == null ? "foodicons_untitilefood":filename;
        values.put("_filename", filename);//图标名
        name = name == null ? "" : name;
        values.put("_name",name);
        // A negative calorie count leaves the column out of the row that replace writes.
        if(calories >= 0) {
            values.put("_calories", calories);//卡路里
        }

        // replace overwrites any row with the same _id and returns the new row id, or -1 on
        // failure. On failure id is left as it was. dirty is cleared either way.
        long result = db.replace("FoodRecord", null, values);
        if(result >= 0){
            id = result;
        }
        dirty = false;
    }

    /**
     * Keeps date and dateTimeText in step, and save stores only the text.
     */
    public void setDate(Date value) {
        date = value;
        dateTimeText = dateFormat.format(date);
    }

    @Override
    public int compareTo(Object e) {

        return compareByDate((FoodRecord) e);
    }

    public void delete(Context context) {
        // An entry with id -1 has no row, so there is nothing to delete.
        if(id >= 0)
        {
            SQLiteDatabase db = TobeThinDatabaseHelper.getInstance(context).getWritableDatabase();
            db.delete("FoodRecord","_id = ?",new String[]{id +""});
        }
    }
}
