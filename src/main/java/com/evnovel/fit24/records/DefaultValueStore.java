/*
 * Keeps a name-to-float map of default values, read once from the DefaultValue table through
 * TobeThinDatabaseHelper. getInstance builds the single instance on its first call and fills it
 * with load. After that, getValue reads only the map. setValue, which RecordEntry.save calls,
 * changes only the map and writes nothing to the table.
 */
package com.evnovel.fit24.records;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class DefaultValueStore {
	private final String tableName = "DefaultValue";
	private final String nameColumn = "_name";
	private final String valueColumn = "_value";
	private Context context = null;
	private Map values = null;
	private static DefaultValueStore instance = null;
	private DefaultValueStore(Context context){
		this.context = context;
		values = new HashMap();
	}
	/**
	 * The context from the first call is kept for good; later calls ignore their argument.
	 */
	public static DefaultValueStore getInstance(Context context){
		if(instance == null)
		{
			instance = new DefaultValueStore(context);
			instance.load();
		}
		return instance;
	}
	public float getValue(String key,float def)
	{
		// load and setValue store autoboxed Floats, so the cast holds. An absent key gives def:
		// getValue("x", 60f) returns 60 until x is loaded or set.
		Float v = (Float)values.get(key);
		if(v == null)
			return def;
		else
			return v;
	}

	/**
	 * Each row adds to the map. If a name appears twice, the later row's value wins. Calling load
	 * again overwrites entries but never removes any.
	 */
	public void load(){
		SQLiteDatabase db = TobeThinDatabaseHelper 
				.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(tableName,
				null,null, null, null, null, null);
		if(cursor.getCount() != 0)
		{
			int indexName = cursor.getColumnIndex(nameColumn);
			int indexValue = cursor.getColumnIndex(valueColumn);
			while(cursor.moveToNext()) {
				String name  = cursor.getString(indexName);
				float val = cursor.getFloat(indexValue);
				values.put(name, val);
			}
		}
		cursor.close();
	}

	public void setValue(String name, float value) {

		values.put(name, value);
	}
}
