/*
 * Creates the SYNC table that RobertRepository reads and writes, with one row per pending request
 * keyed by its ID.
 */
package com.jalrilio.mobile.sdk.module.robert.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(
            final Context context     ,
            final String name         ,
            final SQLiteDatabase.CursorFactory factory     ,
            final int version
    ) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(getCreateSyncRequest());
    }

    @Override
    public void onUpgrade(
            final SQLiteDatabase db,
            final int oldVersion,
            final int newVersion
    ) {
        // On a version change the table is dropped and rebuilt, so every stored pending request is
        // lost.
        db.execSQL(getDropSyncRequest());
        db.execSQL(getCreateSyncRequest());
    }

    private static String getCreateSyncRequest() {
        // ID is the primary key, which lets RobertRepository's replace overwrite an existing row.
        // REQUEST and ACCEPTED_HTTP_CODES hold JSON, and STRATEGY holds the enum name.
        return "CREATE TABLE SYNC ("                        +
                "ID TEXT PRIMARY KEY, "                     +
                "TAG TEXT, "                                +
                "TIMESTAMP NUMBER, "                        +
                "REQUEST TEXT, "                            +
                "ACCEPTED_HTTP_CODES TEXT, "                +
                "STRATEGY TEXT, "                           +
                "ATTEMPT_COUNT NUMBER"                      +
                ");";
    }

    private static String getDropSyncRequest() {
        return "DROP TABLE SYNC;";
    }

}
