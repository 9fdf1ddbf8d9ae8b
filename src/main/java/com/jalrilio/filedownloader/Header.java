package com.jalrilio.filedownloader;

/**
 * One request property set on the connection.
 */
class Header {

    private String property;
    private String value;

    public Header(String property, String value) {
        this.property = property;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value is left out, so credentials and tokens are not logged.
     */
    @Override
    public String toString() {
        return "(" + property + ")";
    }
}
