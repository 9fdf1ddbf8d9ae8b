package com.jalrilio.filedownloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Process-wide holder of the SQLite helper. Download threads share one database: it is opened by
 * the first openDatabase() and closed by the last matching closeDatabase().
 */
class DatabaseHandler {

    private static DatabaseHandler instance;

    private DatabaseOpenHelper openHelper;
    private SQLiteDatabase database;
    private int openCounter;

    private DatabaseHandler(Context context) {
        openHelper = new DatabaseOpenHelper(context, "FileDownloaderDB", null, 1);
    }

    public static synchronized void initialize(Context context) {
        instance = new DatabaseHandler(context);
    }

    /**
     * !!! call initialize() method before in the app lifecycle !!!
     */
    public static synchronized DatabaseHandler getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter++ == 0) {
            database = openHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCounter == 0) {
            database.close();
        }
    }
}
