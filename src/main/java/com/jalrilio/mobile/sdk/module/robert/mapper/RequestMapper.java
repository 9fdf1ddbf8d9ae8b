/*
 * Translates the module's Request into an OkHttp request. The URL gets the query parameters
 * appended, every header is copied, and the method switch attaches a body. When there are no body
 * bytes, POST and PUT still get an empty body, while GET and DELETE are sent without one.
 */
package com.jalrilio.mobile.sdk.module.robert.mapper;

import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;

public class RequestMapper {

    public static okhttp3.Request map(com.jalrilio.mobile.sdk.module.robert.model.Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(buildUrl(request));
        for (Map.Entry<String, String> entry: request.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        switch (request.getMethod()) {
            case GET: {
                if (request.getBody() == null) {
                    builder.get();
                } else {
                    builder.method (
                            "GET",
                            okhttp3.RequestBody.create(MediaType.parse(request.getContentType()), request.getBody())
                    );
                }
                break;
            }
            case POST: {
                if (request.getBody() == null) {
                    // OkHttp requires a body for POST, so a zero-length body with no media type is
                    // used.
                    builder.post(okhttp3.RequestBody.create(null, new byte[0]));
                } else {
                    builder.post(okhttp3.RequestBody.create(MediaType.parse(request.getContentType()), request.getBody()));
                }
                break;
            }
            case PUT: {
                if (request.getBody() == null) {
                    // As with POST, PUT needs a body, so zero bytes are sent.
                    builder.put(okhttp3.RequestBody.create(null, new byte[0]));
                } else {
                    builder.put(okhttp3.RequestBody.create(MediaType.parse(request.getContentType()), request.getBody()));
                }
                break;
            }
            case DELETE: {
                if (request.getBody() == null) {
                    // A null body here sends a DELETE with no body at all.
                    builder.delete(null);
                } else {
                    builder.delete(okhttp3.RequestBody.create(MediaType.parse(request.getContentType()), request.getBody()));
                }
                break;
            }
        }
        return builder.build();
    }

    /**
     * Appends the params as a query string. With url base/items and params a=1 and b=2, the result
     * is base/items?a=1&b=2, with key order following the map's iteration. With no params, the url
     * is returned as it is.
     */
    private static String buildUrl(com.jalrilio.mobile.sdk.module.robert.model.Request request) {
        String url = request.getUrl();
        Iterator<Map.Entry<String, String>> iterator = request.getParams().entrySet().iterator();
        if (iterator.hasNext()) url = url + "?";
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            url = url + entry.getKey() + "=" + entry.getValue();
            if (iterator.hasNext()) url = url + "&";
        }
        return url;
    }
}
