/*
 * Opens downtube.db at version 1 and creates the history table from History.getCreateSql on first
 * open; an upgrade runs the same statement.
 */
package com.draralin.downtubeplus.Helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draralin.downtubeplus.Module.History;

/**
 * The app's database; it holds the history table.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "downtube.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(History.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(History.getCreateSql());
    }
}
