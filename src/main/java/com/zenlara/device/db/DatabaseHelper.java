/*
 * Opens one SQLite file that holds both the key store table and mkeyDevice. Both tables are
 * created together the first time the database is opened.
 */
package com.zenlara.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlara.common.ApiConstants;

/**
 * The key layer's database: the key store table (KeyStore) and DeviceStore's mkeyDevice table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sf_keystore.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names must match the ones KeyStore.toValues writes and KeyStore.query reads,
		// so renaming a column here means renaming it there too.
		db.execSQL("CREATE TABLE " + ApiConstants.KEY_STORE_NAME + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account TEXT, pinHash TEXT, "
				+ "saltA TEXT, saltB TEXT, saltC TEXT, saltD TEXT, saltE TEXT, role INTEGER, "
				+ "keyId INTEGER, serialNumber TEXT)");
		// Holds DeviceStore's rows with a device value and its secret key.
		db.execSQL("CREATE TABLE mkeyDevice (mID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "deviceValue TEXT, deviceSkey TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
