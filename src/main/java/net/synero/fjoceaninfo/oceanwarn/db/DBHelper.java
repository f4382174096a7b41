/*
 * Creates and versions the local SQLite database that holds the warning table, where each row
 * links a fid to a read flag and a type string. onCreate builds the table inside a transaction,
 * and onUpgrade drops and rebuilds it, which discards every stored row.
 */
package net.synero.fjoceaninfo.oceanwarn.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        // The last argument is the schema version; raising it above what a device has stored makes
        // the framework call onUpgrade.
        super(context, "jsocean.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS WARN_TABLE" +
                    " (id INTEGER PRIMARY KEY autoincrement," +
                    "fid INTEGER," +
                    "readed INTEGER," +
                    "type TEXT);");
            Log.d("DataBase", "onCreate database");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.d("DataBase", e.getMessage());
        } finally {
            // If the CREATE threw, the transaction was never marked successful, so ending it rolls
            // back.
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists WARN_TABLE");
        db.execSQL("CREATE TABLE IF NOT EXISTS WARN_TABLE" +
                " (id INTEGER PRIMARY KEY autoincrement," +
                "fid INTEGER," +
                "readed INTEGER," +
                "type TEXT);");
        Log.d("DataBase", "onUpgrade");
    }
}
