/*
 * FileProvider whose authority is the app's package name followed by '.willow.fileprovider'.
 */
package com.jalrilio.openbleam.willow;

import android.content.Context;

import androidx.core.content.FileProvider;

public class WillowFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getApplicationInfo().packageName + ".willow.fileprovider";
    }

}
