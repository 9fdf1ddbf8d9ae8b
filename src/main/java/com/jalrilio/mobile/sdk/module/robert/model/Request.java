/*
 * Holds a request's url, method, content type, body, headers and params. All of them are set in
 * the constructor and read through getters, and there are no setters. It is a plain data holder,
 * so it serialises to JSON field by field.
 */
package com.jalrilio.mobile.sdk.module.robert.model;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stored as Gson JSON in the REQUEST column of SYNC, so its fields are plain values.
 */
public class Request {

    private String              url         ;
    private RequestMethod       method      ;
    private String              contentType ;
    private byte[]              body        ;
    private Map<String, String> headers     ;
    private Map<String, String> params      ;

    /**
     * The array and both maps are kept as passed, not copied. Later changes the caller makes to
     * them alter the stored request and its JSON.
     */
    public Request(String url, RequestMethod method, String contentType, byte[] body,
                   Map<String, String> headers, Map<String, String> params) {
        this.url            = url           ;
        this.method         = method        ;
        this.contentType    = contentType   ;
        this.body           = body          ;
        this.headers        = headers       ;
        this.params         = params        ;
    }

    public String getUrl() {
        return url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the stored array itself, so writing into it changes this request.
     */
    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Header values are left out, so a bearer token is not printed.
     */
    @Override
    public String toString() {
        // Params are printed in full, unlike the header values. The body is decoded as UTF-8 text,
        // and any null field prints as null.
        return "Request{" +
                "url='" + url + '\'' +
                ", method=" + method +
                ", contentType='" + contentType + '\'' +
                ", headers=" + (headers == null ? null : headers.keySet()) +
                ", params=" + params +
                ", body=" + (body == null ? null : new String(body, StandardCharsets.UTF_8)) +
            '}';
    }
}
