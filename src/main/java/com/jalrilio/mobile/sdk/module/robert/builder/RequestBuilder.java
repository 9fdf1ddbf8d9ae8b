/*
 * Collects the parts of an outgoing call through chained setters and packs them into a Request
 * when build is called. The base address given at construction is joined with the endpoint in
 * buildUrl. The post methods record the method, body and content type. The header method fills a
 * map that build passes on together with the query parameters.
 */
package com.jalrilio.mobile.sdk.module.robert.builder;

import com.jalrilio.mobile.sdk.module.robert.converter.BodyConverter;
import com.jalrilio.mobile.sdk.module.robert.model.Request;
import com.jalrilio.mobile.sdk.module.robert.model.RequestMethod;

import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder {

    private String                  apiAddress   ;
    private RequestMethod           method       ;
    private String                  endpoint     ;
    private byte[]                  body         ;
    private String                  contentType  ;
    private Map<String, String>     headers      ;
    private Map<String, String>     params       ;
    private BodyConverter           bodyConverter;

    /**
     * Both maps start empty, so header can add entries without checking for null.
     */
    public RequestBuilder(String apiAddress, BodyConverter bodyConverter) {
        this.apiAddress     = apiAddress        ;
        this.bodyConverter  = bodyConverter     ;
        this.headers        = new HashMap <>()  ;
        this.params         = new HashMap <>()  ;
    }

    public RequestBuilder apiAddress(String apiAddress) {
        this.apiAddress = apiAddress;
        return this;
    }

    public RequestBuilder post(String endpoint, byte[] body, String contentType) {
        this.method         = RequestMethod.POST;
        this.endpoint       = endpoint          ;
        this.contentType    = contentType       ;
        this.body           = body              ;
        return this                             ;
    }

    /**
     * A null body becomes an empty byte array instead of a converted value, but the converter's
     * content type is still recorded.
     */
    public RequestBuilder post(String endpoint, Object body, BodyConverter bodyConverter) {
        return  body == null ? this.post(endpoint, new byte[0], bodyConverter.contentType()) :
                this.post(endpoint, bodyConverter.convert(body), bodyConverter.contentType());
    }

    public RequestBuilder header(String name, String value) {
        this.headers.put(name, value);
        return this;
    }

    public Request build() {
        return new Request (
                this.buildUrl(this.apiAddress, this.endpoint),
                this.method,
                this.contentType,
                this.body,
                this.headers,
                this.params
        );
    }

    /**
     * Removes one trailing slash from the address and adds a leading slash to the endpoint if it
     * has none, so base/ with items and base with /items both give base/items. A null or empty
     * endpoint returns the address unchanged.
     */
    private String buildUrl(String address, String endpoint) {
        if (endpoint == null || endpoint.isEmpty()) return address;
        if (address.endsWith("/")) address = address.substring(0, address.length() - 1);
        if (!endpoint.startsWith("/")) endpoint = "/" + endpoint;
        return address + endpoint;
    }
}
