/*
 * Creates the mMoreUser.db database with one mMoreUser table of five varchar columns used by
 * MoreUserHelperDao; the schema version is 2, and onUpgrade changes nothing in existing tables.
 */
package cn.telnono.QR.sdk.moreuserdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MoreUserSQLiteOpenHelper extends SQLiteOpenHelper {

    public MoreUserSQLiteOpenHelper(Context context) {
        super(context, "mMoreUser.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table mMoreUser (mUserId  varchar(20), mToken varchar(20), mSignCertInfo  varchar(20),mEncryptCertInfo varchar(20),mCertMode varchar(20))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
