/*
 * Turns any object into JSON bytes with Gson and reports application/json as the content type, for
 * use by RequestBuilder.post.
 */
package com.jalrilio.mobile.sdk.module.robert.converter;

import com.google.gson.Gson;

public class GsonBodyConverter implements BodyConverter {

    public final static String CONTENT_TYPE = "application/json";

    private Gson gson;

    private GsonBodyConverter() {
        this.gson = new Gson();
    }

    /**
     * Each call creates a new converter with its own Gson.
     */
    public static GsonBodyConverter DEFAULT_INSTANCE() {
        return new GsonBodyConverter();
    }

    @Override
    public byte[] convert(Object body) {
        return gson.toJson(body).getBytes();
    }

    @Override
    public String contentType() {
        return CONTENT_TYPE;
    }
}
