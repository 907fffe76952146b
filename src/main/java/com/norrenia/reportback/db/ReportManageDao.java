/*
 * Stores report drafts in a local SQLite table, one row per draft, and converts rows to
 * DraftReportModel and back. Inserts return the new row id, updates and deletes match on id, and
 * queryAll lists drafts with the newest id first. SQLite assigns the id column and toValues never
 * writes it. An inserted model therefore keeps its old id until the caller stores the returned
 * one.
 */
package com.norrenia.reportback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrenia.reportback.model.DraftReportModel;

import java.util.ArrayList;

public class ReportManageDao extends SQLiteOpenHelper {
    private static final String TABLE = "drafts";

    public ReportManageDao(Context context) {
        // Database version 1. Since onUpgrade does nothing, raising the version would leave the
        // existing table unchanged.
        super(context, "report_drafts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " summary TEXT, body TEXT, reporters TEXT, mode INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertInfo(DraftReportModel model) {
        // Returns the new row id, or -1 when SQLite's insert fails.
        return getWritableDatabase().insert(TABLE, null, toValues(model));
    }

    public int updateInfo(DraftReportModel model) {
        // Returns the number of rows changed; this is 0 when no draft has that id, for example a
        // model that was never inserted and whose id is still 0.
        return getWritableDatabase().update(TABLE, toValues(model), "id = ?",
                new String[]{String.valueOf(model.getId())});
    }

    public int deleteInfo(long id) {
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<DraftReportModel> queryAll() {
        ArrayList<DraftReportModel> list = new ArrayList<>();
        // With a null projection every column comes back in table order. That is why the reads
        // below can use positions 0 to 5, which must follow the column order in onCreate.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                DraftReportModel model = new DraftReportModel();
                model.setId(cursor.getLong(0));
                model.setTitle(cursor.getString(1));
                model.setSummary(cursor.getString(2));
                model.setBody(cursor.getString(3));
                model.setReporters(cursor.getString(4));
                model.setMode(cursor.getInt(5));
                list.add(model);
            }
        } finally {
            // Closed in finally so the cursor is released even when a read throws.
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(DraftReportModel model) {
        ContentValues values = new ContentValues();
        values.put("title", model.getTitle());
        values.put("summary", model.getSummary());
        values.put("body", model.getBody());
        values.put("reporters", model.getReporters());
        values.put("mode", model.getMode());
        return values;
    }
}
