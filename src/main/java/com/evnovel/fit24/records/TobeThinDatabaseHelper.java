/*
 * Opens tobethin.sqlite as a single shared SQLiteOpenHelper at schema version 3, and every record
 * class gets its database through getInstance. On the first call it copies a prebuilt database
 * file from assets if none exists, so the tables come from that file and onCreate does nothing.
 * onUpgrade swaps the triggers on FoodRecord that copy inserted or updated rows into TempData.
 */
package com.evnovel.fit24.records;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TobeThinDatabaseHelper extends SQLiteOpenHelper {
	private static TobeThinDatabaseHelper instance = null;
	
	Context appContext = null;
	private TobeThinDatabaseHelper(Context context) {
		// When a database's stored version is below 3, SQLiteOpenHelper calls onUpgrade on first
		// open.
		super(context, "tobethin.sqlite", null, 3);
		appContext = context;
	}

	/**
	 * A failed copy is only printed, and the helper is still created.
	 */
	public static TobeThinDatabaseHelper getInstance(Context context){
		if(instance == null){
			try {
				copyDatabaseFromAssets(context);
			} catch (IOException e) {
				e.printStackTrace();
			}
			instance = new TobeThinDatabaseHelper(context);
		}
		return instance;
	}
	//从asset目录下拷贝数据库文件，需手动把xxx.sqlite文件放到asset目录下
	private  static void copyDatabaseFromAssets(Context context) throws IOException {
		final String  databaseFilename = "tobethin.sqlite";

		InputStream myInput =null;		//assets下的数据库文件输入流

		OutputStream myOutput =null;	//目标数据库文件的输出流

		File dbfile = context.getDatabasePath(databaseFilename);
		// The copy happens only when the file is missing, so an existing database is never
		// overwritten.
		if(!dbfile.exists()) {
			dbfile.getParentFile().mkdirs();		//数据库所在目录
			boolean copied = false;
			try {
			myInput = context.getAssets().open(databaseFilename);
			myOutput = new FileOutputStream(dbfile);		//用输出流写到该目录
			//拷贝
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			// Set only after every byte is written and flushed, so the finally block can tell a
			// full copy from a partial one.
			copied = true;
			} finally {
			//Close the streams
			if (myOutput != null)
				myOutput.close();
			if (myInput != null)
				myInput.close();
			// A copy that failed part way is removed, not left as the database.
			if (!copied)
				dbfile.delete();
			}
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an exact 1-to-2 upgrade takes this branch. An upgrade from 1 to 3 goes to the next
		// branch.
		if(oldVersion == 1 && newVersion == 2){
			try{
				// If any statement throws, the exception is swallowed and endTransaction rolls
				// back all four statements together.
				db.beginTransaction();
				db.execSQL("DROP TRIGGER IF EXISTS 'foodrecord_update1'");
				db.execSQL("DROP TRIGGER IF EXISTS 'foodrecord_update2'");
				db.execSQL("CREATE TRIGGER 'foodrecord_update1' AFTER UPDATE OF '_calories,_datetime' ON 'FoodRecord' FOR EACH ROW WHEN new._filename NOT NULL BEGIN INSERT INTO TempData (_date,_name,_value,_type,_uniqueid) VALUES (new._datetime,new._filename,new._calories,1,new._id );END");
				db.execSQL("CREATE TRIGGER 'foodrecord_update2' AFTER UPDATE OF '_calories,_datetime' ON 'FoodRecord' FOR EACH ROW WHEN new._name NOT NULL BEGIN INSERT INTO TempData (_date,_name,_value,_type,_uniqueid) VALUES (new._datetime,new._name,new._calories,2,new._id );END");
				db.setTransactionSuccessful();
			}
			catch(Exception e){

			}finally {
				db.endTransaction();
			}
		}
		else if(oldVersion != 3 && newVersion == 3){
			// There is no transaction here, so statements that ran before an exception stay
			// applied.
			try{
				db.execSQL("DROP TRIGGER IF EXISTS 'food_insert1'");
				db.execSQL("DROP TRIGGER IF EXISTS 'food_insert2'");
				db.execSQL("DROP TRIGGER IF EXISTS 'foodrecord_update1'");
				db.execSQL("DROP TRIGGER IF EXISTS 'foodrecord_update2'");
				// In SQLite, || with a NULL operand gives NULL. FoodRecord.save writes filename
				// "foodicons_untitilefood" and name "", which gives _name
				// "foodicons_untitilefood||".
				db.execSQL("CREATE TRIGGER 'food_insert' AFTER INSERT ON 'FoodRecord' FOR EACH ROW BEGIN INSERT INTO TempData (_date,_name,_value,_type,_uniqueid) VALUES (new._datetime,new._filename||'||'||new._name,new._calories,1,new._id ); END");
				// A replace from FoodRecord.save inserts a row, so it fires food_insert rather
				// than this trigger.
				db.execSQL("CREATE TRIGGER 'food_update' AFTER UPDATE ON 'FoodRecord' FOR EACH ROW BEGIN INSERT INTO TempData (_date,_name,_value,_type,_uniqueid) VALUES (new._datetime,new._filename||'||'||new._name,new._calories,1,new._id ); END");
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
