/*
 * Three choices handed to each download task as its last-modified strategy.
 */
package com.jalrilio.filedownloader;

public enum LastModifiedStrategy {
    HEADER, QUERY, NONE
}
