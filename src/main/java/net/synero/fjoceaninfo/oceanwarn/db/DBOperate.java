/*
 * Reads and writes the warning table through DBHelper, one row per fid with a read flag (0 unread,
 * 1 read) and a type string. saveWarns inserts rows for server results not seen before,
 * queryUnreadWarns returns unread rows of one type limited to a set of fids, and markAsRead sets
 * the flag. Every method except queryByFid opens its own helper and database, and the ones that
 * return a cursor leave that database open so the caller can read it.
 */
package net.synero.fjoceaninfo.oceanwarn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBOperate {
    /**
     * Values stored in the type column; queryUnreadWarns filters on them.
     */
    public static String WARN_TYPE = "warn";
    public static String DECISION_TYPE = "decision";

    private Context context;

    public DBOperate(Context context) {
        this.context = context;
    }

    /**
     * Takes the caller's database so saveWarns can run it inside its own transaction.
     */
    public Cursor queryByFid(SQLiteDatabase db, String fid) {
        return db.rawQuery("SELECT * FROM WARN_TABLE WHERE fid = ?", new String[]{fid});
    }

    public Cursor queryUnreadWarns(String type, String[] stndcds) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            StringBuffer sb = new StringBuffer();
            String in = "";
            String sql = "";
            // The first bound argument is the type and the rest are the fids, matching the order
            // of the placeholders in the SQL below.
            String[] args = new String[stndcds.length + 1];
            args[0] = type;

            // One "?" per fid, with the trailing comma cut off: three fids give "?,?,?".
            if (stndcds != null && stndcds.length != 0) {
                for (int i = 0; i < stndcds.length; i++) {
                    sb.append("?").append(",");
                    args[i + 1] = stndcds[i];
                }
                in = sb.toString();
                if (in.endsWith(",")) {
                    in = in.substring(0, in.length() - 1);
                }
            }
            String sqlFormat = "select * from WARN_TABLE where readed = 0 and type = ? and fid in ( %s )";
            // Only the placeholders go into the SQL text; the fid values are bound through args.
            sql = String.format(sqlFormat, in);
            Log.i("DataBase", sql);
            cursor = db.rawQuery(sql, args);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DataBase", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        // Null if the query threw; otherwise the caller must close the cursor.
        return cursor;
    }

    public void markAsRead(String fid) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            Cursor cur = db.rawQuery("UPDATE WARN_TABLE SET readed = 1 WHERE fid = ?", new String[]{fid});
            // rawQuery does not run a statement until its cursor is stepped, so getCount is what
            // makes the UPDATE take effect.
            cur.getCount();
            cur.close();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DataBase", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    public void saveWarns(JSONArray results, String type) {
        // Null or empty input returns before any database is opened.
        if (results == null) {
            return;
        }
        if (results.length() == 0) {
            return;
        }
        int size = results.length();
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            JSONObject jsonObject;
            Cursor cursor;
            for (int i = 0; i < size; i++) {
                jsonObject = results.optJSONObject(i);
                cursor = queryByFid(db, jsonObject.optString("ID"));
                // A fid already stored is skipped, so fetching the same warnings again keeps their
                // read flags.
                if (cursor == null || cursor.getCount() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("fid", jsonObject.optString("ID"));
                    // New rows start unread.
                    values.put("readed", 0);
                    values.put("type", type);
                    long result = db.insert("WARN_TABLE", null, values);
                    Log.i("DataBase", "insert into table result:" + result);
                }
                cursor.close();
            }
            // All inserts commit together; a SQLException rolls back the whole batch.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DataBase", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns a cursor over the rows with this fid; the database stays open because the cursor
     * still reads from it.
     */
    public Cursor getWarnsByFid(String fid) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return queryByFid(db, fid);
    }
}
