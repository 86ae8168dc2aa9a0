package com.zenlara.device.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlara.common.ApiConstants;
import com.zenlara.utils.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Account and key records in SQLite. SFTCA writes one record per account at registration; the
 * key records CertServiceImpl writes belong to ApiConstants.currentAccount. Each installed
 * certificate is saved as a record of its own with its serial number.
 */
public class KeyStore {
	private DatabaseHelper helper;
	private String tableName;

	public KeyStore(Context context) {
		this(context, ApiConstants.KEY_STORE_NAME);
	}

	public KeyStore(String name) {
		this(ApiConstants.context, name);
	}

	private KeyStore(Context context, String name) {
		helper = new DatabaseHelper(context);
		tableName = name;
	}

	public boolean hasAccount(String account) {
		return !queryAccounts(account).isEmpty();
	}

	public boolean deleteAccount(String account) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.delete(tableName, "account = ?", new String[]{arg(account)});
		db.close();
		CryptoUtil.refresh();
		return count > 0;
	}

	public boolean insertAccount(KeyRecord record) {
		return save(record);
	}

	public boolean updateAccount(KeyRecord record) {
		return update(record);
	}

	/**
	 * Every record of the account, oldest first; the first is the one written at registration.
	 */
	public List<KeyRecord> queryAccounts(String account) {
		return query("account = ?", new String[]{arg(account)});
	}

	/**
	 * The current account's record with this name, or a new unsaved one (id 0) carrying the name.
	 */
	public KeyRecord findByName(String name) {
		List<KeyRecord> records = query("name = ? AND account = ?",
				new String[]{arg(name), arg(ApiConstants.currentAccount)});
		if (!records.isEmpty()) {
			return records.get(0);
		}
		KeyRecord record = newRecord();
		record.setName(name);
		return record;
	}

	/**
	 * The current account's record with this key id, or a new unsaved one (id 0) carrying it.
	 */
	public KeyRecord findByKeyId(int keyId) {
		List<KeyRecord> records = query("keyId = ? AND account = ?",
				new String[]{String.valueOf(keyId), arg(ApiConstants.currentAccount)});
		if (!records.isEmpty()) {
			return records.get(0);
		}
		KeyRecord record = newRecord();
		record.setKeyId(keyId);
		return record;
	}

	/**
	 * Inserts the record as a new row and gives it the new row's id.
	 */
	public boolean save(KeyRecord record) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long result = db.insert(tableName, null, toValues(record));
		db.close();
		if (result > 0) {
			record.setId(result);
		}
		return result > 0;
	}

	public boolean update(KeyRecord record) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.update(tableName, toValues(record), "id = ?",
				new String[]{String.valueOf(record.getId())});
		db.close();
		return count == 1;
	}

	private KeyRecord newRecord() {
		KeyRecord record = new KeyRecord();
		record.setAccount(ApiConstants.currentAccount);
		return record;
	}

	private List<KeyRecord> query(String selection, String[] args) {
		List<KeyRecord> records = new ArrayList<KeyRecord>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(tableName, null, selection, args, null, null, "id");
		while (cursor.moveToNext()) {
			KeyRecord record = new KeyRecord();
			record.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
			record.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			record.setAccount(cursor.getString(cursor.getColumnIndexOrThrow("account")));
			record.setPinHash(cursor.getString(cursor.getColumnIndexOrThrow("pinHash")));
			record.setSaltA(cursor.getString(cursor.getColumnIndexOrThrow("saltA")));
			record.setSaltB(cursor.getString(cursor.getColumnIndexOrThrow("saltB")));
			record.setSaltC(cursor.getString(cursor.getColumnIndexOrThrow("saltC")));
			record.setSaltD(cursor.getString(cursor.getColumnIndexOrThrow("saltD")));
			record.setSaltE(cursor.getString(cursor.getColumnIndexOrThrow("saltE")));
			record.setRole(cursor.getInt(cursor.getColumnIndexOrThrow("role")));
			record.setKeyId(cursor.getInt(cursor.getColumnIndexOrThrow("keyId")));
			record.setSerialNumber(cursor.getString(cursor.getColumnIndexOrThrow("serialNumber")));
			records.add(record);
		}
		cursor.close();
		db.close();
		return records;
	}

	private ContentValues toValues(KeyRecord record) {
		ContentValues values = new ContentValues();
		values.put("name", record.getName());
		values.put("account", record.getAccount());
		values.put("pinHash", record.getPinHash());
		values.put("saltA", record.getSaltA());
		values.put("saltB", record.getSaltB());
		values.put("saltC", record.getSaltC());
		values.put("saltD", record.getSaltD());
		values.put("saltE", record.getSaltE());
		values.put("role", record.getRole());
		values.put("keyId", record.getKeyId());
		values.put("serialNumber", record.getSerialNumber());
		return values;
	}

	// SQLite refuses null bind values; no record has an empty account or name.
	private static String arg(String value) {
		return value == null ? "" : value;
	}
}
