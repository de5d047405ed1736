/*
 * Creates the single scores table in the "effiboglr" SQLite database; when a newer version is
 * opened it drops the table and recreates it, so stored scores are lost.
 */
package com.velverio.boggler.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "effiboglr";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes
     * every score.
     */
    private static final int DATABASE_VERSION = 3;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE = "create table scores (_id integer primary key autoincrement, "
            + "score integer not null, level integer not null, diff text not null, name text not null, date text not null, correct text not null, hint text not null);";

    /**
     * Called by SQLiteOpenHelper only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS scores");
            onCreate(db);
        }
    }
}
