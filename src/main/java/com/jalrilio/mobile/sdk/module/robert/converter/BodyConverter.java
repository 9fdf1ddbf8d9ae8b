package com.jalrilio.mobile.sdk.module.robert.converter;

/**
 * Turns a body object into bytes plus the content type sent alongside them.
 */
public interface BodyConverter {

    /**
     * @param body body that needs to be converted
     * @return byte[] of the converted body
     */
    byte[] convert(Object body);

    /**
     * @return contentType that should be written in the Request body
     * ex: "text/plain"
     *     "application/json"
     *     "application/octet-stream"
     */
    String contentType();
}
