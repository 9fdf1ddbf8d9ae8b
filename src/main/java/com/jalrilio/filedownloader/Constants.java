/*
 * Holds one shared constant, a fixed user-agent string value.
 */
package com.jalrilio.filedownloader;

class Constants {

    public static final String USER_AGENT = "FileDownloader Android";
}
