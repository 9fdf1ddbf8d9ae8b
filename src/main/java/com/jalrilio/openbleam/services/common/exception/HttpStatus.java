package com.jalrilio.openbleam.services.common.exception;

/**
 * HTTP status codes the services act on.
 */
public enum HttpStatus {
    OK(200),
    BadRequest(400),
    Unauthorized(401),
    Forbidden(403),
    NotFound(404);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null for a code not listed here.
     */
    public static HttpStatus getByCode(int code) {
        for (HttpStatus httpStatus : values()) {
            if (httpStatus.code == code) {
                return httpStatus;
            }
        }
        return null;
    }
}
