/*
 * Keeps a record of viewed videos in the SQLite table HISTORY_TABLE through the shared
 * Downtubepro.dbHelper. getCreateSql gives the schema, saveThis writes one record keyed by its
 * video id, loadAll reads every record back newest first, and clearHistory empties the table.
 * loadAll and saveThis expect the table from getCreateSql to exist already. A History instance is
 * a plain holder filled by setters, either before saveThis or from a cursor row in loadAll.
 */
package com.draralin.downtubeplus.Module;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draralin.downtubeplus.Downtubepro;

import java.util.ArrayList;
import java.util.List;

public class History {

    private long addDate;
    private long date;
    private String chanelName;
    private String id;

    public final static String TABLE_NAME = "HISTORY_TABLE";
    public final static String COL_ID = "ID";
    public final static String COL_DATE = "DATE";
    public final static String COL_ADD_DATE = "ADD_DATE";
    public final static String COL_TITLE = "TITLE";
    public final static String COL_THUMBNAIL_URL = "THMB_URL";
    public final static String COL_CHANEL_NAME = "CHANEL_NAME";
    private String thumbnilUrl;
    private String title;

    public History() {

    }

    /**
     * Passing null as the where clause deletes every row; the table itself stays, so later saves
     * work without recreating it.
     */
    public static void clearHistory() {
        SQLiteDatabase db = Downtubepro.dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * ID is the primary key, so there is at most one row per video id, which is what lets saveThis
     * replace an earlier entry for the same video.
     */
    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COL_ID + " TEXT PRIMARY KEY," +
                COL_DATE + " INTEGER," +
                COL_ADD_DATE + " INTEGER," +
                COL_TITLE + " TEXT," +
                COL_THUMBNAIL_URL + " TEXT," +
                COL_CHANEL_NAME + " TEXT" +
                ");";
    }

    /**
     * Rows come back sorted by ADD_DATE descending, so the most recently added entry is first; an
     * empty table gives an empty list, never null.
     */
    public static List<History> loadAll() {
        SQLiteDatabase db = Downtubepro.dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null,
                null, null, null, null, COL_ADD_DATE + " DESC");
        List<History> historyList = new ArrayList<>();
        // moveToFirst is false when there are no rows, which skips the do-while; without this
        // check the first read would hit an empty cursor.
        if (cursor.moveToFirst()) {
            do {
                History history = new History();
                // Columns are looked up by name, so the order of columns in the schema does not
                // matter here.
                history.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                history.setAddDate(cursor.getLong(cursor.getColumnIndex(COL_ADD_DATE)));
                history.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
                history.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                history.setChanelName(cursor.getString(cursor.getColumnIndex(COL_CHANEL_NAME)));
                history.setThumbnilUrl(cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL_URL)));
                historyList.add(history);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyList;
    }

    public long getAddDate() {
        return addDate;
    }

    public String getChanelName() {
        return chanelName;
    }

    public long getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getThumbnilUrl() {
        return thumbnilUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * INSERT OR REPLACE replaces a row with the same ID entirely, so saving a video already in
     * history updates its dates and details instead of adding a duplicate.
     */
    public void saveThis() {
        String sql = "INSERT OR REPLACE INTO " + TABLE_NAME +
                "(" + COL_ID +
                "," + COL_TITLE +
                "," + COL_ADD_DATE +
                "," + COL_CHANEL_NAME +
                "," + COL_THUMBNAIL_URL +
                "," + COL_DATE + ")" + "VALUES(?,?,?,?,?,?)";
        SQLiteDatabase db = Downtubepro.dbHelper.getWritableDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        // The array order must match the column list in the SQL above (ID, TITLE, ADD_DATE,
        // CHANEL_NAME, THMB_URL, DATE), not the schema order; the longs go in as text and the
        // INTEGER columns store them as numbers.
        statement.bindAllArgsAsStrings(new String[]{getId(), getTitle(), String.valueOf(getAddDate()), getChanelName(), getThumbnilUrl(), String.valueOf(getDate())});
        statement.execute();
        statement.close();
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setChanelName(String chanelName) {
        this.chanelName = chanelName;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThumbnilUrl(String thumbnilUrl) {
        this.thumbnilUrl = thumbnilUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
