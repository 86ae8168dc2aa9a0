/*
 * Persists DeviceRecord values in the mkeyDevice table of the DatabaseHelper database. save
 * inserts a new row, and load reads back only the row whose mID is 1.
 */
package com.zenlara.device.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlara.device.db.DatabaseHelper;

public class DeviceStore {
	private DatabaseHelper helper;
	private static String tableName = "mkeyDevice"; // 表格名
	private String valueColumn = "deviceValue"; 
	private String skeyColumn = "deviceSkey" ;
	
	public DeviceStore(Context context) { 
		helper = new DatabaseHelper(context); 
	}

	public boolean save(DeviceRecord deviceRecord) {  
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(valueColumn, deviceRecord.getValue());
		values.put(skeyColumn , deviceRecord.getSkey());
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so any positive id counts
		// as success.
		long result = db.insert(tableName, null, values);
		db.close();
		return result > 0;
	}

	/**
	 * Returns an empty record when no row has mID 1, and null if opening or querying the database
	 * throws.
	 */
	public DeviceRecord load() { 
		DeviceRecord deviceRecord = new DeviceRecord();
		try {
			SQLiteDatabase db = helper.getWritableDatabase(); 
			String sql = "select * from "+tableName+" where  mID  = ? ";

			Cursor cursor = db.rawQuery(sql, new String[]{"1"});
			if(cursor != null && cursor.moveToNext()) {
				String value = cursor.getString(cursor.getColumnIndex(valueColumn));
				String skey = cursor.getString(cursor.getColumnIndex(skeyColumn));
				deviceRecord.setSkey(skey);
				deviceRecord.setValue(value);
			}	
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return deviceRecord;
		} catch (Exception e) {
			return null;
		}
	}
	 

}
