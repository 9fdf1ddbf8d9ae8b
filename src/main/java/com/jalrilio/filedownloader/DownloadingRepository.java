/*
 * Static helpers that add, remove or clear names in the DOWNLOADING table. Each one opens the
 * shared database for a single statement and closes it right after.
 */
package com.jalrilio.filedownloader;

import android.content.ContentValues;

class DownloadingRepository {

    public static void insert(String name) {
        ContentValues values = new ContentValues();
        values.put("NAME", name);

        DatabaseHandler.getInstance().openDatabase()
                .insert("DOWNLOADING", null, values);
        DatabaseHandler.getInstance().closeDatabase();
    }

    /**
     * Removes every row whose NAME equals name, so duplicates from repeated inserts all go.
     */
    public static void delete(String name) {
        DatabaseHandler.getInstance().openDatabase()
                .delete("DOWNLOADING",
                        "NAME = ?",
                        new String[] { name });
        DatabaseHandler.getInstance().closeDatabase();
    }

    public static void deleteAll() {
        DatabaseHandler.getInstance().openDatabase()
                .delete("DOWNLOADING", null, null);
        DatabaseHandler.getInstance().closeDatabase();
    }

}
