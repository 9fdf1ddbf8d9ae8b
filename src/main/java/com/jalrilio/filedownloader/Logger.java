/*
 * Static wrappers around android.util.Log that write under the tag "FileDownloader" only while
 * logging is enabled. The flag is set by the manager's constructor, and every method synchronizes
 * on the class, so a change of the flag is seen by all threads.
 */
package com.jalrilio.filedownloader;

import android.util.Log;

class Logger {

    private static boolean isLogActive;

    public static synchronized void setLoggingEnable(boolean enable) {
        isLogActive = enable;
    }

    public static synchronized void d(String str) {
        if (isLogActive) {
            Log.d("FileDownloader", str);
        }
    }

    public static synchronized void i(String str) {
        if (isLogActive) {
            Log.i("FileDownloader", str);
        }
    }

    public static synchronized void w(String str) {
        if (isLogActive) {
            Log.w("FileDownloader", str);
        }
    }

    public static synchronized void e(String str) {
        if (isLogActive) {
            Log.e("FileDownloader", str);
        }
    }
}
