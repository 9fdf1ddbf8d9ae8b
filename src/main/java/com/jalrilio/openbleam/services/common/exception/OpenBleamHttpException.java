/*
 * Wraps a cause together with an HttpStatus looked up from the numeric code through
 * HttpStatus.getByCode.
 */
package com.jalrilio.openbleam.services.common.exception;

public class OpenBleamHttpException extends OpenBleamServicesException {

    private HttpStatus httpStatus;

    public OpenBleamHttpException(Throwable t, int code) {
        super(t);
        this.httpStatus = HttpStatus.getByCode(code);
    }

    public HttpStatus httpStatus() {
        return this.httpStatus;
    }
}
