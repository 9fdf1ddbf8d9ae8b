/*
 * Creates the SQLite schema, which is a single DOWNLOADING table with one NAME text column, used
 * to record names of files whose download has begun.
 */
package com.jalrilio.filedownloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateDownloadingRequest());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops and recreates the table, which discards every recorded name.
        db.execSQL(getDropDownloadingRequest());
        db.execSQL(getCreateDownloadingRequest());
    }

    private String getCreateDownloadingRequest() {
        return "CREATE TABLE DOWNLOADING (NAME TEXT );";
    }

    private String getDropDownloadingRequest() {
        return "DROP TABLE DOWNLOADING;";
    }

}
