/*
 * Reads and writes MoreUserBean rows in the mMoreUser SQLite table that MoreUserSQLiteOpenHelper
 * creates, matching rows by the mUserId column. The table has no primary or unique key, so
 * addModelToSql can store several rows for one user. queryAllModelsByUserId returns them all,
 * queryModelByUserId returns the last one the cursor reaches, and updateModelWithUserId rewrites
 * every row with that user ID. Each method gets the database from the helper within its own call,
 * so callers hold no connection between calls.
 */
package cn.telnono.QR.sdk.moreuserdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MoreUserHelperDao  {

    /**
     * Table and column names; they must match the create statement in
     * MoreUserSQLiteOpenHelper.onCreate, because every statement here builds its SQL or
     * ContentValues from them.
     */
    private static String TABNAME   = "mMoreUser";

    private static String MUSERID   = "mUserId";

    private static String MTOKEN    = "mToken";

    private static String MSIGNCERTINFO   = "mSignCertInfo";

    private static String MENCRYPTCERTINFO = "mEncryptCertInfo";

    private static String MCERTMODE = "mCertMode";

    private MoreUserSQLiteOpenHelper helper;

    public MoreUserHelperDao(Context context) {
        helper = new MoreUserSQLiteOpenHelper(context);
    }

    public Boolean addModelToSql(MoreUserBean model){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
            values.put(MUSERID, model.mUserId);
            values.put(MTOKEN, model.mToken);
            values.put(MSIGNCERTINFO, model.mSignCertInfo);
            values.put(MENCRYPTCERTINFO, model.mEncryptCertInfo);
            values.put(MCERTMODE, model.mCertMode);

        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, and the rowId
        // > 0 check turns that into true or false.
        long rowId = db.insert(TABNAME, null, values);
        db.close();
        if(rowId>0){
            return true;
        }else{
            return false;
        }
    }

    public List<MoreUserBean> queryAllModelsByUserId(String UserId) {
        List<MoreUserBean> moreUserModels = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // The user ID is bound as the ? argument rather than joined into the SQL text, so its
            // characters are compared literally against mUserId.
            String sql = "select * from "+TABNAME+ " where "+MUSERID+" = ? ";
            Cursor cursor = db.rawQuery(sql, new String[] {UserId});
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    MoreUserBean moreUserModel = new MoreUserBean();
                    String userId = cursor.getString(cursor.getColumnIndex(MUSERID));
                    String userToken = cursor.getString(cursor.getColumnIndex(MTOKEN));
                    String signInfo = cursor.getString(cursor.getColumnIndex(MSIGNCERTINFO));
                    String encInfo = cursor.getString(cursor.getColumnIndex(MENCRYPTCERTINFO));
                    String certMode = cursor.getString(cursor.getColumnIndex(MCERTMODE));
                    moreUserModel.mUserId = userId;
                    moreUserModel.mToken = userToken;
                    moreUserModel.mSignCertInfo = signInfo;
                    moreUserModel.mEncryptCertInfo = encInfo;
                    moreUserModel.mCertMode = certMode;
                    moreUserModels.add(moreUserModel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moreUserModels;
    }

    /**
     * Returns a bean built from the last matching row; with no match it is an empty bean whose
     * fields are all null, and it returns null only when the query throws.
     */
    public MoreUserBean queryModelByUserId(String UserId) {
        MoreUserBean moreUserModel = new MoreUserBean();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String sql = "select * from "+TABNAME+ " where "+MUSERID+" = ? ";
            // Appending "" turns a null ID into the four-letter string "null", so the bound
            // argument is never a null reference.
            Cursor cursor = db.rawQuery(sql, new String[] {UserId + ""});
            if (cursor != null  && cursor.moveToLast()) {
                String userId = cursor.getString(cursor.getColumnIndex(MUSERID));
                String userToken = cursor.getString(cursor.getColumnIndex(MTOKEN));
                String signInfo = cursor.getString(cursor.getColumnIndex(MSIGNCERTINFO));
                String encInfo = cursor.getString(cursor.getColumnIndex(MENCRYPTCERTINFO));
                String certMode = cursor.getString(cursor.getColumnIndex(MCERTMODE));
                moreUserModel.mUserId = userId;
                moreUserModel.mToken = userToken;
                moreUserModel.mSignCertInfo = signInfo;
                moreUserModel.mEncryptCertInfo = encInfo;
                moreUserModel.mCertMode = certMode;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
        return moreUserModel;
    }

    public Boolean updateModelWithUserId(MoreUserBean model){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
            values.put(MUSERID, model.mUserId);
            values.put(MTOKEN, model.mToken);
            values.put(MSIGNCERTINFO, model.mSignCertInfo);
            values.put(MENCRYPTCERTINFO, model.mEncryptCertInfo);
            values.put(MCERTMODE, model.mCertMode);

        // Every row whose mUserId equals model.mUserId receives the same five values; rows counts
        // them, so false means no row had that ID.
        int rows = db.update(TABNAME, values, MUSERID+"=?", new String[]{model.mUserId});
        db.close();
        if(rows>0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * True when at least one row has this user ID; a query error is printed and reported as false,
     * the same as no match.
     */
    public Boolean checkUserId(String userId){
        int count = 0;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String sql = "select * from "+TABNAME+ " where "+MUSERID+" = ? ";
            Cursor cursor = db.rawQuery(sql, new String[] {userId  });
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (count > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The statement runs through rawQuery and the result starts as true; it turns false only when
     * the returned cursor yields a row, and a caught exception leaves it true.
     */
    public Boolean deleteAllModelByUserId(String UserId){
        Boolean result = true;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String sql = "delete  from "+TABNAME+ " where "+MUSERID+" = ? ";
            Cursor cursor = db.rawQuery(sql, new String[] {UserId});
            if (cursor.moveToNext()) {
                    result = false;
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
