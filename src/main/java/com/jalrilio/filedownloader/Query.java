package com.jalrilio.filedownloader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One key=value pair of a request query string.
 */
class Query {

    private String key;
    private String value;

    public Query(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Key and value are URL-encoded, so a date such as "Tue, 3 Jan 2023 10:00:00 GMT" stays one
     * valid query value.
     */
    @Override
    public String toString() {
        try {
            return URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return key + "=" + value;
        }
    }
}
