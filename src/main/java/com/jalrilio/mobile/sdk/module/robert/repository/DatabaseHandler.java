/*
 * Process-wide holder for the SQLite helper. initialize must run once with a Context before
 * getInstance, which otherwise throws IllegalStateException. Callers get a writable database with
 * getDatabase and close it with closeDatabase after each operation.
 */
package com.jalrilio.mobile.sdk.module.robert.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHandler {

    private static DatabaseHandler instance;

    private static DatabaseOpenHelper openHelper ;
    private        SQLiteDatabase     database   ;

    private DatabaseHandler(Context context) {
        openHelper = new DatabaseOpenHelper(context, "RobertDB", null, 1);
    }

    public static void initialize(Context context) {
        instance = new DatabaseHandler(context);
    }

    /**
     * !!! call initialize() method before in the app lifecycle !!!
     */
    public static DatabaseHandler getInstance() {
        if (instance == null) throw new IllegalStateException(
                DatabaseHandler.class.getSimpleName() +
                        " has not been initialized, call initializeInstance() first."
        );
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // Keeps the opened database so that the next closeDatabase closes this same one.
        database = openHelper.getWritableDatabase();
        return database;
    }

    public void closeDatabase() {
        database.close();
    }
}
