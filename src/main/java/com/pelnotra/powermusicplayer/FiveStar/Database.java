/*
 * Keeps a SQLite file, ads.db, with one table, ads, whose columns all hold text. open must run
 * before any query, insert or update, because db is only set there; close goes through the helper.
 * Rows are matched by package name, and the table has no key, so inserting the same package twice
 * leaves two rows.
 */
package com.pelnotra.powermusicplayer.FiveStar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The apps of the ads list, one row per package, with their flags.
 */
public class Database {
    static final String TABLE = "ads";
    SQLiteOpenHelper helper;
    SQLiteDatabase db;

    public Database(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version would keep the old
        // table unchanged.
        helper = new SQLiteOpenHelper(context, "ads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (app_id TEXT, package TEXT, name TEXT, icon TEXT,"
                        + " downloaded TEXT, shown TEXT, clicked TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Returns every row with that package, possibly none; the caller must close the cursor.
     */
    public Cursor getUniqueRecord(String packageName) {
        return db.query(TABLE, null, "package=?", new String[]{packageName}, null, null, null);
    }

    public long insertAdsData(String appId, String packageName, String name, String icon, String downloaded, String shown, String clicked) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("package", packageName);
        values.put("name", name);
        values.put("icon", icon);
        values.put("downloaded", downloaded);
        values.put("shown", shown);
        values.put("clicked", clicked);
        // Returns the new row id, or -1 when SQLite reports an error.
        return db.insert(TABLE, null, values);
    }

    public int updateDownload(String packageName, String value) {
        ContentValues values = new ContentValues();
        values.put("downloaded", value);
        // Returns how many rows changed, 0 when no row has that package.
        return db.update(TABLE, values, "package=?", new String[]{packageName});
    }
}
