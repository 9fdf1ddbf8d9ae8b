/*
 * Services exception that takes no arguments and always passes the same fixed message to its
 * parent constructor.
 */
package com.jalrilio.openbleam.services.scan.exception;

import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;

public class UbcodeNotExistingInDatabaseException extends OpenBleamServicesException {

    public UbcodeNotExistingInDatabaseException() {
        super("Ubcode not exists in database");
    }
}
