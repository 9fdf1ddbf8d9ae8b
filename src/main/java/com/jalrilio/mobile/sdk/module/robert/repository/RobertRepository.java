/*
 * Persists PendingRequest objects in the SYNC table and reads them back. Every method is static
 * and synchronized on the class, so only one runs at a time. Each method opens the database
 * through DatabaseHandler and closes it before returning, so DatabaseHandler.initialize must have
 * run first. Nested objects are stored as Gson JSON text and the strategy as its enum name, and
 * the find methods reverse both when rebuilding objects, oldest first.
 */
package com.jalrilio.mobile.sdk.module.robert.repository;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.jalrilio.mobile.sdk.module.robert.model.AcceptedCodes;
import com.jalrilio.mobile.sdk.module.robert.model.PendingRequest;
import com.jalrilio.mobile.sdk.module.robert.model.Request;
import com.jalrilio.mobile.sdk.module.robert.model.SyncStrategy;

import java.util.ArrayList;
import java.util.List;

public class RobertRepository {

    /**
     * Shared by save and the find methods, so JSON is written and read with the same Gson
     * settings.
     */
    private static Gson gson = new Gson();


    public static synchronized void save(PendingRequest pd) {
        ContentValues requestContentValues = new ContentValues();
        requestContentValues.put("ID", pd.getId());
        requestContentValues.put("TAG", pd.getTag());
        requestContentValues.put("TIMESTAMP", pd.getTimestamp());
        // Serialized with Request.class as the declared type, matching how fromJson reads it back.
        requestContentValues.put("REQUEST", gson.toJson(pd.getRequest(), Request.class));
        requestContentValues.put("ACCEPTED_HTTP_CODES", gson.toJson(pd.getAcceptedCodes()));
        // Stores the enum name, which SyncStrategy.valueOf turns back into a constant when
        // reading.
        requestContentValues.put("STRATEGY", pd.getStrategy().toString());
        requestContentValues.put("ATTEMPT_COUNT", pd.getAttemptCount());
        // replace inserts a new row or overwrites the row with the same ID, so saving again after
        // newAttempt updates the stored attempt count.
        DatabaseHandler.getInstance().getDatabase().replace("SYNC", null, requestContentValues);
        DatabaseHandler.getInstance().closeDatabase();
    }

    public static synchronized void remove(String id) {
        DatabaseHandler.getInstance().getDatabase().delete("SYNC", "ID=?", new String[] {id});
        DatabaseHandler.getInstance().closeDatabase();
    }

    /**
     * Counts rows by running a full query and reading the cursor size. An empty table gives 0
     * because moveToFirst fails.
     */
    public static synchronized int count() {
        Cursor cursor = DatabaseHandler.getInstance().getDatabase().rawQuery("SELECT * FROM SYNC;", null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        cursor.close();
        DatabaseHandler.getInstance().closeDatabase();
        return count;
    }

    public static synchronized int countBySyncStrategy(SyncStrategy strategy) {
        // The filter value is the enum's name, so only rows saved with that strategy are counted.
        Cursor cursor = DatabaseHandler.getInstance().getDatabase().rawQuery("SELECT * FROM SYNC WHERE STRATEGY = '" + strategy.toString() + "';", null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        cursor.close();
        DatabaseHandler.getInstance().closeDatabase();
        return count;
    }

    /**
     * Range is suppressed because lint assumes getColumnIndex may return -1. Every column read
     * here is created by DatabaseOpenHelper.
     */
    @SuppressLint("Range")
    public static synchronized List<PendingRequest> findAllOrderByTimestamp() {
        List<PendingRequest> requests = new ArrayList<>();
        // Ascending TIMESTAMP puts the oldest saved request first.
        Cursor cursor = DatabaseHandler.getInstance().getDatabase().rawQuery("SELECT * FROM SYNC ORDER BY TIMESTAMP;", null);
        if (cursor.moveToFirst()) {
            do {
                // Each row becomes a PendingRequest through the full constructor, so the stored
                // id, time and attempt count are kept rather than generated again.
                requests.add(
                        new PendingRequest(
                                cursor.getString(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("TAG")),
                                cursor.getLong(cursor.getColumnIndex("TIMESTAMP")),
                                gson.fromJson(cursor.getString(cursor.getColumnIndex("REQUEST")), Request.class),
                                gson.fromJson(cursor.getString(cursor.getColumnIndex("ACCEPTED_HTTP_CODES")), AcceptedCodes.class),
                                SyncStrategy.valueOf(cursor.getString(cursor.getColumnIndex("STRATEGY"))),
                                cursor.getInt(cursor.getColumnIndex("ATTEMPT_COUNT"))
                        )
                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseHandler.getInstance().closeDatabase();
        return requests;
    }

    @SuppressLint("Range")
    public static synchronized List<PendingRequest> findAllByStrategyOrderByTimestamp(SyncStrategy strategy) {
        List<PendingRequest> requests = new ArrayList<>();
        // Works like findAllOrderByTimestamp but is limited to rows whose STRATEGY column holds
        // the given enum name.
        Cursor cursor = DatabaseHandler.getInstance().getDatabase().rawQuery("SELECT * FROM SYNC WHERE STRATEGY = '" + strategy.toString() + "' ORDER BY TIMESTAMP;", null);
        if (cursor.moveToFirst()) {
            do {
                requests.add(
                        new PendingRequest(
                                cursor.getString(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("TAG")),
                                cursor.getLong(cursor.getColumnIndex("TIMESTAMP")),
                                gson.fromJson(cursor.getString(cursor.getColumnIndex("REQUEST")), Request.class),
                                gson.fromJson(cursor.getString(cursor.getColumnIndex("ACCEPTED_HTTP_CODES")), AcceptedCodes.class),
                                SyncStrategy.valueOf(cursor.getString(cursor.getColumnIndex("STRATEGY"))),
                                cursor.getInt(cursor.getColumnIndex("ATTEMPT_COUNT"))
                        )
                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseHandler.getInstance().closeDatabase();
        return requests;
    }
}
