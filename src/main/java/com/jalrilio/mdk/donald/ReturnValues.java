/*
 * Plain holder that the native evaluation calls fill in: an error flag and message, the updated
 * context JSON and one typed result.
 */
package com.jalrilio.mdk.donald;

public class ReturnValues {
    public boolean hasError;
    public String errorMessage;
    public String updatedContextAsJson;

    public String stringValue;
    public boolean booleanValue;
    public int intValue;
    public double doubleValue;
    public String objectAsJsonValue;

    public ReturnValues() { }
}
